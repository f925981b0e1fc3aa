/*
 * Edits the QR code settings of a database print item: a logo image and a printed size, previewed
 * against text typed into an edit box. onCreate wires a text watcher, a size seek bar and a logo
 * button so that each change calls showQRCodePreview, which rebuilds qrCodeBmp through ZxingUtils
 * and shows it. The logo button goes through pickImage, which checks storage permission and opens
 * a single-image picker. The picker's result comes back in onActivityResult and feeds the next
 * preview. Starting values come from the static fields of QRCodeDatabaseSettingActivity, or in
 * edit mode from the selected DatabaseItem, and saving writes the size, plus the logo in edit
 * mode, back to the same place.
 */
package com.zalrobex.foxinkjetprinter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;
import com.zalrobex.foxinkjetprinter.common.ZxingUtils;
import com.zalrobex.foxinkjetprinter.multi_image_selector.MultiImageSelector;

import java.util.ArrayList;

public class DBQRCodeSettingActivity extends BaseActivity {
	// QR code size, unit: px
    private final int QRCODE_SIZE = 500;

    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    private static final int REQUEST_IMAGE = 3;
    private static final int CHOOSE_ASSETS_IMAGE = 4;
    private static final int CHOOSE_INTERNET_IMAGE = 5;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * Holds the scaled preview bitmap after showQRCodePreview, or null when the text is empty or
     * encoding failed; the save action checks it for null to decide whether anything is written.
     */
    private Bitmap qrCodeBmp = null;
    // QR code logo
    private Bitmap qrCodeLogo = null;
    private final int LOGO_WIDTH = 300;
    private final int LOGO_HEIGHT= 300;
    private String qrCodeText;

    private ImageView qrImagePreview;
    private EditText qrEditText;
    private boolean isEditMode = false;
    /**
     * Printed size in tenths of a millimetre, the same value as the seek bar progress; 127 is
     * shown as 12.7 mm.
     */
    private int mSize = 127;
    private TextView barTipText;
    /**
     * Paths returned by the image picker; only the first entry is used, and once it is set it
     * replaces qrCodeLogo on every preview rebuild.
     */
    private ArrayList<String> mSelectPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbqrcode_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // get image view instance
        qrImagePreview = findViewById(R.id.imageViewPreview);
        if (null == qrImagePreview) {
            Log.i("TAG", "no imageview for preview!");
        }
	    final LinearLayout layoutTextInput = findViewById(R.id.layoutTextInput);

