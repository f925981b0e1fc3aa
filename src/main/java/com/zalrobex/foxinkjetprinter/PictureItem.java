/*
 * A print item that holds a picture bitmap with its zoom, rotation, reverse and mirror settings,
 * on top of the base Rect.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Bitmap;
import android.graphics.Rect;

class PictureItem extends PrintMetaData {
    public Bitmap mImage;
    public String mImageCache;
    public int mImageZoom;
    public int mImageRotate;
    public boolean mIsReverse;
    public boolean mIsMirrorX;
    public boolean mIsMirrorY;

    @Override
    public PictureItem clone () {
        PictureItem clone = new PictureItem();
        clone.mRect = new Rect(this.mRect);
        clone.mImageCache = this.mImageCache;
        clone.mImageZoom = this.mImageZoom;
        clone.mImageRotate = this.mImageRotate;
        clone.mIsReverse = this.mIsReverse;
        clone.mIsMirrorX = this.mIsMirrorX;
        clone.mIsMirrorY = this.mIsMirrorY;
        clone.mImage = this.mImage.copy(Bitmap.Config.ARGB_8888, true);
        return clone;
    }
}
