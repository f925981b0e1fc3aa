/*
 * Saves a one-barcode job named "label" from a separate PrintContent, opens it in the job list and
 * presses preview. The screen reached through DatabaseBindingTest.follow must decode back to the
 * barcode text. The shared PrintContent must keep the item count it had before, so previewing
 * leaves the current label alone.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    @Test
    public void previewShowsSavedJobAndLeavesTheLabelAlone() throws Exception {
        PrintContent job = new PrintContent();
        job.setContext(RuntimeEnvironment.getApplication());
        BarCodeItem code = new BarCodeItem();
        code.mText = "saved job";
        code.mFormat = "CODE128";
        code.mWidth = 508;
        code.mHeight = 127;
        job.add(code);
        job.saveToFile("label");
        // The shared label's item count is taken before previewing, to show afterwards that the
        // job's items were not added to it.
        int before = PrintContent.shareInstance().itemList.size();

        JobManagemetActivity jobs = Robolectric.buildActivity(JobManagemetActivity.class).setup().get();
        shadowOf((ListView) jobs.findViewById(R.id.listViewSetting)).performItemClick(0);
        shadowOf(jobs).clickMenuItem(R.id.preview);

        assertEquals("saved job", QRCodeEditActivityTest.decodePreview(DatabaseBindingTest.follow(jobs)));
        assertEquals(before, PrintContent.shareInstance().itemList.size());
    }
}
