/*
 * Lets the user view, set and clear the printer's WiFi station settings (SSID and password)
 * through two toolbar actions. Once the menu exists, a worker thread queries the device at
 * PrinterDevice.mAddress, keeps the returned WifiInfo in mWiFiInfoObj, and posts back to the UI
 * thread to fill the fields and enable the clean or the set item depending on connection status.
 * The set and clear actions each show a loading dialog, call the device on a worker thread, then
 * close the dialog, update the toolbar and show a toast on the UI thread. All three workers share
 * mWiFiInfoObj, and set and clear only reach the device when it is non-null.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.loadDialogUtils;

import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.WifiInfo;

public class NetworkSettingActivity extends BaseActivity {

    private TextView mWiFiStatusView;
    private EditText mSSIDEdit;
    private EditText mPasswordEdit;
    /**
     * Written by the query worker and read by the set and clear workers and the set action. It is
     * the only record that a query succeeded.
     */
    private WifiInfo mWiFiInfoObj;
    /**
     * Loading dialog of the most recent set or clear action. The worker's UI-thread callbacks
     * close whatever this field holds when they run.
     */
    private Dialog dialog;

    /**
     * Assigned in onCreateOptionsMenu and null before it. The UI-thread callbacks switch their
     * icons and enabled state to match the device's connection status.
     */
    private MenuItem cleanItem, setItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // These views are read and written only on the UI thread, inside onCreate, the menu
        // handler and runOnUiThread callbacks.
        mWiFiStatusView = findViewById(R.id.textViewWiFiStatus);
        mSSIDEdit = findViewById(R.id.editTextTextSSID);
        mPasswordEdit = findViewById(R.id.editTextTextPassword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.network_setting_toolbar_menu, menu);

        cleanItem = menu.findItem(R.id.clean);
        setItem  = menu.findItem(R.id.set);

        // Runs asynchronously, once the items its result enables exist. The fields stay empty and
        // mWiFiInfoObj stays null until the device answers successfully.
        GetWiFiInfo();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, clean starts ClearWiFiSta, and set copies the edited text into
        // mWiFiInfoObj before starting SetWiFiInfo.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.clean:
                ClearWiFiSta();
                return true;
            case R.id.set:
                // Without a successful query nothing is copied, but SetWiFiInfo still runs and
                // reports the device-abnormal failure because mWiFiInfoObj is null.
                if (mWiFiInfoObj != null) {
                    mWiFiInfoObj.setStaSsid(mSSIDEdit.getText().toString());
                    mWiFiInfoObj.setStaPwd(mPasswordEdit.getText().toString());
                }
                SetWiFiInfo();
                return true;
        }
        // Unmatched ids are also reported as handled.
        return  true;
    }

    /**
     * Runs one device query on a new background thread per call and hands every screen update to
     * the UI thread. The views and menu items may only be touched there.
     */
    private void GetWiFiInfo() {
        Runnable wifiInfoThread = new Runnable() {

            @Override
            public void run() {
                Log.i("TAG", "Get WiFi Sta Info thread!");
                try {
                    // The body runs exactly once. The do-while(false) only forms a block.
                    do {
                        //Query Device WiFi info
                        QueryResult retObj = PrinterDevice.queryWifiInfo(PrinterDevice.mAddress);
                        // A result of 0 means success. Any other code is appended to the failure
                        // text, so a result of 3 shows the message followed by "error=3".
                        if(retObj.getResult() == 0){
                            mWiFiInfoObj = retObj.getWifiInfo();
                            // A successful result carrying a null WifiInfo leaves the screen
                            // unchanged and shows no message.
                            if(mWiFiInfoObj != null)
                            {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        mSSIDEdit.setText(mWiFiInfoObj.getStaSsid());
                                        mPasswordEdit.setText(mWiFiInfoObj.getStaPwd());
                                        // Status 1 shows Connected and enables clean. Any other
                                        // status shows Not connected and enables set. The item not
                                        // touched keeps the state the menu gave it.
                                        if(mWiFiInfoObj.getStaStatus() == 1){
                                            mWiFiStatusView.setText(getText(R.string.Connected));
                                            cleanItem.setIcon(R.mipmap.icon_clean1);
                                            cleanItem.setEnabled(true);
                                        }
                                        else{
                                            mWiFiStatusView.setText(getText(R.string.Not_connected));

                                            setItem.setIcon(R.mipmap.icon_set1);
                                            setItem.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        }else{
                            NetworkSettingActivity.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_GetWiFiInfo) + "error=" +String.valueOf(retObj.getResult()), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } while (false);
                } catch (Exception e) {
                    // A query exception is only logged, with no toast, so the fields stay empty.
                    e.printStackTrace();
                }
            }

        };
        new Thread(wifiInfoThread, "printjob-thread").start();
    }

    /**
     * Sends the SSID and password stored in mWiFiInfoObj, which the set action has already filled
     * from the edit fields.
     */
    private void SetWiFiInfo() {
        // The loading dialog is created on the UI thread before the worker starts. Each of the
        // three outcome branches, and an exception, closes it on the UI thread.
        dialog = loadDialogUtils.createLoadingDialog(this, getString(R.string.Msg_Setting_WiFi));

        Runnable wifiInfoThread = new Runnable() {

            @Override
            public void run() {
                Log.i("TAG", "Set WiFi Info thread!");
                try {
                    do {
                        // No device call is made without a prior successful query.
                        if(mWiFiInfoObj != null){
                            //Set Device WiFi info
                            final int result = PrinterDevice.configWifiSta(PrinterDevice.mAddress, mWiFiInfoObj.getStaSsid(), mWiFiInfoObj.getStaPwd());
                            // On a nonzero result the icons and status text are left as they were,
                            // and only the dialog is closed.
                            if(result != 0){
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        loadDialogUtils.closeDialog(dialog);
                                        Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_SetWiFiInfo) + "error=" +String.valueOf(result), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        // A successful set switches the screen to the connected
                                        // state: set is disabled and clean enabled, the same
                                        // layout the query gives for status 1.
                                        mWiFiStatusView.setText(getText(R.string.Connected));

                                        setItem.setIcon(R.mipmap.icon_set0);
                                        setItem.setEnabled(false);
                                        cleanItem.setIcon(R.mipmap.icon_clean1);
                                        cleanItem.setEnabled(true);
                                        loadDialogUtils.closeDialog(dialog);
                                        Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Success_to_SetWiFiInfo), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        else{
                            // Reached when the query never succeeded, with the device-abnormal
                            // text appended to the failure message.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    loadDialogUtils.closeDialog(dialog);
                                    Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_SetWiFiInfo)+ getString(R.string.Msg_Device_unnomal), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } while (false);
                } catch (Exception e) {
                    // If the exception has no message, string concatenation shows "error=null".
                    e.printStackTrace();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(dialog);
                            Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_SetWiFiInfo) + "error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        };
        new Thread(wifiInfoThread, "printjob-thread").start();
    }

    /**
     * Clears the device's station settings. A prior successful query is required even though
     * mWiFiInfoObj's contents are not sent.
     */
    private void ClearWiFiSta() {
        dialog = loadDialogUtils.createLoadingDialog(this, getString(R.string.Msg_Clearing_WiFiSta));
        Runnable wifiInfoThread = new Runnable() {

            @Override
            public void run() {
                Log.i("TAG", "Clear WiFi Sta thread!");
                try {
                    do {
                        // The object only gates the call here. clearWifiSta receives just the
                        // address.
                        if(mWiFiInfoObj != null){
                            //Clean Device WiFi info
                            final int result = PrinterDevice.clearWifiSta(PrinterDevice.mAddress);
                            if(result != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDialogUtils.closeDialog(dialog);
                                        Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_ClearWiFiSta) + "error=" + String.valueOf(result), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful clear resets the screen to the
                                        // not-connected state: both fields are emptied, clean is
                                        // disabled and set enabled. mWiFiInfoObj keeps its old
                                        // SSID and password until the next set copies the edit
                                        // fields over them.
                                        mWiFiStatusView.setText(getText(R.string.Not_connected));
                                        mSSIDEdit.setText("");
                                        mPasswordEdit.setText("");

                                        cleanItem.setIcon(R.mipmap.icon_clean0);
                                        cleanItem.setEnabled(false);
                                        setItem.setIcon(R.mipmap.icon_set1);
                                        setItem.setEnabled(true);
                                        loadDialogUtils.closeDialog(dialog);
                                        Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Success_to_ClearWiFiSta), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialogUtils.closeDialog(dialog);
                                    Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_ClearWiFiSta) + getString(R.string.Msg_Device_unnomal), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } while (false);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(dialog);
                            Toast.makeText(NetworkSettingActivity.this, getString(R.string.Msg_Fail_to_ClearWiFiSta) + "error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        };
        new Thread(wifiInfoThread, "printjob-thread").start();
    }

}
