/*
 * Carries the output of BitmapConverter.toRasterBitmap, where width is always 352 bit positions
 * and height is the column count, plus extra rows when scaled.
 */
package app.raster;

public class RasterBitmap {

    public int width;
    public int height;
    /**
     * Set to width * height / 8, e.g. 352 * 200 / 8 = 8800 bytes.
     */
    public int dataLength;
    public byte[] data;
    /**
     * Multiplied by printNum (1 to 5) when dithering is off.
     */
    public int blackCount;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getBlackCount() {
        return blackCount;
    }

    public void setBlackCount(int blackCount) {
        this.blackCount = blackCount;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
