/*
 * Lets the user enter barcode text, pick one of six symbologies and set a size in tenths of a
 * millimetre, then re-renders a preview bitmap after each change through showBarCodePreview. The
 * text watcher, both seek bars and the format spinner all update shared fields (barCodeFormat,
 * barFormat, mBarWidht, mBarHeight) and then call the same preview routine. In edit mode, onCreate
 * fills those fields from the shared PrintContent's selected BarCodeItem. Saving renders once more
 * and, only if a bitmap resulted, writes the fields into that item or adds a new one.
 */
package com.zalrobex.foxinkjetprinter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.ZxingUtils;

public class BarCodeEditActivity extends BaseActivity{
    /**
     * Latest rendered preview; null when the text is empty or rendering failed, and saving is
     * skipped while it is null.
     */
    private Bitmap barCodeBmp = null;
    private EditText barEditText;
    private ImageView barImagePreview;
    private TextView barTipText;
    /**
     * barCodeText is the text last rendered by showBarCodePreview and is what gets saved;
     * barCodeFormat is a formatList name, not a ZXing enum.
     */
    private String barCodeText, barCodeFormat = "CODE128";
    private BarcodeFormat barFormat = BarcodeFormat.CODE_128;

    /**
     * Index into formatList; the default 1 matches the "CODE128" and CODE_128 defaults above.
     */
    private int formatIndex = 1; //1: CODE128
    private SeekBar seekBarWidth, seekBarHeight;
    private TextView textViewWidth, textViewHeight;
    /**
     * Read from the "edit-mode" intent extra; decides whether saving updates the selected item or
     * appends a new one.
     */
    private boolean isEditMode = false;  //是否為編輯模式

