/*
 * Robolectric tests for the barcode editing screen. Each test opens the screen with a spinner
 * position, types content, and checks the preview, the tip text or the shared item list. The
 * preview is decoded by QRCodeEditActivityTest's helper. The item list is a singleton shared
 * across tests, so checks compare counts against the size taken before the action.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.foxinkjetprinter.common.ZxingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarCodeEditActivityTest {
    /**
     * Position 1 is CODE128 and position 3 is the format that needs check-digit content, as the
     * tests below show.
     */
    private BarCodeEditActivity open(int formatPosition) {
        BarCodeEditActivity activity = Robolectric.buildActivity(BarCodeEditActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerBarcodeFormat)).setSelection(formatPosition);
        // Runs pending main-looper work so the spinner's selection reaches the activity before the
        // test types anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void savedCode128ItemPreviewDecodesToTypedText() throws Exception {
        // The list is process-wide and may already hold items from other tests, so only growth
        // from before is checked.
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        int before = items.size();
        BarCodeEditActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("Fox-128 ab");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(before + 1, items.size());
        BarCodeItem item = (BarCodeItem) items.get(before);
        assertEquals("Fox-128 ab", item.mText);
        assertEquals("CODE128", item.mFormat);
        assertEquals("Fox-128 ab", QRCodeEditActivityTest.decodePreview(activity));
    }

    @Test
    public void ean13PreviewCarriesCheckDigit() throws Exception {
        // Twelve digits are typed. The decoded preview must end in the check digit that
        // ZxingUtils.getCheckSum computes for them.
        BarCodeEditActivity activity = open(3);
        String digits = "590123412345";
        ((EditText) activity.findViewById(R.id.editTextContent)).setText(digits);

        assertEquals(digits + ZxingUtils.getCheckSum(digits), QRCodeEditActivityTest.decodePreview(activity));
    }

    @Test
    public void clearedTextShowsTipAndSavesNothing() {
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        int before = items.size();
        BarCodeEditActivity activity = open(1);
        EditText text = activity.findViewById(R.id.editTextContent);
        // Text is set and then cleared, so the empty case is reached through a change rather than
        // an initial blank field.
        text.setText("BC123");
        text.setText("");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(activity.getString(R.string.Barcode_empty), ((TextView) activity.findViewById(R.id.textViewTip)).getText().toString());
        assertEquals(before, items.size());
    }

    @Test
    public void textTheFormatCannotEncodeShowsIllegalCharTip() {
        // Letters in content for the position 3 format make the tip appear while typing, before
        // any save.
        BarCodeEditActivity activity = open(3);
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("12AB");

        TextView tip = activity.findViewById(R.id.textViewTip);
        assertEquals(activity.getString(R.string.Illegal_Char_Format), tip.getText().toString());
    }
}
