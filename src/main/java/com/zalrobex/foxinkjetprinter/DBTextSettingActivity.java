/*
 * Edits the font settings of a database text item, reusing the spinners, toggle buttons and
 * spacing seek bar inherited from TextSettingActivity on its own layout. onCreate first loads the
 * defaults held in TextDatabaseSettingActivity.gTextItemSetting into those widgets. In edit mode
 * it then overwrites them from the selected DatabaseItem. The save menu writes the current fields
 * either to the item being edited or back to gTextItemSetting, with the colour fixed to black.
 * UpdatePreview draws a sample using the text stored in TextDatabaseSettingActivity.mText, not the
 * text in this screen's edit box.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public class DBTextSettingActivity extends TextSettingActivity {

    /**
     * Preview view from activity_dbtext_setting; UpdatePreview hands it a freshly built TextItem.
     */
    protected TextPreviewView textPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set again after the superclass onCreate, and init() is called only
        // afterwards, so any views it looks up are searched in this layout.
        setContentView(R.layout.activity_dbtext_setting);

        //创建toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        init();
        textPreview = findViewById(R.id.viewPreview);

        final LinearLayout layoutTextProperty1 = findViewById(R.id.layoutTextProperty1);
        final LinearLayout layoutTextProperty2 = findViewById(R.id.layoutTextProperty2);
        final LinearLayout layoutTextProperty3 = findViewById(R.id.layoutTextProperty3);
        final LinearLayout layoutTextProperty4 = findViewById(R.id.layoutTextProperty4);

        final LinearLayout layoutTextProperty = findViewById(R.id.layoutTextProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null) {
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // Starts false, so the first tap hides the four property rows and gives the
                // property panel weight 11; the next tap shows them again at weight 2.5.
                private boolean isShow = false;
                public void onClick(View v) {
                    if (!isShow) {
                        layoutTextProperty1.setVisibility(View.GONE);
                        layoutTextProperty2.setVisibility(View.GONE);
                        layoutTextProperty3.setVisibility(View.GONE);
                        layoutTextProperty4.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                11);
                        layoutTextProperty.setLayoutParams(params);
                    } else {
                        layoutTextProperty1.setVisibility(View.VISIBLE);
                        layoutTextProperty2.setVisibility(View.VISIBLE);
                        layoutTextProperty3.setVisibility(View.VISIBLE);
                        layoutTextProperty4.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                2.5f);
                        layoutTextProperty.setLayoutParams(params);
                    }
                    isShow = !isShow;
                }
            });
        }

        // Maps the stored font name to a spinner index: both 宋体 names select entry 1, both 微软雅黑
        // names select entry 0, and any other name is matched exactly against fontNameList; with
        // no match the spinner keeps its current selection.
        if (TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("宋体")
                || TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("点阵宋体")) {
            spinFontName.setSelection(1);
        } else if (TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("微软雅黑")
                || TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("点阵雅黑")) {
            spinFontName.setSelection(0);
        } else {
            for (int i = 0; i < fontNameList.size(); i++) {
                if (TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals(fontNameList.get(i))) {
                    spinFontName.setSelection(i);
                    break;
                }
            }
        }
        // A name carrying the 点阵 prefix selects font type 1, and every other name selects type 0.
        if (TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("点阵宋体")
                || TextDatabaseSettingActivity.gTextItemSetting.mFontName.contentEquals("点阵雅黑")) {
            spinFontType.setSelection(1);
        } else {
            spinFontType.setSelection(0);
        }


        // Sizes are matched as strings, so mFontSize 12 must equal the entry "12"; with no match
        // the spinner is left unchanged.
        for (int i = 0; i < fontSizeList.length; i++) {
            if (fontSizeList[i].contentEquals(String.valueOf(TextDatabaseSettingActivity.gTextItemSetting.mFontSize))) {
                spinFontSize.setSelection(i);
                break;
            }
        }

        // Rotation entries carry a degree sign, so a degree of 90 is looked up as "90°".
        for (int i = 0; i < RotateList.length; i++) {
            if (RotateList[i].contentEquals(String.valueOf(TextDatabaseSettingActivity.gTextItemSetting.mFontDegree) + "°")) {
                spinRotate.setSelection(i);
                break;
            }
        }

        // Each flag is copied into the inherited field, and its button is redrawn to match through
        // changeButtonStatus.
        mIsBold = TextDatabaseSettingActivity.gTextItemSetting.mIsBold;
        changeButtonStatus(boldBtn, mIsBold);
        mIsItalic = TextDatabaseSettingActivity.gTextItemSetting.mIsItalic;
        changeButtonStatus(italicBtn, mIsItalic);
        mIsReverse = TextDatabaseSettingActivity.gTextItemSetting.mIsReverse;
        changeButtonStatus(reverseBtn, mIsReverse);
        mIsMirrorX = TextDatabaseSettingActivity.gTextItemSetting.mIsMirrorX;
        changeButtonStatus(xMirrorBtn, mIsMirrorX);
        mIsMirrorY = TextDatabaseSettingActivity.gTextItemSetting.mIsMirrorY;
        changeButtonStatus(yMirrorBtn, mIsMirrorY);
        seekbarFontSpace.setProgress(TextDatabaseSettingActivity.gTextItemSetting.mFontSpace);

        // isEditMode comes from the superclass; a missing or non-DatabaseItem selection returns
        // early and leaves the gTextItemSetting defaults in place.
        if (isEditMode) {
            PrintMetaData item = PrintContent.shareInstance().getSelectedItem();
            if (item == null || item.getClass() != DatabaseItem.class) {
                return;
            }
            DatabaseItem p = (DatabaseItem)item;

            // The item's text goes into the edit box; the matching below repeats the default logic
            // using the item's own values.
            if (mEditText != null) {
                mEditText.setText(p.mText);
            }

            if (p.mFontName.contentEquals("宋体")
                    || p.mFontName.contentEquals("点阵宋体")) {
                spinFontName.setSelection(1);
            } else if (p.mFontName.contentEquals("微软雅黑")
                    || p.mFontName.contentEquals("点阵雅黑")) {
                spinFontName.setSelection(0);
            } else {
                for (int i = 0; i < fontNameList.size(); i++) {
                    if (p.mFontName.contentEquals(fontNameList.get(i))) {
                        spinFontName.setSelection(i);
                        break;
                    }
                }
            }
            if (p.mFontName.contentEquals("点阵宋体")
                    || p.mFontName.contentEquals("点阵雅黑")) {
                spinFontType.setSelection(1);
            } else {
                spinFontType.setSelection(0);
            }

            for (int i = 0; i < fontSizeList.length; i++) {
                if (fontSizeList[i].contentEquals(String.valueOf(p.mFontSize))) {
                    spinFontSize.setSelection(i);
                    break;
                }
            }

            for (int i = 0; i < RotateList.length; i++) {
                if (RotateList[i].contentEquals(String.valueOf(p.mFontDegree) + "°")) {
                    spinRotate.setSelection(i);
                    break;
                }
            }

            mIsBold = p.mIsBold;
            changeButtonStatus(boldBtn, mIsBold);
            mIsItalic = p.mIsItalic;
            changeButtonStatus(italicBtn, mIsItalic);
            mIsReverse = p.mIsReverse;
            changeButtonStatus(reverseBtn, mIsReverse);
            mIsMirrorX = p.mIsMirrorX;
            changeButtonStatus(xMirrorBtn, mIsMirrorX);
            mIsMirrorY = p.mIsMirrorY;
            changeButtonStatus(yMirrorBtn, mIsMirrorY);
            seekbarFontSpace.setProgress(p.mFontSpace);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                if (isEditMode) {
                    // Edit mode writes to the item returned by getSelectedItemToEdit, not to the
                    // getSelectedItem used when loading; if it is missing or of another type, the
                    // screen closes without saving.
                    PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                    if (selectedItem == null || selectedItem.getClass() != DatabaseItem.class) {
                        finish();
                        return true;
                    }
                    DatabaseItem p = (DatabaseItem)selectedItem;
                    p.mFontName = mFontName;
                    // The colour is always stored as black, whatever the item held before.
                    p.mFontColor = Color.parseColor("#000000");
                    p.mFontSize = mFontSize;
                    p.mFontDegree = mFontDegree;
                    p.mFontSpace = mFontSpace;
                    p.mIsBold = mIsBold;
                    p.mIsItalic = mIsItalic;
                    p.mIsReverse = mIsReverse;
                    p.mIsMirrorX = mIsMirrorX;
                    p.mIsMirrorY = mIsMirrorY;
                }
                else {
                    // Outside edit mode the values go to the static gTextItemSetting, which the
                    // next DBTextSettingActivity reads as its defaults in onCreate.
                    TextDatabaseSettingActivity.gTextItemSetting.mFontName = mFontName;
                    TextDatabaseSettingActivity.gTextItemSetting.mFontColor = Color.parseColor("#000000");
                    TextDatabaseSettingActivity.gTextItemSetting.mFontSize = mFontSize;
                    TextDatabaseSettingActivity.gTextItemSetting.mFontDegree = mFontDegree;
                    TextDatabaseSettingActivity.gTextItemSetting.mFontSpace = mFontSpace;
                    TextDatabaseSettingActivity.gTextItemSetting.mIsBold = mIsBold;
                    TextDatabaseSettingActivity.gTextItemSetting.mIsItalic = mIsItalic;
                    TextDatabaseSettingActivity.gTextItemSetting.mIsReverse = mIsReverse;
                    TextDatabaseSettingActivity.gTextItemSetting.mIsMirrorX = mIsMirrorX;
                    TextDatabaseSettingActivity.gTextItemSetting.mIsMirrorY = mIsMirrorY;
                }
                finish();
                break;
        }

        return true;
    }

    @Override
    protected void UpdatePreview() {
        // The preview text is the static TextDatabaseSettingActivity.mText; with null or empty
        // text the method returns and the preview keeps whatever it last showed.
        String inputText = TextDatabaseSettingActivity.mText;
        if (inputText == null)
        {
            // no input content for preview
            return;
        }
        if (inputText.isEmpty()) {
            return;
        }

        // A new TextItem is built on each call from the current fields, with the colour forced to
        // black as on save.
        TextItem textIt = new TextItem();
        textIt.mText = inputText;
        textIt.mFontColor = Color.parseColor("#000000");
        textIt.mFontSize = mFontSize;
        textIt.mFontDegree = mFontDegree;
        textIt.mFontSpace = mFontSpace;
        textIt.mFontName = mFontName;
        textIt.mIsBold = mIsBold;
        textIt.mIsItalic = mIsItalic;
        textIt.mIsReverse = mIsReverse;
        textIt.mIsMirrorX = mIsMirrorX;
        textIt.mIsMirrorY = mIsMirrorY;
        textPreview.setTextItem(textIt);
        // invalidate() makes the view redraw with the new item.
        textPreview.invalidate();
    }

}
