/*
 * Lists the system setting entries. The first five open other setting screens, the sixth opens a
 * language picker, and the seventh asks to restore factory settings. The restore runs on a
 * background thread behind a loading dialog. The chosen language is stored as a preference string
 * under the key "language". onCreate maps that string to a position in languageList so the picker
 * opens with the current choice checked. ChangeLanguage maps a picked position back to a string.
 * Picking a different language saves it and restarts this screen.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.IconRightArrowArrayAdapter;
import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.common.App;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.LanguageType;
import com.zalrobex.foxinkjetprinter.common.LanguageUtil;
import com.zalrobex.foxinkjetprinter.common.SpUtil;
import com.zalrobex.foxinkjetprinter.common.loadDialogUtils;

public class SystemSettingActivity extends BaseActivity {
	protected ListView mListView;
    /**
     * Built once in onCreate and reused on every open; title and items are set again each time so
     * the checked row follows the current languageIndex.
     */
    private AlertDialog.Builder builderLanguageList = null;
	/**
	 * Picker labels. Each index must match the same index in both if-chains, for example 1 is
	 * "English" and LanguageType.ENGLISH. A new language needs an entry at the same position in
	 * all three places.
	 */
	private String[] languageList = new String[]{"简体中文","English","Deutsch",
			"العربية","Español","Pусский","日本語","한국어","Italiano","Portuguesa",
			"Français","हिंदी","ไทย","Việt nam","فارسی","Türkçe","繁體中文",
			"bahasa Indonesia","Slovenščina","slovenský","čeština","български",
			"Română","Polski","український","မြန်မာ","Ελληνικά","Magyar","Српски"};

	/**
	 * Position in languageList of the stored language. It stays 0, the first entry, when the
	 * stored string matches no branch below.
	 */
	private int languageIndex = 0;

    /**
     * Static and public, so other classes can see it. It is set to true when the user picks a
     * different language and is never reset in this class.
     */
    public static boolean changeLanguage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
		getSupportActionBar().setDisplayShowTitleEnabled(true);

        builderLanguageList = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		// 找到語言
        String selectLanguage = SpUtil.getInstance(App.getContext()).getString("language");
        // There is no CHINESE_CN branch because index 0 is already the default. For example, a
        // stored value equal to LanguageType.GERMAN.getLanguage() gives index 2, which checks
        // "Deutsch" in the picker.
        if(selectLanguage.contentEquals(LanguageType.ENGLISH.getLanguage()))
            languageIndex = 1;
        else if(selectLanguage.contentEquals(LanguageType.GERMAN.getLanguage()))
            languageIndex = 2;
		else if(selectLanguage.contentEquals(LanguageType.ARABIC.getLanguage()))
			languageIndex = 3;
		else if(selectLanguage.contentEquals(LanguageType.SPANISH.getLanguage()))
			languageIndex = 4;
		else if(selectLanguage.contentEquals(LanguageType.RUSSIAN.getLanguage()))
			languageIndex = 5;
		else if(selectLanguage.contentEquals(LanguageType.JAPANESE.getLanguage()))
			languageIndex = 6;
		else if(selectLanguage.contentEquals(LanguageType.KOREAN.getLanguage()))
			languageIndex = 7;
		else if(selectLanguage.contentEquals(LanguageType.ITALIAN.getLanguage()))
			languageIndex = 8;
		else if(selectLanguage.contentEquals(LanguageType.PORTUGUESE.getLanguage()))
			languageIndex = 9;
		else if(selectLanguage.contentEquals(LanguageType.FRENCH.getLanguage()))
			languageIndex = 10;
		else if(selectLanguage.contentEquals(LanguageType.HINDI.getLanguage()))
			languageIndex = 11;
		else if(selectLanguage.contentEquals(LanguageType.THAI.getLanguage()))
			languageIndex = 12;
		else if(selectLanguage.contentEquals(LanguageType.VIETNAM.getLanguage()))
			languageIndex = 13;
		else if(selectLanguage.contentEquals(LanguageType.PERSIA.getLanguage()))
			languageIndex = 14;
		else if(selectLanguage.contentEquals(LanguageType.TURKEY.getLanguage()))
			languageIndex = 15;
		else if(selectLanguage.contentEquals(LanguageType.CHINESE_TW.getLanguage()))
			languageIndex = 16;
		else if(selectLanguage.contentEquals(LanguageType.INDONESIAN.getLanguage()))
			languageIndex = 17;
		else if(selectLanguage.contentEquals(LanguageType.SLOVENIAN.getLanguage()))
			languageIndex = 18;
		else if(selectLanguage.contentEquals(LanguageType.SLOVAK.getLanguage()))
			languageIndex = 19;
		else if(selectLanguage.contentEquals(LanguageType.CZECH.getLanguage()))
			languageIndex = 20;
		else if(selectLanguage.contentEquals(LanguageType.BULGARIAN.getLanguage()))
			languageIndex = 21;
		else if(selectLanguage.contentEquals(LanguageType.ROMANIAN.getLanguage()))
			languageIndex = 22;
		else if(selectLanguage.contentEquals(LanguageType.POLISH.getLanguage()))
			languageIndex = 23;
		else if(selectLanguage.contentEquals(LanguageType.UKRAINIAN.getLanguage()))
			languageIndex = 24;
		else if(selectLanguage.contentEquals(LanguageType.BURMESE.getLanguage()))
			languageIndex = 25;
		else if(selectLanguage.contentEquals(LanguageType.GREEK.getLanguage()))
			languageIndex = 26;
		else if(selectLanguage.contentEquals(LanguageType.HUNGARIAN.getLanguage()))
			languageIndex = 27;
		else if(selectLanguage.contentEquals(LanguageType.SERBIAN.getLanguage()))
			languageIndex = 28;

		mListView = findViewById(R.id.listViewSetting);

		// Icons and labels come from two resource arrays; the click positions handled below depend
		// on their order.
		IconRightArrowArrayAdapter listAdapter = IconRightArrowArrayAdapter.createFromResource(this,R.array.system_setting_icons,R.array.system_setting,R.layout.icon_right_arrow_list_item);
		mListView.setAdapter(listAdapter);

		// 加入item点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Positions 0 to 4 open a setting screen each, 5 opens the language picker and 6
				// the factory-reset prompt; any other position does nothing.
				switch(position){
					case 0:
						intent = new Intent(SystemSettingActivity.this, PrintSettingActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(SystemSettingActivity.this, SoundSettingActivity.class);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(SystemSettingActivity.this, PowerSettingActivity.class);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(SystemSettingActivity.this, InkSettingActivity.class);
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(SystemSettingActivity.this, NetworkSettingActivity.class);
						startActivity(intent);
						break;
					case 5:
						LanguageListDialog();
						break;
					case 6:
						// Nothing is restored unless OK is pressed; Cancel passes a null listener,
						// so it only closes the dialog.
						AlertDialog.Builder builder= new AlertDialog.Builder(SystemSettingActivity.this);
						builder.setTitle(R.string.Restore_factory_settings).
								setMessage(getText(R.string.Will_clear_all_settings)).
								setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The loading dialog is closed on the UI thread in both
										// result branches below and when the call throws.
										Dialog loadDialog = loadDialogUtils.createLoadingDialog(SystemSettingActivity.this,getString(R.string.Restoring_factory));
										Runnable r = new Runnable() {
											@Override
											public void run() {
												Log.i("TAG","Get Print Param thread!");
												try{
													// A blocking device call, which is why it runs on
													// its own thread rather than in the click handler.
													int result = PrinterDevice.restoreFactory(PrinterDevice.mAddress);
													// The cast sign-extends, so (byte)0xF4 is the int
													// -12; a result of 0 or -12 counts as success and
													// any other value as failure.
													if(result==0 || result==(byte)0xF4)
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																loadDialogUtils.closeDialog(loadDialog);
																Toast.makeText(SystemSettingActivity.this,getString(R.string.Msg_Restore_Factory_Success),Toast.LENGTH_LONG).show();
															}
														});
													else
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																loadDialogUtils.closeDialog(loadDialog);
																Toast.makeText(SystemSettingActivity.this,getString(R.string.Msg_Fail_to_Restore_Default),Toast.LENGTH_LONG).show();
															}
														});

												} catch (Exception e) {
													e.printStackTrace();
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															loadDialogUtils.closeDialog(loadDialog);
															Toast.makeText(SystemSettingActivity.this,getString(R.string.Msg_Fail_to_Restore_Default),Toast.LENGTH_LONG).show();
														}
													});
												}
											}
										};
										// Each OK press starts a new worker thread.
										new Thread(r, "printjob-thread").start();
									}
								}).
								setNegativeButton(getText(R.string.Cancel),null).
								show();
						break;
				}
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating a menu leaves the toolbar with only the home arrow,
		// which is still handled below.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	private void LanguageListDialog() {
		builderLanguageList.setTitle(getResources().getString(R.string.Language_settings));
		// which is the tapped row. Tapping the row that is already checked only dismisses the
		// dialog.
		builderLanguageList.setSingleChoiceItems(languageList, languageIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(languageIndex!=which){
                    // The flag and index are updated before ChangeLanguage, because that call
                    // finishes this activity.
                    changeLanguage = true;
                    languageIndex = which;
					ChangeLanguage(languageIndex);
				}
				dialog.dismiss();
			}
		});
		builderLanguageList.show();
	}

	private void ChangeLanguage(int langIndex){
		// CHINESE_CN is also the fallback for any index outside 0 to 28.
		String language = LanguageType.CHINESE_CN.getLanguage();
		if (langIndex == 0) {
			language = LanguageType.CHINESE_CN.getLanguage();
		} else if (langIndex == 1) {
			language = LanguageType.ENGLISH.getLanguage();
		} else if (langIndex == 2) {
			language = LanguageType.GERMAN.getLanguage();
		} else if (langIndex == 3) {
			language = LanguageType.ARABIC.getLanguage();
		} else if (langIndex == 4) {
			language = LanguageType.SPANISH.getLanguage();
		} else if (langIndex == 5) {
			language = LanguageType.RUSSIAN.getLanguage();
		} else if (langIndex == 6) {
			language = LanguageType.JAPANESE.getLanguage();
		} else if (langIndex == 7) {
			language = LanguageType.KOREAN.getLanguage();
		} else if (langIndex == 8) {
			language = LanguageType.ITALIAN.getLanguage();
		} else if (langIndex == 9) {
			language = LanguageType.PORTUGUESE.getLanguage();
		} else if (langIndex == 10) {
			language = LanguageType.FRENCH.getLanguage();
		} else if (langIndex == 11) {
			language = LanguageType.HINDI.getLanguage();
		} else if (langIndex == 12) {
			language = LanguageType.THAI.getLanguage();
		} else if (langIndex == 13) {
			language = LanguageType.VIETNAM.getLanguage();
		} else if (langIndex == 14) {
			language = LanguageType.PERSIA.getLanguage();
		} else if (langIndex == 15) {
			language = LanguageType.TURKEY.getLanguage();
		} else if (langIndex == 16) {
			language = LanguageType.CHINESE_TW.getLanguage();
		} else if (langIndex == 17) {
			language = LanguageType.INDONESIAN.getLanguage();
		} else if (langIndex == 18) {
			language = LanguageType.SLOVENIAN.getLanguage();
		} else if (langIndex == 19) {
			language = LanguageType.SLOVAK.getLanguage();
		} else if (langIndex == 20) {
			language = LanguageType.CZECH.getLanguage();
		} else if (langIndex == 21) {
			language = LanguageType.BULGARIAN.getLanguage();
		} else if (langIndex == 22) {
			language = LanguageType.ROMANIAN.getLanguage();
		} else if (langIndex == 23) {
			language = LanguageType.POLISH.getLanguage();
		} else if (langIndex == 24) {
			language = LanguageType.UKRAINIAN.getLanguage();
		} else if (langIndex == 25) {
			language = LanguageType.BURMESE.getLanguage();
		} else if (langIndex == 26) {
			language = LanguageType.GREEK.getLanguage();
		} else if (langIndex == 27) {
			language = LanguageType.HUNGARIAN.getLanguage();
		} else if (langIndex == 28) {
			language = LanguageType.SERBIAN.getLanguage();
		}
        changeLanguage(language);
    }

	private void changeLanguage(String language){
		// Below Android N the new language is applied to the app context right away. On N and
		// later this method only saves the preference and restarts the screen.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			LanguageUtil.changeAppLanguage(App.getContext(), language);
		}
		// 保存語言偏好
		SpUtil.getInstance(App.getContext()).putString("language", language);
		//　重新刷新
		Intent intent = new Intent(this, SystemSettingActivity.class);
		// A new instance is started and this one finished, so the screen's layout and strings are
		// inflated again and only the new instance stays on the back stack.
		startActivity(intent);
		finish();
	}

}
