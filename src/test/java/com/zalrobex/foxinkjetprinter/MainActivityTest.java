package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.foxinkjetprinter.multi_image_selector.MultiImageSelectorActivity;
import com.zalrobex.foxinkjetprinter.privacy.PrivacyPolicyActivity;
import com.zalrobex.foxinkjetprinter.privacy.TermsActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** Starts the app as its launcher does, with the host's Wi-Fi on 127.0.0.1 and the stand-in printer on its network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public PrinterRule rule = new PrinterRule();
    /**
     * The controller is kept so that tearDown can drive the same activity through pause, stop and
     * destroy.
     */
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
        // The rule had already set the address to HOST. Clearing it means the wait below only
        // passes once MainActivity has found the printer itself.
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
        return next(main, type);
    }

    /** Opens the screen that from started last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
        // yield successive screens. The class check makes a wrong navigation fail here rather than
        // later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Renders the ruler view into a bitmap of its current size and returns its ARGB pixels row by
     * row, for before-and-after comparisons.
     */
    private int[] canvasPixels() {
        HVRulerView view = main.findViewById(R.id.hvRulerView);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void touch(HVRulerView view, int action, float x, float y) {
        // Builds a one-pointer event at (x, y) with zero times and meta state and sends it through
        // dispatchTouchEvent, the path a real touch takes. It is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Adds a text item as a user would: the add_text menu opens TextEditActivity, the text is
     * typed, and save is pressed.
     */
    private void addText(String text) {
        shadowOf(main).clickMenuItem(R.id.add_text);
        TextEditActivity editor = next(TextEditActivity.class);
        ((EditText) editor.findViewById(R.id.editText)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.save);
    }

    @Test
    public void startFindsThePrinterAndPollsItsStatus() throws Exception {
        // Times out after 20 s unless the app reports itself connected and its status poll yields
        // a battery reading of "80%".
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
        // Saves the label as job "label" through the save dialog and clears the canvas. Opening
        // row 0 from the job list with OK must then bring the text back.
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
        // The number runs from 1 to 2 in steps of 1 and counts up, so one print run yields exactly
        // two labels.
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
        // The third pass finds the numbers used up and ends the print thread; leaving, PrintActivity clears the flag.
        PrinterRule.waitFor(() -> PrinterDevice.printCompletion);
        PrinterRule.settle();
        // printCompletion is static, so it is reset here to keep it from leaking into later tests.
        PrinterDevice.printCompletion = false;

        assertEquals(2, rule.printer.jobs().size());
        // After the run the item's text is "2", and the two jobs carry different image data, so
        // each label was drawn with its own number.
        assertEquals("2", number.mText);
        assertNotEquals(rule.printer.jobs().get(0).values.get("IMAGE_DOTS"), rule.printer.jobs().get(1).values.get("IMAGE_DOTS"));
    }

    @Test
    public void digitTypedOverASelectedDigitReplacesIt() {
        shadowOf(main).clickMenuItem(R.id.add_number);
        EditText current = next(NumberEditActivity.class).findViewById(R.id.editTextNumberCurrent);
        // Replacing range 8 to 9 of "123456789" swaps only the last character. The field must
        // accept the in-place replacement and give "123456780", still 9 characters long.
        current.setText("123456789");
        current.getText().replace(8, 9, "0");
        assertEquals("123456780", current.getText().toString());
    }

    @Test
    public void deleteAndUndo() {
        addText("one");
        addText("two");
        // After adding "one" and "two", index 0 ("one") is selected and deleted, which leaves
        // "two" first. Undo must put "one" back at index 0, not at the end.
        content.setSelectedIndex(0);
        shadowOf(main).clickMenuItem(R.id.delete);
        assertEquals("two", ((TextItem) content.get(0)).mText);

        shadowOf(main).clickMenuItem(R.id.undo);
        assertEquals(2, content.itemList.size());
        assertEquals("one", ((TextItem) content.get(0)).mText);
    }

    @Test
    public void pickedPictureShowsOnTheCanvas() throws Exception {
        // A 60 x 30 black PNG is written to the cache. The picker result returns its path in the
        // select_result list, and saving in PictureEditActivity must add a PictureItem that
        // changes the drawn canvas.
        File png = new File(main.getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] before = canvasPixels();

        shadowOf(main).clickMenuItem(R.id.add_picture);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(png.getPath()))));
        shadowOf(next(PictureEditActivity.class)).clickMenuItem(R.id.save);

        assertEquals(PictureItem.class, content.get(0).getClass());
        assertFalse(Arrays.equals(before, canvasPixels()));
    }

    @Test
    public void editedDatetimeKeepsItsFormat() {
        shadowOf(main).clickMenuItem(R.id.add_datetime);
        DatetimeEditActivity editor = next(DatetimeEditActivity.class);
        ((Spinner) editor.findViewById(R.id.spinnerDateFormat)).setSelection(3); // YYYYMMDD
        // Idles so the spinner's selection, which Android delivers through the main looper,
        // reaches the editor before save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.save);

        content.setSelectedIndex(0);
        shadowOf(main).clickMenuItem(R.id.edit);
        // The item is edited a second time, changing only the year. The regex requires next year
        // followed by four digits and a space, so the format chosen in the first edit must survive
        // the second.
        editor = next(DatetimeEditActivity.class);
        ((Spinner) editor.findViewById(R.id.spinnerYear)).setSelection(1); // one year on
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.save);

        String text = ((DatetimeItem) content.get(0)).mText;
        assertTrue(text, text.matches((Calendar.getInstance().get(Calendar.YEAR) + 1) + "\\d{4} .*"));
    }

    @Test
    public void tapSelectsAnItemAndDragMovesIt() {
        addText("Fox");
        // The drawn pixels are discarded; the call is made so the view draws the item before any
        // touch is sent.
        canvasPixels();
        HVRulerView view = main.findViewById(R.id.hvRulerView);
        // The label starts 20 px in, right of and below the rulers.
        touch(view, MotionEvent.ACTION_DOWN, 25, 25);
        touch(view, MotionEvent.ACTION_UP, 25, 25);
        assertEquals(0, content.getSelectedIndex());

        int left = content.get(0).mRect.left;
        touch(view, MotionEvent.ACTION_DOWN, 25, 25);
        // Down, a 20 px move right, then up is a drag rather than a tap, and it must shift the
        // item's left edge to the right.
        touch(view, MotionEvent.ACTION_MOVE, 45, 25);
        touch(view, MotionEvent.ACTION_UP, 45, 25);
        assertTrue(content.get(0).mRect.left > left);

        // A slow drag down, 3 px a step, still moves the item once the steps add up.
        int top = content.get(0).mRect.top;
        touch(view, MotionEvent.ACTION_DOWN, 45, 25);
        // The moves come at y = 28, 31, 34, 37 and 40 after a down at 25: four 3 px steps and a
        // last 3 px step, 15 px in all.
        for (int y = 28; y <= 40; y += 3) {
            touch(view, MotionEvent.ACTION_MOVE, 45, y);
        }
        touch(view, MotionEvent.ACTION_UP, 45, 40);
        assertTrue(content.get(0).mRect.top > top);
    }

    @Test
    public void termsAndPrivacyShowTheirOwnText() {
        shadowOf(main).clickMenuItem(R.id.setting);
        SettingActivity settings = next(SettingActivity.class);
        // Both document screens use the textViewDocument id. The check is therefore that each one
        // shows its own string resource and not the other's.
        settings.findViewById(R.id.buttonTerms).performClick();
        TextView terms = next(settings, TermsActivity.class).findViewById(R.id.textViewDocument);
        settings.findViewById(R.id.buttonPrivacyPolicy).performClick();
        TextView privacy = next(settings, PrivacyPolicyActivity.class).findViewById(R.id.textViewDocument);

        assertEquals(main.getText(R.string.Terms_text).toString(), terms.getText().toString());
        assertEquals(main.getText(R.string.Privacy_policy_text).toString(), privacy.getText().toString());
    }
}
