/*
 * Lets the user type text and choose font, size, rotation, spacing and style flags, shows a live
 * preview, and on save either adds a new TextItem to the shared PrintContent or overwrites the
 * selected one. Each control's listener updates one of the m-fields and then calls UpdatePreview,
 * which copies all the fields into a fresh TextItem for TextPreviewView to draw. mFontName is
 * never taken straight from a spinner; getFontNameWithType derives it from the font index and the
 * font type. In edit mode onCreate loads the selected item's values back into the controls. Saving
 * measures the text and checks it against the PrintContent maximum size before writing.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextEditActivity extends BaseActivity{
    /**
     * Asset subfolder that getAssetFontPath lists and that getFont uses to build paths such as
     * font/<name>.ttf.
     */
    private final String font_folder_name = "font";
    private EditText mEditText;
    private TextPreviewView textPreview;
    /**
     * Name passed to PrintContent.getTypeface for both preview and save; getFontNameWithType
     * recomputes it whenever the font name or font type spinner changes.
     */
    private String mFontName = "微软雅黑";
    private int mFontSize = 50; //mm
    private int mFontType = 0; //0：vector font 1：bitmap font
    /**
     * Position in fontNameList. Positions 0 and 1 map to fixed names in getFontNameWithType, and
     * higher positions use the list entry as it is.
     */
    private int mFontIndex = 1;
    /**
     * Rotation in degrees, one of 0, 90, 180 or 270 from the rotate spinner.
     */
    private int mFontDegree = 0;
    /**
     * Character spacing, taken unscaled from the seek bar progress.
     */
    private int mFontSpace = 0;
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mIsReverse;
    private boolean mIsMirrorX;
    private boolean mIsMirrorY;
    /**
     * Set from the boolean intent extra "edit-mode". It decides whether onCreate preloads the
     * selected item and whether save overwrites that item or adds a new one.
     */
    private boolean isEditMode = false;
    private List<String> fontNameList;
    /**
     * Kept as a field because the font name listener enables, disables and resets it. That
     * listener is attached before this field is assigned, so it depends on its callback running
     * after onCreate has found the view.
     */
    private Spinner spinFontType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mEditText = findViewById(R.id.editText);
        textPreview = findViewById(R.id.viewTextPreview);
        ImageButton updateBtn = findViewById(R.id.imageButtonOK);
        if(updateBtn != null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdatePreview();
                }
            });
        }


        final LinearLayout textInputLayout = findViewById(R.id.layoutTextInput);
        final LinearLayout layoutTextProperty1 = findViewById(R.id.layoutTextProperty1);
        final LinearLayout layoutTextProperty2 = findViewById(R.id.layoutTextProperty2);
        final LinearLayout layoutTextProperty3 = findViewById(R.id.layoutTextProperty3);
        final LinearLayout layoutTextProperty4 = findViewById(R.id.layoutTextProperty4);
        final LinearLayout layoutTextProperty = findViewById(R.id.layoutTextProperty);

        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if(buttonInputCtrl != null) {
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // Starts false, so the first tap hides the input row and the four property rows,
                // and the second tap restores them.
                private boolean isShow = false;
                @Override
                public void onClick(View v) {
                    if(isShow == false){
                        textInputLayout.setVisibility(View.GONE);
                        layoutTextProperty1.setVisibility(View.GONE);
                        layoutTextProperty2.setVisibility(View.GONE);
                        layoutTextProperty3.setVisibility(View.GONE);
                        layoutTextProperty4.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        // Weight 20 lets the remaining property layout fill most of the space
                        // while the other rows are hidden; the visible branch below returns it to
                        // weight 4.
                        LinearLayout.LayoutParams propertyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 20);
                        layoutTextProperty.setLayoutParams((propertyLayoutParams));
                    }else {
                        textInputLayout.setVisibility(View.VISIBLE);
                        layoutTextProperty1.setVisibility(View.VISIBLE);
                        layoutTextProperty2.setVisibility(View.VISIBLE);
                        layoutTextProperty3.setVisibility(View.VISIBLE);
                        layoutTextProperty4.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        LinearLayout.LayoutParams propertyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 4);
                        layoutTextProperty.setLayoutParams((propertyLayoutParams));
                    }
                    isShow = !isShow;
                }
            });
        }

        // Entries at positions 0 and 1 are treated as the two built-in fonts, and any later entry
        // is used directly as a font name.
        fontNameList = PrintContent.shareInstance().getFontNameList();
        final Spinner spinFontName = findViewById(R.id.spinnerFontName);
        if(spinFontName != null) {
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, fontNameList);
            spinFontName.setAdapter(arrayAdapter);
            spinFontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    mFontIndex = position;
                    // Only positions 0 and 1 have a separate bitmap name in getFontNameWithType,
                    // so for later fonts the type spinner is locked to the vector entry at
                    // position 0.
                    if(position > 1) {
                        spinFontType.setEnabled(false);
                        spinFontType.setSelection(0);
                    } else
                        spinFontType.setEnabled(true);

                    // Must run before UpdatePreview so the preview uses the name for the new
                    // index; the return value is ignored because the method also writes mFontName.
                    getFontNameWithType(mFontIndex, mFontType);

                    UpdatePreview();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Position 0 is vector and position 1 is raster, matching the mFontType codes.
        String[] fontType = {getResources().getString(R.string.Vector_font),getResources().getString(R.string.Raster_font)};
        spinFontType = findViewById(R.id.spinnerFontType);
        if(spinFontType != null){
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,fontType);

            spinFontType.setAdapter(arrayAdapter);

            spinFontType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mFontType = position;

                    getFontNameWithType(mFontIndex,mFontType);

                    UpdatePreview();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Sizes in millimetres. The default selection of index 2 picks "50", which matches the
        // initial mFontSize.
        final String[] fontSizeList = {"30","40","50","60","70","80","90","100","110","120","130","140","150"};
        Spinner spinFontSize = findViewById(R.id.spinnerFontSize);
        if(spinFontSize != null) {
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, fontSizeList);
            spinFontSize.setAdapter(arrayAdapter);
            spinFontSize.setSelection(2);
            spinFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first piece of the split is parsed as the size; an entry with nothing to
                    // split, such as "50", is parsed whole to 50.
                    String[] sizeString = fontSizeList[position].split(getResources().getString(R.string.mm));
                    mFontSize = Integer.parseInt(sizeString[0]);
                    UpdatePreview();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        final String[] RotateList = {"0°","90°","180°","270°"};
        Spinner spinRotate = findViewById(R.id.spinnerRotate);
        if(spinRotate != null){
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1,RotateList);
            spinRotate.setAdapter(arrayAdapter);

            spinRotate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Splitting on the degree sign keeps the number, so "270°" becomes 270.
                    mFontDegree = Integer.valueOf(RotateList[position].split("°")[0]);
                    UpdatePreview();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        final SeekBar seekBar = findViewById(R.id.seekBar);
        final EditText textEditFontSpace  = findViewById(R.id.editTextFontSpace);
        if(seekBar != null && textEditFontSpace != null){
            // Shows the seek bar's starting progress before any change arrives.
            String string = String.valueOf(seekBar.getProgress());
            textEditFontSpace.setText(string);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String string = String.valueOf(progress);
                    mFontSpace = progress;
                    textEditFontSpace.setText(string);
                    UpdatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        final ImageButton boldBtn = findViewById(R.id.buttonBold);
        // Each style button flips its flag, recolours itself through changeButtonStatus and
        // refreshes the preview; the four buttons below follow the same pattern.
        boldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsBold = !mIsBold;
                changeButtonStatus(boldBtn, mIsBold);
                UpdatePreview();
            }
        });

        final ImageButton italicBtn = findViewById(R.id.buttonItalic);
        italicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsItalic = !mIsItalic;
                changeButtonStatus(italicBtn, mIsItalic);
                UpdatePreview();
            }
        });

        final ImageButton reverseBtn = findViewById(R.id.buttonReverse);
        reverseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsReverse = !mIsReverse;
                changeButtonStatus(reverseBtn, mIsReverse);
                UpdatePreview();
            }
        });

        final ImageButton xMirrorBtn = findViewById(R.id.buttonMirrorX);
        xMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMirrorX = !mIsMirrorX;
                changeButtonStatus(xMirrorBtn, mIsMirrorX);
                UpdatePreview();
            }
        });

        final ImageButton yMirrorBtn = findViewById(R.id.buttonMirrorY);
        yMirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMirrorY = !mIsMirrorY;
                changeButtonStatus(yMirrorBtn, mIsMirrorY);
                UpdatePreview();
            }
        });

        isEditMode = getIntent().getBooleanExtra("edit-mode", false);
        if(isEditMode){
            // Only an item whose class is exactly TextItem is loaded; any other selection leaves
            // the controls at their defaults.
            PrintMetaData printMetaData = PrintContent.shareInstance().getSelectedItem();
            if((printMetaData != null) && (printMetaData.getClass() == TextItem.class)){
                TextItem textItem = (TextItem)printMetaData;
                mEditText.setText(textItem.mText);
                // Maps stored names back to the two fixed spinner positions, covering both the
                // vector and the bitmap name of each font, because getFontNameWithType puts the
                // first pair at position 1 and the second at position 0. Other names are searched
                // in fontNameList, and a name not found leaves the spinner unchanged.
                if(textItem.mFontName.contentEquals("宋体") || textItem.mFontName.contentEquals("点阵宋体"))
                    spinFontName.setSelection(1);
                else if(textItem.mFontName.contentEquals("微软雅黑") || textItem.mFontName.contentEquals("点阵雅黑"))
                    spinFontName.setSelection(0);
                else {
                    for(int ii = 0;ii < fontNameList.size();ii++){
                        if(textItem.mFontName.contentEquals(fontNameList.get(ii))){
                            spinFontName.setSelection(ii);
                            break;
                        }
                    }
                }

                // The two bitmap names select type 1 and every other name selects vector.
                // mFontName is not copied from the item; it is rebuilt by getFontNameWithType when
                // the spinner listeners report these selections.
                if(textItem.mFontName.contentEquals("点阵宋体") || textItem.mFontName.contentEquals("点阵雅黑"))
                    spinFontType.setSelection(1);
                else
                    spinFontType.setSelection(0);

                // 13 is the length of fontSizeList. A stored size that is not in the list, for
                // example 35, keeps the default selection of 50.
                for(int ii = 0;ii < 13;ii++){
                    if(fontSizeList[ii].contentEquals(String.valueOf(textItem.mFontSize))){
                        spinFontSize.setSelection(ii);
                        break;
                    }
                }

                // Rebuilds the label from the stored angle, so 90 becomes "90°" and selects
                // position 1.
                for(int ii = 0;ii < 4;ii++){
                    if(RotateList[ii].contentEquals(String.valueOf(textItem.mFontDegree) + "°")){
                        spinRotate.setSelection(ii);
                        break;
                    }
                }

                // The flags are assigned directly and the buttons recoloured here, because the
                // click listeners toggle the flags rather than set them.
                mIsBold = textItem.mIsBold;
                changeButtonStatus(boldBtn, mIsBold);
                mIsItalic = textItem.mIsItalic;
                changeButtonStatus(italicBtn, mIsItalic);
                mIsReverse = textItem.mIsReverse;
                changeButtonStatus(reverseBtn, mIsReverse);
                mIsMirrorX = textItem.mIsMirrorX;
                changeButtonStatus(xMirrorBtn, mIsMirrorX);
                mIsMirrorY = textItem.mIsMirrorY;
                changeButtonStatus(yMirrorBtn, mIsMirrorY);
                // When the progress changes, the seek bar listener copies it into mFontSpace and
                // into the text field.
                seekBar.setProgress(textItem.mFontSpace);
            }
        }
    }

    /**
     * Lists the font asset folder and returns the names ending in .ttf or .ttc with that extension
     * removed, so "abc.ttf" gives "abc". Other files are skipped, and the order follows the asset
     * listing.
     */
    public List<String> getAssetFontPath(){

        AssetManager assetManager = getAssets();

        String[] files = null;
        List<String> lstFont = new ArrayList<String>();
        try {
            files = assetManager.list(font_folder_name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(int ii = 0;ii < files.length;ii++){
            String font = files[ii];
            if (font.endsWith(".ttf")) {
                Log.i("TAG", files[ii]);
                lstFont.add(font.replace(".ttf", ""));
            }
            else if(font.endsWith(".ttc")){
                Log.i("TAG", files[ii]);
                lstFont.add(font.replace(".ttc", ""));
            }

        }

        return lstFont;
    }

    /**
     * Maps an index and a type to the name that PrintContent.getTypeface receives. Positions 0 and
     * 1 have separate vector and bitmap names, and later positions use the fontNameList entry for
     * either type. A type other than 0 or 1 leaves mFontName unchanged. The result is stored in
     * mFontName and also returned.
     */
    private String getFontNameWithType(int fontindex, int fontType){
        if(fontType == 0) { // vector font
            switch (fontindex) {
                case 0:
                    mFontName = "微软雅黑";
                    break;

                case 1:
                    mFontName = "宋体";
                    break;

                default:
                    mFontName = fontNameList.get(fontindex);
            }
        }else if(fontType == 1){ //bmp font
            switch (fontindex) {
                case 0:
                    mFontName = "点阵雅黑";
                    break;

                case 1:
                    mFontName = "点阵宋体";
                    break;

                default:
                    mFontName = fontNameList.get(fontindex);
            }
        }

        return mFontName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true on every path, so every menu item is reported as handled.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.save) {
            // Empty text is refused with a toast and the screen stays open.
            Editable text = mEditText.getText();
            if(text.toString().isEmpty()){
                Toast.makeText(this, getText(R.string.Enter_contents),
                        Toast.LENGTH_LONG).show();
                return true;
            }

            // Draws the text only to measure it. The size is scaled by getOrgContentRatio, the
            // same scaling TextPreviewView uses, and the returned Rect gives the rendered bounds.
            ImageProcess imageProcess = new PrintContent().getImageProcess();
            Rect rect = imageProcess.DrawTextItem2(text.toString(),
                    PrintContent.shareInstance().getTypeface(mFontName), Color.parseColor("#000000"),
                    mFontSize * PrintContent.shareInstance().getOrgContentRatio(),
                    mFontDegree,mFontSpace,mIsBold,mIsItalic,mIsReverse,mIsMirrorX,mIsMirrorY,0,0);
            // Height is reduced by 32 before it is compared with the maximum height scaled by the
            // same ratio, and width is compared with no offset. Only the first limit exceeded is
            // reported, and nothing is saved.
            if((rect.height() - 32) > (PrintContent.shareInstance().getMaxHeight() * PrintContent.shareInstance().getOrgContentRatio()) ){
                Toast.makeText(this, getText(R.string.Content_height_too_great),
                        Toast.LENGTH_LONG).show();
                return true;
            }else if((rect.width()) > (PrintContent.shareInstance().getMaxWidth() * PrintContent.shareInstance().getOrgContentRatio()) ){
                Toast.makeText(this, getText(R.string.Content_length_too_great),
                        Toast.LENGTH_LONG).show();
                return true;
            }

            if(isEditMode){
                // This branch uses getSelectedItemToEdit, while onCreate read getSelectedItem. If
                // it yields no exact TextItem, the screen closes without saving.
                PrintMetaData printMetaData = PrintContent.shareInstance().getSelectedItemToEdit();
                if((printMetaData == null) || (printMetaData.getClass() != TextItem.class)){
                    finish();
                    return true;
                }
                TextItem textItem = (TextItem)printMetaData;
                // The returned item is updated field by field; no add call follows in this branch.
                textItem.mText = text.toString();
                textItem.mFontName = mFontName;
                // The colour is always black because no control sets it.
                textItem.mFontColor = Color.parseColor("#000000");
                textItem.mFontSize = mFontSize;
                textItem.mFontDegree = mFontDegree;
                textItem.mFontSpace = mFontSpace;
                textItem.mIsBold = mIsBold;
                textItem.mIsItalic = mIsItalic;
                textItem.mIsReverse = mIsReverse;
                textItem.mIsMirrorX = mIsMirrorX;
                textItem.mIsMirrorY = mIsMirrorY;
            }else {
                // A new item gets the same fields and is appended through PrintContent.add.
                TextItem textItem = new TextItem();
                textItem.mText = text.toString();
                textItem.mFontName = mFontName;
                textItem.mFontColor = Color.parseColor("#000000");
                textItem.mFontSize = mFontSize;
                textItem.mFontDegree = mFontDegree;
                textItem.mFontSpace = mFontSpace;
                textItem.mIsBold = mIsBold;
                textItem.mIsItalic = mIsItalic;
                textItem.mIsReverse = mIsReverse;
                textItem.mIsMirrorX = mIsMirrorX;
                textItem.mIsMirrorY = mIsMirrorY;
                PrintContent.shareInstance().add(textItem);
            }
            // Closes the screen after either branch.
            finish();
        }
        return true;
    }

    /**
     * Returns the platform default typeface for the one literal name checked here, and otherwise
     * loads font/<name>.ttf from assets. Unlike getAssetFontPath, it does not look up .ttc files.
     */
    private Typeface getFont(String name) {
        if (name.compareTo("系统默认") == 0)
            return Typeface.DEFAULT;

        return Typeface.createFromAsset(getApplicationContext().getAssets(), font_folder_name + "/" + name + ".ttf");
    }
    /**
     * Builds a new TextItem from the current fields and hands it to the preview; invalidate then
     * schedules onDraw. With empty text it returns early, so the preview keeps showing the last
     * item it was given.
     */
    private void UpdatePreview(){
        Editable text = mEditText.getText();
        if(text.toString().isEmpty()){
            return;
        }

        TextItem textItem = new TextItem();
        textItem.mText = text.toString();
        textItem.mFontColor = Color.parseColor("#000000");
        textItem.mFontSize = mFontSize;
        textItem.mFontDegree = mFontDegree;
        textItem.mFontSpace = mFontSpace;
        textItem.mFontName = mFontName;
        textItem.mIsBold = mIsBold;
        textItem.mIsItalic = mIsItalic;
        textItem.mIsReverse = mIsReverse;
        textItem.mIsMirrorX = mIsMirrorX;
        textItem.mIsMirrorY = mIsMirrorY;
        textPreview.setTextItem(textItem);
        textPreview.invalidate();
    }

    /**
     * Active flags get the light_yellow2 background and inactive ones get light_gray; this colour
     * is the only visible state of the toggle buttons.
     */
    private void changeButtonStatus(ImageButton imageButton, boolean isactive) {
        if (isactive) {
            imageButton.setBackgroundColor(getResources().getColor(R.color.light_yellow2));
        } else {
            imageButton.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }
}
