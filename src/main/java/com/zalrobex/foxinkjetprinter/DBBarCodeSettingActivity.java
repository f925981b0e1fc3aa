/*
 * Lets the user pick a barcode format and a width and height for a database print item, and
 * redraws a preview after each change. The defaults come from the statics of
 * BarCodeDatabaseSettingActivity. In edit mode they come from the selected DatabaseItem instead.
 * Both seek bars share one listener, and that listener and the spinner all store into the fields
 * and then call showBarCodePreview. Save relies on barCodeBmp: it writes the values back only when
 * the latest preview succeeded.
 */
package com.zalrobex.foxinkjetprinter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;
import com.zalrobex.foxinkjetprinter.common.ZxingUtils;

/**
 * Edits the barcode style of a database print item, previewing BarCodeDatabaseSettingActivity.mText.
 * In edit mode, saving writes the format and size to the selected DatabaseItem. Otherwise they go
 * back to the statics of BarCodeDatabaseSettingActivity.
 */
public class DBBarCodeSettingActivity extends BaseActivity {
    /**
     * A spinner position indexes this array directly, both when the initial selection is made and
     * in onItemSelected.
     */
    private final String[] formatList = {"CODE39", "CODE128", "EAN8", "EAN13", "UPCA", "ITF(2of5)"};
    /**
     * These defaults are copied when the activity is constructed. Later changes to the statics do
     * not reach this screen.
     */
    private String barCodeFormat = BarCodeDatabaseSettingActivity.barCodeFormat;
    /**
     * Width and height in tenths of a millimetre, as the seek bars show them.
     */
    private int mBarWidht = BarCodeDatabaseSettingActivity.mBarWidht;
    private int mBarHeight = BarCodeDatabaseSettingActivity.mBarHeight;
    private Bitmap barCodeBmp = null;
    private ImageView barImagePreview;
    private TextView barTipText;
    private boolean isEditMode = false;
    /**
     * Read once at construction and used to scale the preview in pixels.
     */
    private float orgContentRatio = PrintContent.shareInstance().getOrgContentRatio();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbbarcode_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        barImagePreview = findViewById(R.id.imageViewPreview);
        barTipText = findViewById(R.id.textViewTip);

        // Callers set this extra to true when they open the screen to edit an existing item.
        isEditMode = getIntent().getBooleanExtra("edit-mode", false);
        if (isEditMode) {
            PrintMetaData item = PrintContent.shareInstance().getSelectedItem();
            // The exact-class test skips subclasses of DatabaseItem, and such items keep the
            // static defaults.
            if (item != null && item.getClass() == DatabaseItem.class) {
                DatabaseItem p = (DatabaseItem) item;
                barCodeFormat = p.mFormat;
                mBarWidht = p.mWidth;
                mBarHeight = p.mHeight;
            }
        }

        final TextView textViewWidth = findViewById(R.id.textViewWidth);
        final TextView textViewHeight = findViewById(R.id.textViewHeight);
        SeekBar seekBarWidth = findViewById(R.id.seekBarWidth);
        SeekBar seekBarHeight = findViewById(R.id.seekBarHeight);
        // Progress is set before the listener is attached, so these calls trigger no redraws. The
        // single preview comes at the end of onCreate.
        seekBarWidth.setProgress(mBarWidht);
        seekBarHeight.setProgress(mBarHeight);
        // For example, a width of 250 shows as 25.0 followed by the mm string.
        textViewWidth.setText(mBarWidht / 10.0 + getString(R.string.mm));
        textViewHeight.setText(mBarHeight / 10.0 + getString(R.string.mm));
        SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any seek bar other than the width one is treated as the height.
                if (seekBar.getId() == R.id.seekBarWidth) {
                    mBarWidht = progress;
                    textViewWidth.setText(progress / 10.0 + getString(R.string.mm));
                } else {
                    mBarHeight = progress;
                    textViewHeight.setText(progress / 10.0 + getString(R.string.mm));
                }
                showBarCodePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBarWidth.setOnSeekBarChangeListener(sizeListener);
        seekBarHeight.setOnSeekBarChangeListener(sizeListener);

