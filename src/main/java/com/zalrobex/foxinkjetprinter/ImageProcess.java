/*
 * Prepares Android bitmaps for printing. Static helpers scale, crop, rotate, mirror, invert and
 * mask images, write digits under UPC-A, EAN-13, EAN-8 and plain barcode images, and render text
 * into a bitmap that fits it closely. An instance keeps a display surface instead. createCanvas
 * allocates mShowBitmap and binds mCanvas to it. After that, the drawBitmap variants, drawText and
 * the DrawTextItem methods paint onto that shared canvas and return the area they covered. zoom,
 * move and rotate each replace mBitmap, which setBitmap must supply first. DrawSelectRect outlines
 * a copy of the display in mSelectedBitmap.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class ImageProcess
{
    /**
     * Every instance drawing call paints here. createCanvas or setCanvas must set it before
     * drawRect, zoom, move, rotate, clearBackground, the drawBitmap variants, drawText or the
     * DrawTextItem methods run.
     */
    private Canvas mCanvas = null;
    /**
     * Working image for zoom, move and rotate, each of which swaps in its transformed result.
     * drawText scales it into the top-left square of the display before writing text.
     */
    private Bitmap mBitmap = null;
    // 字体样式
    private Typeface mTypeFace = null;

    //自定义画笔
    private Paint mPaint = new Paint();

    /**
     * The font size, colour and typeface fields feed only drawText; the static text methods take
     * their own arguments instead.
     */
    private int mFontSize = 20;
    private int mFontColor = Color.parseColor("#660033");

    public  static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight)
    {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The two axes scale on their own, so differing aspect ratios stretch the image. For
        // example, 200x100 to 100x100 gives 0.5 across and 1.0 down; filtering is on for smoother
        // results.
        float scaleWidth = ((float)newWidth) / width;
        float scaleHeight = ((float)newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 切割图片
     */
    public static Bitmap cutBitmap(Bitmap bm, int width){
        int oriHeight = bm.getHeight();
        // Keeps the leftmost width columns at full height. createBitmap throws
        // IllegalArgumentException when width is not positive or is larger than the source width.
        return Bitmap.createBitmap(bm, 0, 0, width, oriHeight, null, false);
    }

    /**
     * 单色模式
     */
    public static Bitmap monoImg(Bitmap bitmap){
        // Returns a mutable ARGB_8888 copy with the pixels unchanged, so callers can draw on the
        // result without touching the input.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 铅笔画模式
     */
    public static Bitmap sketchImg(Bitmap bitmap){
        // Like monoImg, returns a mutable ARGB_8888 copy with no pixel changes.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 创建圆形图片
     */
    public static Bitmap createCircleImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The result is the centred square of side min. The source is shifted so its centre lines
        // up, e.g. a 300x200 image gives min 200 and is drawn at x = -50, y = 0.
        int min = Math.min(width, height);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Bitmap circleImg = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleImg);
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        // The white disc is drawn first with a plain paint. SRC_IN then keeps source pixels only
        // where that disc is opaque, so the corners outside the circle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, -(width - min) / 2, -(height - min) / 2, paint);
        return circleImg;
    }

    /**
     * 创建方形图片
     */
    public static Bitmap createSquareImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int min = Math.min(width, height);
        Paint paint = new Paint();
        Bitmap squareImg = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareImg);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, min, min, paint);
        // Same centre crop as createCircleImage, but the white mask fills the whole square, so the
        // result is the centred square of the source with its own alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, -(width - min) / 2, -(height - min) / 2, paint);
        return squareImg;
    }

    /**
     * 旋转图片
     * @param bm 原图
     * @param orientationDegree 旋转角度
     * @return 新图
     */
    public static Bitmap rotate(Bitmap bm, int orientationDegree) {
        Matrix m = new Matrix();
        // Rotates about the origin, and createBitmap then sizes the result to the rotated bounds.
        // 90 degrees turns a 300x100 image into 100x300; other angles give a larger box with
        // transparent corners.
        m.postRotate(orientationDegree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }



    public static Bitmap DrawUPCAWithText(Bitmap srcBitmap, String text)
    {
        int width = 0, height = 0;
        // 确定图片宽高
        width = srcBitmap.getWidth();
        // srcBitmap must be non-null, because its size is read here first.
        height = srcBitmap.getHeight();

        // factor scales the fixed layout offsets to the bitmap size. With width 420 and a content
        // ratio of 1, factor is (420-120)/300 = 1, center_middle 220, left_middle 200 and
        // left_outer 12.
        float factor = (width - 120)/300.0f/PrintContent.shareInstance().getOrgContentRatio();
        float center_middle = width/2.0f + 10*factor;
        float left_middle = center_middle - 20*factor;//左边装饰部分
        float left_outer = left_middle-188*factor;//左边装饰外侧

        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, width, height, paint);
        // From here on this paint writes with SRC_IN. Over the opaque white fill, drawing the
        // source reproduces its pixels, and later white rectangles whiten only pixels that are
        // already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(PrintContent.shareInstance().getTypeface("微软雅黑"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(48);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            cv.drawBitmap(srcBitmap, 0, 0, paint);

            // Clears the bars where the digits go: two 48-pixel-high bands under the left and
            // right halves, and a 24-pixel strip across the full width.
            cv.drawRect(left_outer, height-48, left_middle, height, paint);
            cv.drawRect(center_middle, height-48, width-left_outer, height, paint);
            cv.drawRect(0, height-24, width, height, paint);

            // text needs at least 11 characters or substring throws
            // StringIndexOutOfBoundsException. The first character sits at the far left,
            // characters 2-6 and 7-11 spread over the two halves, and the rest sits at the right
            // edge.
            String firstCode = text.substring(0, 1);
            cv.drawText(firstCode, 15, height-6, textPaint);

            String leftCode = text.substring(1, 6);
            String rightCode = text.substring(6, 11);
            String endCode = text.substring(11);

            // Both halves get the same span, width - center_middle - left_outer. With the example
            // above that is 420 - 220 - 12 = 188 pixels.
            drawString(cv, textPaint, leftCode, left_outer, height-6, width - center_middle - left_outer);
            drawString(cv, textPaint, rightCode, center_middle, height-6, width - center_middle - left_outer);
            cv.drawText(endCode, width-40, height-6, textPaint);
        }

        return newb;
    }

    public static Bitmap DrawEAN13WithText(Bitmap srcBitmap, String text)
    {
        int width = 0, height = 0;
        // 确定图片宽高
        width = srcBitmap.getWidth();
        height = srcBitmap.getHeight();

        // Same layout as the UPC-A version, but left_outer sits 225 scaled units left of
        // left_middle instead of 188.
        float factor = (width - 120)/300.0f/PrintContent.shareInstance().getOrgContentRatio();
        float center_middle = width/2.0f + 10*factor;
        float left_middle = center_middle - 20*factor;//左边装饰部分
        float left_outer = left_middle-225*factor;//左边装饰外侧

        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(PrintContent.shareInstance().getTypeface("微软雅黑"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(48);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            cv.drawBitmap(srcBitmap, 0, 0, paint);

            cv.drawRect(left_outer, height-48, left_middle, height, paint);
            cv.drawRect(center_middle, height-48, width-left_outer, height, paint);
            cv.drawRect(0, height-24, width, height, paint);

            // text needs at least 7 characters. The first is drawn at the far left, characters 2-7
            // over the left half, and everything after over the right half.
            String firstCode = text.substring(0, 1);
            cv.drawText(firstCode, 15, height-6, textPaint);

            String leftCode = text.substring(1, 7);
            String rightCode = text.substring(7);
            drawString(cv, textPaint, leftCode, left_outer, height - 6, width - center_middle - left_outer);
            drawString(cv, textPaint, rightCode, center_middle, height-6, width - center_middle - left_outer);
        }

        return newb;
    }

    public static Bitmap DrawEAN8WithText(Bitmap srcBitmap, String text)
    {
        int width = 0, height = 0;
        // 确定图片宽高
        width = srcBitmap.getWidth();
        height = srcBitmap.getHeight();

        // Unlike the UPC-A and EAN-13 versions, the width is not reduced by 120 before scaling,
        // and the centre offsets are 14 and 28 units.
        float factor = width/300.0f/PrintContent.shareInstance().getOrgContentRatio();
        float center_middle = width/2.0f + 14*factor;
        float left_middle = center_middle - 28*factor;//左边装饰部分
        float left_outer = left_middle-213*factor;//左边装饰外侧

        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(PrintContent.shareInstance().getTypeface("微软雅黑"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(48);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            cv.drawBitmap(srcBitmap, 0, 0, paint);
            cv.drawRect(left_outer, height-48, left_middle, height, paint);
            cv.drawRect(center_middle, height-48, width-left_outer, height, paint);
            cv.drawRect(0, height-24, width, height, paint);

            // text needs at least 4 characters. The first four spread over the left half and the
            // rest over the right; no separate leading or trailing digit is drawn.
            String leftCode = text.substring(0, 4);
            String rightCode = text.substring(4);
            drawString(cv, textPaint, leftCode, left_outer, height-6, width - center_middle - left_outer);
            drawString(cv, textPaint, rightCode, center_middle, height-6, width - center_middle - left_outer);
        }

        return newb;
    }

    private static void drawString(Canvas cv, Paint textPaint, String code, float left, float baseline, float width)
    {
        String[] temps = code.split("");
        // Places characters at equal steps: step = (width - 26) / (count - 1). Five characters
        // over 188 pixels give 40.5, so the positions run from left to left + 162. With one
        // character the float division by zero gives infinity, but only the first position is
        // drawn.
        float space = (width - 13 * 2)/ (temps.length-1);
        for (String temp : temps){
            cv.drawText(temp, left, baseline, textPaint);
            left+=space;
        }
    }

    public static Bitmap DrawBarcodeWithText(Bitmap srcBitmap, String text)
    {
        int width = 0, height = 0;
        // 确定图片宽高
        width = srcBitmap.getWidth();
        height = srcBitmap.getHeight();

        // The result keeps the source size; the bars are squeezed upward to free room for the text
        // underneath.
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(PrintContent.shareInstance().getTypeface("微软雅黑"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(31);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            // Squeezes the whole source into the top height - 52 rows, leaving a 52-pixel band for
            // the text. A 200-high image gets its bars in 148 rows.
            RectF dstRf = new RectF(0, 0, width, height - 52);
            Rect srcRect = new Rect(0, 0, width, height);
            cv.drawBitmap(srcBitmap, srcRect, dstRf, paint);
        }

        textPaint.setTextSize(48);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Centres the text using its measured bounds in integer arithmetic. Width 400 with text
        // 150 wide gives x = 125, and the baseline sits 6 pixels above the bottom.
        float textX = (width-rect.width())/2;
        cv.drawText(text, textX, height-6, textPaint);

        return newb;
    }

    //生成预览图片
    public static Bitmap DrawPreview(Bitmap srcBitmap, int print_width, int print_height)
    {
        // The result always has the print area size, whatever the source size.
        Bitmap newb = Bitmap.createBitmap(print_width, print_height, Bitmap.Config.ARGB_8888); // 创建一个与打印区域同样大小的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, print_width, print_height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if(srcBitmap != null)
        {
            // Centres the source. Print area 400x300 with a 200x100 source gives (100, 100); a
            // source larger than the area gets negative offsets and is clipped on all sides.
            float strokeLeft = (print_width - srcBitmap.getWidth())/2f;
            float strokeTop = (print_height - srcBitmap.getHeight())/2f;
            // Inside the source area, SRC_IN over opaque white yields the source pixels,
            // transparent ones included. Outside that area the white fill remains.
            cv.drawBitmap(srcBitmap, strokeLeft, strokeTop, paint);

            //绘制边框
            Paint strokePaint = new Paint();
            strokePaint.setColor(Color.rgb(24, 144, 205));
            strokePaint.setStrokeWidth(1.2f);
            strokePaint.setStyle(Paint.Style.STROKE);
            // The blue outline traces the source bounds, so the preview shows where the image lies
            // within the print area.
            cv.drawRect(strokeLeft,strokeTop,strokeLeft+srcBitmap.getWidth(), strokeTop+srcBitmap.getHeight(), strokePaint);
        }

        return newb;
    }

    //缩放并旋转图片
    public static Bitmap zoomAndRotate(Bitmap bitmap, float ratio, int degree) {
        Matrix matrix = new Matrix();
        // Scaling is applied before rotation, both about the origin. createBitmap then fits the
        // result to the transformed bounds, e.g. ratio 0.5 and 90 degrees turn 400x200 into
        // 100x200.
        matrix.postScale(ratio, ratio);
        matrix.postRotate(degree);

        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int bitmapWidth = rotateBitmap.getWidth();
        int bitmapHeight = rotateBitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图

        // 下面的代码实现改变图片颜色，或加入文字信息
        Canvas cv = new Canvas(newb);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, bitmapWidth, bitmapHeight, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // rotateBitmap covers the whole of newb, and SRC_IN over opaque white yields the source
        // pixel, so newb takes rotateBitmap's pixels, corner alpha included.
        cv.drawBitmap(rotateBitmap, 0, 0, paint);

        // Results taller than 255 rows keep only the top 255; a 100x300 result becomes 100x255.
        if(bitmapHeight > 255) {
            newb = Bitmap.createBitmap(newb, 0, 0, bitmapWidth, 255);
        }

        return newb;
    }

    //图片黑白反转
    public static Bitmap imageReverse(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] pix = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        Bitmap newb = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888); // 创建一个新的和原图长度宽度一样的位图

        int R, G, B, A;

        // Inverts red, green and blue and keeps alpha. 0xFF336699 becomes 0xFFCC9966, and a pixel
        // with alpha 0 stays invisible.
        for(int i = 0; i < pix.length; i++){
            int clr = pix[i];
            A = (clr >> 24) & 0xff;
            R = (clr >> 16) & 0xff;
            G = (clr >> 8) & 0xff;
            B = 0xff & ( clr & 0xff);

            R = 255 - R;
            G = 255 - G;
            B = 255 - B;

            pix[i] = (A<<24) | (R<<16) | (G<<8) | B;
        }

        newb.setPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return newb;
    }

    //图片左右镜像
    public static Bitmap imageMirrorX(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap mirrored = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        for (int j = 0; j < h; j++) {
            // Swaps column i with column w-1-i, reading both from the untouched input so no swap
            // sees an already written value. The middle column of an odd width stays where it is.
            for (int i = 0; i < w / 2; i++) {
                int color = bitmap.getPixel(i, j);
                mirrored.setPixel(i, j, bitmap.getPixel(w - 1 - i, j));
                mirrored.setPixel(w - 1 - i, j, color);
            }
        }

        return mirrored;
    }

    //图片上下镜像
    public static Bitmap imageMirrorY(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap mirrored = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Here j walks columns and i walks rows. Row i is swapped with row h-1-i, and the middle
        // row of an odd height is left alone.
        for (int j = 0; j < w; j++) {
            for (int i = 0; i < h / 2; i++) {
                int color = bitmap.getPixel(j, i);
                mirrored.setPixel(j, i, bitmap.getPixel(j, h - 1 - i));
                mirrored.setPixel(j, h - 1 - i, color);
            }
        }

        return mirrored;
    }

    public void createCanvas(int width, int height) {
        mShowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mShowBitmap);
        mPaint.setColor(Color.WHITE);
        mCanvas.drawRect(0, 0, width, height, mPaint);
        // mPaint keeps SRC_IN after this. Later zoom, move and rotate draws therefore replace the
        // covered display pixels with mBitmap's pixels instead of blending them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setCanvas(Canvas canvas)
    {
        // Redirects drawing to another canvas. mShowBitmap is left as it is, so methods that read
        // its size still use the one from createCanvas.
        this.mCanvas = canvas;
    }

    public void drawRect(int startX, int startY, int endX, int endY)
    {
        // Whitens the given rectangle with mPaint in whatever mode it holds now. It then leaves
        // mPaint in SRC_IN for the following draws.
        mPaint.setColor(Color.WHITE);
        mCanvas.drawRect(startX, startY, endX, endY, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setTypeFace(Typeface mTypeFace)
    {
        this.mTypeFace = mTypeFace;
    }

    public void setFontSize(int fontSize)
    {
        this.mFontSize = fontSize;
    }

    public void setFontColor(int fontColor)
    {
        this.mFontColor = fontColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Bitmap getShowBitmap()
    {
        // Stays null until createCanvas runs.
        return mShowBitmap;
    }

    public Bitmap getSelectedBitmap() {
        // Stays null until DrawSelectRect runs.
        return mSelectedBitmap;
    }

    /**
     * The whole of mBitmap is scaled by f and drawn at the canvas origin as it is. mBitmap is
     * replaced, so calls compound.
     */
    public void zoom(float f) {
        //实例化矩阵
        Matrix matrix = new Matrix();
        //调用postScale()将矩阵按照缩放进行缩放
        matrix.postScale(f, f);
        // createBitmap sizes the result to the scaled bounds, e.g. 200x100 with f = 1.5 becomes
        // 300x150.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    public void move(int dx, int dy) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        // createBitmap moves the mapped bounds back to the origin, so a pure translation leaves
        // the pixels as they are. The shift comes from drawing with the same matrix, which places
        // mBitmap at (dx, dy).
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        mCanvas.drawBitmap(mBitmap, matrix, mPaint);
    }

    public void rotate(int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // mBitmap is replaced by its rotated bounding box, so repeated calls accumulate both
        // rotation and size. It is already rotated, so it is drawn at the canvas origin as it is.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    public void clearBackground() {
        mPaint.setColor(Color.WHITE);
        // mShowBitmap must exist, so createCanvas must have run; setCanvas alone does not allocate
        // it.
        mCanvas.drawRect(0, 0, mShowBitmap.getWidth(), mShowBitmap.getHeight(), mPaint);
    }

    /**
     * 按比例绘制图片
     */
    public Rect drawBitmap(Bitmap srcBitmap, int startX, int startY) {
        // showScope is the shorter side of the display, e.g. 400 for an 800x400 display.
        int showScope = Math.min(mShowBitmap.getWidth(), mShowBitmap.getHeight());

        int reWidth = srcBitmap.getWidth();
        int reHeight = showScope;

        //原宽高比
        float orgRatio = srcBitmap.getWidth()/(float) srcBitmap.getHeight();
        float dstRatio = reWidth/(float) showScope;

        // reWidth starts as the source width, so the outcome depends only on height. A source no
        // taller than showScope is drawn at its own size. A taller one is shrunk to showScope rows
        // with its width scaled to match: a 600x800 source on that display becomes 300x400.
        if(srcBitmap.getWidth() <= reWidth && srcBitmap.getHeight() <= showScope) {
            reWidth = srcBitmap.getWidth();
            reHeight = srcBitmap.getHeight();
        } else {
            if(orgRatio >= dstRatio) {
                //设计宽高比大，以宽度按比例缩放
                reHeight = (int) (reWidth / orgRatio);
            } else {
                // 设计宽高比小，以高度按比例缩放
                reWidth = (int) (showScope * orgRatio);
            }
        }

        // Drawing that would run past the bottom restarts at the top row; the horizontal position
        // is not checked.
        if (reHeight + startY > mShowBitmap.getHeight()) {
            startY = 0;
        }

        Rect dstRect = new Rect(startX, startY, reWidth + startX, reHeight + startY);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            mCanvas.drawBitmap(srcBitmap, rect, dstRect, paint);
        }

        return dstRect;
    }

    public void drawTopAndBottomLine(int top, int bottom) {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(24, 144, 205));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        int width = mShowBitmap.getWidth();

        // Draws two full-width blue lines at rows top and bottom; mShowBitmap supplies the width.
        mCanvas.drawLine(0, top, width, top, paint);
        mCanvas.drawLine(0,bottom, width, bottom, paint);
    }

    /**
     * 按比例绘制图片，以画布为参照
     */
    public Rect drawBitmap2(Bitmap srcBitmap, int startX, int startY) {
        // Same sizing as drawBitmap, but it measures mCanvas itself, so it works after setCanvas.
        // It also does not move startY when the image would overflow.
        int showScope = Math.min(mCanvas.getWidth(), mCanvas.getHeight());
        int reWidth = srcBitmap.getWidth();
        int reHeight = showScope;

        //原宽高比
        float orgRatio = srcBitmap.getWidth()/(float) srcBitmap.getHeight();
        float dstRatio = reWidth/(float) showScope;

        if(srcBitmap.getWidth() <= reWidth && srcBitmap.getHeight() <= showScope) {
            reWidth = srcBitmap.getWidth();
            reHeight = srcBitmap.getHeight();
        } else {
            if(orgRatio >= dstRatio) {
                //设计宽高比大，以宽度按比例缩放
                reHeight = (int) (reWidth / orgRatio);
            } else {
                // 设计宽高比小，以高度按比例缩放
                reWidth = (int) (showScope * orgRatio);
            }
        }

        Rect dstRect = new Rect(startX, startY, reWidth + startX, reHeight + startY);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            mCanvas.drawBitmap(srcBitmap, rect, dstRect, paint);
        }

        return dstRect;
    }

    /**
     * 绘制原始尺寸
     */
    public Rect drawBitmapOriginalSize(Bitmap srcBitmap, int startX, int startY) {
        int reWidth = srcBitmap.getWidth();
        int  reHeight = srcBitmap.getHeight();

        // Draws the source pixel for pixel, with its top-left corner at (startX, startY). The
        // returned rectangle is the area it covers, which callers can pass to DrawSelectRect.
        Rect dstRect = new Rect(startX, startY, reWidth + startX, reHeight + startY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if(srcBitmap != null)
        {
            Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            mCanvas.drawBitmap(srcBitmap, rect, dstRect, paint);
        }

        return dstRect;
    }

    /**
     * mShowBitmap is the display bitmap allocated by createCanvas. mSelectedBitmap is the outlined
     * copy made by DrawSelectRect.
     */
    private Bitmap mShowBitmap = null, mSelectedBitmap = null;

    public void drawText(String text) {
        int showScope = Math.min(mShowBitmap.getWidth(), mShowBitmap.getHeight());

        Rect rect= new Rect(0, 0, showScope, showScope); // 图片处理的区域

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // This paint has no transfer mode, so the whole display is wiped to opaque white before
        // the background image and text are drawn.
        mCanvas.drawRect(0, 0, mShowBitmap.getWidth(), mShowBitmap.getHeight(), paint);

        if(mBitmap != null)
        {
            Rect rect1= new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()); // 图片处理的区域
            // mBitmap is stretched into the top-left showScope square without regard to its aspect
            // ratio.
            mCanvas.drawBitmap(mBitmap, rect1, rect, paint);
        }

        TextPaint paint1 = new TextPaint();
        paint1.setColor(this.mFontColor);
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTextSize(mFontSize);

        paint1.setTypeface(mTypeFace);
        paint1.setFakeBoldText(true);
        paint1.setAntiAlias(true);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Letter spacing is in ems, so 4.3 puts more than four character widths between
            // letters; older platforms skip it.
            paint1.setLetterSpacing(4.3f);
        }
        paint1.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        int lineHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

        String[] temps = text.split("\n");
        int baseline = (int) (rect.centerY() - top / 2 - bottom / 2) - (temps.length/2) * lineHeight;

        for(String title : temps){
            mCanvas.drawText(title, rect.centerX(), baseline, paint1);
            baseline += lineHeight;
        }
    }

    public static Bitmap CreateTextBitmap(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap, boolean isBold, boolean isItalic) {
        // factor divides fontSize into the unit that the size rules below compare against.
        float factor = PrintContent.shareInstance().getOrgContentRatio();

        TextPaint paint1 = new TextPaint();
        paint1.setColor(fontColor);
        paint1.setTextAlign(Paint.Align.LEFT);

        // For the "点阵雅黑" typeface the size comes from fixed steps: 30 units maps to 4 times factor
        // and 40 units to 7 times factor; otherwise 40 is subtracted. fontSize 100 with factor 2
        // gives 50 units, so the size is 20. The float comparisons match only exact values.
        if(PrintContent.shareInstance().getTypeface("点阵雅黑").equals(typeface)) {
            float tempSize = fontSize/factor;
            if(tempSize == 30) {
                paint1.setTextSize(factor*4);
            } else if(tempSize == 40) {
                paint1.setTextSize(factor*7);
            } else {
                paint1.setTextSize(factor*(tempSize-40));
            }
        } else {
            // Other typefaces lose 18 units, so fontSize 100 with factor 2 becomes a text size of
            // 64.
            paint1.setTextSize((fontSize/factor-18)*factor);
        }

        // Bold and italic choose a real style variant of the typeface. Fake bold is still switched
        // on just below in every case.
        if(isBold && !isItalic) {
            paint1.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else if(!isBold && isItalic) {
            paint1.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        } else if(isBold && isItalic) {
            paint1.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        } else {
            paint1.setTypeface(typeface);
        }

        paint1.setFakeBoldText(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Spacing shrinks as the size grows: fontSize 56 with factor 2 gives zoom 2, so xGap 1
            // becomes 0.5 em.
            float zoom = fontSize/factor/14;
            paint1.setLetterSpacing(xGap/zoom);
        }

        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;

        String[] texts = text.split("\n");
        Rect rect = new Rect();
        paint1.getTextBounds(text, 0, text.length(), rect);
        float srcWidth = paint1.measureText(text);
        // The bitmap width is the widest single line. A text made only of newlines splits into no
        // lines and gives zero height; empty text with a non-negative xGap gives zero width.
        // createBitmap rejects both.
        for(int i = 0; i < texts.length; i++)
        {
            String title = texts[i];
            if(i == 0) {
                srcWidth = paint1.measureText(title);
            } else if(paint1.measureText(title) > srcWidth) {
                srcWidth = paint1.measureText(title);
            }
        }

        // Italic adds a third of a unit of width for the slant; bold alone adds a fixed 8 pixels.
        if(isItalic) {
            srcWidth = srcWidth + fontSize/factor/3.f;
        } else if(isBold) {
            srcWidth = srcWidth + 8;
        }

        float srcHeight = (lineHeight+fontMetrics.leading)*texts.length;

        // These two typefaces get extra height of fontSize/factor/3.6.
        if(PrintContent.shareInstance().getTypeface("微软雅黑").equals(typeface) || PrintContent.shareInstance().getTypeface("点阵雅黑").equals(typeface)) {
            srcHeight = srcHeight+fontSize/factor/3.6f;
        }

        // 首行文字基线位置
        float baseline = (float)(srcHeight/2-top/2-bottom/2-(texts.length-1)/2.0*lineHeight);
        // xspace grows with both xGap and size: xGap 1, fontSize 44, factor 1 gives 2. Drawing at
        // -xspace on a bitmap 2·xspace narrower trims that much from each side.
        float xspace = xGap*(fontSize/factor/22);
        float dstWidth = srcWidth-xspace*2;
        Bitmap bitmap1 = Bitmap.createBitmap((int)dstWidth, (int)srcHeight, Bitmap.Config.ARGB_8888); // 创建文字位图

        Canvas cv = new Canvas(bitmap1);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        // The white fill is opaque and paint1 draws in normal mode, so the text ends up on a white
        // background.
        cv.drawRect(0, 0, dstWidth, srcHeight, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        for(String title : texts){
            cv.drawText(title, -xspace, baseline, paint1);
            baseline += lineHeight ;
        }

        return bitmap1;
    }

    public static Bitmap CreateTextBitmap(String text, Typeface typeface, int fontColor, float fontSize, int fontGap, int xGap, int width, int height) {

        TextPaint paint1 = new TextPaint();
        paint1.setColor(fontColor);
        paint1.setTextAlign(Paint.Align.CENTER);
        // The text size grows 8.333333 times fontSize, so fontSize 6 gives 50.
        paint1.setTextSize(8.333333f*fontSize);
        paint1.setTypeface(typeface);
        paint1.setFakeBoldText(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            paint1.setLetterSpacing(4.3f);
        }

        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        float temp = fontMetrics.descent - fontMetrics.ascent;
        String[] temps = text.split("\n");

        Rect rect = new Rect();
        paint1.getTextBounds(text, 0, text.length(), rect);
        int centerCount = temps.length/2;

        // The width is the bounds of the whole string plus 8 pixels. The height is the bounds
        // height plus leading, repeated for each line.
        int bWidth = rect.width() + 8;
        int bHeight = (rect.height()+(int)fontMetrics.leading)*temps.length;

        Rect trect = new Rect(0, 0, bWidth, bHeight); // 图片处理的区域
        int baseline = (int)(trect.centerY() - top/2 - bottom/2) ;
        // The first baseline moves up by half the line count, in whole lines. Each following line
        // steps down by the bounds height rather than by the font line height.
        baseline = baseline - centerCount*rect.height();

        Bitmap bitmap1 = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888); // 创建文字位图

        Canvas cv = new Canvas(bitmap1);
        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, bitmap1.getWidth(), bitmap1.getHeight(), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        for(String title : temps){
            cv.drawText(title, trect.centerX(), baseline, paint1);
            baseline += rect.height();
        }


        return bitmap1;
    }

    public void DrawTextItem(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap) {
        DrawTextItem(text, typeface, fontColor, fontSize, angle, xGap, 0, 0);
    }

    public Rect DrawTextItem(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap, int startX, int startY) {
        // Null or empty text draws nothing and returns an empty rectangle at the origin.
        if(text==null || text.isEmpty()) {
            return  new Rect(0, 0, 0, 0);
        }

        TextPaint paint1 = new TextPaint();
        paint1.setColor(fontColor);
        paint1.setTextAlign(Paint.Align.LEFT);
        paint1.setTextSize(fontSize);
        paint1.setTypeface(typeface);
        paint1.setFakeBoldText(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The spacing is xGap/4.3 ems, so xGap 43 gives 10 ems; older platforms skip it.
            paint1.setLetterSpacing(xGap/4.3f);
        }

        Rect rect = new Rect();
        String[] temps = text.split("\n");

        // 获得文笔的高度等信息
        Paint.FontMetrics fontMetrics = paint1.getFontMetrics();
        paint1.getTextBounds(text, 0, text.length(), rect);
        // The layout width is the bounds width plus one average character, so 300 pixels for 10
        // characters gives 330. StaticLayout wraps and centres each line within that width.
        int bWidth = rect.width()+rect.width()/text.length();
        float space = fontMetrics.leading;
        int lines = temps.length;

        StaticLayout labelStaticLayout = new StaticLayout(text, paint1,
                bWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);

        int tempWidth = labelStaticLayout.getWidth();//文字布局的宽度
        int tempHeight = labelStaticLayout.getHeight();//文字布局的高度

        // 保存画布
        mCanvas.save();
        // 平移
        mCanvas.translate(startX, startY);
        // 旋转画布
        if(angle != 0){
            if(angle==180) {
                // Rotation is about the layout's centre after moving to (startX, startY), so the
                // text turns in place.
                mCanvas.rotate(angle, tempWidth/2, tempHeight/2);
            } else {
                mCanvas.rotate(angle, tempWidth/2, tempHeight/2);
            }
        }
        labelStaticLayout.draw(mCanvas);

        if(angle != 0){
            if(angle==180) {
                mCanvas.rotate(-angle, tempWidth/2, tempHeight/2);
            } else {
                // For angles other than 0 and 180, the returned size swaps width and height,
                // treating the rotation as a quarter turn.
                mCanvas.rotate(-angle, tempWidth/2, tempHeight/2);
                int layoutWidth = tempWidth;
                tempWidth = tempHeight;
                tempHeight = layoutWidth;
            }
        }

        // 恢复画布
        mCanvas.restore();

        return  new Rect(startX, startY, tempWidth+startX, tempHeight+startY);
    }

    public void DrawTextItem2(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap, boolean isBold, boolean isItalic, boolean isReverse, boolean isMirrorX, boolean isMirrorY) {
        DrawTextItem2(text, typeface, fontColor, fontSize, angle, xGap, isBold, isItalic, isReverse, isMirrorX, isMirrorY, 0, 0);
    }

    public Rect DrawTextItem2(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap, boolean isBold, boolean isItalic, boolean isReverse, boolean isMirrorX, boolean isMirrorY, int startX, int startY) {
        // Renders the text into its own bitmap first, so rotation, mirroring and inversion act on
        // the pixels rather than on the canvas.
        Bitmap bitmap = CreateTextBitmap(text, typeface, fontColor, fontSize, angle, xGap, isBold, isItalic);
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();

        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // postScale after postRotate mirrors the text once it is already rotated. With angle 90
        // and isMirrorX, the flip is across the vertical axis of the rotated result.
        matrix.postRotate(angle);
        //图片左右、上下镜像
        if(isMirrorX && isMirrorY) {
            matrix.postScale(-1, -1);
        } else if(isMirrorX && !isMirrorY) {
            matrix.postScale(-1, 1);
        } else if(!isMirrorX && isMirrorY) {
            matrix.postScale(1, -1);
        }

        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);

        if(isReverse) {
            // Inversion runs after rotation. The white background turns black, the text takes the
            // complement of fontColor, and transparent corners keep alpha 0.
            rotateBitmap = imageReverse(rotateBitmap);
        }

        // 超出显示区域底部时从顶部开始绘制
        int bHeightAll =  rotateBitmap.getHeight()+startY;
        // A bitmap that would reach past the bottom of the display restarts at the top row, as
        // drawBitmap does.
        if(mShowBitmap != null && bHeightAll > mShowBitmap.getHeight()) {
            startY = 0;
        }

        return drawBitmapOriginalSize(rotateBitmap, startX, startY);
    }

    /**
     * displayHeight comes before displayWidth in the parameters. Nothing is returned, and startY
     * is not moved when the text overflows.
     */
    public void DrawTextItem3(String text, Typeface typeface, int fontColor, float fontSize, int angle, int xGap, boolean isBold, boolean isItalic, boolean isReverse, boolean isMirrorX, boolean isMirrorY, int displayHeight, int displayWidth) {
        Bitmap bitmap = CreateTextBitmap(text, typeface, fontColor, fontSize, angle, xGap, isBold, isItalic);
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();

        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if(isMirrorX && isMirrorY) {
            matrix.postScale(-1, -1);
        } else if(isMirrorX && !isMirrorY) {
            matrix.postScale(-1, 1);
        } else if(!isMirrorX && isMirrorY) {
            matrix.postScale(1, -1);
        }

        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);

        if(isReverse) {
            rotateBitmap = imageReverse(rotateBitmap);
        }

        bWidth = rotateBitmap.getWidth();
        bHeight = rotateBitmap.getHeight();

        // The bitmap is centred in the displayWidth by displayHeight area. Example:
        // displayWidth 600 with a 200-wide bitmap gives x = 200.
        drawBitmapOriginalSize(rotateBitmap, (displayWidth-bWidth)/2, (displayHeight-bHeight)/2);
    }

    public void DrawSelectRect(Rect rect) {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(24, 144, 205));
        paint.setStrokeWidth(1.5f);
        paint.setStyle(Paint.Style.STROKE);

        // Each call starts from a fresh copy of mShowBitmap. mSelectedBitmap therefore shows only
        // the latest outline, and mShowBitmap itself never gets one.
        mSelectedBitmap = mShowBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cv = new Canvas(mSelectedBitmap);
        cv.drawRect(rect, paint);
    }

    public void drawRuler(int width, int height) {

    }
}
