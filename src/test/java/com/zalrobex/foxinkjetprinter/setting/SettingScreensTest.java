/*
 * Drives the print, sound, power, ink, network and system settings screens against the rule's
 * printer. Each test opens a screen and lets it settle, then clicks rows, picks dialog items or
 * flips switches and presses save. Afterwards it reads the printer's stored values by key. Several
 * tests give the adapter one row's view to bind for another position, as ListView recycling does,
 * to check that rebinding a switch never writes the old row's state into the new row. The language
 * test changes app-wide state and restores English in its finally block.
 */
package com.zalrobex.foxinkjetprinter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.PrinterRule;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightCheckBoxArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.App;
import com.zalrobex.foxinkjetprinter.common.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public PrinterRule rule = new PrinterRule();

    /** Opens the screen and lets its printer read finish. */
    private static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        PrinterRule.settle();
        return activity;
    }

    /**
     * Builds a fresh view for the position straight from the adapter, so rows that are off screen
     * can be read or switched too.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewSetting);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passes the adapter's view, the position, and the position again as row id into the list's
     * item-click handling, which reaches the screen's OnItemClickListener.
     */
    private static void click(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewSetting);
        list.performItemClick(row(activity, position), position, position);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Expects the latest dialog's custom view to be the EditText itself; fills it in, then
     * confirms.
     */
    private static void typeInDialog(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        confirm();
    }

    private String printer(String key) {
        return rule.printer.get(key);
    }

    @Test
    public void printSettingsShowThePrinterAndSaveANewInterval() throws Exception {
        PrintSettingActivity activity = open(PrintSettingActivity.class);
        // Row 5 shows the gray level read from the printer, 3 here. Row 6 is the interval, which
        // is set to 250 through its text dialog.
        assertEquals("3", ((TextView) row(activity, 5).findViewById(R.id.textViewValue)).getText().toString());

        click(activity, 6);
        typeInDialog("250");
        shadowOf(activity).clickMenuItem(R.id.save);
        // Saving on this screen asks for confirmation before anything is sent.
        confirm();
        PrinterRule.settle();

        assertEquals("250", printer("PRINT_INTERVAL"));
        // Gray was not touched, so it must keep the 3 read when the screen opened.
        assertEquals("3", printer("PRINT_GRAY"));
        assertEquals(activity.getString(R.string.Msg_Success_to_SetPrintParameter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printSettingsSendNothingForANonNumberInterval() throws Exception {
        PrintSettingActivity activity = open(PrintSettingActivity.class);
        click(activity, 5);
        // Item 4 of the gray dialog is picked so that a sent gray would show up in PRINT_GRAY.
        // With "ten" as the interval nothing may be sent, so gray stays 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        click(activity, 6);
        typeInDialog("ten");
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        PrinterRule.settle();

        assertEquals("3", printer("PRINT_GRAY"));
        // Only the start of the toast is fixed; any text after the failure message is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.Msg_Fail_to_SetPrintParameter)));
    }

    @Test
    public void printSettingSwitchesChangeTheRowARecycledViewShows() throws Exception {
        PrintSettingActivity activity = open(PrintSettingActivity.class);
        ListView list = activity.findViewById(R.id.listViewSetting);
        click(activity, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // continuous: row 8 active
        // Print key's view shown again for Repeat printing, then switched on.
        ((Switch) list.getAdapter().getView(9, row(activity, 8), list).findViewById(R.id.switchSetting)).setChecked(true);
        // Repeat printing's view (now on) shown for the print key (off) must not switch Repeat off.
        list.getAdapter().getView(8, row(activity, 9), list);
        // If binding position 8 into Repeat printing's recycled view had fired its switch listener
        // with the print key's off state, PRINT_REPEAT would be saved as 0.
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        PrinterRule.settle();

        assertEquals("1", printer("PRINT_REPEAT"));
        assertEquals("0", printer("PRINT_FIRST_KEY"));
    }

    @Test
    public void aGreyedPrintSettingRowShownForAnotherRowIsActive() throws Exception {
        PrintSettingActivity activity = open(PrintSettingActivity.class);
        ListView list = activity.findViewById(R.id.listViewSetting);
        View greyed = row(activity, 8); // handheld mode greys the print key
        assertFalse(((Switch) greyed.findViewById(R.id.switchSetting)).isEnabled());

        // Rebinding the greyed view for row 9 must undo every greyed trait: the switch is enabled
        // again, the name is not Color.GRAY, and no touch listener is left.
        View repeat = list.getAdapter().getView(9, greyed, list);
        assertTrue(((Switch) repeat.findViewById(R.id.switchSetting)).isEnabled());
        assertNotEquals(Color.GRAY, ((TextView) repeat.findViewById(R.id.textViewName)).getCurrentTextColor());
        assertNull(shadowOf(repeat).getOnTouchListener());
    }

    @Test
    public void printSettingsScrollToTheSwitchRowsAndBack() throws Exception {
        ListView list = open(PrintSettingActivity.class).findViewById(R.id.listViewSetting);
        // Twenty steps of 30 pixels reach the end, so row 9 is the last visible row. The same
        // steps back return to row 0, passing recycled views both ways.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(30); // rows leaving the top are handed back for the rows coming in
        }
        assertEquals(9, list.getLastVisiblePosition());
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(-30);
        }
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void soundSettingsSaveASwitchedOffTone() throws Exception {
        SoundSettingActivity activity = open(SoundSettingActivity.class);
        ((Switch) row(activity, 3).findViewById(R.id.switchSetting)).setChecked(false);
        // Unlike the print screen, saving sound settings needs no confirmation dialog. Row 3 is
        // the error tone, so only TONE_ERROR becomes 0 and TONE_PRINT keeps 1.
        shadowOf(activity).clickMenuItem(R.id.save);
        PrinterRule.settle();

        assertEquals("0", printer("TONE_ERROR"));
        assertEquals("1", printer("TONE_PRINT"));
    }

    @Test
    public void soundSwitchesChangeTheRowARecycledViewShows() throws Exception {
        SoundSettingActivity activity = open(SoundSettingActivity.class);
        ListView list = activity.findViewById(R.id.listViewSetting);
        // Row 0, the prompt tones switch, is kept so it can be rebound as row 3 while it is still
        // on.
        View promptTones = row(activity, 0);
        ((Switch) row(activity, 3).findViewById(R.id.switchSetting)).setChecked(false);
        // The prompt tones' view (on) shown again for the error tone (off) must not switch them off.
        list.getAdapter().getView(3, promptTones, list);
        // The power tone's view shown again for the low battery tone, then switched off.
        ((Switch) list.getAdapter().getView(4, row(activity, 1), list).findViewById(R.id.switchSetting)).setChecked(false);
        shadowOf(activity).clickMenuItem(R.id.save);
        PrinterRule.settle();

        // Each key shows that one rebind did not leak. Tones stay enabled, the error tone stays
        // off, and the power tone keeps 1. The low battery tone takes the 0 set through row 1's
        // recycled view.
        assertEquals("1", printer("TONE_ENABLE"));
        assertEquals("0", printer("TONE_ERROR"));
        assertEquals("1", printer("TONE_POWER_SWITCH"));
        assertEquals("0", printer("TONE_BATTERY_LOW"));
    }

    @Test
    public void aSwitchRowPastTheEndOfItsValuesCanBeSwitched() throws Exception {
        SoundSettingActivity activity = open(SoundSettingActivity.class);
        boolean[] values = {true};
        // The values array holds one entry while the list resource has more rows, so position 2
        // has no stored value.
        RightCheckBoxArrayAdapter adapter = RightCheckBoxArrayAdapter.createFromResource(activity,
                R.array.system_sound_setting, values, R.layout.right_checkbox_list_item);
        List<Integer> switched = new ArrayList<>();
        adapter.setOnCheckedChangeListener((view, position, checked) -> switched.add(position));
        ListView list = activity.findViewById(R.id.listViewSetting);

        ((Switch) adapter.getView(2, null, list).findViewById(R.id.switchSetting)).setChecked(true);
        // Flipping row 2 must still reach the listener with position 2 and leave values[0], the
        // only entry, unchanged.
        assertEquals(Arrays.asList(2), switched);
        assertTrue(values[0]);
    }

    @Test
    public void powerSettingsShowThePrinterAndSaveTheSleepTime() throws Exception {
        PowerSettingActivity activity = open(PowerSettingActivity.class);
        // Row 0's switch starts unchecked, matching the POWER_SAVE of 0 that the save must keep.
        // Item 2 of row 1's list is then saved as SLEEP_TIME 2.
        assertFalse(((Switch) row(activity, 0).findViewById(R.id.switchSetting)).isChecked());

        click(activity, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(activity).clickMenuItem(R.id.save);
        PrinterRule.settle();

        assertEquals("2", printer("SLEEP_TIME"));
        assertEquals("0", printer("POWER_SAVE"));
    }

    @Test
    public void inkSettingsShowThePrinterAndSaveTheVoltage() throws Exception {
        InkSettingActivity activity = open(InkSettingActivity.class);
        // The pulse bar opens at the printer's 12. Only voltage is moved, to 5, and the save must
        // send both, with the pulse unchanged.
        assertEquals(12, ((SeekBar) activity.findViewById(R.id.seekBarPulse)).getProgress());

        ((SeekBar) activity.findViewById(R.id.seekBarVoltage)).setProgress(5);
        shadowOf(activity).clickMenuItem(R.id.save);
        PrinterRule.settle();

        assertEquals("5", printer("INKBOX_VOLTAGE"));
        assertEquals("12", printer("INKBOX_PULSE_WIDTH"));
    }

    @Test
    public void wifiStationSetShowsInNetworkInfoThenClears() throws Exception {
        NetworkSettingActivity activity = open(NetworkSettingActivity.class);
        ((EditText) activity.findViewById(R.id.editTextTextSSID)).setText("HomeNet");
        ((EditText) activity.findViewById(R.id.editTextTextPassword)).setText("secret12");
        // The set menu item sends the SSID and password as typed. A freshly opened
        // NetworkInfoActivity then lists them as items 6 and 7.
        shadowOf(activity).clickMenuItem(R.id.set);
        PrinterRule.settle();

        ListView info = open(NetworkInfoActivity.class).findViewById(R.id.listView);
        assertEquals("HomeNet", ((Pair<?, ?>) info.getAdapter().getItem(6)).second);
        assertEquals("secret12", ((Pair<?, ?>) info.getAdapter().getItem(7)).second);

        // The network screen is still open, so clean must empty both the printer's SSID and the
        // field on screen.
        shadowOf(activity).clickMenuItem(R.id.clean);
        PrinterRule.settle();
        assertEquals("", printer("WIFI_STA_SSID"));
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextTextSSID)).getText().toString());
    }

    @Test
    public void restoreFactoryReturnsThePrinterToItsDefaults() throws Exception {
        // The power settings are first set to non-zero values, so the zeros checked below can only
        // come from the reset.
        PrinterDevice.setPower((byte) 1, (byte) 2, (byte) 3, PrinterRule.HOST);
        SystemSettingActivity activity = open(SystemSettingActivity.class);
        // Row 6 is restore factory, which asks for confirmation before resetting.
        click(activity, 6);
        confirm();
        PrinterRule.settle();

        assertEquals("0", printer("POWER_SAVE"));
        assertEquals("0", printer("SLEEP_TIME"));
        assertEquals(activity.getString(R.string.Msg_Restore_Factory_Success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingSimplifiedChineseShowsTheSettingsInChinese() throws Exception {
        SystemSettingActivity activity = open(SystemSettingActivity.class);
        try {
            click(activity, 5);
            // Row 5 opens the language list, and item 0 is simplified Chinese. Choosing it
            // restarts the screen, so the started intent is built into a new activity, and a newly
            // opened print screen must also show Chinese.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            SystemSettingActivity restarted = Robolectric.buildActivity(SystemSettingActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();

            ListView list = restarted.findViewById(R.id.listViewSetting);
            assertEquals("打印设置", list.getAdapter().getItem(0).toString());
            TextView resolution = row(open(PrintSettingActivity.class), 0).findViewById(R.id.textViewName);
            assertEquals("分辨率", resolution.getText().toString());
        } finally {
            SpUtil.getInstance(App.getContext()).putString(SpUtil.LANGUAGE, "en");
            SystemSettingActivity.changeLanguage = false;
        }
    }
}
