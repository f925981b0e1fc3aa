/*
 * Checks ImageProcess transforms on a solid black bitmap set on a white 100 x 100 canvas built by
 * withPicture. Each test changes the picture, then reads getBitmap for its new size and samples
 * getShowBitmap pixels on either side of the edge where the picture should end. The text test
 * compares the bounds DrawTextItem returns for two angles.
 */
package com.zalrobex.foxinkjetprinter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessTest {
    /** A 100 x 100 white canvas holding a black picture of the given size. */
    private static ImageProcess withPicture(int width, int height) {
        ImageProcess process = new ImageProcess();
        process.createCanvas(100, 100);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        process.setBitmap(picture);
        return process;
    }

    @Test
    public void zoomHalvesThePictureOnceAndShowsItWhole() {
        // A 40 x 40 picture zoomed by 0.5 becomes 20 x 20, so (15,15) is inside it and (25,25)
        // outside. Had the display halved it again to 10 x 10, (15,15) would be white and the test
        // would fail.
        ImageProcess process = withPicture(40, 40);
        process.zoom(0.5f);

        assertEquals(20, process.getBitmap().getWidth());
        Bitmap shown = process.getShowBitmap();
        assertEquals(Color.BLACK, shown.getPixel(15, 15));
        assertEquals(Color.WHITE, shown.getPixel(25, 25));
    }

    @Test
    public void rotateShowsTheTurnedPictureOnTheCanvas() {
        // A picture 40 wide and 20 high, turned 90, becomes 20 x 40. (10,30) lies inside the
        // turned picture, while (30,10), which was inside before turning, now lies outside.
        ImageProcess process = withPicture(40, 20);
        process.rotate(90);

        assertEquals(40, process.getBitmap().getHeight());
        Bitmap shown = process.getShowBitmap();
        assertEquals(Color.BLACK, shown.getPixel(10, 30));
        assertEquals(Color.WHITE, shown.getPixel(30, 10));
    }

    @Test
    public void textTurnedBy90GivesSwappedBounds() {
        ImageProcess process = new ImageProcess();
        process.createCanvas(400, 400);
        Rect upright = process.DrawTextItem("FOX 42", Typeface.DEFAULT, Color.BLACK, 40, 0, 0, 0, 0);
        // Only the argument that goes from 0 to 90 differs between the two calls, so the width and
        // height of the returned bounds must trade places.
        Rect turned = process.DrawTextItem("FOX 42", Typeface.DEFAULT, Color.BLACK, 40, 90, 0, 0, 0);

        assertEquals(upright.height(), turned.width());
        assertEquals(upright.width(), turned.height());
    }
}