        Spinner spinner = findViewById(R.id.spinnerBarcodeFormat);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, formatList));
        for (int n = 0; n < formatList.length; n++) {
            // When no entry matches, the spinner stays on its first entry.
            if (formatList[n].equals(barCodeFormat)) spinner.setSelection(n);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                barCodeFormat = formatList[position];
                showBarCodePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        showBarCodePreview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // Only a style the database text can be drawn in is kept.
                if (barCodeBmp != null) {
                    if (isEditMode) {
                        PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                        // When the selection is gone or is not a database item, the screen closes
                        // without writing anything.
                        if (selectedItem == null || selectedItem.getClass() != DatabaseItem.class) {
                            finish();
                            return true;
                        }
                        DatabaseItem p = (DatabaseItem) selectedItem;
                        p.mFormat = barCodeFormat;
                        p.mWidth = mBarWidht;
                        p.mHeight = mBarHeight;
                    } else {
                        BarCodeDatabaseSettingActivity.barCodeFormat = barCodeFormat;
                        BarCodeDatabaseSettingActivity.mBarWidht = mBarWidht;
                        BarCodeDatabaseSettingActivity.mBarHeight = mBarHeight;
                    }
                }
                // The screen closes whether or not anything was saved. When the preview failed,
                // the edits are dropped.
                finish();
                break;
        }
        return true;
    }

    /**
     * Draws the database text as PrintContent prints a database barcode, or shows a tip when it is
     * empty or the format cannot encode it.
     */
    private void showBarCodePreview() {
        // The preview always uses the shared database text, not the item's own value.
        String text = BarCodeDatabaseSettingActivity.mText;
        // Cleared first, so a failed redraw leaves barCodeBmp null and save ignores the edits.
        barCodeBmp = null;
        if (text == null || text.isEmpty()) {
            barImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.Barcode_empty);
            return;
        }
        // ITF encodes digit pairs, so an odd-length text gets a leading zero for drawing only.
        String codeText = barCodeFormat.equals("ITF(2of5)") && text.length() % 2 == 1 ? "0" + text : text;
        // createBarCode pads each side of the bars by this many pixels.
        int margin = barCodeFormat.equals("EAN13") || barCodeFormat.equals("UPCA") ? 60 : 0;
        // The size in tenths of a millimetre becomes pixels at 300 per inch, times
        // orgContentRatio. For example, a width of 300 (30.0 mm) at ratio 1 gives 30 / 25.4 × 300
        // ≈ 354 px, and a height of 100 gives 118 px.
        barCodeBmp = ZxingUtils.createBarCode(codeText, (int) (mBarWidht / 10.0 / 25.4 * 300 * orgContentRatio),
                (int) (mBarHeight / 10.0 / 25.4 * 300 * orgContentRatio), Utility.stringToBarcodeFormat(barCodeFormat), margin);
        // A null bitmap means zxing rejected the text for this format, for example letters under
        // EAN13. Once past this check, the caption adds a check digit: EAN8 text "1234567" has
        // weighted sum 60, so its digit is 0 and the caption reads 12345670.
        if (barCodeBmp == null) {
            barImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.Illegal_Char_Format);
            return;
        }
        // EAN8, EAN13 and UPCA print their check digit under the bars.
        if (barCodeFormat.equals("EAN8"))
            barCodeBmp = ImageProcess.DrawEAN8WithText(barCodeBmp, text + ZxingUtils.getCheckSum(text));
        else if (barCodeFormat.equals("EAN13"))
            barCodeBmp = ImageProcess.DrawEAN13WithText(barCodeBmp, text + ZxingUtils.getCheckSum(text));
        else if (barCodeFormat.equals("UPCA"))
            barCodeBmp = ImageProcess.DrawUPCAWithText(barCodeBmp, text + ZxingUtils.getCheckSum(text));
        else
            barCodeBmp = ImageProcess.DrawBarcodeWithText(barCodeBmp, text);
        // The captioned bitmap is redrawn at its own width and a height of 150 px times
        // orgContentRatio, which is 150 at ratio 1.
        barCodeBmp = ImageProcess.DrawPreview(barCodeBmp, barCodeBmp.getWidth(), (int) (150.0f * orgContentRatio));
        barImagePreview.setImageBitmap(barCodeBmp);
        // Clears any earlier error tip.
        barTipText.setText("");
    }
}
