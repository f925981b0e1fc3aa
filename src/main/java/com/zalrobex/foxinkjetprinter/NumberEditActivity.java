/*
 * Screen for creating or editing a numbered print element. onCreate wires four numeric fields, two
 * direction checkboxes and two panel-collapse buttons, and in edit mode loads the selected
 * NumberItem from the shared PrintContent into the widgets. Edits to the initial, current or stop
 * fields redraw the preview through UpdatePreview, which zero-pads the current value using the
 * width from getDecimalPattern. The save menu item copies the field values and the inherited style
 * state (font, size, rotation, spacing, flags) into a NumberItem. In edit mode that is the
 * selected item, changed in place; otherwise it is a new item added to PrintContent. The screen
 * then closes.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;

public class NumberEditActivity extends TextSettingActivity {
    protected NumberPreviewView textPreview;

    /**
     * Upper bound for all four number fields. It has nine digits, so any text the filter accepts
     * still parses as an int.
     */
    private final int MAX = 999999999;
    /**
     * Layout weight of the preview, shared by both collapse buttons. Each collapse subtracts the
     * extra weight its panel gains, and each expand adds it back. Starting from 2.0, collapsing
     * the number panel gives 1.55, and then collapsing the text panel as well gives 0.70.
     */
    private float textPreviewWeight = 2.0f;
    /**
     * Expanded weight of the number panel. When collapsed it is set to 3.05, which is 0.45 more.
     */
    private float layoutAddNumWeight = 2.6f;
    /**
     * Expanded weight of the text-style panel. When collapsed it is set to 3.05, which is 0.85
     * more.
     */
    private float layoutTextPropertyWeight = 2.2f;

    private EditText  editNumberInit;
    private EditText  editNumberCurrent;
    private EditText  editNumberStop;
    private EditText  editNumberStep;
    private String mNumberText;
    private CheckBox  checkBoxIncrease;
    private CheckBox  checkBoxDecrease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        init();

        textPreview = findViewById(R.id.viewPreview);

        final LinearLayout layoutNumProperty1 = findViewById(R.id.layoutNumProperty1);
        final LinearLayout layoutNumProperty2 = findViewById(R.id.layoutNumProperty2);
        final LinearLayout layoutAddNum = findViewById(R.id.layoutAddNum);
        final ImageButton buttonInputCtrl1 = findViewById(R.id.imageButtonInputCtrl1);
        // Wiring is skipped when the layout has no such button, and the panel then stays expanded.
        if (buttonInputCtrl1 != null) {
            buttonInputCtrl1.setOnClickListener(new View.OnClickListener() {
                // Toggle state owned by this listener alone. False means the panel is expanded, so
                // the first tap collapses it.
                private boolean isShow = false;
                @Override
                public void onClick(View view) {
                    // Collapse: hide both property rows and give the panel a fixed weight of 3.05.
                    // The same 0.45 is taken from the shared preview weight, so the total weight
                    // of the column stays unchanged.
                    if (!isShow) {
                        layoutNumProperty1.setVisibility(View.GONE);
                        layoutNumProperty2.setVisibility(View.GONE);
                        buttonInputCtrl1.setImageResource(R.mipmap.b_icon20);
                        layoutAddNum.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 3.05f));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        textPreviewWeight -= (3.05f-layoutAddNumWeight)));
                    }
                    else {
                        // Expand: restore the rows and the panel's normal weight, and give the
                        // 0.45 back to the preview.
                        layoutNumProperty1.setVisibility(View.VISIBLE);
                        layoutNumProperty2.setVisibility(View.VISIBLE);
                        buttonInputCtrl1.setImageResource(R.mipmap.b_icon21);
                        layoutAddNum.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        layoutAddNumWeight));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        textPreviewWeight += (3.05f-layoutAddNumWeight)));
                    }
                    isShow = !isShow;
                }
            });
        }

        final LinearLayout layoutTextProperty1 = findViewById(R.id.layoutTextProperty1);
        final LinearLayout layoutTextProperty2 = findViewById(R.id.layoutTextProperty2);
        final LinearLayout layoutTextProperty3 = findViewById(R.id.layoutTextProperty3);
        final LinearLayout layoutTextProperty4 = findViewById(R.id.layoutTextProperty4);
        final LinearLayout layoutTextProperty = findViewById(R.id.layoutTextProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null) {
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // Separate toggle state for the text-style panel. The two panels can be collapsed
                // independently, and their deltas add up in textPreviewWeight.
                private boolean isShow = false;
                @Override
                public void onClick(View view) {
                    // Collapse: hide the four style rows and set the panel to 3.05. The preview
                    // loses the same 0.85, so the total weight is kept.
                    if (!isShow) {
                        layoutTextProperty1.setVisibility(View.GONE);
                        layoutTextProperty2.setVisibility(View.GONE);
                        layoutTextProperty3.setVisibility(View.GONE);
                        layoutTextProperty4.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        layoutTextProperty.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 3.05f));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        textPreviewWeight -= (3.05f-layoutTextPropertyWeight)));
                    }
                    else {
                        // Expand: show the rows again, restore the 2.2 weight and return the 0.85
                        // to the preview.
                        layoutTextProperty1.setVisibility(View.VISIBLE);
                        layoutTextProperty2.setVisibility(View.VISIBLE);
                        layoutTextProperty3.setVisibility(View.VISIBLE);
                        layoutTextProperty4.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        layoutTextProperty.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        layoutTextPropertyWeight));
                        textPreview.setLayoutParams(new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        textPreviewWeight += (3.05f-layoutTextPropertyWeight)));
                    }
                    isShow = !isShow;
                }
            });
        }

        editNumberInit = findViewById(R.id.editTextNumberInit);
        editNumberCurrent = findViewById(R.id.editTextNumberCurrent);
        editNumberStop = findViewById(R.id.editTextNumberStop);
        editNumberStep = findViewById(R.id.editTextNumberStep);

        checkBoxIncrease = findViewById(R.id.checkBoxIncrease);
        checkBoxDecrease = findViewById(R.id.checkBoxDecrease);

        // Init, current and stop each get the 0..MAX filter and a watcher that redraws the preview
        // on every change. This includes setText calls made by the checkbox listeners and by the
        // edit-mode restore below.
        if (editNumberInit != null) {
            editNumberInit.setFilters(new InputFilter[]{new InputFilterMinMax(0, MAX)});

            editNumberInit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    UpdatePreview();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (editNumberCurrent != null) {
            editNumberCurrent.setFilters(new InputFilter[]{new InputFilterMinMax(0, MAX)});
            editNumberCurrent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    UpdatePreview();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (editNumberStop != null) {
            editNumberStop.setFilters(new InputFilter[]{new InputFilterMinMax(0, MAX)});
            editNumberStop.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    UpdatePreview();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        // Step only gets the range filter. It has no watcher, so changing it does not redraw the
        // preview.
        if (editNumberStep != null) {
            editNumberStep.setFilters(new InputFilter[]{new InputFilterMinMax(0, MAX)});
        }

        // Set before the listener is attached, so this default does not run the reordering code.
        checkBoxIncrease.setChecked(true);

        checkBoxIncrease.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking Increase reorders the range so that init holds the smaller
                        // bound and stop the larger, with empty fields counted as 0. If current
                        // sat on either old bound, it moves to the new start. Example: init 10,
                        // stop 1, current 10 becomes init 1, stop 10, current 1. Each setText
                        // fires a watcher, so the preview redraws several times.
                        if (isChecked) {
                            Editable s1 = editNumberInit.getText();
                            int initValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                initValue = Integer.parseInt(s1.toString());
                            }
                            s1 = editNumberStop.getText();
                            int stopValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                stopValue = Integer.parseInt(s1.toString());
                            }
                            s1 = editNumberCurrent.getText();
                            int currentValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                currentValue = Integer.parseInt(s1.toString());
                            }
                            editNumberInit.setText(String.valueOf(Math.min(initValue, stopValue)));
                            editNumberStop.setText(String.valueOf(Math.max(initValue, stopValue)));
                            if (currentValue == initValue || currentValue == stopValue) {
                                editNumberCurrent.setText(String.valueOf(Math.min(initValue, stopValue)));
                            }
                            // Clearing the other box calls its listener with false, which does
                            // nothing, so the two listeners do not recurse. Tapping a checked box
                            // off runs no code either.
                            checkBoxDecrease.setChecked(false);
                        }
                    }
                }
        );

        checkBoxDecrease.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Mirror of the Increase case: init gets the larger bound and stop the
                        // smaller, and a current on either old bound moves to the larger one.
                        // Example: init 1, stop 10, current 1 becomes init 10, stop 1, current 10.
                        if (isChecked) {
                            Editable s1 = editNumberInit.getText();
                            int initValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                initValue = Integer.parseInt(s1.toString());
                            }
                            s1 = editNumberStop.getText();
                            int stopValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                stopValue = Integer.parseInt(s1.toString());
                            }
                            s1 = editNumberCurrent.getText();
                            int currentValue = 0;
                            if (s1 != null && !s1.toString().isEmpty()) {
                                currentValue = Integer.parseInt(s1.toString());
                            }
                            editNumberInit.setText(String.valueOf(Math.max(initValue, stopValue)));
                            editNumberStop.setText(String.valueOf(Math.min(initValue, stopValue)));
                            if (currentValue == initValue || currentValue == stopValue) {
                                editNumberCurrent.setText(String.valueOf(Math.max(initValue, stopValue)));
                            }
                            checkBoxIncrease.setChecked(false);
                        }
                    }
                }
        );

        // デコード
        if (isEditMode == true) {
            // Only an item whose class is exactly NumberItem is restored; a subclass does not
            // match. Anything else leaves the widgets at their defaults.
            PrintMetaData item = PrintContent.shareInstance().getSelectedItem();
            if (item != null && item.getClass() == NumberItem.class) {
                NumberItem numItem = (NumberItem) item;
                if (mEditText != null) {
                    mEditText.setText(numItem.mText);
                }
                // Two font names map to spinner position 1 and two others to position 0. Any other
                // name is searched for in fontNameList, and if there is no match the spinner keeps
                // its current selection.
                if (numItem.mFontName.contentEquals("宋体") == true
                        || numItem.mFontName.contentEquals("点阵宋体") == true) {
                    spinFontName.setSelection(1);
                } else if (numItem.mFontName.contentEquals("微软雅黑") == true
                        || numItem.mFontName.contentEquals("点阵雅黑") == true) {
                    spinFontName.setSelection(0);
                } else {
                    for (int i = 0; i < fontNameList.size(); i++) {
                        if (numItem.mFontName.contentEquals(fontNameList.get(i)) == true) {
                            spinFontName.setSelection(i);
                            break;
                        }
                    }
                }
                // The second name of each pair above selects font type 1, and every other name
                // selects type 0.
                if (numItem.mFontName.contentEquals("点阵宋体") == true
                        || numItem.mFontName.contentEquals("点阵雅黑")) {
                    spinFontType.setSelection(1);
                } else {
                    spinFontType.setSelection(0);
                }

                // Size and rotation are matched as text against the spinner lists. For rotation a
                // degree sign is appended, so 90 must appear in the list as 90°. No match leaves
                // the selection unchanged.
                for (int i = 0; i < fontSizeList.length; i++) {
                    if(fontSizeList[i].contentEquals(String.valueOf(numItem.mFontSize)) == true) {
                        spinFontSize.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < RotateList.length; i++) {
                    if(RotateList[i].contentEquals(String.valueOf(numItem.mFontDegree)+"°") == true){
                        spinRotate.setSelection(i);
                        break;
                    }
                }
                // Each saved flag is copied into the inherited field, and the matching button's
                // look is updated from it.
                mIsBold = numItem.mIsBold;
                changeButtonStatus(boldBtn, mIsBold);
                mIsItalic = numItem.mIsItalic;
                changeButtonStatus(italicBtn, mIsItalic);
                mIsReverse = numItem.mIsReverse;
                changeButtonStatus(reverseBtn, mIsReverse);
                mIsMirrorX = numItem.mIsMirrorX;
                changeButtonStatus(xMirrorBtn, mIsMirrorX);
                mIsMirrorY = numItem.mIsMirrorY;
                changeButtonStatus(yMirrorBtn, mIsMirrorY);

                seekbarFontSpace.setProgress(numItem.mFontSpace);

                // The checkboxes are restored before the numbers. If the decrease listener fires
                // here, it reorders whatever the fields hold at that moment, and the saved values
                // on the next lines then overwrite that.
                checkBoxIncrease.setChecked(numItem.mIsIncrease);
                checkBoxDecrease.setChecked(!numItem.mIsIncrease);

                // Counter values are written last, and each setText also fires the preview watcher
                // for that field.
                editNumberInit.setText(String.valueOf(numItem.mInitValue));
                editNumberCurrent.setText(String.valueOf(numItem.mCurrentValue));
                editNumberStop.setText(String.valueOf(numItem.mStopValue));
                editNumberStep.setText(String.valueOf(numItem.mStepValue));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        NumberItem numItem = null;
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // 現在値が空のとき、保存ボタンを無視（＝何もしない）
                Editable s1 = editNumberCurrent.getText();
                if (s1.toString().isEmpty() == true) {
                    break;
                }
                // エンコード
                if(isEditMode == true) {
                    // Edit mode writes into the item returned by getSelectedItemToEdit, in place.
                    // If that item is missing or is not exactly a NumberItem, the screen closes
                    // without saving.
                    PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                    if (selectedItem == null || selectedItem.getClass() != NumberItem.class) {
                        finish();
                        return true;
                    }
                    numItem = (NumberItem) selectedItem;

                    String pattern = getDecimalPattern();
                    // The stored text is the current value padded with leading zeros to the width
                    // of the larger bound. For example, current 7 with bounds 1 and 120 gives 007.
                    // The colour is always black.
                    numItem.mText = new DecimalFormat(pattern).format(Integer.parseInt(s1.toString()));
                    numItem.mFontName = mFontName;
                    numItem.mFontColor = Color.parseColor("#000000");
                    numItem.mFontSize = mFontSize;
                    numItem.mFontDegree = mFontDegree;
                    numItem.mFontSpace = mFontSpace;
                    numItem.mIsBold = mIsBold;
                    numItem.mIsItalic = mIsItalic;
                    numItem.mIsReverse = mIsReverse;
                    numItem.mIsMirrorX = mIsMirrorX;
                    numItem.mIsMirrorY = mIsMirrorY;
                    numItem.mIsIncrease = checkBoxIncrease.isChecked();
                    s1 = editNumberInit.getText();
                    // Empty counter fields are stored as 0. Current is known to be non-empty here,
                    // because of the check above.
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mInitValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mInitValue = 0;
                    }
                    s1 = editNumberCurrent.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mCurrentValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mCurrentValue = 0;
                    }
                    s1 = editNumberStop.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mStopValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mStopValue = 0;
                    }
                    s1 = editNumberStep.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mStepValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mStepValue = 0;
                    }
                }
                else {
                    // Add mode fills exactly the same fields as the edit branch, on a new item
                    // that is then appended to PrintContent. A change to one branch needs the same
                    // change in the other.
                    numItem = new NumberItem();

                    String pattern = getDecimalPattern();
                    numItem.mText = new DecimalFormat(pattern).format(Integer.parseInt(s1.toString()));
                    numItem.mFontName = mFontName;
                    numItem.mFontColor = Color.parseColor("#000000");
                    numItem.mFontSize = mFontSize;
                    numItem.mFontDegree = mFontDegree;
                    numItem.mFontSpace = mFontSpace;
                    numItem.mIsBold = mIsBold;
                    numItem.mIsItalic = mIsItalic;
                    numItem.mIsReverse = mIsReverse;
                    numItem.mIsMirrorX = mIsMirrorX;
                    numItem.mIsMirrorY = mIsMirrorY;
                    numItem.mIsIncrease = checkBoxIncrease.isChecked();
                    s1 = editNumberInit.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mInitValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mInitValue = 0;
                    }
                    s1 = editNumberCurrent.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mCurrentValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mCurrentValue = 0;
                    }
                    s1 = editNumberStop.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mStopValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mStopValue = 0;
                    }
                    s1 = editNumberStep.getText();
                    if (s1 != null && s1.toString().isEmpty() == false) {
                        numItem.mStepValue = Integer.parseInt(s1.toString());
                    } else {
                        numItem.mStepValue = 0;
                    }
                    PrintContent.shareInstance().add(numItem);
                }

                // 情報を保存すると同時に、自分は閉じる
                finish();
                break;
        }
        // Every path returns true, so menu ids not handled here are still reported as consumed.
        return true;
    }

    /**
     * 入力値を min～max の範囲内に制限する
     */
    public class InputFilterMinMax implements InputFilter {

        /**
         * The bounds may be given in either order, because isInRange accepts both.
         */
        private int min;
        private int max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * The string form parses both bounds, so a non-numeric argument throws
         * NumberFormatException from the constructor.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the existing text with dest[dstart, dend) replaced by the new
                // characters. Returning null keeps the edit as typed, and returning "" drops it.
                // Text that does not parse, including anything beyond int range, falls through to
                // the reject.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                // Example with bounds 0 and 999999999: dest 99999999 plus a typed 9 gives
                // 999999999, which is kept. One more 9 overflows the int parse, so it is dropped.
                // Deleting every character gives an empty candidate that fails to parse, but a
                // deletion's source is already empty, so returning "" still leaves the removal in
                // place.
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }
            return "";
        }

        /**
         * True when c lies between a and b inclusive, whichever of the two is larger. When a
         * equals b, only that value passes.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }


    /**
     * Builds a DecimalFormat pattern of zeros as wide as the larger of the init and stop values,
     * with empty fields counted as 0. For example, init 5 and stop 120 give 000. The current field
     * is not consulted, and with both fields empty the pattern is a single 0.
     */
    private String getDecimalPattern(){
        Editable s1 = editNumberInit.getText();
        int initValue = 0;
        if (s1 != null && s1.toString().isEmpty() == false) {
            initValue = Integer.parseInt(s1.toString());
        }


        s1 = editNumberStop.getText();
        int stopValue = 0;
        if (s1 != null && s1.toString().isEmpty() == false) {
            stopValue = Integer.parseInt(s1.toString());
        }
        int lengNum = Math.max(initValue, stopValue);

        String lengStr = String.valueOf(lengNum);
        return lengStr.replaceAll("\\d", "0");
    }

    /**
     * Called by the field watchers. When current is empty it returns, and the preview keeps its
     * last item. Otherwise it builds a new NumberItem holding only the display fields, with the
     * text formatted the same way as on save. It hands that item to the preview, and invalidate
     * schedules onDraw.
     */
    @Override
    protected void UpdatePreview(){
        Editable edit = editNumberCurrent.getText();
        if (edit.toString().isEmpty() == true) {
            return;
        }

        NumberItem item = new NumberItem();

        String pattern = getDecimalPattern();
        item.mText = new DecimalFormat(pattern).format(Integer.parseInt(edit.toString()));
        item.mFontColor = Color.parseColor("#000000");
        item.mFontSize = mFontSize;
        item.mFontDegree = mFontDegree;
        item.mFontSpace = mFontSpace;
        item.mFontName = mFontName;
        item.mIsBold = mIsBold;
        item.mIsItalic = mIsItalic;
        item.mIsReverse = mIsReverse;
        item.mIsMirrorX = mIsMirrorX;
        item.mIsMirrorY = mIsMirrorY;

        textPreview.setTextItem(item);
        textPreview.invalidate();
    }
}
