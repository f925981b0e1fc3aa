/*
 * Draws a horizontal and a vertical tick ruler around a shared PrintContent, and turns touches
 * into panning, pinch zoom and item selection on it. onDraw lays ticks along the top edge and then
 * the left edge, spaced by half of mIntervalDistance times the content ratio. Between the two
 * passes it hands the canvas to drawPrintContent, which places the content past the ruler band,
 * shifted by the horizontal pan moveContentX. onTouchEvent selects an item on press; two fingers
 * then zoom by changing the PrintContent ratio, and one finger pans the content or moves the
 * selected item. Zoom lives in the PrintContent ratio and pan in moveContentX, so drawing and hit
 * tests read the same state.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import java.util.List;

public class HVRulerView extends HorizontalScrollView implements GestureDetector.OnGestureListener {

    public static final int HORIZONTAL = 0x01;
    public static final int VERTICAL = 0x02;
    // 标尺（刻度） 的颜色
    private PrintContent printContent = PrintContent.shareInstance();
    private int mTextColor = Color.BLACK;
    private int mRulerColor = Color.BLACK;
    // 标尺的高度
    private int mRulerHeight = 24;
    // 标尺的宽度
    private int mRulerWidth = 24;
    private GestureDetectorCompat mGestureDetectorCompat;
    private Scroller mScroller;
    /**
     * Cleared on each press; while it is false, onTouchEvent reports ACTION_UP as consumed.
     */
    private boolean mFling = false;
    /**
     * 刻度之间的间隔值
     */
    private float mIntervalValue = 1.0f;

    /**
     * 【最小刻度】之间的距离
     */
    private float mIntervalDistance = 0f;

    private int mRetainLength = 0;

    private float mTextBaseLineDistance;
    private boolean mIsDivideByTen = true;
    private boolean mIsDivideByFive = true;
    private Rect mRect;
    /**
     * 刻度的线的笔
     */
    private Paint mRulerPaint;

    /**
     * 文字的画笔
     */
    private TextPaint mTextPaint;

    private int mViewScopeSize;

    private float mContentLength;
    private float mMaxOverScrollDistance;
    /**
     * 标尺刻度显示长度
     */
    private float mRulerLineHeight;
    private float mDivideByFiveHeight;
    private float mDivideByTenHeight;
    private float mRulerLineWidth;
    private float mDivideByFiveWidth;
    private float mDivideByTenWidth;
    private List<String> mTextList;
    private boolean mHideRuler = false;

    float mCurrentScale = 1.0F;
    /**
     * Finger spread captured at the first two-finger move after a press; 0 means it has not been
     * captured yet.
     */
    float baseValue=0;
    float last_x = -1;
    float last_y = -1;
    /**
     * Horizontal pan in pixels for the top ruler and the content; one-finger panning clamps it to
     * at most 0, and each zoom step rescales it.
     */
    float moveContentX=0;
    private OnScalePrintContentListener mScalePrintContentListener=null;

    /**
     * Set once two fingers are seen and cleared only on a single-pointer ACTION_UP, so one-finger
     * moves after a pinch do nothing until release.
     */
    private boolean isTouchScaleEventLock=false;
    private float mRatio=1.0f;

    public HVRulerView(Context context) {
        this(context, null);
    }

    public HVRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mRulerLineWidth = 1f;
        mDivideByFiveWidth = 2;
        mDivideByTenWidth = 2f;
        //标尺刻度显示长度
        mRulerLineHeight = 10f*dm.density;
        mDivideByFiveHeight = 15f*dm.density;
        mDivideByTenHeight = 20*dm.density;
        mIntervalDistance = 16*dm.density;
        checkRulerLineParam();

        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
        mScroller = new Scroller(getContext());

        mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRulerPaint.setColor(mRulerColor);
        mRulerPaint.setStrokeWidth(mRulerLineWidth);


    }

    /**
     * Bubble-sorts the three heights and the three widths separately into ascending order, so a
     * minor tick is never larger than a five-tick and a five-tick never larger than a ten-tick.
     * The init values 10d, 15d, 20d and 1, 2, 2 are already ordered and stay as they are.
     */
    private void checkRulerLineParam() {
        float[] arrayHeight = new float[]{mRulerLineHeight, mDivideByFiveHeight, mDivideByTenHeight};
        float[] arrayWidth = new float[]{mRulerLineWidth, mDivideByFiveWidth, mDivideByTenWidth};

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3 - i - 1; j++) {
                if (arrayHeight[j] > arrayHeight[j + 1]) {
                    float temp = arrayHeight[j];
                    arrayHeight[j] = arrayHeight[j + 1];
                    arrayHeight[j + 1] = temp;
                }
                if (arrayWidth[j] > arrayWidth[j + 1]) {
                    float temp = arrayWidth[j];
                    arrayWidth[j] = arrayWidth[j + 1];
                    arrayWidth[j + 1] = temp;
                }
            }
        }

        mRulerLineHeight = arrayHeight[0];
        mDivideByFiveHeight = arrayHeight[1];
        mDivideByTenHeight = arrayHeight[2];

        mRulerLineWidth = arrayWidth[0];
        mDivideByFiveWidth = arrayWidth[1];
        mDivideByTenWidth = arrayWidth[2];
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mRect == null)
            mRect = new Rect();

        int viewSize = getWidth();


        // 10个最小分隔刻度 的 部分
        int height = (int) (mIsDivideByTen ? mDivideByTenHeight : mDivideByFiveHeight);
        //基线y
        float baseLineY = mIsDivideByTen ? mDivideByTenHeight : mDivideByFiveHeight;

        // Once the widest stroke reaches mIntervalDistance, the three widths are reset to 1/6, 1/3
        // and 1/2 of it (6 gives 1, 2 and 3), and the fields keep these values for later draws.
        if(mDivideByTenWidth >= mIntervalDistance)
        {
            mRulerLineWidth = mIntervalDistance/6;
            mDivideByFiveWidth = mIntervalDistance/3;
            mDivideByTenWidth = mIntervalDistance/2;
        }
        //刻度左边起始x;
        float startX = height;

        //进行循环 绘制 出 标尺
        if(mHideRuler == false) {
            // The top ruler starts past the vertical ruler band and moves with the pan, the same
            // offsets drawPrintContent gives the content.
            float x = startX + moveContentX;
            // 标尺基线
            canvas.drawLine(x, baseLineY, viewSize, baseLineY, mRulerPaint);
            // Tick k picks its size: multiples of 10 get the tallest tick, odd multiples of 5 the
            // middle one, and the rest the minor one. For example, k=10 is tall, k=15 middle and
            // k=7 minor. The tallest tick's stopY is 0, so it spans the whole band.
            for (int k = 0; k < viewSize; k++) {


                //最小值得分度上的值
                boolean divideByTwo = k % 2 == 0;
                boolean divideByFive = k % 5 == 0;

                float stopY = 0;


                float bottomY = baseLineY;
                if (mIsDivideByTen && divideByTwo && divideByFive) {
                    mRulerPaint.setStrokeWidth(mDivideByTenWidth);
                    stopY = baseLineY - mDivideByTenHeight;
                } else if (mIsDivideByFive && !divideByTwo && divideByFive) {
                    mRulerPaint.setStrokeWidth(mDivideByFiveWidth);
                    stopY = baseLineY - mDivideByFiveHeight;
                } else {
                    mRulerPaint.setStrokeWidth(mRulerLineWidth);
                    stopY = baseLineY - mRulerLineHeight;
                }
                canvas.drawLine(x, stopY, x, bottomY, mRulerPaint);
                //每个小刻度间隔绘制：
                x += mIntervalDistance* printContent.getContentRatio()/2;

            }
        }
        // 绘制背景图片内容
        drawPrintContent(canvas);

        // The second pass uses the view height for the left ruler. The content is drawn before it,
        // so the left ruler paints over the content while the top ruler lies under it.
        viewSize = getHeight();

        if(mHideRuler == false) {
            height = (int) (mIsDivideByTen ? mDivideByTenHeight : mDivideByFiveHeight);
            //基线y
            baseLineY = mIsDivideByTen ? mDivideByTenHeight : mDivideByFiveHeight;

            // Vertical ticks start at the same offset as the top ones but ignore moveContentX,
            // because panning is horizontal only.
            float y = startX;
            // 标尺基线
            canvas.drawLine(baseLineY, y, baseLineY, y + viewSize, mRulerPaint);
            for (int k = 0; k < viewSize; k++) {

                //最小值得分度上的值
                boolean divideByTwo = k % 2 == 0;
                boolean divideByFive = k % 5 == 0;

                float stopX = 0;
                //刻度的基线 x坐标
                float leftX = baseLineY;

                if (mIsDivideByTen && divideByTwo && divideByFive) {
                    mRulerPaint.setStrokeWidth(mDivideByTenWidth);
                    stopX = baseLineY - mDivideByTenHeight;
                } else if (mIsDivideByFive && !divideByTwo && divideByFive) {
                    mRulerPaint.setStrokeWidth(mDivideByFiveWidth);
                    stopX = baseLineY - mDivideByFiveHeight;

                } else {
                    mRulerPaint.setStrokeWidth(mRulerLineWidth);
                    stopX = baseLineY - mRulerLineHeight;
                }
                // Ticks grow leftward from the baseline x, mirroring the upward ticks of the top
                // ruler.
                canvas.drawLine(stopX, y, leftX, y, mRulerPaint);
                //每个小刻度间隔绘制：
                y += mIntervalDistance* printContent.getContentRatio()/2;

            }
        }

    }

    /**
     * Places the content past the ruler band when rulers are shown and at the canvas origin when
     * they are hidden, shifted by the pan. The last two arguments are the tick spacing times
     * 203.2*2 and times 6.35*2; at a 16 px spacing they truncate to 6502 and 203.
     */
    public void drawPrintContent(Canvas canvas)
    {
         if(mHideRuler == false) {
            printContent.draw(canvas, (int) mDivideByTenHeight, (int) (moveContentX), (int) mDivideByTenHeight, (int) (mIntervalDistance*printContent.getContentRatio()/2 * 203.2f * 2), (int) (mIntervalDistance*printContent.getContentRatio()/2 * 6.35f * 2));
        }
        else{
            printContent.draw(canvas, 0, (int)(moveContentX), 0,(int) (mIntervalDistance*printContent.getContentRatio()/2 * 203.2f * 2),(int) (mIntervalDistance*printContent.getContentRatio()/2 * 6.35f * 2));

        }

    }
    /**
     * Every event goes to the gesture detector first. The event counts as consumed when the
     * detector handles it, or when ACTION_UP arrives with no fling flagged; otherwise
     * HorizontalScrollView gets it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scrollOrFling = mGestureDetectorCompat.onTouchEvent(event);
        if (!mFling && MotionEvent.ACTION_UP == event.getAction()) {
            scrollOrFling = true;
        }

        // getAction() is compared unmasked, so a second finger's pointer-down or pointer-up
        // matches none of these branches.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            baseValue = 0;
            last_x = event.getRawX();
            last_y = event.getRawY();
            if(mHideRuler == false) {
                // The hit test uses the same offsets that drawPrintContent draws with, so the
                // touch point maps onto the item drawn under the finger.
                printContent.selectItem((int) (event.getX()), (int) event.getY(),(int)mDivideByTenHeight + (int)(moveContentX), (int)mDivideByTenHeight);
            }
            else{
                printContent.selectItem((int) (event.getX()), (int) event.getY(),(int)(moveContentX), 0);
            }
            invalidate();
            if(event.getPointerCount() == 2)
            {
                isTouchScaleEventLock = true;
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(event.getPointerCount() == 2) {
                isTouchScaleEventLock = true;
                float n1 = event.getX(0) - event.getX(1);
                float n2 = event.getY(0) - event.getY(1);
                float distance = (float) Math.sqrt(n1 * n1 + n2 * n2);
                // The first two-finger move captures the spread. baseValue is not updated
                // afterwards, so each later move that differs from it by at least 2 px scales
                // again relative to that first spread.
                if (baseValue == 0) {
                    baseValue = distance;
                } else {
                    if (distance - baseValue >= 2 || distance - baseValue <= -2) {
                        float scale = distance / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。

                        // The raw spread ratio is damped, more strongly when growing. A spread of
                        // 260 over 200 gives 1.3, applied as 1+0.3/30 = 1.01; 140 over 200 gives
                        // 0.7, applied as 1-0.3/20 = 0.985.
                        if(scale>1)
                        {
                            scale = 1.0f+(scale - 1.0f)/30;
                        }
                        else
                        {
                            scale = 1.0f-(1.0f-scale)/20;
                        }
                        float ratio = printContent.getContentRatio() * scale;

                        printContent.setContentRatio(ratio);

                        // Scaling the pan by the same factor makes the content scale about the
                        // ruler's left origin.
                        moveContentX = scale*moveContentX;
                        if (mScalePrintContentListener != null){

                            // The listener receives the ratio relative to the original, so it gets
                            // 1.0 when the two are equal.
                            mScalePrintContentListener.onScale(this,ratio/printContent.getOrgContentRatio());
                        }


                        invalidate();
                    }
                }
            }
            else if(event.getPointerCount() == 1 && isTouchScaleEventLock == false)
            {
                float changeX = event.getRawX() - last_x;
                float changeY = event.getRawY() - last_y;
                // A move counts at 1 px horizontally but needs 10 px vertically, so small vertical
                // jitter leaves a selected item in place.
                if(changeX >= 1 || changeY >=10 || changeX <=-1 || changeY <=-10 ) {

                    // With no selection (index -1) the drag pans the content. Clamping at 0 keeps
                    // the content from going right of its start: a pan of -40 dragged by +60 stops
                    // at 0.
                    if(printContent.getSelectedIndex() == -1) {
                        moveContentX = moveContentX + changeX;
                        if (moveContentX > 0) {
                            moveContentX = 0;
                        }
                    }
                    else
                    {
                        printContent.MoveSelectedItem((int)(changeX),(int)(changeY));
                    }
                    invalidate();

                    // Updated only once a move is applied, so small moves below the threshold
                    // are summed until they reach it.
                    last_x = event.getRawX();
                    last_y = event.getRawY();
                }
            }


        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            // Lifting the last finger ends the pinch lock; isFirstMove is reset on every up.
            if(event.getPointerCount() == 1)
            {
                isTouchScaleEventLock=false;
            }
            printContent.isFirstMove = true;
        }

        if (!scrollOrFling) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(false);
        }
        mFling = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    /**
     * Each call grows the layout by one pixel in each direction. getLayoutParams must be
     * LinearLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void changeSize(float size)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.width++;
        params.height++;
        this.setLayoutParams(params);
    }
    /**
     * Hiding drops only the ticks; the content is still drawn, moved to the canvas origin, and hit
     * tests use the same zero offsets.
     */
    public void hideRuler(boolean isHide){
        mHideRuler = isHide;
        invalidate();
    }
    public boolean isRulerHided(){
        return mHideRuler;
    }
    /**
     * Returns zoom and pan to their start and reports 1.0, the same ratio-over-original value that
     * onScale gets after a pinch.
     */
    public void restoreScaleRatio(){
        float ratio = printContent.getOrgContentRatio();
        printContent.setContentRatio(ratio);
        moveContentX = 0;
        if (mScalePrintContentListener != null){
            mScalePrintContentListener.onScale(this,1.0f);
        }
        invalidate();
    }
    /**
     * Called after each applied pinch step and on restore, with the content ratio divided by the
     * original ratio.
     */
    public interface OnScalePrintContentListener {
        public void onScale(HVRulerView view, float scaleFactor);
    }
    public void setOnScalePrintContentListener(OnScalePrintContentListener listener)
    {
        mScalePrintContentListener = listener;
    }
}
