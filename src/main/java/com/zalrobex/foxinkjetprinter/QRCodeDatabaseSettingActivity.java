/*
 * Adds a QR code item backed by one column of a database file to the shared PrintContent, or
 * updates the item selected for editing, using the start and end rows entered on screen. Saving
 * checks the row range, turns the 1-based rows into 0-based indexes bounded by the column size,
 * and fills a DatabaseItem whose text starts as the start row's value. The setting action runs the
 * same range check, puts the start row's text in the static mText and opens
 * DBQRCodeSettingActivity with the same edit mode. mSize is reset to 127 on each create and is
 * copied only into newly added items.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalrobex.foxinkjetprinter.common.CacheActivity;

public class QRCodeDatabaseSettingActivity extends DatabaseSettingActivity {
    /**
     * Holds the chosen start row's text; the setting action sets it just before
     * DBQRCodeSettingActivity starts.
     */
    public static String mText;
    public static int mSize = 127;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting here drops a size left from an earlier use of this screen, so a new item gets
        // 127 unless mSize changes before saving.
        mSize = 127;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tabview_toolbar_setting_qrcode_save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.save:
            {
                int start = 1;
                int end = 1;
                // The range is valid only when both rows are at least 1, neither exceeds
                // mMaxCount, and start is not after end. For example, start 3 and end 2 with 10
                // rows fails and shows the toast.
                if (mStartValue > 0 && mEndValue > 0 && mMaxCount > 0 && mStartValue <= mMaxCount && mEndValue <= mMaxCount && mStartValue <= mEndValue) {
                    if (isEditMode)
                    {
                        PrintMetaData metadata = PrintContent.shareInstance().getSelectedItemToEdit();
                        // The class is compared exactly, so a subclass of DatabaseItem is rejected
                        // as well, and the screen just closes without changes.
                        if (metadata == null || metadata.getClass() != DatabaseItem.class)
                        {
                            CacheActivity.finishActivity();
                            return true;
                        }
                        else
                        {
                            DatabaseItem qrCodeItem = (DatabaseItem) metadata;
                            qrCodeItem.mFilePath = mDbfilePath;
                            qrCodeItem.mFileName = dbName;
                            qrCodeItem.mSelectColumn = mSelectColumn;
                            qrCodeItem.mTextList = dataTable.get(mSelectColumn);
                            // The rows are read again from the text fields rather than from
                            // mStartValue and mEndValue, then bounded to 0 through the size of the
                            // chosen column.
                            start = Integer.parseInt(mEditTextStart.getText().toString());
                            end = Integer.parseInt(mEditTextEnd.getText().toString());
                            if (start < 0)
                                start = 0;
                            if (start >= qrCodeItem.mTextList.size())
                                start = qrCodeItem.mTextList.size();
                            if (end < 0)
                                end = 0;
                            if (end >= qrCodeItem.mTextList.size())
                                end = qrCodeItem.mTextList.size();
                            // Converts 1-based rows to 0-based indexes. With 10 rows, start 12 is
                            // bounded to 10 and becomes index 9, and start 0 becomes index 0.
                            qrCodeItem.mCurrentIndex = start > 0 ? start -1:0;
                            qrCodeItem.mMinIndex = start > 0 ? start -1:0;
                            qrCodeItem.mMaxIndex = end > 0 ? end - 1:0;
                            qrCodeItem.mDbType = 1;
                            // Unlike the add branch, the edited item keeps its own mSize.
                            qrCodeItem.mText = qrCodeItem.mTextList.get(qrCodeItem.mCurrentIndex);
                        }
                    }
                    else
                    {
                        DatabaseItem qrcodeItem = new DatabaseItem();
                        qrcodeItem.mFilePath = mDbfilePath;
                        qrcodeItem.mFileName = dbName;
                        qrcodeItem.mSelectColumn = mSelectColumn;
                        qrcodeItem.mTextList = dataTable.get(mSelectColumn);
                        start = Integer.parseInt(mEditTextStart.getText().toString());
                        end = Integer.parseInt(mEditTextEnd.getText().toString());
                        if (start < 0)
                            start = 0;
                        if (start >= qrcodeItem.mTextList.size())
                            start = qrcodeItem.mTextList.size();
                        if (end < 0)
                            end = 0;
                        if (end >= qrcodeItem.mTextList.size())
                            end = qrcodeItem.mTextList.size();
                        qrcodeItem.mCurrentIndex = start > 0 ? start -1:0;
                        qrcodeItem.mMinIndex = start > 0 ? start -1:0;
                        qrcodeItem.mMaxIndex = end > 0 ? end - 1:0;
                        qrcodeItem.mDbType = 1;
                        qrcodeItem.mText = qrcodeItem.mTextList.get(qrcodeItem.mCurrentIndex);
                        // Only new items take the static mSize, and each new item is appended to
                        // the shared PrintContent.
                        qrcodeItem.mSize = mSize;
                        PrintContent.shareInstance().add(qrcodeItem);
                    }
                    // Reached by both the edit and the add branch once the range is valid; an
                    // invalid range keeps the screen open.
                    CacheActivity.finishActivity();

                } else {
                    Toast.makeText(QRCodeDatabaseSettingActivity.this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.setting:
            {
                int index = 0;
                if (mStartValue > 0 && mEndValue > 0 && mMaxCount > 0 && mStartValue <= mMaxCount && mEndValue <= mMaxCount && mStartValue <= mEndValue) {
                    // Only the start row is used here, and it is made 0-based the same way, so row
                    // 1 gives index 0.
                    index = Integer.parseInt(mEditTextStart.getText().toString());
                    if (index > 0) {
                        index -=1;
                    } else {
                        index = 0;
                    }
                    mText = dataTable.get(mSelectColumn).get(index);
                    Intent intent = new Intent(QRCodeDatabaseSettingActivity.this, DBQRCodeSettingActivity.class);
                    // The edit-mode extra passes this screen's isEditMode on to the next screen.
                    if (isEditMode){
                        intent.putExtra("edit-mode", true);

                    } else {
                        intent.putExtra("edit-mode", false);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(QRCodeDatabaseSettingActivity.this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case android.R.id.home:
            {

                super.onOptionsItemSelected(item);
                break;
            }
        }
        // Returns true for every item id, including ids the switch does not handle.
        return true;
    }
}
