/*
 * Tests the job list screen against the shared PrintContent, which setUp points at the application
 * and empties before each test. Jobs are written to the JOBS folder with saveToFile. Then
 * JobManagemetActivity is opened, a row is clicked, and a menu item (ok or rename) acts on the
 * selected row. The rename tests type into the dialog's EditText, confirm, idle the main looper,
 * then check the files on disk, the list and its selection.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JobManagemetActivityTest {
    /**
     * The tests read this object directly after pressing OK, so this is where an opened job is
     * expected to land.
     */
    private final PrintContent content = PrintContent.shareInstance();

    @Before
    public void setUp() {
        content.setContext(RuntimeEnvironment.getApplication());
        content.clear();
    }

    /**
     * Opens the screen and clicks row 0, which is the only job when a single one was saved.
     */
    private JobManagemetActivity openAndSelectFirstJob() {
        JobManagemetActivity activity = Robolectric.buildActivity(JobManagemetActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewSetting);
        list.performItemClick(null, 0, 0);
        return activity;
    }

    private static TextItem text(String s) {
        TextItem item = new TextItem();
        item.mText = s;
        return item;
    }

    @Test
    public void undoAfterOpeningAJobKeepsTheJob() {
        // A QR code with a logo: the job file carries the picture too.
        QRCodeItem job = new QRCodeItem();
        job.mText = "job";
        job.mLogo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        content.add(job);
        content.saveToFile("job");
        // Clearing after the save makes the label built next differ from the saved job.
        content.clear();
        content.add(text("other"));
        content.add(text("label"));
        content.setSelectedIndex(1);

        shadowOf(openAndSelectFirstJob()).clickMenuItem(R.id.ok);
        content.undo();

        assertEquals(1, content.itemList.size());
        assertEquals(30, ((QRCodeItem) content.get(0)).mLogo.getWidth());
        assertEquals(null, content.getSelectedItem());
    }

    @Test
    public void renameChangesOnlyTheFileNameAndKeepsItSelected() {
        // The job is named like its folder, so the name stands in the path twice.
        content.add(text("job"));
        // Saves the same one-item content as four jobs. A rename that replaced the name anywhere
        // in the path would also rename the folder part for the job called JOBS.
        for (String name : new String[] {"JOBS", "b", "c", "d"}) {
            content.saveToFile(name);
        }
        File jobs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "JOBS");

        for (int row = 0; row < 4; row++) {
            // A new screen is built for each row because earlier iterations renamed files. The
            // row's name is read from mJobList after the click, so the list order need not be
            // known.
            JobManagemetActivity activity = Robolectric.buildActivity(JobManagemetActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.listViewSetting)).performItemClick(null, row, row);
            String name = activity.mJobList.get(row).name;
            shadowOf(activity).clickMenuItem(R.id.rename);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name + "z");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The new file must exist, and the adapter's selected item must carry its path, so the
            // renamed job stays selected.
            File renamed = new File(jobs, name + "z.xjob");
            assertTrue(renamed.exists());
            assertEquals(renamed.getPath(), ((DbInfoAdapter) ((ListView) activity.findViewById(R.id.listViewSetting)).getAdapter()).getSelectItem().path);
        }
    }

    @Test
    public void renameToAnotherJobsNameKeepsBothJobs() throws Exception {
        content.add(text("first"));
        content.saveToFile("a");
        content.clear();
        content.add(text("second"));
        content.saveToFile("b");
        File b = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "JOBS"), "b.xjob");
        // b's bytes are kept to show afterwards that renaming a to b did not overwrite b.
        String second = new String(Files.readAllBytes(b.toPath()));

        JobManagemetActivity activity = Robolectric.buildActivity(JobManagemetActivity.class).setup().get();
        // Finds the row holding a, whatever order the list uses.
        int a = activity.mJobList.get(0).name.equals("a") ? 0 : 1;
        ((ListView) activity.findViewById(R.id.listViewSetting)).performItemClick(null, a, a);
        shadowOf(activity).clickMenuItem(R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("b");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // JOBS still holds two files, b keeps its old bytes, and the screen shows the name-exists
        // toast.
        assertEquals(2, new File(b.getParentFile().getPath()).list().length);
        assertEquals(second, new String(Files.readAllBytes(b.toPath())));
        assertEquals(activity.getString(R.string.Msg_Job_Name_Exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameOfAJobNamedLikeTheExtensionKeepsTheExtension() {
        // The file is job.xjob, so the job's name also occurs inside the extension. Renaming it to
        // label must give one row named label.
        content.add(text("job"));
        content.saveToFile("job");
        JobManagemetActivity activity = openAndSelectFirstJob();
        shadowOf(activity).clickMenuItem(R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("label");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.mJobList.size());
        assertEquals("label", activity.mJobList.get(0).name);
    }
}