        final LinearLayout layoutQrcodeSize = findViewById(R.id.layoutQrcodeSize);
        final LinearLayout layoutQrcodeProperty = findViewById(R.id.layoutQrcodeProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null) {
	        buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
		        // Per-listener flag that starts false, so the first tap hides the text input and
		        // size rows and widens the property panel to weight 10; the next tap restores them
		        // at weight 4.
		        private boolean isShow = false;
		        public void onClick(View v) {
			        if (!isShow) {
				        layoutTextInput.setVisibility(View.GONE);
                        layoutQrcodeSize.setVisibility(View.GONE);
				        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                10);
                        layoutQrcodeProperty.setLayoutParams(params);
			        }
			        else {
				        layoutTextInput.setVisibility(View.VISIBLE);
                        layoutQrcodeSize.setVisibility(View.VISIBLE);
				        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                4);
                        layoutQrcodeProperty.setLayoutParams(params);
			        }
			        isShow = !isShow;
		        }
	        });
        }

        qrEditText = findViewById(R.id.editTextContent);
        // Every keystroke rebuilds the QR bitmap and preview, so showQRCodePreview runs once per
        // edit.
        qrEditText.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	        }

	        @Override
	        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		        showQRCodePreview();
	        }

	        @Override
	        public void afterTextChanged(Editable editable) {

	        }
        });
        
        
        barTipText = findViewById(R.id.textViewTip);

        findViewById(R.id.buttonLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });


        SeekBar seekBar = findViewById(R.id.seekBarSize);
        // Set before the listener is attached, so it does not trigger a preview; the label below
        // reads this default as 12.7 mm.
        seekBar.setProgress(127);
        final TextView textView = findViewById(R.id.textViewSize);

        if(seekBar!=null && textView!=null){
        	textView.setText(String.valueOf(seekBar.getProgress()/10.0)+ getResources().getString(R.string.mm));
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
		        @Override
		        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			        String size = String.valueOf(progress/10.0)+getResources().getString(R.string.mm);
			        mSize = progress;
			        textView.setText(size);
			        showQRCodePreview();
		        }
		
		        @Override
		        public void onStartTrackingTouch(SeekBar seekBar) {
			        //开始拖动时候调用
		        }
		
		        @Override
		        public void onStopTrackingTouch(SeekBar seekBar) {
			        //停止拖动时候调用
		        }
	        });
        }

        // Setting the text fires the watcher and builds the first preview, so qrImagePreview and
        // barTipText must already be found above this point.
        qrEditText.setText(QRCodeDatabaseSettingActivity.mText);
        mSize = QRCodeDatabaseSettingActivity.mSize;
        // If the stored size differs from the current progress, the listener runs and rebuilds the
        // preview at that size.
        seekBar.setProgress(mSize);
        // In edit mode the selected DatabaseItem overrides the logo and size; if nothing is
        // selected or the item is of another type, the values read from
        // QRCodeDatabaseSettingActivity stay.
        isEditMode = getIntent().getBooleanExtra("edit-mode", false);
        if (isEditMode) {
            PrintMetaData item = PrintContent.shareInstance().getSelectedItem();
            if (item == null || item.getClass() != DatabaseItem.class) {
                return;
            }
            DatabaseItem p = (DatabaseItem)item;
            qrCodeLogo = p.mLogo;
            mSize = p.mSize;
            seekBar.setProgress(mSize);
            // Called explicitly because setProgress does not notify the listener when the size is
            // unchanged, and the loaded logo still has to appear.
            showQRCodePreview();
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

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Nothing is written unless a preview bitmap exists, so empty or unencodable text
            // discards the changes but still closes the screen.
            case R.id.save:
                if (null != qrCodeBmp) {
                    if (isEditMode) {
                        // Edit mode writes to getSelectedItemToEdit, a different accessor from the
                        // getSelectedItem used when loading; a missing or non-DatabaseItem target
                        // closes the screen without saving.
                        PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                        if (selectedItem == null || selectedItem.getClass() != DatabaseItem.class) {
                            finish();
                            return true;
                        }
                        DatabaseItem p = (DatabaseItem)selectedItem;
                        p.mLogo = qrCodeLogo;
                        p.mSize = mSize;
                    } else {
                        // Outside edit mode only the size is written back to the shared static.
                        QRCodeDatabaseSettingActivity.mSize = mSize;
                    }
                }
                finish();
                break;
        }

        return true;
    }

    /**
     * Rebuilds qrCodeBmp from the current text, logo and size. Empty text clears the preview and
     * qrCodeBmp, so saving then keeps nothing.
     */
    private void showQRCodePreview()
    {
        qrCodeText = "";
        Editable qrText = qrEditText.getText();
        if(qrText.toString().isEmpty() ) {
            qrCodeBmp = null;
            qrImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.QRcode_empty);
            return;
        }
	    // The picked file is decoded again on every rebuild, bounded to LOGO_WIDTH by LOGO_HEIGHT,
	    // and it overrides any logo loaded from the edited item.
	    if (mSelectPath != null && mSelectPath.size() > 0) {
		    if (!mSelectPath.get(0).isEmpty()) {
			    String logoPath = mSelectPath.get(0);
			    qrCodeLogo = Utility.getFitSampleBitmap(logoPath, LOGO_WIDTH, LOGO_HEIGHT);
		    }
	    }
        if (qrCodeLogo != null) {
	        // Converts tenths of a millimetre to pixels at 300 per 254 tenths (one inch): for
	        // mSize 127, 127 / 254 * 300 = 150 px, with the cast truncating any fraction.
	        int printWidth = (int)((double)mSize / 254 * LOGO_WIDTH);
	        qrCodeBmp = ZxingUtils.createQRCode(qrText.toString(), printWidth, qrCodeLogo);
            qrCodeText = qrText.toString();
        }
        else {
	        int printWidth = (int)((double)mSize / 254 * LOGO_WIDTH);
			// Same width without a logo; passing 0 as the third argument selects the other
			// createQRCode overload.
			qrCodeBmp = ZxingUtils.createQRCode(qrText.toString(), printWidth, 0);
	        qrCodeText = qrText.toString();
        }

        if (null != qrCodeBmp) {
            // qrCodeBmp is replaced by the 150 by 150 preview rendering, so from here on it no
            // longer holds the bitmap made at printWidth.
            qrCodeBmp = ImageProcess.DrawPreview(qrCodeBmp, 150, 150);
            qrImagePreview.setImageBitmap(qrCodeBmp);
            barTipText.setText("");
        }
        else {
            // A null bitmap from ZxingUtils is reported to the user as an illegal character
            // format.
            Log.i("TAG","Fail to create QR code image!");
            qrImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.Illegal_Char_Format);
        }
    }

    /**
     * Requests a permission, showing a rationale dialog first when needed.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // True when the user has denied the permission before; the dialog explains why, and only
        // its OK button repeats the request, while Cancel leaves the permission ungranted.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DBQRCodeSettingActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void pickImage() {

        int permission;
        // Storage is checked from Jelly Bean on; when it is not granted, this call only requests
        // it and returns, so the picker opens on a later tap once access is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        MultiImageSelector selector = MultiImageSelector.create(DBQRCodeSettingActivity.this);
        selector.showCamera(false);
        // single() follows count(9) and puts the picker in single-select mode; origin pre-selects
        // the previously chosen path.
        selector.count(9);
        selector.single();
        selector.origin(mSelectPath);
        selector.start(DBQRCodeSettingActivity.this, REQUEST_IMAGE);

    }
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Reads the picker's "select_result" list; a cancelled pick leaves mSelectPath
                    // as it was, and a non-empty list triggers a rebuild using its first path.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if(mSelectPath.size()>0){
                        Log.i("TAG", mSelectPath.get(0));
	                    showQRCodePreview();
                    }
                }
                break;
            default:
                break;
        }
    }

}
