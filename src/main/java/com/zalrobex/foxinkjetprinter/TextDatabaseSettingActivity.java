/*
 * Sets up a variable-text print item from a column of a loaded database, using fields such as
 * dataTable, mStartValue and isEditMode from DatabaseSettingActivity. onCreate resets a static
 * shared TextItem to default font settings. The setting action stores the start row's text in
 * static mText and opens DBTextSettingActivity. The save action either updates the DatabaseItem
 * chosen for editing or builds a new one with the shared font settings and adds it to
 * PrintContent.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalrobex.foxinkjetprinter.common.CacheActivity;

public class TextDatabaseSettingActivity extends DatabaseSettingActivity {	
	/**
	 * Static, so it outlives this activity instance; on save, its font fields are copied into
	 * newly created items.
	 */
	static public TextItem gTextItemSetting = new TextItem();	
	/**
	 * Holds the text of the chosen start row and is set just before DBTextSettingActivity starts.
	 */
	static public String mText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Every time this screen is created, these defaults overwrite any settings made earlier.
		gTextItemSetting.mFontName = "微软雅黑";
		gTextItemSetting.mFontColor = Color.BLACK;
		gTextItemSetting.mFontSize = 50;
		gTextItemSetting.mFontDegree = 0;
		gTextItemSetting.mFontSpace = 0;
		gTextItemSetting.mIsBold = false;
		gTextItemSetting.mIsItalic = false;
		gTextItemSetting.mIsReverse = false;
		gTextItemSetting.mIsMirrorX = false;
		gTextItemSetting.mIsMirrorY = false;	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) { 
		case R.id.setting: {//本界面的数据库设置按钮
    		// Valid only when all three values are positive, both bounds are at most mMaxCount and
    		// start is not greater than end. For example, with 10 rows, start 3 and end 8 pass,
    		// while start 9 and end 4 show the toast.
    		if (mStartValue > 0 && mEndValue > 0 && mMaxCount > 0 && mStartValue <= mMaxCount && mEndValue <= mMaxCount && mStartValue <= mEndValue)
    		{
    			int start = Integer.parseInt(mEditTextStart.getText().toString());
    			// Converts the 1-based row number to a 0-based index, so start 3 reads dataTable
    			// row 2.
    			int index = start > 0 ? (start - 1) : 0;
    
    			mText = dataTable.get(mSelectColumn).get(index);//获取起始序号对应的文本
    			Intent intent = new Intent(this, DBTextSettingActivity.class);//文本字体配置界面
        		if(isEditMode){
        			intent.putExtra("edit-mode", true);
        		}else{
        			intent.putExtra("edit-mode", false);
        		}
        		startActivity(intent);			
	    		
    		} else {
	    		Toast toast = Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG);
	    		toast.show();
    		}
    		break;
		}
		case R.id.save: {//本界面的保存按钮
    		if (mStartValue > 0 && mEndValue > 0 && mMaxCount > 0 && mStartValue <= mMaxCount && mEndValue <= mMaxCount && mStartValue <= mEndValue) {
    			if (isEditMode) {
					PrintMetaData meta = PrintContent.shareInstance().getSelectedItemToEdit();
					// In edit mode, if nothing is selected or the selection is not a DatabaseItem,
					// the screen closes without changing anything.
					if (meta == null || meta.getClass() != DatabaseItem.class) {
						CacheActivity.finishActivity(); //取消、退出设置界面
						return true;
					}
					
					DatabaseItem item = (DatabaseItem)meta;
					item.mFilePath = mDbfilePath;
					item.mFileName = dbName;
					item.mSelectColumn = mSelectColumn;
					item.mTextList = dataTable.get(mSelectColumn);

					int start = Integer.parseInt(mEditTextStart.getText().toString());
					int end = Integer.parseInt(mEditTextEnd.getText().toString());
					// Clamps start to the range 0 to the list size. For example, with 5 rows, a
					// start of 7 becomes 5, which gives mMinIndex 4 on the next steps.
					start = (start < 0) ? 0 : start;
					start = (start >= item.mTextList.size()) ? item.mTextList.size() : start;
						
					end = (end < 0) ? 0 : end;
					end = (end >= item.mTextList.size()) ? item.mTextList.size() : end;
					
					item.mMinIndex = start > 0 ? (start - 1) : 0;
					// A clamped end of 0 maps to index 0, just as an end of 1 does.
					item.mMaxIndex = end > 0 ? (end - 1) : 0;
					item.mCurrentIndex = item.mMinIndex;
					item.mDbType = 0;
					item.mText = item.mTextList.get(item.mCurrentIndex);//获取起始序号对应的文本
				} else {
    				DatabaseItem item = new DatabaseItem();
    				item.mFilePath = mDbfilePath;
					item.mFileName = dbName;
					item.mSelectColumn = mSelectColumn;
					item.mTextList = dataTable.get(mSelectColumn);
        			int start = Integer.parseInt(mEditTextStart.getText().toString());
        			int end = Integer.parseInt(mEditTextEnd.getText().toString());
        			start = (start < 0) ? 0 : start;
        			start = (start >= item.mTextList.size()) ? item.mTextList.size() : start;
        			
        			end = (end < 0) ? 0 : end;
        			end = (end >= item.mTextList.size()) ? item.mTextList.size() : end;
    				
        			item.mMinIndex = start > 0 ? (start - 1) : 0;
    				item.mMaxIndex = end > 0 ? (end - 1) : 0;
    				item.mCurrentIndex = item.mMinIndex;
    				item.mDbType = 0;
    				item.mText = item.mTextList.get(item.mCurrentIndex);//获取起始序号对应的文本
    				item.mFontName = gTextItemSetting.mFontName;
    				item.mFontColor = gTextItemSetting.mFontColor;
    				item.mFontSize = gTextItemSetting.mFontSize;
    				item.mFontDegree = gTextItemSetting.mFontDegree;
    				item.mFontSpace = gTextItemSetting.mFontSpace;
    				item.mIsBold = gTextItemSetting.mIsBold;
    				item.mIsItalic = gTextItemSetting.mIsItalic;
    				item.mIsReverse = gTextItemSetting.mIsReverse;
    				item.mIsMirrorX = gTextItemSetting.mIsMirrorX;
    				item.mIsMirrorY = gTextItemSetting.mIsMirrorY;
					
		    		PrintContent.shareInstance().add(item);
				}
				// Both branches close the settings screens through CacheActivity once the item is
				// stored.
				CacheActivity.finishActivity();
				
    		} else {
	    		Toast toast = Toast.makeText(this, getText(R.string.Incorrect_line_number), Toast.LENGTH_LONG);
	    		toast.show();
    		}
	    		
    		break;
		}
		case android.R.id.home: {
			// Up navigation is left to DatabaseSettingActivity.
			super.onOptionsItemSelected(menuItem);
			break;
		}
		default:
			break;			
		}
		return true;
	}

	// Loads a font from assets/font by name, or the default typeface for the system-default entry
	protected Typeface getFont(String fontName) {
		if (fontName.compareTo("系统默认") == 0) {
			return Typeface.DEFAULT;
		}
		// A font name of "Song" loads "font/Song.ttf" from assets; compareTo on a null name would
		// throw before this point.
		return Typeface.createFromAsset(getAssets(), "font/" + fontName + ".ttf");
	}
}
