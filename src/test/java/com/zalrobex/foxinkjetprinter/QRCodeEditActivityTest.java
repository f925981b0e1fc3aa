/*
 * Tests QRCodeEditActivity by saving QR items into the shared PrintContent item list and decoding
 * the editor's preview with ZXing. decodePreview, which PreviewActivityTest also uses, pads the
 * preview with white, thresholds each pixel and runs MultiFormatReader, so a test fails if the
 * preview no longer scans as the expected text. Because the list is shared, each test records its
 * size first and compares against that.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalrobex.foxinkjetprinter.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeEditActivityTest {
    /** The editor's preview, decoded on a white label (20 px around it), its blue frame line left out. */
    static String decodePreview(android.app.Activity activity) throws Exception {
        // The preview drawable must be a BitmapDrawable; any other drawable makes this cast throw.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewPreview)).getDrawable()).getBitmap();
        // 20 px of white on each side gives the reader a quiet zone around the code: a 200 x 200
        // preview becomes 240 x 240.
        int w = bmp.getWidth() + 40, h = bmp.getHeight() + 40;
        Bitmap label = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 20, 20, null);
        int[] pixels = new int[w * h];
        label.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Thresholds on the blue channel alone. A pure blue pixel (0, 0, 255) has blue 255 and
            // turns white, which drops the frame line, while black modules stay black.
            pixels[i] = Color.blue(pixels[i]) < 128 ? Color.BLACK : Color.WHITE;
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // TRY_HARDER makes the reader search more thoroughly. decode throws when no code is found,
        // which fails the calling test.
        return new MultiFormatReader().decode(image, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    @Test
    public void savedQRCodeItemPreviewDecodesToTypedText() throws Exception {
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        int before = items.size();
        QRCodeEditActivity activity = Robolectric.buildActivity(QRCodeEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("Fox 喷码 42");
        shadowOf(activity).clickMenuItem(R.id.save);

        // Save must append exactly one item whose text keeps the typed mixed-script string, with
        // size 127 and no logo.
        assertEquals(before + 1, items.size());
        QRCodeItem item = (QRCodeItem) items.get(before);
        assertEquals("Fox 喷码 42", item.mText);
        assertEquals(127, item.mSize);
        assertNull(item.mLogo);
        assertEquals("Fox 喷码 42", decodePreview(activity));
    }

    @Test
    public void logoChosenThroughTheControlIsSavedAndStillDecodes() throws Exception {
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        int before = items.size();
        QRCodeEditActivity activity = Robolectric.buildActivity(QRCodeEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("with logo");
        // The read permission is granted first so that the logo button goes straight to the
        // picker, as the next assert checks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.buttonLogo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());

        File png = new File(activity.getCacheDir(), "logo.png");
        Bitmap logo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(png)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the written PNG path under select_result, as the picker returns it.
        // The preview must still decode with the 300 x 300 black logo drawn into it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(png.getPath()))));
        assertEquals("with logo", decodePreview(activity));
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(300, ((QRCodeItem) items.get(before)).mLogo.getWidth());
    }

    @Test
    public void emptyContentShowsTipAndSavesNothing() {
        List<PrintMetaData> items = PrintContent.shareInstance().itemList;
        int before = items.size();
        QRCodeEditActivity activity = Robolectric.buildActivity(QRCodeEditActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.editTextContent);
        // The content goes from "QR123" to empty, so the tip is checked after a real change to an
        // empty value.
        text.setText("QR123");
        text.setText("");
        TextView tip = activity.findViewById(R.id.textViewTip);
        assertEquals(activity.getString(R.string.QRcode_empty), tip.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(before, items.size());
    }

    @Test
    public void databaseQRCodeWithClearedTextKeepsNoSize() {
        // These static fields set the values DBQRCodeSettingActivity opens with. The size is then
        // moved to 100 and the text cleared, and saving must leave mSize at 127.
        QRCodeDatabaseSettingActivity.mText = "row 1";
        QRCodeDatabaseSettingActivity.mSize = 127;
        DBQRCodeSettingActivity activity = Robolectric.buildActivity(DBQRCodeSettingActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBarSize)).setProgress(100);
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(127, QRCodeDatabaseSettingActivity.mSize);
    }
}
