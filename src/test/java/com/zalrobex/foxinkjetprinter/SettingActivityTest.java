/*
 * Checks that the settings screen's battery and connection icons follow the rule's printer. A
 * device-info query runs while the printer is up and the icons are checked. The printer is then
 * stopped, the same query runs again, and the icons must change.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public PrinterRule rule = new PrinterRule();

    /**
     * Gives the resource id that the ImageView's current drawable was created from, so an icon can
     * be compared with an R.mipmap constant instead of by pixels.
     */
    private static int icon(SettingActivity activity, int view) {
        return shadowOf(((ImageView) activity.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void batteryAndStatusIconsFollowThePrinter() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();

        PrinterDevice.GetDeviceInfo();
        // The icons are checked only after the main looper is idled, which runs any work the query
        // queued on the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.power60, icon(activity, R.id.imageViewBattery)); // the stand-in's 80 %
        assertEquals(R.mipmap.pstatus_ready, icon(activity, R.id.imageViewConnectState));

        rule.printer.stop();
        PrinterDevice.GetDeviceInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.power0, icon(activity, R.id.imageViewBattery));
        assertEquals(R.mipmap.pstatus_unconnect, icon(activity, R.id.imageViewConnectState));
        controller.destroy();
    }
}
