/*
 * Lets the user choose a font, size, rotation, letter spacing and style toggles for a text item,
 * and keeps each choice in a field. init wires the controls so that each listener writes its field
 * and then calls UpdatePreview. The font-name and font-type spinners both go through
 * getFontNameWithType, which turns the pair of positions into mFontName. When the save action is
 * chosen, onOptionsItemSelected copies those fields either into the selected item or into a new
 * TextItem added to the shared PrintContent, then closes the screen.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextSettingActivity extends BaseActivity
{
	/**
	 * Asset subfolder used both to list the available fonts and to load a typeface by name.
	 */
	private final String font_folder_name = "font";
	protected EditText mEditText;
	/**
	 * Starting value only; any selection on either font spinner overwrites it through
	 * getFontNameWithType.
	 */
	protected String mFontName = "微软雅黑";
	/**
	 * The default of 50 matches the spinner's initial selection at index 2 of fontSizeList.
	 */
	protected int mFontSize = 50;
	protected List<String> fontList;
	protected List<String> fontNameList;
	protected boolean mIsBold = false;
	protected boolean mIsItalic = false;
	protected boolean mIsReverse = false;
	protected boolean mIsMirrorX = false;
	protected boolean mIsMirrorY = false;
	/**
	 * Position in the font-type spinner: 0 picks the first fontTypeList entry and 1 the second,
	 * which changes which fixed names getFontNameWithType uses.
	 */
	private int mFontType = 0;
	/**
	 * Position in fontNameList; only positions 0 and 1 have separate names for each font type.
	 */
	private int mFontIndex = 1;
	/**
	 * Parsed from RotateList, so it holds 0, 90, 180 or 270.
	 */
	protected int mFontDegree = 0;
	/**
	 * Kept equal to the seek bar progress by its listener.
	 */
	protected int mFontSpace = 0;
	
	protected Spinner spinFontName;
	protected Spinner spinFontType;
	protected EditText textEditFontSpace;

	protected Spinner spinFontSize;
	protected Spinner spinRotate;
	protected SeekBar seekbarFontSpace;	
	protected ImageButton boldBtn;
	protected ImageButton italicBtn;
	protected ImageButton reverseBtn;
	protected ImageButton xMirrorBtn;
	protected ImageButton yMirrorBtn;
	/**
	 * Read from the intent at the end of init; on save it decides between editing the selected
	 * item and adding a new one.
	 */
	protected boolean isEditMode = false;
	
	/**
	 * Replaced in init by resource strings; the order must stay the same because mFontType is used
	 * as an index into it.
	 */
	protected String fontTypeList[] = {"矢量字体", "点阵字体"};
	protected String fontSizeList[] = {"30", "40", "50", "60", "70", "80", "90" ,"100", "110", "120", "130", "140", "150"};
	protected String RotateList[] = {"0°", "90°", "180°", "270°"};
	
	/**
	 * Looks up views by id, so the layout must already be set. The style buttons are used without
	 * null checks, so the layout must contain all five.
	 */
	protected void init()
	{
		// Asset font file names with their .ttf or .ttc extension removed.
		fontList = getAssetFontPath();			
		fontNameList = PrintContent.shareInstance().getFontNameList();
		
		spinFontName = findViewById(R.id.spinnerFontName); // 先取得 Spinner 物件
		if (spinFontName != null)
		{
	        ArrayAdapter<String> fontNameAdapter = new ArrayAdapter<>(
	                this,
	                android.R.layout.simple_list_item_1,
	                fontNameList);
	 
	        spinFontName.setAdapter(fontNameAdapter); // 設定資料來源
		}
				 
	    spinFontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	        {
	        	mFontIndex = position;
	        	// Names after the first two have only one form, so the type spinner is reset to
	        	// the first type and locked. For example, position 3 disables it and selects 0;
	        	// positions 0 and 1 enable it again.
	        	if (position > 1)
	        	{
	        		spinFontType.setEnabled(false);
	        		spinFontType.setSelection(0);
	        	}
	        	else 
	        	{
	        		spinFontType.setEnabled(true);
	        	}
	        	// The return value is not used; the call matters only because it sets mFontName.
	        	getFontNameWithType(mFontIndex, mFontType);	        	
				UpdatePreview();
	        }
	 
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {}
	    });
	    
	    spinFontType = findViewById(R.id.spinnerFontType); // 先取得 Spinner 物件
	    fontTypeList = new String[]{getResources().getString(R.string.Vector_font), getResources().getString(R.string.Raster_font)};
	    if (spinFontType != null)
	    {
	        ArrayAdapter<String> fontTypelist = new ArrayAdapter<>(
	                this,
	                android.R.layout.simple_list_item_1,
	                fontTypeList);
	 
	        spinFontType.setAdapter(fontTypelist); // 設定資料來源
	        
	        spinFontType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		    {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		        {
		        	mFontType = position;
		        	getFontNameWithType(mFontIndex, mFontType);
		        	UpdatePreview();
		        }
		         
		        @Override
		        public void onNothingSelected(AdapterView<?> adapterView) {}
		    });
	    }

		spinFontSize = findViewById(R.id.spinnerFontSize); // 先取得 Spinner 物件
		if (spinFontSize != null)
		{
	        ArrayAdapter<String> sizeList = new ArrayAdapter<>(
	                this,
	                android.R.layout.simple_list_item_1,
	                fontSizeList);
	 
	        spinFontSize.setAdapter(sizeList); // 設定資料來源
	        // Index 2 is "50", which keeps the spinner in step with the default mFontSize.
	        spinFontSize.setSelection(2);

	    	spinFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		    {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		        {
		        	// Splitting on the unit string keeps only the number before it. For example,
		        	// "50" has no unit and splits to ["50"], giving 50.
		        	String strArray[] = fontSizeList[position].split(getResources().getString(R.string.mm));
		        	mFontSize = Integer.parseInt(strArray[0]);
		        	UpdatePreview();
		        }
		         
		        @Override
		        public void onNothingSelected(AdapterView<?> adapterView) {}
		    });
			
		}
				
		spinRotate = findViewById(R.id.spinnerRotate); // 先取得 Spinner 物件
		if (spinRotate != null)
		{
			ArrayAdapter<String> rotateList = new ArrayAdapter<>(this,
																android.R.layout.simple_list_item_1,
																RotateList);
			
	        spinRotate.setAdapter(rotateList); // 設定資料來源
	        
	        spinRotate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	            {
	            	// For example, "270°" splits to ["270"], so mFontDegree becomes 270.
	            	String strArray[] = RotateList[position].split("°");
	            	mFontDegree = Integer.valueOf(strArray[0]);
	            	UpdatePreview();
	            }
	             
	            @Override
	            public void onNothingSelected(AdapterView<?> adapterView){}
	        });
		}
        
        seekbarFontSpace = findViewById(R.id.seekBar);
        textEditFontSpace = findViewById(R.id.editTextFontSpace);
        if (seekbarFontSpace != null && textEditFontSpace != null)
        {
        	// Shows the bar's starting progress in the text field so the two agree before the
        	// first drag.
        	String strFontSpace = String.valueOf(seekbarFontSpace.getProgress());
    		textEditFontSpace.setText(strFontSpace);
    	
    		seekbarFontSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        	{
    			@Override
                public void onProgressChanged(SeekBar arg0, int val, boolean arg2)
                {
    				// Runs for every progress change, whether from the user or from code, and
    				// keeps the field, the text and the preview in step.
    				String strFontSpace = String.valueOf(val);
    				mFontSpace = val;     				
    				textEditFontSpace.setText(strFontSpace);
    				UpdatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
        
        boldBtn = findViewById(R.id.buttonBold);
        boldBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each style button flips its flag and then recolors itself, so the button
				// background always shows the current state.
				mIsBold = !(mIsBold);
				changeButtonStatus(boldBtn, mIsBold);
				UpdatePreview();
			}
		});
        
        italicBtn = findViewById(R.id.buttonItalic);
        italicBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mIsItalic = !(mIsItalic);
				changeButtonStatus(italicBtn, mIsItalic);
				UpdatePreview();
			}
		});
                
        reverseBtn = findViewById(R.id.buttonReverse);
        reverseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mIsReverse = !(mIsReverse);
				changeButtonStatus(reverseBtn, mIsReverse);
				UpdatePreview();
			}
		});        
        
        xMirrorBtn = findViewById(R.id.buttonMirrorX);
        xMirrorBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mIsMirrorX = !(mIsMirrorX);
				changeButtonStatus(xMirrorBtn, mIsMirrorX);
				UpdatePreview();
			}
		});
        
        yMirrorBtn = findViewById(R.id.buttonMirrorY);
        yMirrorBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mIsMirrorY = !(mIsMirrorY);
				changeButtonStatus(yMirrorBtn, mIsMirrorY);
				UpdatePreview();
			}
		});
        
        isEditMode = getIntent().getBooleanExtra("edit-mode", false);
	}

	/**
	 * Maps a font position and type to a name. Positions 0 and 1 give fixed names that differ by
	 * type; any other position reads fontNameList for both types. For example, (1, 1) gives the
	 * second raster name and (4, 0) gives fontNameList.get(4). A type other than 0 or 1 leaves
	 * mFontName unchanged.
	 */
	private String getFontNameWithType(int index, int fontType)
	{
    	if (fontType == 0)
    	{
    		switch(index)
    		{
	    		case 0:
	    			mFontName = "微软雅黑";
	    			break;
	    		case 1:
	    			mFontName = "宋体";
	    			break;
	    		default:
	    			mFontName = fontNameList.get(index);
	    			break;
    		}
    	}
    	else if (fontType == 1)
    	{
    		switch(index)
    		{
	    		case 0:
	    			mFontName = "点阵雅黑";
	    			break;
	    		case 1:
	    			mFontName = "点阵宋体";
	    			break;
	    		default:
	    			mFontName = fontNameList.get(index);
	    			break;
    		}
    	}
    	
		return mFontName;
	}

	/**
	 * Empty here; every control listener in init calls it after changing a setting, so an override
	 * is where a preview would react.
	 */
	protected void UpdatePreview()
	{
    	
	}

    /**
     * Lists the font asset folder and keeps only .ttf and .ttc files, without the extension. For
     * example, "A.ttf" becomes "A", and other files are skipped. replace removes every occurrence
     * of the extension text, not only the suffix.
     */
    public List<String> getAssetFontPath()
    {
        AssetManager assetManager = this.getAssets();
        String [] files = null;
        List<String> fullPathList = new ArrayList<>();
        try
        {
            // If listing fails, the exception is printed and files stays null.
            files = assetManager.list(font_folder_name);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for(int i = 0; i < files.length; i++)
        {
        	if (files[i].endsWith(".ttf")) {
        		Log.i("TAG",files[i]);
        		fullPathList.add(files[i].replace(".ttf", ""));
            } else if (files[i].endsWith(".ttc")) {
            	Log.i("TAG",files[i]);
            	fullPathList.add(files[i].replace(".ttc", ""));
            }
        }
        
        return fullPathList;
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.tabview_toolbar_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Returns true for every item, including ones not handled here.
	    switch (item.getItemId())
	    {
		    case android.R.id.home:
		    {
		    	finish();
		    }
	        break;
	
		    case R.id.save:
			{
				Editable editable = null;
				if (mEditText != null)
				{
					editable = mEditText.getText();
				}
				// With no text there is nothing to store, so the screen closes without changing
				// PrintContent.
				if (editable == null || editable.toString().isEmpty())
				{
					finish();
					return true;
				}
				
				if (isEditMode)
				{
					PrintMetaData metaItem = PrintContent.shareInstance().getSelectedItemToEdit();
					// Exact class comparison, so an instance of a TextItem subclass is not edited.
					if (metaItem!=null && metaItem.getClass() == TextItem.class)
					{
						TextItem txtItem = (TextItem) metaItem;
						// The selected item is changed in place; it is not added again, because it
						// is taken from the shared content.
						txtItem.mText = editable.toString();
						txtItem.mFontName = mFontName;
						// Color is always set to black; no control on this screen changes it.
						txtItem.mFontColor = Color.parseColor("#000000");
						txtItem.mFontSize = mFontSize;
						txtItem.mFontDegree = mFontDegree;
						txtItem.mFontSpace = mFontSpace;
						txtItem.mIsBold = mIsBold;
						txtItem.mIsItalic = mIsItalic;
						txtItem.mIsReverse = mIsReverse;
						txtItem.mIsMirrorX = mIsMirrorX;
						txtItem.mIsMirrorY = mIsMirrorY;
					}
					else
					{
						finish();
					}
				}
				else
				{
					TextItem txtItem = new TextItem();
					txtItem.mText = editable.toString();
					txtItem.mFontName = mFontName;
					txtItem.mFontColor = Color.parseColor("#000000");
					txtItem.mFontSize = mFontSize;
					txtItem.mFontDegree = mFontDegree;
					txtItem.mFontSpace = mFontSpace;
					txtItem.mIsBold = mIsBold;
					txtItem.mIsItalic = mIsItalic;
					txtItem.mIsReverse = mIsReverse;
					txtItem.mIsMirrorX = mIsMirrorX;
					txtItem.mIsMirrorY = mIsMirrorY;
					// A new item is appended to the shared PrintContent singleton.
					PrintContent.shareInstance().add(txtItem);
				}
				finish();
			}
			break;
	    }
	    
	    return true;
	}

    protected Typeface getFont(String fontName)
	{
		// The fixed name string maps to the platform default typeface; any other name is loaded
		// from font/<name>.ttf in the assets.
		if (fontName.compareTo("系统默认")==0)
		{
			return Typeface.DEFAULT;
		}
		return Typeface.createFromAsset(getAssets(), font_folder_name + "/" + fontName + ".ttf");
	}

    /**
     * Light yellow marks a toggle that is on, and light gray one that is off.
     */
    protected void changeButtonStatus(ImageButton ib, boolean isOn)
    {
    	if (isOn)
    	{
    		ib.setBackgroundColor(getResources().getColor(R.color.light_yellow2));
    	}
    	else
    	{
    		ib.setBackgroundColor(getResources().getColor(R.color.light_gray));
    	}
    }
}