    /**
     * Shared dialog builder created in onCreate, so BarCodeFormatListDialog must not run before
     * it.
     */
    private AlertDialog.Builder builder = null;
    /**
     * Order matters: spinner positions and formatIndex index into this array, and its strings are
     * the keys compared throughout this class.
     */
    private final String[] formatList = {"CODE39", "CODE128", "EAN8", "EAN13", "UPCA", "ITF(2of5)"};
    /**
     * Width and height are in tenths of a millimetre, matching seek bar progress, e.g. 508 shows
     * as 50.8mm.
     */
    private int mBarWidht = 508;
    private int mBarHeight = 127;
    /**
     * Read once when the activity is constructed and used to scale every render's pixel size.
     */
    private float orgContentRatio = PrintContent.shareInstance().getOrgContentRatio();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_edit);
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        barImagePreview = findViewById(R.id.imageViewPreview);
        if(barImagePreview == null) Log.i("TAG", "no imageview for preview!");

        // Kept final so the toggle listener below can show and hide these sections.
        final LinearLayout textInputLayout = findViewById(R.id.layoutTextInput);
        final LinearLayout layoutBarcodeEncode = findViewById(R.id.layoutBarcodeEncode);
        final LinearLayout layoutBarcodeWidth = findViewById(R.id.layoutBarcodeWidth);
        final LinearLayout layoutBarcodeHeight = findViewById(R.id.layoutBarcodeHeight);
        final LinearLayout layoutBarcodeProperty = findViewById(R.id.layoutBarcodeProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if(buttonInputCtrl != null){
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                // Per-listener state: false means the input sections are currently visible.
                private boolean isShow = false;
                        @Override
                        public void onClick(View v) {

                            // Collapsing hides the input rows and gives the property area layout
                            // weight 10; expanding restores weight 3.
                            if(isShow == false){
                                textInputLayout.setVisibility(View.GONE);
                                layoutBarcodeEncode.setVisibility(View.GONE);
                                layoutBarcodeWidth.setVisibility(View.GONE);
                                layoutBarcodeHeight.setVisibility(View.GONE);
                                buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                                layoutBarcodeProperty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 10));
                            }
                            else
                            {
                                textInputLayout.setVisibility(View.VISIBLE);
                                layoutBarcodeEncode.setVisibility(View.VISIBLE);
                                layoutBarcodeWidth.setVisibility(View.VISIBLE);
                                layoutBarcodeHeight.setVisibility(View.VISIBLE);
                                buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                                layoutBarcodeProperty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT, 3));
                            }
                            // XOR with true flips the flag, so clicks alternate between collapse
                            // and expand.
                            isShow ^= true;
                        }
                    }
            );
        }

        barEditText = findViewById(R.id.editTextContent);
        barEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The user types digits without the check digit, which is computed later;
                    // typing one more (8 for EAN8, 13 for EAN13, 12 for UPCA) is cut back, e.g.
                    // "12345670" becomes "1234567".
                    if(barCodeFormat.equals("EAN8") && s.length() == 8)
                    {  //多一個檢查碼, 捨棄之
                        // setText fires this listener again with the shorter text, and that nested
                        // call renders the preview.
                        barEditText.setText(s.subSequence(0,7));
                        // s.length() - 1 puts the cursor at the end of the trimmed text, e.g. 7
                        // for EAN8.
                        barEditText.setSelection(s.length() -1);
                    }
                    else if(barCodeFormat.equals("EAN13") && s.length() == 13)
                    {   //多一個檢查碼, 捨棄之
                        barEditText.setText(s.subSequence(0,12));
                        barEditText.setSelection(s.length() -1);
                    }
                    else if(barCodeFormat.equals("UPCA") && s.length() == 12)
                    {   //多一個檢查碼, 捨棄之
                        barEditText.setText(s.subSequence(0,11));
                        barEditText.setSelection(s.length() -1);
                    }
                    else {
                        showBarCodePreview();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
        });

        barTipText = findViewById(R.id.textViewTip);
        builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        seekBarWidth = findViewById(R.id.seekBarWidth);
        seekBarHeight = findViewById(R.id.seekBarHeight);
        textViewWidth = findViewById(R.id.textViewWidth);
        textViewHeight = findViewById(R.id.textViewHeight);
        // Progress is set before the listener is attached, so this default does not trigger a
        // render.
        seekBarWidth.setProgress(mBarWidht);
        if(seekBarWidth != null && textViewWidth != null) {
            // Progress 508 becomes "50.8mm".
            String defShow = String.valueOf(seekBarWidth.getProgress() / 10.0) + "mm";
            textViewWidth.setText(defShow);
            seekBarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String mProg = String.valueOf(progress / 10.0) + "mm";
                    // Store before rendering, because showBarCodePreview reads mBarWidht.
                    mBarWidht = progress;
                    textViewWidth.setText(mProg);
                    showBarCodePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Same scheme as width: default 127 shows as "12.7mm".
        seekBarHeight.setProgress(mBarHeight);
        if(seekBarHeight != null && textViewHeight != null) {
            String defShow = String.valueOf(seekBarHeight.getProgress()/10.0f) + "mm";
            textViewHeight.setText(defShow);
            seekBarHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String mProg = String.valueOf(progress / 10.0) + "mm";
                    mBarHeight = progress;
                    textViewHeight.setText(mProg);
                    showBarCodePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        final Spinner spinner = findViewById(R.id.spinnerBarcodeFormat);
        if(spinner != null)
        {
            spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, formatList));
        }
        spinner.setSelection(formatIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Updates index, name, input hint and ZXing format together, then re-renders with
                // the new symbology.
                formatIndex = position;
                barCodeFormat = formatList[position];
                switch (barCodeFormat){
                    case "CODE39":
                        barEditText.setHint("0~9,A~Z,a~z, ,+,-,*,/,$,%");
                        break;
                    case "ITF(2of5)":
                        barEditText.setHint("0~9");
                        break;
                    case "EAN13":
                        barEditText.setHint("0~9,X,x");
                        break;
                    case "UPCA":
                        barEditText.setHint("0~9,X,x");
                        break;
                    case "EAN8":
                        barEditText.setHint("0~9,X,x");
                        break;
                    default:
                        barEditText.setHint("0~9,A~Z,a~z,...");
                        break;
                }
                barFormat = StringToBarcodeFormat(formatList[position]);
                showBarCodePreview();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Intent intent = getIntent();
        // Missing extra means create mode.
        isEditMode = intent.getBooleanExtra("edit-mode", false);
        if(isEditMode) {
            PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItem();
            // Exact class comparison, so subclasses of BarCodeItem are not loaded here.
            if(selectedItem != null && selectedItem.getClass() == BarCodeItem.class ){ //要1對1
                BarCodeItem item = (BarCodeItem)selectedItem;
                // setText fires the text watcher, which renders once with the format still at its
                // default; the explicit preview call below re-renders after format and size are
                // restored.
                barEditText.setText(item.mText);
                barCodeFormat = item.mFormat;
                mBarWidht = item.mWidth;
                mBarHeight = item.mHeight;
                seekBarWidth.setProgress(mBarWidht);
                seekBarHeight.setProgress(mBarHeight);
                // Finds the saved format's position; if no name matches, formatIndex keeps its
                // previous value.
                for(int n=0; n<formatList.length; n++){
                    if(formatList[n].equals(barCodeFormat))formatIndex = n;
                }
                spinner.setSelection(formatIndex);
                barFormat = StringToBarcodeFormat(barCodeFormat);
                showBarCodePreview();
            }

        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    /**
     * Every case returns true, so all menu items, including unknown ones, count as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // handle item selection
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.save:
                //Save the edit, must generate the preview bitmap again
                showBarCodePreview();
                // Empty or unencodable text leaves barCodeBmp null, so nothing is saved and the
                // screen still closes.
                if(barCodeBmp != null){
                    if(isEditMode){
                        // Fields are written directly into the selected item rather than into a
                        // copy.
                        PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                        //檢查是否與被選取項目相符
                        if(selectedItem == null || selectedItem.getClass() != BarCodeItem.class ){
                            finish();
                            return true;
                        }
                        BarCodeItem item = (BarCodeItem)selectedItem;
                        item.mText = barCodeText;
                        item.mFormat = barCodeFormat;
                        item.mWidth = mBarWidht;
                        item.mHeight = mBarHeight;
                    }
                    else {
                        // Only text, format name and size are stored; the bitmap is not.
                        BarCodeItem item = new BarCodeItem();
                        item.mText = barCodeText;
                        item.mFormat = barCodeFormat;
                        item.mWidth = mBarWidht;
                        item.mHeight = mBarHeight;
                        PrintContent.shareInstance().add(item);
                    }
                }
                finish();
                return true;
            default:
                // Unknown items are still reported as consumed.
                return true;
        }
    }

    /**
     * Turns the current fields into a bitmap: converts the size to pixels, encodes with
     * ZxingUtils, adds a text label (with check digit for EAN8, EAN13 and UPCA), then scales it
     * for preview. An empty or failed result leaves barCodeBmp null and sets a tip message.
     */
    private  void showBarCodePreview(){
        barCodeText = "";
        Editable editable = barEditText.getText();
        // Clearing barCodeText and barCodeBmp first means an empty field can never be saved with
        // stale content.
        if(editable.toString().isEmpty()) {
            barCodeBmp = null;
            barImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.Barcode_empty);
            return;
        }

        barCodeText = editable.toString();
        // ITF encodes digits in pairs, so odd-length text gets a leading zero, e.g. "12345" is
        // encoded as "012345"; the label drawn below still uses the text without the zero.
        if(barCodeFormat.equals("ITF(2of5)") && barCodeText.length() % 2 == 1){
            String tmpText = "0"+barCodeText;
            // Tenths of a mm to pixels at 300 per inch: 508 → 50.8 mm → 2.0 in → 600 px, then
            // scaled by orgContentRatio; height 127 gives 150 px.
            double mWidht = (mBarWidht/10.0)/25.4*300.0;
            mWidht *= orgContentRatio;
            double mHeight = (mBarHeight/10.0)/25.4*300.0;
            mHeight *= orgContentRatio;
            barCodeBmp = ZxingUtils.createBarCode(tmpText, (int)mWidht, (int)mHeight, barFormat, 0);
        }
        else if(barCodeFormat.equals("EAN13") || barCodeFormat.equals("UPCA")) {
            double mWidht = (mBarWidht / 10.0) / 25.4 * 300.0;
            mWidht *= orgContentRatio;
            double mHeight = (mBarHeight / 10.0) / 25.4 * 300.0;
            mHeight *= orgContentRatio;
            barCodeBmp = ZxingUtils.createBarCode(barCodeText, (int)mWidht, (int)mHeight, barFormat, 60);
        }
        else{
            double mWidht = (mBarWidht/10.0)/25.4*300.0;
            mWidht *= orgContentRatio;
            double mHeight = (mBarHeight/10.0)/25.4*300.0;
            mHeight *= orgContentRatio;
            barCodeBmp = ZxingUtils.createBarCode(barCodeText, (int)mWidht, (int)mHeight, barFormat, 0);
        }
        // A null bitmap from ZxingUtils is treated as text the chosen format cannot encode.
        if(barCodeBmp != null) {
            if(barCodeFormat.equals("EAN8")) //需要做檢查碼
                barCodeBmp = ImageProcess.DrawEAN8WithText(barCodeBmp, barCodeText+ZxingUtils.getCheckSum(barCodeText));
            else if(barCodeFormat.equals("EAN13")) //需要做檢查碼
                barCodeBmp = ImageProcess.DrawEAN13WithText(barCodeBmp, barCodeText+ZxingUtils.getCheckSum(barCodeText));
            else if(barCodeFormat.equals("UPCA")) //需要做檢查碼
                barCodeBmp = ImageProcess.DrawUPCAWithText(barCodeBmp, barCodeText+ZxingUtils.getCheckSum(barCodeText));
            else
                barCodeBmp = ImageProcess.DrawBarcodeWithText(barCodeBmp, barCodeText);
            // Keeps the rendered width and passes a target height of 150 scaled by
            // orgContentRatio.
            barCodeBmp = ImageProcess.DrawPreview(barCodeBmp, barCodeBmp.getWidth(), (int)(150.0f*orgContentRatio));
            barImagePreview.setImageBitmap(barCodeBmp);
            barTipText.setText("");
        }
        else{
            Log.i("TAG", "Fail to create Barcode image!");
            barImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.Illegal_Char_Format);
        }
    }

    /**
     * Turns a formatList name into the ZXing enum; any name not listed falls back to CODE_128.
     */
    private BarcodeFormat StringToBarcodeFormat(String str)
    {
        switch(str){
            case "CODE39":
                return BarcodeFormat.CODE_39;
            case "CODE128":
                return BarcodeFormat.CODE_128;
            case "EAN8":
                return BarcodeFormat.EAN_8;
            case "EAN13":
                return BarcodeFormat.EAN_13;
            case "UPCA":
                return BarcodeFormat.UPC_A;
            case "ITF(2of5)":
                return BarcodeFormat.ITF;
            default:
                return BarcodeFormat.CODE_128;
        }
    }

    /**
     * A dialog alternative to the spinner that applies the same index, name and format updates,
     * renders, and closes after one choice.
     */
    private  void BarCodeFormatListDialog(){
        builder.setTitle("格式");
        builder.setSingleChoiceItems(formatList, formatIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                formatIndex = which;
                barCodeFormat = formatList[which];
                barFormat = StringToBarcodeFormat(formatList[which]);
                showBarCodePreview();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
