/*
 * Keeps a print job as an ordered list of items, renders them onto one ImageProcess canvas, and
 * saves or loads the job as JSON. Editing calls push tagged snapshots onto itemOperationStack, and
 * undo pops them to restore the list. draw lays items out and writes each drawn rectangle back
 * into the item's mRect, which selection, moving, cropping and the top and bottom lines then read,
 * so draw should run after changes. setContext must come before font lookups, print-end messages
 * and saving to the app folder. refreshAfterPrint steps number and database items after each
 * print.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.zalrobex.foxinkjetprinter.common.Utility;
import com.zalrobex.foxinkjetprinter.common.ZxingUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrintContent {
    /**
     * Canvas owner that every draw call renders into; it is created once in the constructor at the
     * scaled job size.
     */
    private ImageProcess mDrawProc;
    private Context mContext;
    /**
     * Static, so the fonts loaded by the first setContext call are shared by every instance and
     * never reloaded; the keys are the names that items store in mFontName.
     */
    private static Map<String, Typeface> mFontMap = new HashMap<>();
    /**
     * Holds three file names set in setContext and is kept apart from the map; only "arabic.ttf"
     * appears in both.
     */
    private static List<String> mFontNameList = new ArrayList<>();
    /**
     * Job size in unscaled units: getBitmap passes it to zoomImg, and MoveSelectedItem keeps items
     * inside it once it is multiplied by orgContentRatio.
     */
    private int maxWidth = 4800;
    private int maxHeight = 150;
    /**
     * Range-checked by setContentRatio, but no drawing or hit test here reads it; those use
     * orgContentRatio.
     */
    private float contentRatio = 1.7F;
    /**
     * Fixed factor between job units and canvas pixels: font sizes, code sizes and the canvas
     * itself are multiplied by it, and getBitmap divides item edges by it.
     */
    private final float orgContentRatio = 1.7F;
    /**
     * Lazily created single instance returned by shareInstance.
     */
    private static PrintContent gHnadle = null;
    /**
     * Screen rectangle the canvas was last drawn into; its width against the 8160-pixel canvas
     * width gives the view-to-canvas scale used by selectItem and MoveSelectedItem.
     */
    private Rect mDrawRect;
    public List<PrintMetaData> itemList;
    /**
     * Index into itemList of the selected item, or -1 for none; undo, clear and removeSelected
     * reset it to -1.
     */
    private int selectedIndex = -1;
    /**
     * Undo history: each pair holds a tag, "add", "delete" or "edit" followed by the list index,
     * and the item that undo should remove, reinsert or put back.
     */
    public Stack<Pair<String, PrintMetaData>> itemOperationStack;
    private float moveX = 0;
    /**
     * When true, the next MoveSelectedItem first snapshots the item for undo and then sets this to
     * false, so a drag records one edit. It is public and nothing here sets it back to true, so a
     * new drag gets its own snapshot only once a caller resets it.
     */
    public boolean isFirstMove = true;
    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static PrintContent shareInstance() {
        if (gHnadle == null) {
            synchronized (PrintContent.class) {
                if (gHnadle == null) {
                    gHnadle = new PrintContent();
                }
            }
        }
        return gHnadle;
    }
    /**
     * 返回ImageProcess instance
     *
     * @return ImageProcess instance
     */
    public ImageProcess getImageProcess() {
        return mDrawProc;
    }
    public int getMaxWidth() {
        return maxWidth;
    }
    public int getMaxHeight() {
        return maxHeight;
    }
    /**
     * Public, so other instances can exist beside the shared one; each gets its own list, undo
     * stack and canvas but shares the static font map.
     */
    public PrintContent() {
        itemList = new ArrayList<PrintMetaData>();
        mDrawProc = new ImageProcess();
        mDrawRect = new Rect();
        itemOperationStack = new Stack<>();
        // The canvas is created at the scaled size, 4800 × 1.7 = 8160 by 150 × 1.7 = 255 pixels,
        // with the casts truncating.
        mDrawProc.createCanvas((int) (maxWidth * orgContentRatio), (int) (maxHeight * orgContentRatio));
    }
    /**
     * 设置Context
     *
     * @param context Context
     */
    public void setContext(Context context) {
        // The context is kept for asset loading, for the string resources posted by
        // refreshAfterPrint and for the storage folder in saveToFile. Fonts load only while the
        // shared map is still empty, so later calls just swap the context.
        mContext = context;
        if (mFontMap.isEmpty()) {
            // 获取字体
            Typeface typeFaceSim = Typeface.createFromAsset(mContext.getAssets(), "font/宋体.ttf");
            Typeface typeFaceYahei = Typeface.createFromAsset(mContext.getAssets(), "font/微软雅黑.ttf");
            Typeface typeDotFaceKai = Typeface.createFromAsset(mContext.getAssets(), "font/点阵宋体.ttf");
            Typeface typeDotFaceFont = Typeface.createFromAsset(mContext.getAssets(), "font/点阵雅黑.ttf");
            Typeface typeFaceArabic = Typeface.createFromAsset(mContext.getAssets(), "font/arabic.ttf");
            // The map keys are the names items put in mFontName; the last font is keyed by its
            // file name, unlike the other four.
            mFontMap.put("宋体", typeFaceSim);
            mFontMap.put("微软雅黑", typeFaceYahei);
            mFontMap.put("点阵宋体", typeDotFaceKai);
            mFontMap.put("点阵雅黑", typeDotFaceFont);
            mFontMap.put("arabic.ttf", typeFaceArabic);
            String[] fontItem = {"yahei.ttf", "song.ttf", "arabic.ttf"};
            mFontNameList = new ArrayList<>(Arrays.asList(fontItem));
        }
    }
    /**
     * Returns null for a name not in the map, which includes every name before setContext has
     * loaded the fonts.
     */
    public Typeface getTypeface(String name) {
        return mFontMap.get(name);
    }
    /**
     * The first registration wins: a name already present, including the five built-in ones, keeps
     * its existing typeface.
     */
    public void addTypeface(String name, Typeface typeface) {
        if (!mFontMap.containsKey(name)) {
            mFontMap.put(name, typeface);
        }
    }
    public List<String> getFontNameList() {
        return mFontNameList;
    }
    /**
     * Direct index access; an index outside the list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public PrintMetaData get(int index) {
        return itemList.get(index);
    }
    /**
     * Returns the live selected item, or null when nothing valid is selected, and records nothing
     * for undo; getSelectedItemToEdit is the variant to use before changing the item.
     */
    public PrintMetaData getSelectedItem() {
        PrintMetaData printMetaData = null;
        if (!itemList.isEmpty() && selectedIndex != -1 && selectedIndex < itemList.size() && itemList.get(selectedIndex) != null) {
            printMetaData = itemList.get(selectedIndex);
        }
        return printMetaData;
    }
    /**
     * Pushes a clone of the selected item tagged "edit" plus its index, then returns the live
     * item, so changes the caller makes can be undone by putting the clone back at that index.
     * Each call pushes another snapshot, so calling it once per edit gives one undo step per edit.
     */
    public PrintMetaData getSelectedItemToEdit() {
        PrintMetaData printMetaData = null;
        if (!itemList.isEmpty() && selectedIndex != -1 && selectedIndex < itemList.size() && itemList.get(selectedIndex) != null) {
            PrintMetaData itemEdit = itemList.get(selectedIndex);
            PrintMetaData dup = null;// copy method
            // The exact-class check clones a PictureItem through a PictureItem reference; every
            // other type is cloned through PrintMetaData.
            if (itemEdit.getClass() == PictureItem.class) {
                dup = ((PictureItem) itemEdit).clone();
            } else {
                dup = itemEdit.clone();
            }
            String editStr = "edit" + selectedIndex;
            Pair<String, PrintMetaData> item = new Pair(editStr, dup);
            itemOperationStack.push(item);
            printMetaData = itemList.get(selectedIndex);
        }
        return printMetaData;
    }
    /**
     * The tag stores the index the item landed at, which is the last one, so undo removes that
     * position; for example, adding to a list of 3 pushes "add3".
     */
    public void add(PrintMetaData printMetaData) {
        if (itemList.add(printMetaData)) {
            String addStr = "add" + (itemList.size() - 1);
            Pair<String, PrintMetaData> item = new Pair(addStr, printMetaData);
            itemOperationStack.push(item);
        }
    }
    /**
     * start must be a valid index, since get throws otherwise; the tag "delete" plus start lets
     * undo reinsert the item at the same position.
     */
    public void remove(int start) {
        if (!itemList.isEmpty() && itemList.get(start) != null) {
            Pair<String, PrintMetaData> item = new Pair("delete" + start, itemList.get(start));
            itemOperationStack.push(item);
            itemList.remove(start);
        }
    }
    public boolean isEmpty() {
        return itemList.isEmpty();
    }
    /**
     * Removes the last item and records "delete" with its index, so undo puts it back at the end.
     */
    public void removeLast() {
        if (!itemList.isEmpty()) {
            int index = itemList.size() - 1;
            Pair<String, PrintMetaData> item = new Pair("delete" + index, itemList.get(index));
            itemOperationStack.push(item);
            itemList.remove(index);
        }
    }
    /**
     * Pops one step and reverses it by its tag: "add" removes at the index, "delete" reinserts the
     * stored item there, and "edit" replaces the item at the index with its stored clone. The
     * index is parsed after cutting the prefix length of 3, 6 or 4 characters, so "delete2" gives
     * 2. Indexes match the list only because the stack undoes steps newest first.
     */
    public void undo() {
        if (itemOperationStack.isEmpty()) {
            return;
        }
        Pair<String, PrintMetaData> item = itemOperationStack.pop();
        // "add" is tested first, but neither "delete" nor "edit" contains it, so the order of the
        // three tests does not change which branch runs.
        if (item != null && item.first.contains("add")) {
            int index = Integer.parseInt(item.first.substring(3));
            itemList.remove(index);
        } else if (item != null && item.first.contains("delete")) {
            int index = Integer.parseInt(item.first.substring(6));
            // item.second is the object that was removed, so the same instance returns to the
            // list.
            itemList.add(index, item.second);
        } else if (item != null && item.first.contains("edit")) {
            int index = Integer.parseInt(item.first.substring(4));
            // The clone replaces the live object the caller changed, so any reference still held
            // to the edited object no longer points into the list.
            itemList.set(index, item.second);
        }
        // Selection is dropped after any undo, since the selected index may now point at a
        // different item.
        selectedIndex = -1;
    }
    /**
     * Uses the same tagging as remove, then clears the selection so it does not point at whichever
     * item shifted into that slot.
     */
    public void removeSelected() {
        if (!itemList.isEmpty() && selectedIndex != -1 && selectedIndex < itemList.size() && itemList.get(selectedIndex) != null) {
            Pair<String, PrintMetaData> item = new Pair("delete" + selectedIndex, itemList.get(selectedIndex));
            itemOperationStack.push(item);
            itemList.remove(selectedIndex);
            selectedIndex = -1;
        }
    }
    /**
     * Empties the undo history too, so a clear cannot be undone and old tags are never applied to
     * the new list.
     */
    public void clear() {
        itemList.clear();
        itemOperationStack.clear();
        selectedIndex = -1;
    }
    /**
     * Needs a non-empty list, because the bounds start from item 0, and needs rectangles from an
     * earlier draw. It passes the smallest top and the largest bottom over all items to
     * ImageProcess.
     */
    public void drawTopAndBottomLine() {
        int minTop = itemList.get(0).mRect.top;
        int maxBottom = itemList.get(0).mRect.bottom;
        for (PrintMetaData printMetaData : itemList) {
            minTop = Math.min(minTop, printMetaData.mRect.top);
            maxBottom = Math.max(maxBottom, printMetaData.mRect.bottom);
        }
        mDrawProc.drawTopAndBottomLine(minTop, maxBottom);
    }
    /**
     * Produces the print image: the shown canvas goes through zoomImg with 4800 and 150 and is
     * then cut to the width the items use. The rightmost mRect.right is in canvas pixels, so
     * dividing by 1.7 brings it to the zoomed scale; for example, a right edge of 3400 gives a cut
     * width of 2000. With no items the cut width is 0.
     */
    public Bitmap getBitmap() {
        // 长行问题： 裁剪Bitmap
        Bitmap img = mDrawProc.getShowBitmap();
        Bitmap scaleImg = ImageProcess.zoomImg(img, maxWidth, maxHeight);
        int itemWidthMax = 0;
        for (PrintMetaData printMetaData : itemList) {
            if (itemWidthMax < printMetaData.mRect.right) {
                itemWidthMax = printMetaData.mRect.right;
            }
        }
        // 从0，0位置开始，裁剪图像
        int cutWidthMax = (int) (itemWidthMax / orgContentRatio);
        Log.i("TAG", "Cut image width=" + String.valueOf(cutWidthMax));
        return ImageProcess.cutBitmap(scaleImg, cutWidthMax);
    }
    public float getContentRatio() {
        return contentRatio;
    }
    /**
     * Values below 0.1 or above 3 are ignored and the previous ratio is kept; 0.1 and 3 themselves
     * are accepted.
     */
    public void setContentRatio(float contentRatio) {
        if (contentRatio < 0.1 || contentRatio > 3) {
            return;
        }
        this.contentRatio = contentRatio;
    }
    /**
     * Renders every item onto the canvas, then draws the selected one again with its frame, and
     * copies the result into the view canvas at dst. Each item's mRect is overwritten with the
     * rectangle its drawing returned, and later hit tests and moves read it. dst begins at baseX +
     * x across and rulerTopSize down and is w by h; for example, 10, 5, 20, 816 and 26 give (15,
     * 20, 831, 46). canvas may be null, which updates the rectangles and mDrawRect without showing
     * anything.
     */
    public void draw(Canvas canvas, int baseX, int x, int rulerTopSize, int w, int h) {
        // The canvas is wiped first, so every visible item has to be redrawn on each call.
        mDrawProc.clearBackground();
        Bitmap bitmap = mDrawProc.getShowBitmap();
        // The full shown bitmap is the source, so the view gets the whole canvas scaled into w by
        // h.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(baseX + x, rulerTopSize, baseX + (x + w), rulerTopSize + h);
        Log.i("TAG", "x=" + String.valueOf(x) + " rulerTopSize=" + String.valueOf(rulerTopSize) + " w=" + String.valueOf(w) + " h=" + String.valueOf(h));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                // An item that was never drawn gets an empty rectangle at the origin, so the
                // layout below can read its fields.
                if (itemList.get(i).mRect == null) {
                    itemList.get(i).mRect = new Rect(0, 0, 0, 0);
                }
                // Default placement: every item after the first starts at the previous item's
                // right edge, and the next check keeps the item's own left instead once it has a
                // real position (left ≥ 0 and right > 0). A fresh item at (0,0,0,0) after one
                // ending at 300 is therefore placed at x = 300.
                int left = i > 0 ? itemList.get(i - 1).mRect.right : itemList.get(i).mRect.left;
                int top = itemList.get(i).mRect.top;
                if (i > 0 && itemList.get(i).mRect.left >= 0 && itemList.get(i).mRect.right > 0) {
                    left = itemList.get(i).mRect.left;
                }
                if (itemList.get(i).getClass() == TextItem.class) {
                    TextItem textItem = (TextItem) itemList.get(i);
                    // The font size is scaled by 1.7 into canvas pixels; the typeface comes from
                    // the shared map by name and is null for an unknown name.
                    Rect rect = mDrawProc.DrawTextItem2(textItem.mText, mFontMap.get(textItem.mFontName), textItem.mFontColor,
                            textItem.mFontSize * orgContentRatio, textItem.mFontDegree, textItem.mFontSpace, textItem.mIsBold,
                            textItem.mIsItalic, textItem.mIsReverse, textItem.mIsMirrorX,
                            textItem.mIsMirrorY, left, top);
                    // The returned rectangle becomes the item's position and size, so a text
                    // item's bounds are recomputed from its text on every draw.
                    itemList.get(i).mRect = rect;
                } else if (itemList.get(i).getClass() == PictureItem.class) {
                    PictureItem pictureItem = (PictureItem) itemList.get(i);
                    // Zoom is stored as a percentage, so 150 becomes a factor of 1.5 before
                    // rotation.
                    Bitmap bitmap1 = ImageProcess.zoomAndRotate(pictureItem.mImage, pictureItem.mImageZoom / 100F,
                            pictureItem.mImageRotate);
                    Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                    itemList.get(i).mRect = rect;
                } else if (itemList.get(i).getClass() == QRCodeItem.class) {
                    QRCodeItem qrCodeItem = (QRCodeItem) itemList.get(i);
                    Bitmap bitmap1;
                    if (qrCodeItem.mLogo == null) {
                        // The QR side is mSize / 254 × 300 × 1.7 pixels, truncated, so mSize 254
                        // gives 510; when there is no logo, 0 is passed in the logo's place.
                        bitmap1 = ZxingUtils.createQRCode(qrCodeItem.mText, (int) (qrCodeItem.mSize / 254.0 * 300 * orgContentRatio), 0);
                    } else {
                        bitmap1 = ZxingUtils.createQRCode(qrCodeItem.mText, (int) (qrCodeItem.mSize / 254.0 * 300 * orgContentRatio), qrCodeItem.mLogo);
                    }
                    Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                    itemList.get(i).mRect = rect;
                } else if (itemList.get(i).getClass() == BarCodeItem.class) {
                    BarCodeItem barCodeItem = (BarCodeItem) itemList.get(i);
                    Bitmap bitmap1;
                    BarcodeFormat format = Utility.stringToBarcodeFormat(barCodeItem.mFormat);
                    // Interleaved 2 of 5 encodes digits in pairs, so text of odd length gets a
                    // leading zero, for example "123" becomes "0123". Width and height convert as
                    // value / 10 / 25.4 × 300 × 1.7, so 254 gives 510 pixels.
                    if (barCodeItem.mFormat.equals("ITF(2of5)") && barCodeItem.mText.length() % 2 == 1) {
                        String text = "0" + barCodeItem.mText;
                        bitmap1 = ZxingUtils.createBarCode(text, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                    } else if (barCodeItem.mFormat.equals("EAN13") || barCodeItem.mFormat.equals("UPCA")) {
                        bitmap1 = ZxingUtils.createBarCode(barCodeItem.mText, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 60);
                    } else {
                        bitmap1 = ZxingUtils.createBarCode(barCodeItem.mText, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                    }
                    // When barcode creation returns null, nothing is drawn and the item keeps its
                    // previous mRect.
                    if (bitmap1 != null) {
                        // EAN8, EAN13 and UPCA get a human-readable line made of the input
                        // followed by ZxingUtils.getCheckSum's result; other formats show the
                        // stored text, without the ITF zero padding.
                        if (barCodeItem.mFormat.equals("EAN8")) {
                            // 入力+check8
                            String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                            bitmap1 = ImageProcess.DrawEAN8WithText(bitmap1, checkStr);
                        } else if (barCodeItem.mFormat.equals("EAN13")) {
                            // 入力+check13
                            String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                            bitmap1 = ImageProcess.DrawEAN13WithText(bitmap1, checkStr);
                        } else if (barCodeItem.mFormat.equals("UPCA")) {
                            // 入力+check12
                            String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                            bitmap1 = ImageProcess.DrawUPCAWithText(bitmap1, checkStr);
                        } else {
                            bitmap1 = ImageProcess.DrawBarcodeWithText(bitmap1, barCodeItem.mText);
                        }
                        Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                        itemList.get(i).mRect = rect;
                    }
                } else if (itemList.get(i).getClass() == DatetimeItem.class) {
                    DatetimeItem dateTimeItem = (DatetimeItem) itemList.get(i);
                    // Offsets are added to today's date, and Calendar.add rolls overflow into the
                    // next unit, so a month offset past December moves into the next year. A day
                    // past the end of the target month is cut to its last day, so March 31 plus
                    // one month is April 30. Without mAutoRefresh, the stored mText is drawn as
                    // is.
                    if (dateTimeItem.mAutoRefresh) {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.YEAR, dateTimeItem.mYear);
                        c.add(Calendar.MONTH, dateTimeItem.mMonth);
                        c.add(Calendar.DATE, dateTimeItem.mDay);
                        Date date = c.getTime();
                        // The item's own pattern formats the shifted date, and the result is
                        // stored in mText, which the second pass and the save methods then reuse
                        // without recomputing.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeItem.mDateTimeFormatPattern);
                        dateTimeItem.mText = dateFormat.format(date);
                    }
                    Rect rect = mDrawProc.DrawTextItem2(dateTimeItem.mText, mFontMap.get(dateTimeItem.mFontName), dateTimeItem.mFontColor,
                            dateTimeItem.mFontSize * orgContentRatio, dateTimeItem.mFontDegree, dateTimeItem.mFontSpace, dateTimeItem.mIsBold,
                            dateTimeItem.mIsItalic, dateTimeItem.mIsReverse, dateTimeItem.mIsMirrorX,
                            dateTimeItem.mIsMirrorY, left, top);
                    itemList.get(i).mRect = rect;
                } else if (itemList.get(i).getClass() == NumberItem.class) {
                    NumberItem numberItem = (NumberItem) itemList.get(i);
                    // Number items draw mText, which refreshAfterPrint formats from the current
                    // value; the value itself is not read here.
                    Rect rect = mDrawProc.DrawTextItem2(numberItem.mText, mFontMap.get(numberItem.mFontName), numberItem.mFontColor,
                            numberItem.mFontSize * orgContentRatio, numberItem.mFontDegree, numberItem.mFontSpace, numberItem.mIsBold,
                            numberItem.mIsItalic, numberItem.mIsReverse, numberItem.mIsMirrorX,
                            numberItem.mIsMirrorY, left, top);
                    itemList.get(i).mRect = rect;
                } else if (itemList.get(i).getClass() == DatabaseItem.class) {
                    DatabaseItem databaseItem = (DatabaseItem) itemList.get(i);
                    // mDbType selects the rendering: 0 as text, 1 as QR code and 2 as barcode,
                    // with the same sizing rules as the matching item types. Any other value draws
                    // nothing and leaves mRect as it was.
                    if (databaseItem.mDbType == 0) {
                        Rect rect = mDrawProc.DrawTextItem2(databaseItem.mText, mFontMap.get(databaseItem.mFontName), databaseItem.mFontColor,
                                databaseItem.mFontSize * orgContentRatio, databaseItem.mFontDegree, databaseItem.mFontSpace, databaseItem.mIsBold,
                                databaseItem.mIsItalic, databaseItem.mIsReverse, databaseItem.mIsMirrorX,
                                databaseItem.mIsMirrorY, left, top);
                        itemList.get(i).mRect = rect;
                    } else if (databaseItem.mDbType == 1) {
                        Bitmap bitmap1;
                        if (databaseItem.mLogo == null) {
                            bitmap1 = ZxingUtils.createQRCode(databaseItem.mText, (int) (databaseItem.mSize / 254.0 * 300 * orgContentRatio), 0);
                        } else {
                            bitmap1 = ZxingUtils.createQRCode(databaseItem.mText, (int) (databaseItem.mSize / 254.0 * 300 * orgContentRatio), databaseItem.mLogo);
                        }
                        Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                        itemList.get(i).mRect = rect;
                    } else if (databaseItem.mDbType == 2) {
                        Bitmap bitmap1;
                        BarcodeFormat format = Utility.stringToBarcodeFormat(databaseItem.mFormat);
                        if (databaseItem.mFormat.equals("ITF(2of5)") && databaseItem.mText.length() % 2 == 1) {
                            String text = "0" + databaseItem.mText;
                            bitmap1 = ZxingUtils.createBarCode(text, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                        } else if (databaseItem.mFormat.equals("EAN13") || databaseItem.mFormat.equals("UPCA")) {
                            bitmap1 = ZxingUtils.createBarCode(databaseItem.mText, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 60);
                        } else {
                            bitmap1 = ZxingUtils.createBarCode(databaseItem.mText, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                        }
                        if (bitmap1 != null) {
                            if (databaseItem.mFormat.equals("EAN8")) {
                                // 入力+check8
                                String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                bitmap1 = ImageProcess.DrawEAN8WithText(bitmap1, checkStr);
                            } else if (databaseItem.mFormat.equals("EAN13")) {
                                // 入力+check13
                                String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                bitmap1 = ImageProcess.DrawEAN13WithText(bitmap1, checkStr);
                            } else if (databaseItem.mFormat.equals("UPCA")) {
                                // 入力+check12
                                String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                bitmap1 = ImageProcess.DrawUPCAWithText(bitmap1, checkStr);
                            } else {
                                bitmap1 = ImageProcess.DrawBarcodeWithText(bitmap1, databaseItem.mText);
                            }
                            Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                            itemList.get(i).mRect = rect;
                        }
                    }
                }
            }
            // Second pass: only the selected item is redrawn, on top of the finished canvas, with
            // the same layout rules, and the returned rectangle is framed. With no selection (-1)
            // no index matches.
            for (int i = 0; i < itemList.size(); i++) {
                if (i == selectedIndex) {
                    if (itemList.get(i).mRect == null) {
                        itemList.get(i).mRect = new Rect(0, 0, 0, 0);
                    }
                    int left;
                    if (i > 0) {
                        if (itemList.get(i - 1).mRect != null) {
                            left = itemList.get(i - 1).mRect.right;
                        } else {
                            left = 0;
                        }
                    } else {
                        if (itemList.get(i).mRect != null) {
                            left = itemList.get(i).mRect.left;
                        } else {
                            left = 0;
                        }
                    }
                    int top = itemList.get(i).mRect.top;
                    if (i > 0 && itemList.get(i).mRect.left >= 0 && itemList.get(i).mRect.right > 0) {
                        left = itemList.get(i).mRect.left;
                    }
                    if (itemList.get(i).getClass() == TextItem.class) {
                        TextItem textItem = (TextItem) itemList.get(i);
                        Rect rect = mDrawProc.DrawTextItem2(textItem.mText, mFontMap.get(textItem.mFontName), textItem.mFontColor,
                                textItem.mFontSize * orgContentRatio, textItem.mFontDegree, textItem.mFontSpace, textItem.mIsBold,
                                textItem.mIsItalic, textItem.mIsReverse, textItem.mIsMirrorX,
                                textItem.mIsMirrorY, left, top);
                        itemList.get(i).mRect = rect;
                        mDrawProc.DrawSelectRect(rect);
                    } else if (itemList.get(i).getClass() == PictureItem.class) {
                        PictureItem pictureItem = (PictureItem) itemList.get(i);
                        Bitmap bitmap1 = ImageProcess.zoomAndRotate(pictureItem.mImage, pictureItem.mImageZoom / 100F,
                                pictureItem.mImageRotate);
                        Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                        itemList.get(i).mRect = rect;
                        mDrawProc.DrawSelectRect(rect);
                    } else if (itemList.get(i).getClass() == QRCodeItem.class) {
                        QRCodeItem qrCodeItem = (QRCodeItem) itemList.get(i);
                        Bitmap bitmap1;
                        if (qrCodeItem.mLogo == null) {
                            bitmap1 = ZxingUtils.createQRCode(qrCodeItem.mText, (int) (qrCodeItem.mSize / 254.0 * 300 * orgContentRatio), 0);
                        } else {
                            bitmap1 = ZxingUtils.createQRCode(qrCodeItem.mText, (int) (qrCodeItem.mSize / 254.0 * 300 * orgContentRatio), qrCodeItem.mLogo);
                        }
                        Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                        itemList.get(i).mRect = rect;
                        mDrawProc.DrawSelectRect(rect);
                    } else if (itemList.get(i).getClass() == BarCodeItem.class) {
                        BarCodeItem barCodeItem = (BarCodeItem) itemList.get(i);
                        Bitmap bitmap1;
                        BarcodeFormat format = Utility.stringToBarcodeFormat(barCodeItem.mFormat);
                        if (barCodeItem.mFormat.equals("ITF(2of5)") && barCodeItem.mText.length() % 2 == 1) {
                            String text = "0" + barCodeItem.mText;
                            bitmap1 = ZxingUtils.createBarCode(text, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                        } else if (barCodeItem.mFormat.equals("EAN13") || barCodeItem.mFormat.equals("UPCA")) {
                            bitmap1 = ZxingUtils.createBarCode(barCodeItem.mText, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 60);
                        } else {
                            bitmap1 = ZxingUtils.createBarCode(barCodeItem.mText, (int) (barCodeItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                    (int) (barCodeItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                        }
                        if (bitmap1 != null) {
                            if (barCodeItem.mFormat.equals("EAN8")) {
                                // 入力+check8
                                String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                                bitmap1 = ImageProcess.DrawEAN8WithText(bitmap1, checkStr);
                            } else if (barCodeItem.mFormat.equals("EAN13")) {
                                // 入力+check13
                                String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                                bitmap1 = ImageProcess.DrawEAN13WithText(bitmap1, checkStr);
                            } else if (barCodeItem.mFormat.equals("UPCA")) {
                                // 入力+check12
                                String checkStr = barCodeItem.mText + ZxingUtils.getCheckSum(barCodeItem.mText);
                                bitmap1 = ImageProcess.DrawUPCAWithText(bitmap1, checkStr);
                            } else {
                                bitmap1 = ImageProcess.DrawBarcodeWithText(bitmap1, barCodeItem.mText);
                            }
                            Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                            itemList.get(i).mRect = rect;
                            mDrawProc.DrawSelectRect(rect);
                        }
                    } else if (itemList.get(i).getClass() == DatetimeItem.class) {
                        DatetimeItem dateTimeItem = (DatetimeItem) itemList.get(i);
                        Rect rect = mDrawProc.DrawTextItem2(dateTimeItem.mText, mFontMap.get(dateTimeItem.mFontName), dateTimeItem.mFontColor,
                                dateTimeItem.mFontSize * orgContentRatio, dateTimeItem.mFontDegree, dateTimeItem.mFontSpace, dateTimeItem.mIsBold,
                                dateTimeItem.mIsItalic, dateTimeItem.mIsReverse, dateTimeItem.mIsMirrorX,
                                dateTimeItem.mIsMirrorY, left, top);
                        itemList.get(i).mRect = rect;
                        mDrawProc.DrawSelectRect(rect);
                    } else if (itemList.get(i).getClass() == NumberItem.class) {
                        NumberItem numberItem = (NumberItem) itemList.get(i);
                        Rect rect = mDrawProc.DrawTextItem2(numberItem.mText, mFontMap.get(numberItem.mFontName), numberItem.mFontColor,
                                numberItem.mFontSize * orgContentRatio, numberItem.mFontDegree, numberItem.mFontSpace, numberItem.mIsBold,
                                numberItem.mIsItalic, numberItem.mIsReverse, numberItem.mIsMirrorX,
                                numberItem.mIsMirrorY, left, top);
                        itemList.get(i).mRect = rect;
                        mDrawProc.DrawSelectRect(rect);
                    } else if (itemList.get(i).getClass() == DatabaseItem.class) {
                        DatabaseItem databaseItem = (DatabaseItem) itemList.get(i);
                        if (databaseItem.mDbType == 0) {
                            Rect rect = mDrawProc.DrawTextItem2(databaseItem.mText, mFontMap.get(databaseItem.mFontName), databaseItem.mFontColor,
                                    databaseItem.mFontSize * orgContentRatio, databaseItem.mFontDegree, databaseItem.mFontSpace, databaseItem.mIsBold,
                                    databaseItem.mIsItalic, databaseItem.mIsReverse, databaseItem.mIsMirrorX,
                                    databaseItem.mIsMirrorY, left, top);
                            itemList.get(i).mRect = rect;
                        } else if (databaseItem.mDbType == 1) {
                            Bitmap bitmap1;
                            if (databaseItem.mLogo == null) {
                                bitmap1 = ZxingUtils.createQRCode(databaseItem.mText, (int) (databaseItem.mSize / 254.0 * 300 * orgContentRatio), 0);
                            } else {
                                bitmap1 = ZxingUtils.createQRCode(databaseItem.mText, (int) (databaseItem.mSize / 254.0 * 300 * orgContentRatio), databaseItem.mLogo);
                            }
                            if (bitmap1 != null) {
                                Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                                itemList.get(i).mRect = rect;
                            }
                        } else if (databaseItem.mDbType == 2) {
                            Bitmap bitmap1;
                            BarcodeFormat format = Utility.stringToBarcodeFormat(databaseItem.mFormat);
                            if (databaseItem.mFormat.equals("ITF(2of5)") && databaseItem.mText.length() % 2 == 1) {
                                String text = "0" + databaseItem.mText;
                                bitmap1 = ZxingUtils.createBarCode(text, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                        (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                            } else if (databaseItem.mFormat.equals("EAN13") || databaseItem.mFormat.equals("UPCA")) {
                                bitmap1 = ZxingUtils.createBarCode(databaseItem.mText, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                        (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 60);
                            } else {
                                bitmap1 = ZxingUtils.createBarCode(databaseItem.mText, (int) (databaseItem.mWidth / 10.0 / 25.4 * 300 * orgContentRatio),
                                        (int) (databaseItem.mHeight / 10.0 / 25.4 * 300 * orgContentRatio), format, 0);
                            }
                            if (bitmap1 != null) {
                                if (databaseItem.mFormat.equals("EAN8")) {
                                    // 入力+check8
                                    String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                    bitmap1 = ImageProcess.DrawEAN8WithText(bitmap1, checkStr);
                                } else if (databaseItem.mFormat.equals("EAN13")) {
                                    // 入力+check13
                                    String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                    bitmap1 = ImageProcess.DrawEAN13WithText(bitmap1, checkStr);
                                } else if (databaseItem.mFormat.equals("UPCA")) {
                                    // 入力+check12
                                    String checkStr = databaseItem.mText + ZxingUtils.getCheckSum(databaseItem.mText);
                                    bitmap1 = ImageProcess.DrawUPCAWithText(bitmap1, checkStr);
                                } else {
                                    bitmap1 = ImageProcess.DrawBarcodeWithText(bitmap1, databaseItem.mText);
                                }
                                Rect rect = mDrawProc.drawBitmap(bitmap1, left, top);
                                itemList.get(i).mRect = rect;
                            }
                        }
                        // Database items are framed once after their branch, using whatever mRect
                        // that branch left, which is the older rectangle when no bitmap was made.
                        mDrawProc.DrawSelectRect(itemList.get(i).mRect);
                    }
                }
            }
        }
        // With a valid selection the view shows the bitmap getSelectedBitmap returns; otherwise,
        // or when that is null, the plain shown bitmap is copied.
        Bitmap showBitmap = mDrawProc.getSelectedBitmap();
        if (canvas != null) {
            if (showBitmap != null && (selectedIndex >= 0 && selectedIndex < itemList.size())) {
                canvas.drawBitmap(showBitmap, src, dst, paint);
            } else {
                canvas.drawBitmap(mDrawProc.getShowBitmap(), src, dst, paint);
            }
        }
        // Recorded even when canvas is null, because selectItem and MoveSelectedItem turn view
        // coordinates into canvas pixels with this width.
        mDrawRect.set(dst);
    }
    /**
     * x and y are view-space deltas; dividing by ratio = mDrawRect.width() / 8160 turns them into
     * canvas pixels, so with an 816-wide view the ratio is 0.1 and a drag of 3 moves 30.
     */
    public void MoveSelectedItem(int x, int y) {
        float ratio = mDrawRect.width() / (maxWidth * orgContentRatio);
        int xMove = (int)(x / ratio);
        int yMove = (int)(y / ratio);
        if (!itemList.isEmpty() && selectedIndex != -1 && selectedIndex < itemList.size() && itemList.get(selectedIndex) != null) {
            // The first move of a drag records an "edit" snapshot, so the whole drag undoes as one
            // step.
            if(isFirstMove) {
                isFirstMove = !isFirstMove;
                getSelectedItemToEdit();
            }
            // Each axis is checked on a copy and applied separately, so a move blocked at one edge
            // still moves along the other; with left 10, a move of -20 would give -10, so x stays
            // and only y changes. Bounds are 0 to 8160 across and 0 to 255 down. The shifted mRect
            // is what the next draw keeps as the item's position, since its left stays
            // non-negative.
            Rect newRect = new Rect(itemList.get(selectedIndex).mRect);
            newRect.offset(xMove, yMove);
            // adjust the x, y
            if (newRect.left >= 0 && newRect.right <= (maxWidth * orgContentRatio)) {
                itemList.get(selectedIndex).mRect.offset(xMove, 0);
            }
            if (newRect.top >= 0 && newRect.bottom <= (maxHeight * orgContentRatio)) {
                itemList.get(selectedIndex).mRect.offset(0, yMove);
            }
        }
    }
    /**
     * Converts a view point to canvas pixels by subtracting the view origin (mx, my) and dividing
     * by the view scale, so x 100, mx 15 and scale 0.1 give 850. It then selects the last item
     * whose mRect contains the point, or -1 when none does or the list is empty.
     */
    public int selectItem(int x, int y, int mx, int my) {
        Log.i("TAG", "x=" + String.valueOf(x) + ", y=" + String.valueOf(y));
        float ratio = mDrawRect.width() / (maxWidth * orgContentRatio);
        Log.i("TAG", "ratio=" + String.valueOf(ratio));
        x = (int) ((x - mx) / ratio);
        y = (int) ((y - my) / ratio);
        if (itemList.isEmpty()) {
            selectedIndex = -1;
        }
        // 查找从后往前查找元素，后面的元素在画布上方
        for (int i = itemList.size() - 1; i >= 0; i--) {

            Log.i("TAG", String.valueOf(itemList.get(i).mRect));
            // Android's Rect.contains counts the left and top edges as inside but not the right
            // and bottom ones, and an empty rectangle, as on a never-drawn item, contains no
            // point.
            if (itemList.get(i).mRect.contains(x, y)) {
                selectedIndex = i;
                break;
            } else {
                selectedIndex = -1;
            }
        }
        Log.i("TAG", "x=" + String.valueOf(x) + ", y=" + String.valueOf(y));
        Log.i("TAG", "Selected Item=" + String.valueOf(selectedIndex));
        return selectedIndex;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Ignored on an empty list; any index below the size is accepted, so -1 clears the selection
     * while items exist.
     */
    public void setSelectedIndex(int index) {
        if (!(itemList.isEmpty()) && index < itemList.size()) {
            this.selectedIndex = index;
        }
    }
    public void DrawText(Typeface typeface, int x, int y, int color) {
    }
    public void refreshBeforePrint() {
    }
    /**
     * Steps every number item by mStepValue and every database item by one row, keeps them in
     * range, and rebuilds mText for the next draw. When an item would pass its end, it keeps its
     * previous value, sets PrinterDevice.printCompletion and posts the end message on EventBus. A
     * non-null path then saves the updated job there.
     */
    public void refreshAfterPrint(String filePath) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i).getClass() == NumberItem.class) {
                NumberItem numberItem = (NumberItem) itemList.get(i);
                if (numberItem.mIsIncrease) {
                    numberItem.mCurrentValue += numberItem.mStepValue;
                } else {
                    numberItem.mCurrentValue -= numberItem.mStepValue;
                }
                // An increasing counter from 1 to 3 with step 1 at current value 3 becomes 4,
                // exceeds 3, is stepped back to 3, and printing is flagged complete; a value below
                // the start is raised to the start first.
                if (numberItem.mIsIncrease) {
                    if (numberItem.mCurrentValue < numberItem.mInitValue) {
                        numberItem.mCurrentValue = numberItem.mInitValue;
                    }
                    if (numberItem.mCurrentValue > numberItem.mStopValue) {
                        numberItem.mCurrentValue -= numberItem.mStepValue;
                        PrinterDevice.printCompletion = true;
                        EventBus.getDefault().post(mContext.getString(R.string.End_of_number_printing));
                    }
                } else {
                    if (numberItem.mCurrentValue > numberItem.mInitValue) {
                        numberItem.mCurrentValue = numberItem.mInitValue;
                    }
                    if (numberItem.mCurrentValue < numberItem.mStopValue) {
                        numberItem.mCurrentValue += numberItem.mStepValue;
                        PrinterDevice.printCompletion = true;
                        EventBus.getDefault().post(mContext.getString(R.string.End_of_number_printing));
                    }
                }
                // The pattern is the larger of start and stop with each digit replaced by 0, which
                // zero-pads to that many digits; with integer values, start 1 and stop 100 give
                // "000", so 7 is written as "007".
                String fmt = String.valueOf(Math.max(numberItem.mInitValue, numberItem.mStopValue)).replaceAll("\\d", "0");
                DecimalFormat decimalFormat = new DecimalFormat(fmt);
                numberItem.mText = decimalFormat.format(numberItem.mCurrentValue);
            } else if (itemList.get(i).getClass() == DatabaseItem.class) {
                DatabaseItem databaseItem = (DatabaseItem) itemList.get(i);
                // Moves to the next row; past mMaxIndex it stays on the last row and flags the
                // end. mText is then read from mTextList at that row, so mTextList needs at least
                // mMaxIndex + 1 entries.
                databaseItem.mCurrentIndex++;
                if (databaseItem.mCurrentIndex > databaseItem.mMaxIndex) {
                    databaseItem.mCurrentIndex = databaseItem.mMaxIndex;
                    PrinterDevice.printCompletion = true;
                    EventBus.getDefault().post(mContext.getString(R.string.End_of_database_printing));
                }
                databaseItem.mText = databaseItem.mTextList.get(databaseItem.mCurrentIndex);
            }
        }
        // 文件路径保存函数调用
        if (filePath != null) {
            saveToPath(filePath);
        }
    }
    /**
     * 保存Job到指定路径(文件已存在时才写入，包括Logo和图片)
     *
     * @param objectFilePath Job文件保存路径
     */
    private void saveToPath(String objectFilePath) {
        PrintMetaData item;
        JSONObject jsonObject;
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < itemList.size(); i++) {
                jsonObject = new JSONObject();
                // Logo保存到Json文件
                if (itemList.get(i).getClass() == QRCodeItem.class) {
                    QRCodeItem qrCodeItem = (QRCodeItem) itemList.get(i);
                    if (qrCodeItem.mLogo != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // bitmap换成Cache string
                        qrCodeItem.mLogo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        qrCodeItem.mLogoCache = Utility.byte2hex(baos.toByteArray());
                    }
                } else if (itemList.get(i).getClass() == PictureItem.class) {
                    PictureItem pictureItem = (PictureItem) itemList.get(i);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // bitmap换成Cache string
                    pictureItem.mImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    pictureItem.mImageCache = Utility.byte2hex(baos.toByteArray());
                }
                item = itemList.get(i);
                String itemStr = gson.toJson(item);
                // Each array entry is an object with one key, the item's full class name plus its
                // index, holding Gson's JSON as a string; readFromFile looks up the same key, so
                // the index must match the entry's position in the array.
                jsonObject.put(itemList.get(i).getClass().getName() + i, itemStr);
                jsonArray.put(jsonObject);
            }
            // 文件路径保存
            File filepath = new File(objectFilePath);
            // Only an existing file is overwritten; unlike saveToFile, this method creates no file
            // or folder.
            if (filepath.exists()) {
                try (FileOutputStream out = new FileOutputStream(filepath)) {
                    out.write(jsonArray.toString().getBytes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存Job到JOBS目录(包括Logo和图片，文件名为空时按时间命名)
     *
     * @param filename Job文件名称
     * @return false when the job could not be written
     */
    public boolean saveToFile(String filename) {
        PrintMetaData item;
        JSONObject jsonObject;
        Gson gson = new Gson();
        String fileDir = mContext.getExternalFilesDir(null) + "/JOBS";
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < itemList.size(); i++) {
                jsonObject = new JSONObject();
                // Logo保存到Json文件
                if (itemList.get(i).getClass() == QRCodeItem.class) {
                    QRCodeItem qrCodeItem = (QRCodeItem) itemList.get(i);
                    if (qrCodeItem.mLogo != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // bitmap换成Cache string
                        qrCodeItem.mLogo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        qrCodeItem.mLogoCache = Utility.byte2hex(baos.toByteArray());
                    }
                } else if (itemList.get(i).getClass() == PictureItem.class) {
                    PictureItem pictureItem = (PictureItem) itemList.get(i);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // bitmap换成Cache string
                    pictureItem.mImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    pictureItem.mImageCache = Utility.byte2hex(baos.toByteArray());
                }
                item = itemList.get(i);
                String itemStr = gson.toJson(item);
                jsonObject.put(itemList.get(i).getClass().getName() + i, itemStr);
                jsonArray.put(jsonObject);
            }
            // 文件路径保存
            File filepath = null;
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String des = simpleDateFormat.format(date);
            // An empty name gives "Job" followed by the current time as yyyyMMddHHmmss. An
            // existing file with the same name is overwritten. A null name throws inside the try
            // and is logged, so nothing is written and false is returned.
            if (filename.isEmpty()) {
                filepath = new File(fileDir + "/" + "Job" + des + ".xjob");
            } else {
                filepath = new File(fileDir + "/" + filename + ".xjob");
            }
            // mkdirs creates JOBS and any missing parent folders before the empty file is created
            // and then filled by the stream.
            if (!filepath.exists()) {
                File file = new File(filepath.getParent());
                file.mkdirs();
                filepath.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(filepath)) {
                out.write(jsonArray.toString().getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * 读取Job文件
     *
     * @param filename Job文件路径
     */
    public void readFromFile(String filename) {
        FileInputStream inputStream;
        JSONArray jsonArray;
        JSONObject jsonObject;

        try {
            Environment.getExternalStorageDirectory();
            File file = new File(filename);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                // The whole file is read with a single read call into a buffer sized by
                // available(), then decoded as UTF-8.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                // Closed once read, so a file that fails to parse below does not leave it open.
                inputStream.close();
                String textFromFile = new String(buffer, "UTF-8");
                jsonArray = new JSONArray(textFromFile);
                Gson gson = new Gson();
                // The list is cleared only after the whole file parses as a JSON array, so a file
                // that is not valid JSON leaves the current job untouched. An error later in the
                // loop leaves only the items read so far. The undo stack and selection of the
                // previous job are dropped with its items.
                clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // Keys are checked for each known class with the array index appended, so
                    // entry i must carry its class name followed by i; an entry with none of the
                    // seven keys is skipped without notice.
                    if (jsonObject.has(TextItem.class.getName() + i)) {
                        Type type = new TypeToken<TextItem>() {
                        }.getType();
                        TextItem item = gson.fromJson(jsonObject.getString(TextItem.class.getName() + i), type);
                        // Items are added straight to itemList rather than through add, so no undo
                        // tags are pushed and undo cannot remove loaded items.
                        itemList.add(item);
                    } else if (jsonObject.has(QRCodeItem.class.getName() + i)) {
                        Type type = new TypeToken<QRCodeItem>() {
                        }.getType();
                        QRCodeItem item = gson.fromJson(jsonObject.getString(QRCodeItem.class.getName() + i), type);
                        // A logo string of length 0 or 1 counts as no logo and is not decoded.
                        if (item.mLogoCache != null && item.mLogoCache.length() > 1) {
                            byte[] imgByte = Utility.hex2byte(item.mLogoCache);
                            item.mLogo = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        }
                        itemList.add(item);
                    } else if (jsonObject.has(BarCodeItem.class.getName() + i)) {
                        Type type = new TypeToken<BarCodeItem>() {
                        }.getType();
                        BarCodeItem item = gson.fromJson(jsonObject.getString(BarCodeItem.class.getName() + i), type);
                        itemList.add(item);
                    } else if (jsonObject.has(PictureItem.class.getName() + i)) {
                        Type type = new TypeToken<PictureItem>() {
                        }.getType();
                        PictureItem item = gson.fromJson(jsonObject.getString(PictureItem.class.getName() + i), type);
                        // Picture entries always decode mImageCache, so a saved picture needs that
                        // string, which the save methods fill in.
                        byte[] imgByte = Utility.hex2byte(item.mImageCache);
                        item.mImage = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        itemList.add(item);
                    } else if (jsonObject.has(DatetimeItem.class.getName() + i)) {
                        Type type = new TypeToken<DatetimeItem>() {
                        }.getType();
                        DatetimeItem item = gson.fromJson(jsonObject.getString(DatetimeItem.class.getName() + i), type);
                        itemList.add(item);
                    } else if (jsonObject.has(NumberItem.class.getName() + i)) {
                        Type type = new TypeToken<NumberItem>() {
                        }.getType();
                        NumberItem item = gson.fromJson(jsonObject.getString(NumberItem.class.getName() + i), type);
                        itemList.add(item);
                    } else if (jsonObject.has(DatabaseItem.class.getName() + i)) {
                        Type type = new TypeToken<DatabaseItem>() {
                        }.getType();
                        DatabaseItem item = gson.fromJson(jsonObject.getString(DatabaseItem.class.getName() + i), type);
                        itemList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the fixed 1.7 scale, whereas getContentRatio returns the adjustable value.
     */
    public float getOrgContentRatio() {
        return orgContentRatio;
    }
}
