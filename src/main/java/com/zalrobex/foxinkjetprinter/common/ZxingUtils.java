package com.zalrobex.foxinkjetprinter.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code and barcode bitmaps (black on opaque white) made with zxing. Each returns null when the
 * text cannot be encoded in the format.
 */
public class ZxingUtils {

    /** QR code of size x size px with the logo centred on it, at error correction H. */
    public static Bitmap createQRCode(String text, int size, Bitmap logo) {
        Bitmap bmp = encode(text, BarcodeFormat.QR_CODE, size, size, 0, ErrorCorrectionLevel.H);
        if (bmp == null || logo == null) {
            return bmp;
        }
        // The logo covers at most a fifth of the side, which level H recovers from.
        int side = bmp.getWidth() / 5;
        float scale = Math.min((float) side / logo.getWidth(), (float) side / logo.getHeight());
        int w = Math.round(logo.getWidth() * scale);
        int h = Math.round(logo.getHeight() * scale);
        int left = (bmp.getWidth() - w) / 2;
        int top = (bmp.getHeight() - h) / 2;
        new Canvas(bmp).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
        return bmp;
    }

    /** QR code of size x size px; margin is the quiet zone in modules (0 = none). */
    public static Bitmap createQRCode(String text, int size, int margin) {
        return encode(text, BarcodeFormat.QR_CODE, size, size, margin, null);
    }

    /** Barcode of width x height px, with margin px of blank space on each side of the bars. */
    public static Bitmap createBarCode(String text, int width, int height, BarcodeFormat format, int margin) {
        Bitmap bars = encode(text, format, width, height, 0, null);
        if (bars == null || margin <= 0) {
            return bars;
        }
        Bitmap bmp = Bitmap.createBitmap(bars.getWidth() + 2 * margin, bars.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, margin, 0, null);
        return bmp;
    }

    /** GTIN mod-10 check digit of the digits (7 for EAN8, 12 for EAN13, 11 for UPCA). */
    public static String getCheckSum(String digits) {
        int sum = 0;
        int weight = 3;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = 4 - weight;
        }
        return String.valueOf((10 - sum % 10) % 10);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height, int margin,
                                 ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        if (level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix may come back larger than asked when the code needs more room.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Mutable, so that a logo can be drawn on it.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        return bmp;
    }
}
