/*
 * Holds a saved barcode's text, format name and size in tenths of mm.
 */
package com.zalrobex.foxinkjetprinter;

class BarCodeItem extends PrintMetaData{
    public String mText;
    public String mFormat;
    public int mWidth;
    public int mHeight;
}
