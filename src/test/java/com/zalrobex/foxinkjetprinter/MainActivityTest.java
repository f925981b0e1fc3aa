package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

/** Starts the app as its launcher does, with the host's Wi-Fi on 127.0.0.1 and the stand-in printer on its network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public PrinterRule rule = new PrinterRule();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final PrintContent content = PrintContent.shareInstance();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        content.clear();
        PrinterDevice.mAddress = null;
        PrinterDevice.mIsConnected = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PrinterRule.waitFor(() -> PrinterRule.HOST.equals(PrinterDevice.mAddress));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Opens the screen the launcher started last. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int[] canvasPixels() {
        HVRulerView view = main.findViewById(R.id.hvRulerView);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void addText(String text) {
        shadowOf(main).clickMenuItem(R.id.add_text);
        TextEditActivity editor = next(TextEditActivity.class);
        ((EditText) editor.findViewById(R.id.editText)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.save);
    }

    @Test
    public void startFindsThePrinterAndPollsItsStatus() throws Exception {
        PrinterRule.waitFor(() -> PrinterDevice.IsConnected() && "80%".equals(PrinterDevice.GetBatteryRemaining()));
    }

    @Test
    public void addedTextShowsOnTheCanvas() {
        int[] before = canvasPixels();
        addText("Fox");
        assertEquals("Fox", ((TextItem) content.get(0)).mText);
        assertFalse(Arrays.equals(before, canvasPixels()));
    }

    @Test
    public void savedJobOpensAgain() {
        addText("saved");
        shadowOf(main).clickMenuItem(R.id.save);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("label");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.clear);

        shadowOf(main).clickMenuItem(R.id.jobs);
        JobManagemetActivity jobs = next(JobManagemetActivity.class);
        ((ListView) jobs.findViewById(R.id.listViewSetting)).performItemClick(null, 0, 0);
        shadowOf(jobs).clickMenuItem(R.id.ok);

        assertEquals("saved", ((TextItem) content.get(0)).mText);
    }

    @Test
    public void serialNumberAdvancesBetweenTwoPrints() throws Exception {
        shadowOf(main).clickMenuItem(R.id.add_number);
        NumberEditActivity editor = next(NumberEditActivity.class);
        ((EditText) editor.findViewById(R.id.editTextNumberInit)).setText("1");
        ((EditText) editor.findViewById(R.id.editTextNumberCurrent)).setText("1");
        ((EditText) editor.findViewById(R.id.editTextNumberStop)).setText("2");
        ((EditText) editor.findViewById(R.id.editTextNumberStep)).setText("1");
        ((android.widget.CheckBox) editor.findViewById(R.id.checkBoxIncrease)).setChecked(true);
        shadowOf(editor).clickMenuItem(R.id.save);
        NumberItem number = (NumberItem) content.get(0);

        shadowOf(main).clickMenuItem(R.id.print);
        assertEquals(PrintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        PrinterRule.waitFor(() -> rule.printer.jobs().size() == 2 && !PrinterDevice.mIsCancelPrint);

        assertEquals("2", number.mText);
        assertNotEquals(rule.printer.jobs().get(0).values.get("IMAGE_DOTS"), rule.printer.jobs().get(1).values.get("IMAGE_DOTS"));
    }

    @Test
    public void deleteAndUndo() {
        addText("one");
        addText("two");
        content.setSelectedIndex(0);
        shadowOf(main).clickMenuItem(R.id.delete);
        assertEquals("two", ((TextItem) content.get(0)).mText);

        shadowOf(main).clickMenuItem(R.id.undo);
        assertEquals(2, content.itemList.size());
        assertEquals("one", ((TextItem) content.get(0)).mText);
    }
}
