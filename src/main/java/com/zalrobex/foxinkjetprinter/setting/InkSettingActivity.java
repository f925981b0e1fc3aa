/*
 * Reads and changes the printer's ink pulse and voltage. onCreate sets up two seek bars and starts
 * GetInkParam, which queries the printer at PrinterDevice.mAddress on a worker thread and, on
 * success, keeps the returned InkParam in mInkParamObj and moves the bars to its values. Moving a
 * bar writes its value back into that same object. The Save menu item runs SetInkParam, which
 * sends the object's pulse and voltage to the printer on another worker thread; nothing is written
 * to the printer before that.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.loadDialogUtils;

import net.zalrobex.foxprinterdriversdk.pojo.InkParam;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

public class InkSettingActivity extends BaseActivity {

    private SeekBar seekBarPulse, seekBarVoltage;
    private TextView textViewInkType, textViewPulse, textViewVoltage;
    /**
     * Ink parameters from the last successful query; it stays null until then, so bar moves before
     * that change only the labels and Save reports a device error.
     */
    private InkParam mInkParamObj;
    /**
     * Becomes true once the query has set the voltage bar's real maximum; until then voltage moves
     * are not copied into mInkParamObj, so voltage is only copied once the range fits the ink
     * type.
     */
    private boolean maxVoltageConfirmed;
    /**
     * Loading dialog of the save in progress, kept in a field so each outcome path of the worker
     * can close it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ink_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        textViewInkType = findViewById(R.id.textViewInkType);
        textViewPulse = findViewById(R.id.textViewPulse);
        textViewVoltage = findViewById(R.id.textViewVoltage);
        seekBarPulse = findViewById(R.id.seekBarPulse);
        // Pulse range is 1 to 24, so the (byte) cast in the listener never overflows; the bar sits
        // at 1 until the query result arrives.
        seekBarPulse.setMin(1);
        seekBarPulse.setMax(24); //1-24
        seekBarPulse.setProgress(1);

        seekBarPulse.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label follows every change, whether from the user or from setProgress after
                // the query; the value is copied into mInkParamObj only once it exists.
                textViewPulse.setText(String.valueOf(progress));
                if (mInkParamObj != null)
                    mInkParamObj.setPulse((byte) progress);
            }
        });

        seekBarVoltage = findViewById(R.id.seekBarVoltage);
        seekBarVoltage.setMin(1);
        // Starts at 6 for the default ink type; GetInkParam raises it to 10 when the printer
        // reports ink type 1. Values up to 10 still fit the byte cast below.
        seekBarVoltage.setMax(6);   //1-6, or 1-10 for water cartridges
        seekBarVoltage.setProgress(1);

        seekBarVoltage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                textViewVoltage.setText(String.valueOf(progress));
                if (mInkParamObj != null && maxVoltageConfirmed)
                    mInkParamObj.setVoltage((byte) progress);
            }
        });

        // Started last so the bars and labels exist before the worker's result is applied to them.
        GetInkParam();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu whose save item triggers SetInkParam below.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.save:
                SetInkParam();
                break;
        }
        return true;
    }

    /**
     * A zero result with a non-null InkParam updates the screen and a non-zero result shows a
     * toast with the code appended; a null InkParam or an exception leaves the bars at their
     * defaults, the exception only being logged.
     */
    private void GetInkParam() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Get Ink Param thread!");
                QueryResult retObj=null;

                try {
                    retObj = PrinterDevice.queryInkParam(PrinterDevice.mAddress);
                    if (retObj.getResult() == 0) {
                        // Assigned on the worker before the UI update runs, so a pulse move in
                        // between already writes into this object.
                        mInkParamObj = retObj.getInkParam();
                        if (mInkParamObj!=null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The maximum is raised before setProgress, since a stored
                                    // voltage of, say, 8 would otherwise be clamped to the old
                                    // maximum of 6.
                                    if (mInkParamObj.getInkType() == 1) {
                                        textViewInkType.setText(R.string.Water_cartridge);
                                        seekBarVoltage.setMax(10);   //1-10
                                    }
                                    // Set before setProgress so the listener call it triggers
                                    // copies the voltage into mInkParamObj as well.
                                    maxVoltageConfirmed = true;

                                    seekBarPulse.setProgress(mInkParamObj.getPulse());
                                    seekBarVoltage.setProgress(mInkParamObj.getVoltage());
                                }
                            });
                        }
                    } else {
                        final QueryResult finalRetObj = retObj;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(InkSettingActivity.this, getString(R.string.Msg_Fail_to_GetInkInfo) + "error=" + String.valueOf(finalRetObj.getResult()), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(runnable, "printjob-thread").start();
    }

    /**
     * The loading dialog is shown at once and closed on every path, including a thrown exception;
     * zero from setInkParam means success and any other code is appended to the failure toast. The
     * values sent are whatever the bars last wrote into mInkParamObj.
     */
    private void SetInkParam() {
        dialog = loadDialogUtils.createLoadingDialog(this, getString(R.string.Msg_Setting_ink_parameter));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Set Ink Param thread!");
                try {
                    if (mInkParamObj != null) {
                        final int res = PrinterDevice.setInkParam(mInkParamObj.getPulse(), mInkParamObj.getVoltage(), PrinterDevice.mAddress);
                        if (res == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialogUtils.closeDialog(dialog);
                                    Toast.makeText(InkSettingActivity.this, getString(R.string.Msg_Success_to_SetInkInfo), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadDialogUtils.closeDialog(dialog);
                                    Toast.makeText(InkSettingActivity.this, getString(R.string.Msg_Fail_to_SetInkInfo) + "error=" + String.valueOf(res), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // Reached when no query has succeeded yet, so there are no parameters to
                        // send.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDialogUtils.closeDialog(dialog);
                                Toast.makeText(InkSettingActivity.this, getString(R.string.Msg_Fail_to_SetInkInfo) + getString(R.string.Msg_Device_unnomal), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(dialog);
                            Toast.makeText(InkSettingActivity.this, getString(R.string.Msg_Fail_to_SetInkInfo) + "error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };

        new Thread(runnable, "printjob-thread").start();
    }

}
