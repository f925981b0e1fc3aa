/*
 * Drives the group-print screen under Robolectric against the printer that PrinterRule starts for
 * each test. openSmallAndLargeGroup saves two single-barcode jobs, selects both in
 * JobBrowserActivity and feeds the browser's result back to GroupPrintActivity, so each test
 * starts from a two-job group. The tests then edit the group, start PrintActivity from it and
 * cancel with Back. They check which jobs reached the printer's job list and that
 * PrinterDevice.mIsCancelPrint is false afterwards. printerRequestWaits and the synchronized block
 * on rule.printer let the second test change the group while a printer request is held.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPrintActivityTest {
    /**
     * PrinterRule creates a new printer before each test, sets PrinterDevice.mAddress to its host,
     * and stops it afterwards.
     */
    @Rule
    public PrinterRule rule = new PrinterRule();

    /** Saves a job holding one barcode of the given width into JOBS. */
    private static void saveJob(String name, int width) {
        PrintContent content = new PrintContent();
        content.setContext(RuntimeEnvironment.getApplication());
        BarCodeItem code = new BarCodeItem();
        code.mText = name;
        code.mFormat = "CODE128";
        code.mWidth = width;
        code.mHeight = 127;
        content.add(code);
        // The job is saved under its own name, which is also the barcode text, so the rows can be
        // told apart by name and by printed content.
        content.saveToFile(name);
    }

    /**
     * Clicks the row at position in the screen's listViewSetting list, passing position as both
     * the position and the id that reach the item listener.
     */
    private static void select(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.listViewSetting)).performItemClick(null, position, position);
    }

    /** Saves the jobs "small" and "large" and opens a group holding them in that order. */
    private static GroupPrintActivity openSmallAndLargeGroup() {
        saveJob("small", 300);
        saveJob("large", 600);
        GroupPrintActivity group = Robolectric.buildActivity(GroupPrintActivity.class).setup().get();
        shadowOf(group).clickMenuItem(R.id.add);
        ShadowActivity.IntentForResult browse = shadowOf(group).getNextStartedActivityForResult();
        JobBrowserActivity browser = Robolectric.buildActivity(JobBrowserActivity.class, browse.intent).setup().get();
        // This code does not fix the browser's row order, so the index of "small" is looked up
        // first. Selecting small before large makes the group hold small at 0 and large at 1.
        int small = browser.mJobList.get(0).name.equals("small") ? 0 : 1;
        select(browser, small);
        select(browser, 1 - small);
        // OK sets the browser's result, and receiveResult hands it to the group with the same
        // intent that started the browser, as if the browser had finished.
        shadowOf(browser).clickMenuItem(R.id.ok);
        shadowOf(group).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        return group;
    }

    /** Whether a request waits for the stand-in printer, which answers one request at a time. */
    private static boolean printerRequestWaits() {
        // Scans every live thread. One that is BLOCKED with handle as its top frame counts as a
        // printer request waiting behind the monitor the test holds with synchronized
        // (rule.printer).
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getState() == Thread.State.BLOCKED && t.getValue().length > 0
                    && t.getValue()[0].getMethodName().equals("handle")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupIsEditedThenPrintedUntilBackCancels() throws Exception {
        GroupPrintActivity group = openSmallAndLargeGroup();

        // With small, large: selecting row 1 (large) and moving it up gives large, small.
        // Selecting row 1 again picks small, and the confirmed delete leaves only large.
        select(group, 1);
        shadowOf(group).clickMenuItem(R.id.move_up);
        select(group, 1);
        shadowOf(group).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work queued by the dialog button runs before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, group.mJobList.size());
        assertEquals("large", group.mJobList.get(0).name);

        shadowOf(group).clickMenuItem(R.id.print);
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        TextView message = print.findViewById(R.id.textViewMessage);
        // Waits until the printer has at least one job and the message reads Printing followed by
        // the quoted name, so the loop is on large when Back is pressed.
        PrinterRule.waitFor(() -> !rule.printer.jobs().isEmpty()
                && message.getText().toString().equals(print.getString(R.string.Printing) + "\"large\""));
        // Back is pressed mid-run. settle then joins the printjob threads and runs what they
        // posted, so the asserts see the state after the loop has ended.
        print.onBackPressed();
        PrinterRule.settle();

        // The print loop has ended: it clears the flag Back set.
        assertFalse(PrinterDevice.mIsCancelPrint);
        // Checks every job that arrived, however many there were, so the deleted small can never
        // have been printed.
        for (StandInPrinter.Job job : rule.printer.jobs()) {
            assertEquals("708", job.values.get("IMAGE_H")); // the 60 mm barcode, in 300 dpi columns
        }
    }

    @Test
    public void jobRemovedWhileThePrinterIsAskedIsNotPrinted() throws Exception {
        GroupPrintActivity group = openSmallAndLargeGroup();
        shadowOf(group).clickMenuItem(R.id.print);
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        // The first job (small) has reached the printer before the test takes the printer's
        // monitor.
        PrinterRule.waitFor(() -> rule.printer.jobs().size() == 1);

        // The printer is slow to answer the status query for "large"; meanwhile the user cancels
        // and removes "large" from the group.
        synchronized (rule.printer) {
            // While the monitor is held, this waits until the print thread's next request blocks.
            // Then it cancels and deletes row 1 (large) while that request cannot be answered.
            PrinterRule.waitFor(GroupPrintActivityTest::printerRequestWaits);
            print.onBackPressed();
            select(group, 1);
            shadowOf(group).clickMenuItem(R.id.delete);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the synchronized block frees the printer. settle then lets the blocked request
        // finish and the print thread end.
        PrinterRule.settle();

        // Only small's job arrived: large, removed while its status query was pending, was never
        // sent.
        assertEquals(1, rule.printer.jobs().size());
        assertFalse(PrinterDevice.mIsCancelPrint);
    }
}
