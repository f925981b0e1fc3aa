/*
 * Robolectric tests for binding a CSV column to a text, QR code or barcode item. open walks from
 * the variable-data hub to the file list and into the column screen, then picks column B and rows
 * 2 to 3. save presses save and checks that all three screens close and what the new shared item
 * holds. follow builds each next screen from the intent the previous one started, so hub and list
 * are kept to check that they finish too.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatabaseBindingTest {
    /** Builds the screen the given one started last. */
    public static Activity follow(Activity from) throws Exception {
        // Reads the last intent the given activity started and builds that class with the same
        // intent, so its extras reach onCreate.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Set by each open call and read by save to check that every screen in the chain finished.
     */
    private DatabaseEditActivity hub;
    private BdListActivity list;

    private static final String FRUITS = "Apple,10\nPear,20\nPlum,30\n";
    /** The last row lacks its second field, so column B is one entry shorter than column A. */
    private static final String SHORT_ROW = "Apple,10\nPear,20\nPlum\n";

    private DatabaseSettingActivity open(String folder, int button) throws Exception {
        return open(folder, button, FRUITS);
    }

    /** From the variable data screen: lists fruits.csv in the folder, opens it, picks column B, rows 2 to 3. */
    private DatabaseSettingActivity open(String folder, int button, String csv) throws Exception {
        hub = Robolectric.buildActivity(DatabaseEditActivity.class).setup().get();
        // The CSV is written into the folder under the app's external files directory that matches
        // the button pressed, before the button opens the list.
        File dir = new File(hub.getExternalFilesDir(null), folder);
        dir.mkdirs();
        Files.write(new File(dir, "fruits.csv").toPath(), csv.getBytes());
        hub.findViewById(button).performClick();
        list = (BdListActivity) follow(hub);
        // Row 0 is fruits.csv, the only file written to the folder.
        shadowOf((ListView) list.findViewById(R.id.listViewSetting)).performItemClick(0);
        DatabaseSettingActivity setting = (DatabaseSettingActivity) follow(list);
        // The header cell labelled "B" is found by its text. The click goes to its parent, the
        // view that holds the click handler.
        ArrayList<View> label = new ArrayList<>();
        setting.findViewById(R.id.contentView).findViewsWithText(label, "B", View.FIND_VIEWS_WITH_TEXT);
        ((View) label.get(0).getParent()).performClick();
        ((EditText) setting.findViewById(R.id.editTextNumberStart)).setText("2");
        ((EditText) setting.findViewById(R.id.editTextNumberEnd)).setText("3");
        return setting;
    }

    /** Saves; the whole chain closes and the new item holds column B from row 2. */
    private DatabaseItem save(DatabaseSettingActivity setting, int dbType) {
        shadowOf(setting).clickMenuItem(R.id.save);
        assertTrue(setting.isFinishing() && list.isFinishing() && hub.isFinishing());
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        DatabaseItem item = (DatabaseItem) items.get(items.size() - 1);
        // mTextList keeps the whole column. mText is row 2 ("20"), and the 1-based rows 2 to 3 are
        // stored as the 0-based indexes 1 and 2.
        assertEquals(List.of("10", "20", "30"), item.mTextList);
        assertEquals("20", item.mText);
        assertEquals(1, item.mMinIndex);
        assertEquals(2, item.mMaxIndex);
        assertEquals("fruits", item.mFileName);
        assertEquals(dbType, item.mDbType);
        return item;
    }

    @Test
    public void bindColumnAsText() throws Exception {
        save(open("TEXT", R.id.alterableTextButton), 0);
    }

    @Test
    public void tappingTheHeaderRowKeepsTheChosenColumn() throws Exception {
        DatabaseSettingActivity setting = open("TEXT", R.id.alterableTextButton);
        ArrayList<View> corner = new ArrayList<>();
        // The "+" cell is the header row's corner. Clicking it must leave column B selected, so
        // save still finds the values "10", "20" and "30".
        setting.findViewById(R.id.contentView).findViewsWithText(corner, "+", View.FIND_VIEWS_WITH_TEXT);
        ((View) corner.get(0).getParent()).performClick();
        save(setting, 0);
    }

    @Test
    public void rowsWithFewerFieldsBoundTheShorterColumn() throws Exception {
        // Picking column B clamps the end row to its two entries.
        DatabaseSettingActivity setting = open("TEXT", R.id.alterableTextButton, SHORT_ROW);
        // Column B of SHORT_ROW has two entries, so the end row typed as 3 reads back as 2.
        assertEquals("2", ((EditText) setting.findViewById(R.id.editTextNumberEnd)).getText().toString());

        // Reopened for column B, as the launcher does to edit a bound item: row 3 is past its end.
        Intent edit = new Intent(setting, TextDatabaseSettingActivity.class)
                .putExtra("DbPath", new File(setting.getExternalFilesDir(null), "TEXT/fruits.csv").getPath())
                .putExtra("DbName", "fruits").putExtra("selectColumn", 1).putExtra("edit-mode", true);
        // The screen is reopened straight from extras (path, name, column 1, edit mode), as the
        // launcher does. A start of 3 then reads back as 2.
        setting = Robolectric.buildActivity(TextDatabaseSettingActivity.class, edit).setup().get();
        EditText start = setting.findViewById(R.id.editTextNumberStart);
        start.setText("3");
        assertEquals("2", start.getText().toString());
    }

    @Test
    public void bindColumnAsQRCode() throws Exception {
        save(open("QRCode", R.id.alterableQrcodeButton), 1);
    }

    @Test
    public void bindColumnAsBarcodeInChosenFormat() throws Exception {
        DatabaseSettingActivity setting = open("BarCode", R.id.alterableBarcodeButton);
        shadowOf(setting).clickMenuItem(R.id.setting);
        Activity style = follow(setting);
        ((Spinner) style.findViewById(R.id.spinnerBarcodeFormat)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", QRCodeEditActivityTest.decodePreview(style));
        shadowOf(style).clickMenuItem(R.id.save);

        assertEquals("CODE39", save(setting, 2).mFormat);
    }
}
