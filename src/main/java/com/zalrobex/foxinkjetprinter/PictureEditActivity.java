/*
 * Lets the user prepare one picture for printing: it loads the first selected image path, or in
 * edit mode the bitmap of the selected PictureItem, and shows it in a preview ImageView. The
 * reverse and mirror buttons rewrite pictureBmp's pixels through ImageProcess, while the zoom and
 * rotate seek bars only resize or rotate the preview view and keep their values as numbers. Saving
 * copies the bitmap and those values into a PictureItem, either the one being edited or a new one
 * added to the shared PrintContent. showPreview must run before any zoom, because it sets the base
 * sizes that the zoom percentage scales.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.CacheActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;

import java.io.IOException;
import java.util.ArrayList;

public class PictureEditActivity extends BaseActivity {
    private Bitmap pictureBmp = null;
    private ImageView picturePreview;
    private boolean isEditMode = false;
    private SeekBar seekBarZoom;
    private SeekBar seekBarRotate;
    private TextView textViewZoom;
    private TextView textViewRotate;
    private ImageButton reverseBtn;
    private ImageButton xMirrorBtn;
    private ImageButton yMirrorBtn;
    /**
     * Only the first path in this list is ever loaded.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Zoom is a percentage, where 100 keeps the size set by showPreview, and rotation is in
     * degrees; both act on the view only, never on pictureBmp.
     */
    private int mPictureZoom = 100;
    private int mPictureRotate = 0;
    /**
     * These flags mirror the button highlights; the matching pixel change has already been applied
     * to pictureBmp each time a button is toggled.
     */
    private boolean mIsReverse;
    private boolean mIsMirrorX;
    private boolean mIsMirrorY;
    /**
     * Preview size at 100% zoom, set by showPreview and scaled by pictureZoom.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Read once when the activity object is constructed; it scales the loaded picture and its
     * 150-pixel height cap.
     */
    private float orgContentRatio = PrintContent.shareInstance().getOrgContentRatio();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        //将activitiy添加到缓存集合
        CacheActivity.addActivity(this);

        picturePreview = findViewById(R.id.picturePreview);
        Intent intent = getIntent();
        mSelectPath = intent.getStringArrayListExtra("select_result");
        if (mSelectPath != null && mSelectPath.size() > 0) {
            pictureBmp = Utility.getFitSampleBitmap(mSelectPath.get(0),
                    4800, 150);
            if (pictureBmp != null) {
                // Apply the EXIF orientation first, so the width and height used below are those
                // of the upright image.
                pictureBmp = bitmapRotate(mSelectPath.get(0), pictureBmp);
                pictureBmp = bitmapZoom(pictureBmp, (int) (pictureBmp.getWidth() * orgContentRatio),
                        (int) (pictureBmp.getHeight() * orgContentRatio));
                // Cap the height at 150 * ratio and keep the aspect ratio; for example, with ratio
                // 1 a 300x200 bitmap has r = 1.5, so h = 150 and w = 225.
                if (pictureBmp.getHeight() > (150 * orgContentRatio)) {
                    float r = (float) pictureBmp.getWidth() / (float) pictureBmp.getHeight();
                    int h = (int) (150 * orgContentRatio);
                    int w = (int) (r * h);
                    pictureBmp = bitmapZoom(pictureBmp, w, h);
                }
                // The rotated and scaled bitmaps are copied into a mutable ARGB_8888 bitmap before
                // they are shown or saved.
                pictureBmp = createMutableBitmap(pictureBmp);
                showPreview();
            }
        }

        final LinearLayout layoutPictureProperty1 = findViewById(R.id.layoutPictureProperty1);
        final LinearLayout layoutPictureProperty2 = findViewById(R.id.layoutPictureProperty2);
        final LinearLayout layoutPictureProperty3 = findViewById(R.id.layoutPictureProperty3);
        final LinearLayout layoutPictureProperty = findViewById(R.id.layoutPictureProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null){
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // isShow starts false, so the first click collapses the three property rows and
                // the next click restores them.
                private boolean isShow = false;
                public void onClick(View v) {
                    if (isShow == false) {
                        layoutPictureProperty1.setVisibility(View.GONE);
                        layoutPictureProperty2.setVisibility(View.GONE);
                        layoutPictureProperty3.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        // Weight 10 while the rows are hidden and 3 while they are shown changes
                        // how much of the parent this layout takes.
                        layoutPictureProperty.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 10.0f));
                    } else {
                        layoutPictureProperty1.setVisibility(View.VISIBLE);
                        layoutPictureProperty2.setVisibility(View.VISIBLE);
                        layoutPictureProperty3.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        layoutPictureProperty.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
                    }
                    isShow = !isShow;
                }
            });
        }

        seekBarZoom = findViewById(R.id.seekBarZoom);
        seekBarRotate = findViewById(R.id.seekBarRotate);
        textViewZoom = findViewById(R.id.textViewZoom);
        textViewRotate = findViewById(R.id.textViewRotate);
        if (null != seekBarZoom && null != textViewZoom) {
            seekBarZoom
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // Keep the percentage for saving, label it, and resize the preview;
                            // for example, progress 50 gives a ratio of 0.5.
                            mPictureZoom = progress;
                            String zoomText = progress+"%";
                            textViewZoom.setText(zoomText);
                            pictureZoom((float) progress / 100.0f);
                        }
                    });
        }

        if (null != seekBarRotate && null != textViewRotate) {
            seekBarRotate
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // Only the preview view is rotated; the bitmap stays upright and the
                            // angle is saved as a number.
                            mPictureRotate = progress;
                            String rotateText = progress+"\u00B0";
                            textViewRotate.setText(rotateText);
                            pictureRotate(progress);
                        }
                    });

        }

        reverseBtn = findViewById(R.id.buttonReverse);
        reverseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the pixels change together on each click, so the saved flag always
                // matches what has been applied to pictureBmp.
                mIsReverse = !mIsReverse;
                changeButtonStatus(reverseBtn, mIsReverse);
                if (pictureBmp != null) {
                    pictureBmp = ImageProcess.imageReverse(pictureBmp);
                    picturePreview.setImageBitmap(pictureBmp);
                }
            }
        });

        xMirrorBtn = findViewById(R.id.buttonMirrorX);
        xMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMirrorX = !mIsMirrorX;
                changeButtonStatus(xMirrorBtn, mIsMirrorX);
                if (pictureBmp != null) {
                    pictureBmp = ImageProcess.imageMirrorX(pictureBmp);
                    picturePreview.setImageBitmap(pictureBmp);
                }
            }
        });

        yMirrorBtn = findViewById(R.id.buttonMirrorY);
        yMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMirrorY = !mIsMirrorY;
                changeButtonStatus(yMirrorBtn, mIsMirrorY);
                if (pictureBmp != null) {
                    pictureBmp = ImageProcess.imageMirrorY(pictureBmp);
                    picturePreview.setImageBitmap(pictureBmp);
                }
            }
        });

        // Edit mode replaces any picture loaded from select_result above with the selected item's
        // state.
        isEditMode = intent.getBooleanExtra("edit-mode", false);
        if (isEditMode) {
            PrintMetaData itemData = PrintContent.shareInstance().getSelectedItem();
            // The getClass comparison accepts only PictureItem itself, not subclasses; in any
            // other case the earlier load is kept.
            if (itemData != null && itemData.getClass() == PictureItem.class) {
                PictureItem item = (PictureItem) itemData;
                // The stored bitmap is used as it is, with no rescaling and no mutable copy.
                pictureBmp = item.mImage;
                showPreview();
                mPictureZoom = item.mImageZoom;
                mPictureRotate = item.mImageRotate;
                // showPreview has already set previewWidth and previewHeight, so the listeners
                // this progress drives resize and rotate the restored preview correctly.
                seekBarZoom.setProgress(mPictureZoom);
                seekBarRotate.setProgress(mPictureRotate);
                // Restoring these flags only recolours the buttons, because item.mImage already
                // holds the reversed or mirrored pixels.
                mIsReverse = item.mIsReverse;
                changeButtonStatus(reverseBtn, mIsReverse);
                mIsMirrorX = item.mIsMirrorX;
                changeButtonStatus(xMirrorBtn, mIsMirrorX);
                mIsMirrorY = item.mIsMirrorY;
                changeButtonStatus(yMirrorBtn, mIsMirrorY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CacheActivity.finishSingleActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                CacheActivity.finishSingleActivity(this);
                break;
            case R.id.save:
                // With no bitmap nothing is saved, but the activities are still finished below.
                if (pictureBmp != null) {
                    if (isEditMode) {
                        // The item is fetched through getSelectedItemToEdit, not the
                        // getSelectedItem used in onCreate, and its fields are overwritten in
                        // place.
                        PrintMetaData itemData = PrintContent.shareInstance().getSelectedItemToEdit();
                        if (itemData != null && itemData.getClass() == PictureItem.class) {
                            PictureItem item = (PictureItem) itemData;
                            item.mImage = pictureBmp;
                            item.mImageZoom = mPictureZoom;
                            item.mImageRotate = mPictureRotate;
                            item.mIsReverse = mIsReverse;
                            item.mIsMirrorX = mIsMirrorX;
                            item.mIsMirrorY = mIsMirrorY;
                        } else {
                            // After finish(), control still falls through to
                            // CacheActivity.finishActivity below.
                            finish();
                        }
                    } else {
                        PictureItem item = new PictureItem();
                        item.mImage = pictureBmp;
                        item.mImageZoom = mPictureZoom;
                        item.mImageRotate = mPictureRotate;
                        item.mIsReverse = mIsReverse;
                        item.mIsMirrorX = mIsMirrorX;
                        item.mIsMirrorY = mIsMirrorY;
                        PrintContent.shareInstance().add(item);
                    }
                }
                CacheActivity.finishActivity();
                break;
        }

        return true;
    }

    /**
     * Returns src rotated to match its EXIF orientation tag; if the EXIF data cannot be read it
     * returns src unchanged.
     */
    private Bitmap bitmapRotate(String path, Bitmap src) {
        Bitmap bitmap = null;
        try {
            ExifInterface srcExif = new ExifInterface(path);
            int orientation = srcExif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix m = new Matrix();
            m.reset();
            // Orientation holds a single value, so at most one rotation is added; any other tag
            // value, including a flip, leaves the identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), m, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap != null ? bitmap : src;
    }

    /**
     * Scales to exactly w by h, which can stretch the image; for example, 300x200 scaled to
     * 225x150 uses factors of 0.75 and 0.75.
     */
    private Bitmap bitmapZoom(Bitmap bitmap,int w,int h){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float)w / width);
        float scaleHeight = ((float)h / height);
        matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
        Bitmap zoomed = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix,true);
        return zoomed!=null?zoomed:bitmap;
    }

    /**
     * Copies every pixel into a new ARGB_8888 bitmap created by createBitmap(w, h, config), which
     * is mutable; this takes w*h getPixel and setPixel calls.
     */
    private Bitmap createMutableBitmap(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h,  Bitmap.Config.ARGB_8888);
        for(int i = 0 ; i < h  ;i++){
            for(int j = 0 ; j < w ;j++){
                bitmap.setPixel(j, i, src.getPixel(j, i));
            }
        }
        return bitmap;
    }

    /**
     * The preview is drawn at 1.9 times the bitmap size; for example, 225x150 gives 427x285 after
     * the int casts.
     */
    private void showPreview(){
        float stand = 1.9f;
        previewWidth = (int)(pictureBmp.getWidth() * stand);
        previewHeight = (int)(pictureBmp.getHeight() * stand);
        picturePreview.setImageBitmap(pictureBmp);
        picturePreview.setLayoutParams(new LinearLayout.LayoutParams(previewWidth, previewHeight));
    }

    /**
     * ratio is the zoom percentage divided by 100 and is applied to the showPreview base; for
     * example, 0.5 turns 427x285 into 213x142.
     */
    private void pictureZoom(float ratio) {
        picturePreview
                .setLayoutParams(new LinearLayout.LayoutParams((int) (previewWidth * ratio), (int) (previewHeight * ratio)));
    }

    private void pictureRotate(int angle) {
        picturePreview.setRotation(angle);
    }

    /**
     * A highlighted background marks a toggle that is on, and gray marks one that is off.
     */
    private void changeButtonStatus(ImageButton button, boolean isOn) {
        if (isOn) {
            button.setBackgroundColor(getResources().getColor(
                    R.color.light_yellow2));
        } else {
            button.setBackgroundColor(getResources().getColor(
                    R.color.light_gray));
        }
    }
}
