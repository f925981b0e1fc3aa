/*
 * Shows the printer's power settings as a three-row list (a power-saving checkbox, a sleep delay
 * and an auto-shutdown delay) and writes them back on save. valuesList holds each row's displayed
 * value. sleepStartIndex and autoShutdownIndex hold the chosen positions in the two option arrays,
 * and those positions are what gets sent. A worker thread queries the device during onCreate and
 * fills both on the UI thread. The checkbox listener and the two single-choice dialogs update them
 * as the user edits. The save item starts a worker that copies them into mPowerParamObj and calls
 * PrinterDevice.setPower, so saving only reaches the device after a successful query.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightItemViewTypeArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import net.zalrobex.foxprinterdriversdk.pojo.PowerParam;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

public class PowerSettingActivity extends BaseActivity {

    /**
     * Row 0 holds a boolean as the text "true" or "false", and the checkbox listener parses it
     * back. Rows 1 and 2 hold label text. onCreate replaces the whole array before the adapter is
     * built.
     */
    private String[] valuesList = {String.valueOf(true), "10分钟", "30分钟"};
    /**
     * One row layout per position, in the same order as valuesList: a checkbox row, then two arrow
     * rows.
     */
    private int[] resoureIdList = {R.layout.right_checkbox_list_item, R.layout.right_arrow_list_item, R.layout.right_arrow_list_item};
    private RightItemViewTypeArrayAdapter mListAdapter;
    protected ListView mListView;
    private AlertDialog.Builder builderSleepStart=null;
    /**
     * Replaced in onCreate by R.array.auto_sleep_modes. The position chosen in this list is the
     * sleep value sent to the device.
     */
    private String[] sleepStartList = {"10分钟", "20分钟", "30分钟", "永不休眠"};
    /**
     * Starts at 0, so the picker preselects the first option until the query supplies the device
     * value.
     */
    private int sleepStartIndex=0;
    private AlertDialog.Builder builderAutoShutdown = null;
    /**
     * Replaced in onCreate by R.array.auto_shutdown_modes. The chosen position is the shutdown
     * value sent to the device.
     */
    private String[] autoShutdownList = {"30分钟", "60分钟", "90分钟", "永不自动关机"};
    private int autoShutdownIndex=0;
    /**
     * Null until a query succeeds with a non-null PowerParam. SetPowerParam refuses to send while
     * it is null.
     */
    private PowerParam mPowerParamObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Must come before the adapter is created so the rows start from these resource strings.
        // Later changes only replace elements of this same array.
        valuesList = new String[]{String.valueOf(true), getResources().getString(R.string.minutes10), getResources().getString(R.string.minutes30)};
        sleepStartList = getResources().getStringArray(R.array.auto_sleep_modes);
        autoShutdownList = getResources().getStringArray(R.array.auto_shutdown_modes);

        // Each builder is reused for every opening of its dialog. The show methods reset the title
        // and the items each time, so the current index is preselected.
        builderSleepStart = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builderAutoShutdown = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        // Starts before the adapter exists. The worker posts the rows and the refresh to the UI
        // thread, and they cannot run until onCreate has returned and mListAdapter is set.
        GetPowerParam();

        mListView = findViewById(R.id.listViewSetting);
        // Rows come from R.array.system_power_setting, paired with valuesList and resoureIdList by
        // position. The code never passes a new array, only edits elements and calls
        // notifyDataSetChanged.
        mListAdapter =
                RightItemViewTypeArrayAdapter.createFromResource(this, R.array.system_power_setting, valuesList, resoureIdList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i("TAG", "Click position=" + position);
                // Position 0 is ignored here because the checkbox row is handled by the
                // checked-change listener below.
                if(position == 1)
                    SleepStartListDialog();
                else if(position == 2)
                    AutoShutdownListDialog();
            }
        });
        mListAdapter.setOnCheckedChangeListener(new RightItemViewTypeArrayAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, int position, boolean isChecked) {
                Log.i("TAG", "Click position=" + position + ", isChecked=" + isChecked);
                // A report that matches the stored value causes no write and no refresh. A change
                // stores "true" or "false" and redraws the list.
                if(Boolean.parseBoolean(valuesList[position]) != isChecked) {
                    valuesList[position] = String.valueOf(isChecked);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen and save starts SetPowerParam. Every other id still returns
        // true.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:
                SetPowerParam();
                return true;
        }

        return true;
    }


    /**
     * Runs one power query on a new background thread. Only the UI-thread callback touches the
     * list and the indices.
     */
    private void GetPowerParam() {
        Runnable getPowerParamThread = new Runnable() {

            @Override
            public void run() {
                Log.i("TAG", "Get Power Param thread!");
                try {
                    do {
                        //Query Device Power info
                        QueryResult retObj = PrinterDevice.queryPowerSet(PrinterDevice.mAddress);
                        // Zero means success. Any other code is shown in a toast as "error=" plus
                        // the code.
                        if(retObj.getResult() == 0){
                            mPowerParamObj = retObj.getPowerParam();
                            if(mPowerParamObj != null)
                            {
                                // Device values are used directly as list positions. A value past
                                // the end of the list throws before any row changes, the exception
                                // is caught below, and the defaults stay in place. The rows and
                                // indices are written on the UI thread with the refresh, so
                                // binding a row or a picker never sees them change.
                                final String sleepStart = sleepStartList[mPowerParamObj.getSleepTime()];
                                final String autoShutdown = autoShutdownList[mPowerParamObj.getShutdownTime()];

                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        // A save-power value of 1 shows the box checked. Any other
                                        // value shows it unchecked.
                                        valuesList[0] = String.valueOf(mPowerParamObj.getSavePower() == 1);
                                        valuesList[1] = sleepStart;
                                        valuesList[2] = autoShutdown;

                                        // The indices are stored as returned, so saving without
                                        // edits sends the same positions back.
                                        sleepStartIndex = mPowerParamObj.getSleepTime();
                                        autoShutdownIndex = mPowerParamObj.getShutdownTime();
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }else{
                            PowerSettingActivity.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(PowerSettingActivity.this, getString(R.string.Msg_Fail_to_GetPowerInfo) + "error=" +String.valueOf(retObj.getResult()), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } while (false);
                } catch (Exception e) {
                    // Exceptions are only logged, including an out-of-range list position, and the
                    // defaults stay on screen.
                    e.printStackTrace();
                }
            }

        };
        new Thread(getPowerParamThread, "printjob-thread").start();
    }

    /**
     * Shows no loading dialog. It reads the values the UI thread last wrote and reports the
     * outcome only by toast.
     */
    private void SetPowerParam() {
        Runnable setPowerParamThread = new Runnable() {

            @Override
            public void run() {
                Log.i("TAG", "Set Power Param thread!");
                try {
                    do {
                        if(mPowerParamObj != null) {
                            // The checkbox becomes 1 or 0. For example, checked with sleep index 2
                            // and shutdown index 3 sends 1, 2 and 3. Small indices fit in a byte
                            // unchanged.
                            mPowerParamObj.setSavePower((byte)(Boolean.parseBoolean(valuesList[0]) ? 1 : 0));
                            mPowerParamObj.setSleepTime((byte)sleepStartIndex);
                            mPowerParamObj.setShutdownTime((byte)autoShutdownIndex);
                            // The arguments are read back from the object just filled, in the
                            // order save-power, sleep, shutdown, address.
                            int result = PrinterDevice.setPower(mPowerParamObj.getSavePower(), mPowerParamObj.getSleepTime(), mPowerParamObj.getShutdownTime(), PrinterDevice.mAddress);
                            // A nonzero result is shown as its code. The on-screen values stay as
                            // edited either way.
                            if(result != 0){
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(PowerSettingActivity.this, getString(R.string.Msg_Fail_to_SetPowerInfo) + "error=" +String.valueOf(result), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(PowerSettingActivity.this, getString(R.string.Msg_Success_to_SetPowerInfo), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        else{
                            // Reached when the query never succeeded, so nothing is sent.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PowerSettingActivity.this, getString(R.string.Msg_Fail_to_SetPowerInfo) + getString(R.string.Msg_Device_unnomal), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } while (false);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // If the exception has no message, concatenation shows "error=null".
                            Toast.makeText(PowerSettingActivity.this, getString(R.string.Msg_Fail_to_SetPowerInfo) + "error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        };
        new Thread(setPowerParamThread, "printjob-thread").start();
    }

    /**
     * Preselects the current sleep index. Picking an option stores its position and label, closes
     * the dialog and redraws the list, while dismissing without a pick changes nothing.
     */
    private void SleepStartListDialog() {
        builderSleepStart.setTitle(getString(R.string.Auto_sleep));
        builderSleepStart.setSingleChoiceItems(sleepStartList, sleepStartIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sleepStartIndex = which;
                valuesList[1] = sleepStartList[which];
                dialog.dismiss();
                mListAdapter.notifyDataSetChanged();
            }
        });
        builderSleepStart.show();
    }

    /**
     * Works like the sleep picker but updates autoShutdownIndex and row 2.
     */
    private void AutoShutdownListDialog() {
        builderAutoShutdown.setTitle(getString(R.string.Automatic_shutdown));
        builderAutoShutdown.setSingleChoiceItems(autoShutdownList,autoShutdownIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoShutdownIndex = which;
                valuesList[2] = autoShutdownList[which];
                dialog.dismiss();
                mListAdapter.notifyDataSetChanged();
            }
        });
        builderAutoShutdown.show();
    }
}
