package com.zalrobex.foxinkjetprinter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zalrobex.foxinkjetprinter.common.App;
import com.zalrobex.foxinkjetprinter.common.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewSetting);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewSetting);
        list.performItemClick(row(activity, position), position, position);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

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
        assertEquals("3", ((TextView) row(activity, 5).findViewById(R.id.textViewValue)).getText().toString());

        click(activity, 6);
        typeInDialog("250");
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        PrinterRule.settle();

        assertEquals("250", printer("PRINT_INTERVAL"));
        assertEquals("3", printer("PRINT_GRAY"));
        assertEquals(activity.getString(R.string.Msg_Success_to_SetPrintParameter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printSettingsSendNothingForANonNumberInterval() throws Exception {
        PrintSettingActivity activity = open(PrintSettingActivity.class);
        click(activity, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        click(activity, 6);
        typeInDialog("ten");
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        PrinterRule.settle();

        assertEquals("3", printer("PRINT_GRAY"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void soundSettingsSaveASwitchedOffTone() throws Exception {
        SoundSettingActivity activity = open(SoundSettingActivity.class);
        ((Switch) row(activity, 3).findViewById(R.id.switchSetting)).setChecked(false);
        shadowOf(activity).clickMenuItem(R.id.save);
        PrinterRule.settle();

        assertEquals("0", printer("TONE_ERROR"));
        assertEquals("1", printer("TONE_PRINT"));
    }

    @Test
    public void powerSettingsShowThePrinterAndSaveTheSleepTime() throws Exception {
        PowerSettingActivity activity = open(PowerSettingActivity.class);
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
        shadowOf(activity).clickMenuItem(R.id.set);
        PrinterRule.settle();

        ListView info = open(NetworkInfoActivity.class).findViewById(R.id.listView);
        assertEquals("HomeNet", ((Pair<?, ?>) info.getAdapter().getItem(6)).second);
        assertEquals("secret12", ((Pair<?, ?>) info.getAdapter().getItem(7)).second);

        shadowOf(activity).clickMenuItem(R.id.clean);
        PrinterRule.settle();
        assertEquals("", printer("WIFI_STA_SSID"));
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextTextSSID)).getText().toString());
    }

    @Test
    public void restoreFactoryReturnsThePrinterToItsDefaults() throws Exception {
        PrinterDevice.setPower((byte) 1, (byte) 2, (byte) 3, PrinterRule.HOST);
        SystemSettingActivity activity = open(SystemSettingActivity.class);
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
