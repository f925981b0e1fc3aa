/*
 * Walks from settings row 3 to the maintenance screen, then from that screen's row 0 onward. It
 * expects the second step to start FwUpgradeActivity, and follow is used after each click to get
 * the activity that click launched.
 */
package com.zalrobex.foxinkjetprinter.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.zalrobex.foxinkjetprinter.DatabaseBindingTest;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceMaintActivityTest {
    @Test
    public void settingsRow3ReachesFirmwareUpgrade() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.listViewSetting)).performItemClick(3);
        Activity maint = DatabaseBindingTest.follow(settings);
        shadowOf((ListView) maint.findViewById(R.id.listViewSetting)).performItemClick(0);

        assertEquals(FwUpgradeActivity.class, DatabaseBindingTest.follow(maint).getClass());
    }
}
