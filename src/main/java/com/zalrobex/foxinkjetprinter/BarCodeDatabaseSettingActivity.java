/*
 * Lets the user choose a range of rows from one database column to feed a variable bar code. The
 * chosen rows can go two ways: one menu action opens the bar code settings screen, the other saves
 * the selection as a DatabaseItem in PrintContent. The static format, size and text fields are
 * reset in onCreate, set along the way, and read when a new item is built. Both actions first
 * check that the start and end line numbers lie within 1..mMaxCount, with start not after end.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalrobex.foxinkjetprinter.common.CacheActivity;

public class BarCodeDatabaseSettingActivity extends DatabaseSettingActivity {
	
	/**
	 * Static, so these values are visible to other classes without extras and outlive this screen
	 * instance.
	 */
	public static String barCodeFormat = "CODE128";
	public static String mText;
	public static int mBarWidht = 508;
	public static int mBarHeight = 127;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset after super.onCreate so values left from an earlier visit do not carry over into a
		// new item.
		barCodeFormat = "CODE128";
		mBarWidht = 508;
		mBarHeight = 127;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.tabview_toolbar_setting_barcode_save_menu, menu); 
        return true;  
    }
	/**
	 * Every path ends by returning true, so each menu item counts as handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()) {
        case android.R.id.home:
        	super.onOptionsItemSelected(item);
            break;
        case R.id.setting:{
        	// Line numbers are 1-based. A failed check shows a toast and returns without leaving
        	// the screen.
        	if(mStartValue <= 0 || mEndValue <= 0 ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			if(mStartValue > mMaxCount || mEndValue > mMaxCount ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			if(mStartValue > mEndValue ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			// Turns the typed 1-based start line into a row index, so 5 becomes 4 and 0 or less
			// becomes 0. That row of the chosen column goes into static mText before the settings
			// screen opens.
			int currentIndex = Integer.parseInt(mEditTextStart.getText().toString());
			currentIndex = (currentIndex > 0 ? currentIndex - 1 : 0);
			mText = dataTable.get(mSelectColumn).get(currentIndex);
            Intent intent = new Intent(BarCodeDatabaseSettingActivity.this, DBBarCodeSettingActivity.class);
            if (isEditMode) {
                intent.putExtra("edit-mode", true);
            } else {
                intent.putExtra("edit-mode", false);
            }
            startActivity(intent);
            break;
        }
        case R.id.save: {

			if(mStartValue <= 0 || mEndValue <= 0 ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			if(mStartValue > mMaxCount || mEndValue > mMaxCount ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			if(mStartValue > mEndValue ) {
				Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG).show();
				return true;
			}
			
			if (isEditMode) {
                PrintMetaData selectedItem = PrintContent.shareInstance().getSelectedItemToEdit();
                // The getClass() comparison accepts only an exact DatabaseItem, not a subclass.
                // Any other selection, or none, closes through CacheActivity with nothing changed.
                if (selectedItem == null || (selectedItem.getClass() != DatabaseItem.class)) {
                    CacheActivity.finishActivity();
                    return true;
                } else {
                    DatabaseItem updateBarCodeItem = (DatabaseItem) selectedItem;
                    updateBarCodeItem.mFilePath = mDbfilePath;
                    updateBarCodeItem.mFileName = dbName;
                    updateBarCodeItem.mSelectColumn = mSelectColumn;
                    updateBarCodeItem.mTextList = dataTable.get(mSelectColumn);
                    int start = Integer.parseInt(mEditTextStart.getText().toString());
                    int end = Integer.parseInt(mEditTextEnd.getText().toString());
                    if (start < 0) {
                        start = 0;
                    }
                    // Both numbers are clamped to 0..list size and then made zero-based. For
                    // example, with 10 rows, start 3 and end 12 give mCurrentIndex 2, mMinIndex 2
                    // and mMaxIndex 9.
                    if (start >= updateBarCodeItem.mTextList.size()) {
                        start = updateBarCodeItem.mTextList.size();
                    }
                    if (end < 0) {
                        end = 0;
                    }
                    if (end >= updateBarCodeItem.mTextList.size()) {
                        end = updateBarCodeItem.mTextList.size();
                    }
                    updateBarCodeItem.mCurrentIndex = (start > 0 ? start - 1 : 0);
                    updateBarCodeItem.mMinIndex = (start > 0 ? start - 1 : 0);
                    updateBarCodeItem.mMaxIndex = (end > 0 ? end - 1 : 0);
                    // When editing, mFormat, mWidth and mHeight are left untouched, so the item
                    // keeps the format and size it already had.
                    updateBarCodeItem.mDbType = 2;
                    updateBarCodeItem.mText = updateBarCodeItem.mTextList.get(updateBarCodeItem.mCurrentIndex);
                }
            } else {
                // A new item uses the same range clamping as the edit branch and also takes its
                // format and size from the static fields.
                DatabaseItem barCodeItem = new DatabaseItem();
                barCodeItem.mFilePath = mDbfilePath;
                barCodeItem.mFileName = dbName;
                barCodeItem.mSelectColumn = mSelectColumn;
                barCodeItem.mTextList = dataTable.get(mSelectColumn);
                int start = Integer.parseInt(mEditTextStart.getText().toString());
                int end = Integer.parseInt(mEditTextEnd.getText().toString());
                if (start < 0) {
                    start = 0;
                }
                if (start >= barCodeItem.mTextList.size()) {
                    start = barCodeItem.mTextList.size();
                }
                if (end < 0) {
                    end = 0;
                }
                if (end >= barCodeItem.mTextList.size()) {
                    end = barCodeItem.mTextList.size();
                }
                barCodeItem.mCurrentIndex = (start > 0 ? start - 1 : 0);
                barCodeItem.mMinIndex = (start > 0 ? start - 1 : 0);
                barCodeItem.mMaxIndex = (end > 0 ? end - 1 : 0);
                barCodeItem.mDbType = 2;
                barCodeItem.mText = barCodeItem.mTextList.get(barCodeItem.mCurrentIndex);
                barCodeItem.mFormat = barCodeFormat;
                barCodeItem.mWidth = mBarWidht;
                barCodeItem.mHeight = mBarHeight;
                // The item is added to the PrintContent instance that shareInstance() returns, the
                // same one whose selected item the edit branch reads.
                PrintContent.shareInstance().add(barCodeItem);
            }
            CacheActivity.finishActivity();
            break;
        }
        
        }  
        return true;  
    }  
}
