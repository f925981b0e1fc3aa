/*
 * Drives the firmware screen through check, download, upgrade and a second check against a local
 * firmware server that publishes 1.0.4 for model FX1. The driver finds that server through the
 * PrinterDriver.FW_INFO_URL system property. The finally block clears that property and stops the
 * server so neither outlives the test.
 */
package com.zalrobex.foxinkjetprinter.setting;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zalrobex.foxinkjetprinter.PrinterRule;
import com.zalrobex.foxinkjetprinter.R;

import net.zalrobex.foxprinterdriversdk.PrinterDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInFirmwareServer;

@RunWith(RobolectricTestRunner.class)
public class FwUpgradeActivityTest {
    @Rule
    public PrinterRule rule = new PrinterRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Waits until the latest toast has exactly the text of the given string resource.
     */
    private static void waitForToast(FwUpgradeActivity activity, int message) throws InterruptedException {
        PrinterRule.waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkDownloadUpgradeThenTheFirmwareIsNewest() throws Exception {
        File served = tmp.newFolder();
        StandInFirmwareServer.publish(served, "FX1", "1.0.4", "firmware image 1.0.4".getBytes());
        StandInFirmwareServer server = new StandInFirmwareServer(PrinterRule.HOST, 0, served);
        server.start();
        System.setProperty(PrinterDriver.FW_INFO_URL, server.infoUrl());
        try {
            FwUpgradeActivity activity = Robolectric.buildActivity(FwUpgradeActivity.class).setup().get();
            activity.findViewById(R.id.buttonCheck).performClick();
            // Checking shows a ProgressDialog first. Once the latest dialog is no longer one, it
            // is the download prompt, whose positive button starts the download.
            PrinterRule.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
            download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast(activity, R.string.Download_success);

            activity.findViewById(R.id.buttonUpgrade).performClick();
            waitForToast(activity, R.string.Upgrade_success);
            // The upgrade must reach the printer itself. Because the printer now reports 1.0.4,
            // the final check finds nothing newer and must show the newest-firmware toast.
            assertEquals("1.0.4", rule.printer.get("FW_VERSION"));

            activity.findViewById(R.id.buttonCheck).performClick();
            waitForToast(activity, R.string.Firmware_newest);
        } finally {
            System.clearProperty(PrinterDriver.FW_INFO_URL);
            server.stop();
        }
    }
}
