/*
 * Holds a saved QR code's text, logo bitmap and size in tenths of a millimetre as a print item.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Bitmap;

class QRCodeItem extends PrintMetaData {
    public String mText;
    public Bitmap mLogo;
    public String mLogoCache;
    public int mSize;
}
