/*
 * Checks the device information screen, reached through settings row 1 or opened directly. The
 * first test expects the list to show each field the rule's printer reports. The second points
 * PrinterDevice at an address where no printer answers and expects a failure toast carrying the
 * driver's error code.
 */
package com.zalrobex.foxinkjetprinter.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrobex.foxinkjetprinter.DatabaseBindingTest;
import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.PrinterRule;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    @Rule
    public PrinterRule rule = new PrinterRule();

    /** The screen's rows by label, once the printer's answer (a model, or a toast) has arrived. */
    private static Map<String, String> rows(Activity screen) throws Exception {
        Map<String, String> rows = new HashMap<>();
        // Polls up to 250 times, 20 ms apart, which is about five seconds. It stops as soon as any
        // toast exists or the product model row has a non-empty value. The map is never cleared,
        // so each label keeps the last value seen, and a timeout returns whatever was gathered
        // rather than failing.
        for (int wait = 0; wait < 250 && ShadowToast.getLatestToast() == null
                && rows.getOrDefault(screen.getString(R.string.Product_model), "").isEmpty(); wait++) {
            Thread.sleep(20);
            // Idling the main looper first lets results posted to the UI thread reach the adapter
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each adapter item is a Pair of label and value, both Strings.
                Pair<?, ?> row = (Pair<?, ?>) adapter.getItem(i);
                rows.put((String) row.first, (String) row.second);
            }
        }
        return rows;
    }

    @Test
    public void settingsRow1ShowsWhatThePrinterReports() throws Exception {
        PrinterDevice.GetDeviceInfo();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 1 of the settings list leads to the device information screen; follow is handed the
        // settings activity and gives the screen that the click started.
        shadowOf((ListView) settings.findViewById(R.id.listViewSetting)).performItemClick(1);
        Activity screen = DatabaseBindingTest.follow(settings);
        Map<String, String> rows = rows(screen);

        assertEquals("FX1", rows.get(screen.getString(R.string.Product_model)));
        assertEquals("SN000001", rows.get(screen.getString(R.string.Serial_number)));
        assertEquals("1.0.0", rows.get(screen.getString(R.string.Firmware_version)));
        assertEquals("0", rows.get(screen.getString(R.string.Printed_times)));
        assertEquals("80%", rows.get(screen.getString(R.string.Remaining_battery)));
        assertEquals(screen.getString(R.string.No), rows.get(screen.getString(R.string.Top_cover_open)));
    }

    @Test
    public void failedQueryShowsToastWithItsCode() throws Exception {
        // No printer answers at this address, so the toast must be the failure message followed by
        // error=-1.
        PrinterDevice.mAddress = "127.0.0.254";
        Activity screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // Called only to wait for the toast; the rows it returns are not used.
        rows(screen);

        assertEquals(screen.getString(R.string.Msg_Fail_to_GetDeviceInfo) + "error=-1", ShadowToast.getTextOfLatestToast());
    }
}
