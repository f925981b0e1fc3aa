/*
 * Lets the user type QR code text, pick an optional logo image and set a printed size, redrawing a
 * preview on every change. On save it either adds a new QRCodeItem to the shared PrintContent or
 * updates the item being edited. onCreate wires the text watcher, seek bar and logo button so each
 * calls showQRCodePreview, which reads qrEditText, mSize, qrCodeLogo and mSelectPath and leaves
 * the rendered bitmap in qrCodeBmp and the text in qrCodeText. pickImage either asks for
 * read-storage access or starts the image selector, whose result comes back through
 * onActivityResult into mSelectPath. onOptionsItemSelected saves only when the last preview
 * produced a bitmap.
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
import android.view.ViewGroup;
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

public class QRCodeEditActivity extends BaseActivity {
    public static final int TAKE_PHOTO = 1; // 拍照
    public static final int CHOOSE_PHOTO = 2; // 从相册选择照片
    private static final int REQUEST_IMAGE = 3;
    private static final int CHOOSE_ASSETS_IMAGE = 4; // 从程序中选择照片
    private static final int CHOOSE_INTERNET_IMAGE = 5; // 从互联网选择照片

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * Paths returned by the image selector; only the first entry is used, and the list is also
     * passed back to the selector as the prior selection.
     */
    private ArrayList<String> mSelectPath;
    private ImageView qrImagePreview;
    private TextView barTipText;
    private EditText qrEditText;
    /**
     * Holds the scaled preview bitmap. Saving uses it only as a check that the current text
     * rendered, so null here means empty text or failed encoding, and then nothing is saved.
     */
    private Bitmap qrCodeBmp = null; // 二维码图像
    /**
     * Cleared at the start of each render and set to the input text after encoding; this is the
     * text stored on save.
     */
    private String qrCodeText;
    private Bitmap qrCodeLogo = null; // 二维码LOGO
    /**
     * Read from the "edit-mode" intent extra; when true the activity loads from and saves back to
     * PrintContent's selected item instead of adding a new one.
     */
    private boolean isEditMode = false;

    private final int QRCODE_SIZE = 500;
    private final int LOGO_WIDTH = 300;
    private final int LOGO_HEIGHT = 300;
    /**
     * Starts at 127 to match the seek bar's initial progress, which is 12.7 mm.
     */
    private int mSize = 127; /* in 0.1 mm */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_edit);
        // 使用toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        qrImagePreview = findViewById(R.id.imageViewPreview);
        if (qrImagePreview == null) {
            Log.i("TAG", "no imageview for preview!");
        }

        final LinearLayout layoutTextInput = findViewById(R.id.layoutTextInput);
        final LinearLayout layoutQrcodeSize = findViewById(R.id.layoutQrcodeSize);
        final LinearLayout layoutQrcodeProperty = findViewById(R.id.layoutQrcodeProperty);
        final ImageButton buttonInputCtrl = findViewById(R.id.imageButtonInputCtrl);
        if (buttonInputCtrl != null) {
            buttonInputCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShow starts false, so the first tap hides the text input and size panes
                    // and gives the property area weight 10; the next tap restores them with
                    // weight 4.
                    if (isShow == false) {
                        layoutTextInput.setVisibility(View.GONE);
                        layoutQrcodeSize.setVisibility(View.GONE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon20);
                        layoutQrcodeProperty.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f));
                    } else {
                        layoutTextInput.setVisibility(View.VISIBLE);
                        layoutQrcodeSize.setVisibility(View.VISIBLE);
                        buttonInputCtrl.setImageResource(R.mipmap.b_icon21);
                        layoutQrcodeProperty.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 4f));
                    }

                    isShow = !isShow;
                }
                private boolean isShow = false;
            });
        }

        // 二维码编辑输入框的响应函数
        qrEditText = findViewById(R.id.editTextContent);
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

        final SeekBar bar = findViewById(R.id.seekBarSize);
        bar.setProgress(127);
        final TextView textViewSize = findViewById(R.id.textViewSize);
        if (bar != null && textViewSize != null) {
            // Progress is the size in tenths of a millimetre, so dividing by 10 gives millimetres:
            // 127 shows as 12.7 followed by the mm string.
            String strSize = String.valueOf(bar.getProgress() / 10.0) + getResources().getString(R.string.mm);
            textViewSize.setText(strSize);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    String strSize = String.valueOf(progress / 10.0) + getResources().getString(R.string.mm);
                    // mSize is updated before the preview call so the new size is the one encoded.
                    mSize = progress;
                    textViewSize.setText(strSize);
                    // 显示二维码预览
                    showQRCodePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        // Draws the initial state; with the field still empty this clears the preview and shows
        // the empty-text tip.
        showQRCodePreview();

        // 检查是否为编辑模式
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra("edit-mode", false);
        if (isEditMode) {
            PrintContent printContent = PrintContent.shareInstance();
            PrintMetaData metaData = printContent.getSelectedItem();
            // The exact class check rejects other item types and also subclasses of QRCodeItem; in
            // that case the screen stays as a blank new code.
            if (metaData != null && metaData.getClass() == QRCodeItem.class) {
                QRCodeItem item = (QRCodeItem)metaData;
                // setText fires onTextChanged and renders at once, but before the logo and size
                // below are applied, which is why the preview is drawn again afterwards.
                qrEditText.setText(item.mText);
                qrCodeLogo = item.mLogo;
                mSize = item.mSize;
                // setProgress calls the seek bar listener only when the value changes, so a saved
                // size equal to the current progress would not redraw by itself; the call below
                // covers that case.
                bar.setProgress(mSize);
                showQRCodePreview();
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
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // A null bitmap means the text is empty or failed to encode; the screen then
                // closes without saving anything.
                if (qrCodeBmp != null) {
                    PrintMetaData metaData = null;
                    if (isEditMode) {
                        PrintContent printContent = PrintContent.shareInstance();
                        // Saving writes into getSelectedItemToEdit while loading read
                        // getSelectedItem; the fields are assigned on the returned object itself.
                        metaData = printContent.getSelectedItemToEdit();
                        if (metaData != null && metaData.getClass() == QRCodeItem.class) {
                            QRCodeItem item1 = (QRCodeItem) metaData;
                            item1.mText = qrCodeText;
                            item1.mLogo = qrCodeLogo;
                            item1.mSize = mSize;
                        } else {
                            // If the item to edit is missing or not a QRCodeItem, the screen
                            // closes with nothing changed.
                            finish();
                            break;
                        }
                    } else {
                        // New items copy the last rendered text, logo and size; the preview bitmap
                        // itself is not stored.
                        QRCodeItem item1 = new QRCodeItem();
                        item1.mText = qrCodeText;
                        item1.mLogo = qrCodeLogo;
                        item1.mSize = mSize;
                        PrintContent.shareInstance().add(item1);
                    }
                }
                finish();
                break;
        }
        return true;
    }

    private void showQRCodePreview() {
        // Cleared first so qrCodeText never keeps text from an earlier edit when the field is now
        // empty.
        qrCodeText = "";
        Editable qrEditable = qrEditText.getText();
        if (qrEditable.toString().isEmpty()) {
            // 二维码预览框内容为空
            qrCodeBmp = null;
            qrImagePreview.setImageBitmap(null);
            barTipText.setText(R.string.QRcode_empty);
        } else {
            // A picked path is decoded again on every call, so once one exists it replaces any
            // logo loaded from an edited item.
            if (mSelectPath != null && mSelectPath.size() > 0) {
                // 获取图标文件路径
                String filePath = mSelectPath.get(0);
                if (!filePath.isEmpty()) {
                    qrCodeLogo = Utility.getFitSampleBitmap(mSelectPath.get(0), LOGO_WIDTH, LOGO_HEIGHT);
                }
            }
            // 创建二维码图像
            if (qrCodeLogo != null) {
                // mSize is in tenths of a millimetre and 254 tenths make an inch, so this gives
                // pixels at 300 per inch: the default 127 becomes 127 / 254 * 300 = 150.
                qrCodeBmp = ZxingUtils.createQRCode(qrEditable.toString(), (int)(mSize / 254.0 * 300.0), qrCodeLogo);
                qrCodeText = qrEditable.toString();
            } else {
                qrCodeBmp = ZxingUtils.createQRCode(qrEditText.getText().toString(), (int)(mSize / 254.0 * 300.0), 0);
                qrCodeText = qrEditable.toString();
            }

            // 显示二维码图像
            if (qrCodeBmp != null) {
                // The encoded bitmap is replaced by its 150 by 150 preview, so no full-size image
                // is kept in this class.
                qrCodeBmp = ImageProcess.DrawPreview(qrCodeBmp, 150, 150);
                qrImagePreview.setImageBitmap(qrCodeBmp);
                barTipText.setText("");
            } else {
                Log.i("TAG", "Fail to create QR code image!");
                qrImagePreview.setImageBitmap(null);
                // Any failure to get a bitmap from the encoder is shown to the user as an illegal
                // character format tip.
                barTipText.setText(R.string.Illegal_Char_Format);
            }
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale is due, a dialog explains it and the request is made only if the user
        // taps OK; Cancel leaves the permission unrequested. Otherwise the request goes straight
        // to the system.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(QRCodeEditActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    private void pickImage() {
        // Below the API level checked here no runtime check is made and the selector opens
        // directly. Without the permission this call only requests access and does not open the
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(false);
            selector.count(9);
            selector.single();
            // Passing the earlier paths lets the selector start from the previous choice; on the
            // first pick this is null.
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_IMAGE results with RESULT_OK are handled; a cancelled pick keeps the
        // previous mSelectPath and logo.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // An empty result leaves the preview as it was; mSelectPath becomes the empty
                // list, so later renders keep the current qrCodeLogo.
                if (mSelectPath.size() > 0) {
                    Log.i("TAG", mSelectPath.get(0));
                    showQRCodePreview();
                }
            }
        }
    }
}
