/*
 * Checks for, downloads and installs printer firmware through PrinterDevice, using one app-private
 * firmware folder that onCreate prepares and every step reuses. The Check button runs checkFw,
 * which on success asks the user whether to download and then runs downloadFw. The Upgrade button
 * runs upgradeFw, which hands the same folder to the printer at PrinterDevice.mAddress. Each
 * action shows a loading dialog on the UI thread, makes its blocking PrinterDevice call on a new
 * worker thread, and returns to the UI thread to close the dialog and report the outcome in a
 * toast.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.loadDialogUtils;

import java.io.File;

public class FwUpgradeActivity extends BaseActivity {

    /**
     * Path of the firmware folder, set once in onCreate before any button can be pressed and
     * passed unchanged to checkFirmware, downloadFirmware and upgradeFirmware.
     */
    private String fwDirString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_upgrade);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Prefers the app's own external files directory and falls back to internal files storage
        // when external storage is not mounted.
        File storageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = this.getExternalFilesDir(null);
        } else {
            storageDir = this.getFilesDir();
        }

        // The child path resolves to a firmware subfolder of storageDir despite the leading slash;
        // it is created only when absent.
        File fwDir = new File(storageDir, "/firmware");
        if (!fwDir.exists()) {
            fwDir.mkdir();
        }
        this.fwDirString = fwDir.toString();

        Button button = findViewById(R.id.buttonCheck);
        // Each listener is attached only when the layout contains that button, so a layout without
        // one of them does not fail here.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFw();
                }
            });
        }

        button = findViewById(R.id.buttonUpgrade);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeFw();
                }
            });
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar has no menu items and only the up
     * arrow is handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; every item, handled or not, is reported as consumed by
        // returning true.
        if (id == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    /**
     * Creates the dialog on the UI thread and runs the blocking upgrade on a worker thread; every
     * outcome comes back through runOnUiThread because the dialog and toasts may only be touched
     * on the main thread.
     */
    private void upgradeFw() {
        final Dialog upgradeDialog = loadDialogUtils.createLoadingDialog(this,
                getString(R.string.Firmware_upgrading));

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = PrinterDevice.upgradeFirmware(PrinterDevice.mAddress, fwDirString);
                // Any non-zero code counts as failure; for example -23 shows
                // Firmware_not_download, while a code with no case, such as -2, falls to the
                // generic Msg_Fail_to_Update_FW message.
                if (result != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(upgradeDialog);
                            String OutMsg;
                            switch (result) {
                                case -1: {
                                    OutMsg = getString(R.string.Printer_Not_Connected);
                                    break;
                                }

                                case -7: {
                                    OutMsg = getString(R.string.Printer_Not_Ready);
                                    break;
                                }

                                case -23: {
                                    OutMsg = getString(R.string.Firmware_not_download);
                                    break;
                                }

                                case -11: {
                                    OutMsg = getString(R.string.Firmware_newest);
                                    break;
                                }

                                default: {
                                    OutMsg = getString(R.string.Msg_Fail_to_Update_FW);
                                    break;
                                }
                            }
                            Toast.makeText(FwUpgradeActivity.this, OutMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                    // Returning here keeps the success toast below from also being posted after a
                    // failure.
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialogUtils.closeDialog(upgradeDialog);
                        Toast.makeText(FwUpgradeActivity.this, getString(R.string.Upgrade_success), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * A zero result leads to a prompt asking whether to download; -11 shows Firmware_newest and
     * any other non-zero code shows Check_fail.
     */
    private void checkFw() {
        final Dialog checkDialog = loadDialogUtils.createLoadingDialog(this,
                getString(R.string.Firmware_checking));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared final so the UI-thread runnables below can read it.
                final int result = PrinterDevice.checkFirmware(fwDirString);
                if (result != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(checkDialog);
                            String OutMsg;
                            switch (result) {
                                case -11: {
                                    OutMsg = getString(R.string.Firmware_newest);
                                    break;
                                }
                                default: {
                                    OutMsg = getString(R.string.Check_fail);
                                    break;
                                }
                            }
                            Toast.makeText(FwUpgradeActivity.this, OutMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed before the question is shown; Yes starts
                        // downloadFw, and No, having no listener, just dismisses the prompt.
                        loadDialogUtils.closeDialog(checkDialog);
                        new AlertDialog.Builder(FwUpgradeActivity.this)
                                .setTitle(getString(R.string.Firmware_download))
                                .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadFw();
                                    }
                                })
                                .setNegativeButton(getString(R.string.No), null)
                                .show();
                    }
                });
            }
        }).start();
    }

    /**
     * Reached only from the Yes button of the check prompt; it downloads into fwDirString, the
     * same folder upgradeFw later passes to the printer, and reports any non-zero result only as
     * Download_fail.
     */
    private void downloadFw() {
        final Dialog downloadDialog = loadDialogUtils.createLoadingDialog(this,
                getString(R.string.Firmware_downloading));

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = PrinterDevice.downloadFirmware(fwDirString);
                if (result != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialogUtils.closeDialog(downloadDialog);
                            Toast.makeText(FwUpgradeActivity.this, getString(R.string.Download_fail), Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialogUtils.closeDialog(downloadDialog);
                        Toast.makeText(FwUpgradeActivity.this, getString(R.string.Download_success), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
