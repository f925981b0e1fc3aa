/*
 * Shows six printer prompt-tone switches as a checkbox list. It loads their current state from the
 * device on a background thread when the screen opens, and sends the edited state back when the
 * save menu item is chosen. The boolean array valuesList is shared by the adapter, the check
 * listener, the load and the save. List position i matches index i in that array and one
 * PromptTone field, in a fixed order. The PromptTone fetched by the load is reused by the save, so
 * saving before a successful load only shows a failure message.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightCheckBoxArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import net.zalrobex.foxprinterdriversdk.pojo.PromptTone;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

public class SoundSettingActivity extends BaseActivity {
	protected ListView mListView;
	/**
	 * Every switch starts on until the device answers. The adapter is built over this same array,
	 * so element writes show in the list after notifyDataSetChanged. Index order (global, power,
	 * print, error, low battery, nozzle) must match the label order of
	 * R.array.system_sound_setting.
	 */
	private boolean[] valuesList = {true,true,true,true,true,true};
	private RightCheckBoxArrayAdapter mListAdapter;
	/**
	 * Stays null until a query returns result 0 with a non-null tone; SetPrompToneSet checks it to
	 * decide whether anything can be sent.
	 */
	private PromptTone mPrompToneObj = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sound_setting);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// The load's UI-thread update is posted from a worker thread, so it runs only after
		// onCreate returns, by which time mListAdapter has been assigned below.
		GetPrompToneSet();

		// 指定它的 Layout
		mListView = findViewById(R.id.listViewSetting);

		// 指定自定义 listview Adapter
		mListAdapter = RightCheckBoxArrayAdapter.createFromResource(this,R.array.system_sound_setting,valuesList,R.layout.right_checkbox_list_item);
		mListView.setAdapter(mListAdapter);

		// 加入Listener
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("TAG","Click!");
			}
		});

		mListAdapter.setOnCheckedChangeListener(new RightCheckBoxArrayAdapter.OnCheckedChangeListener() {
			public void onCheckedChanged(View view, int position,boolean isChecked) {
				Log.i("TAG","Click position=" + position + ", isChecked=" + isChecked);
				// Only a real change writes the array and refreshes, so a callback reporting the
				// value a row already shows triggers no extra refresh.
				if(valuesList[position]==isChecked)
					;//do nothing
				else{
					valuesList[position]= isChecked;
					mListAdapter.notifyDataSetChanged();	
				}
			}
		});

	}
	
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
				// Sends whatever the checkboxes currently hold, including untouched defaults.
				SetPrompToneSet();
				break;
			default:
				break;
		}
		return true;
	}

	private void GetPrompToneSet(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.i("TAG","Get Promp Tone thread!");
				try{
					QueryResult retObj = PrinterDevice.queryPromptToneSet(PrinterDevice.mAddress);
					// Any nonzero result is treated as failure and its number is appended to the
					// toast as the error code.
					if(retObj.getResult()!=0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SoundSettingActivity.this,getString(R.string.Msg_Fail_to_GetPromtToneInfo)+"error="+String.valueOf(retObj.getResult()),Toast.LENGTH_LONG).show();
							}
						});
					}else{
						// With result 0 but a null tone, the defaults stay on screen and
						// mPrompToneObj stays null, so a later save reports a device fault.
						mPrompToneObj = retObj.getPromptTone();
						if (mPrompToneObj!=null){
							// The switches are written on the UI thread with the refresh, so
							// binding a row never sees them change.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									valuesList[0]=(mPrompToneObj.getGlobalSwitch()==1);
									valuesList[1]=(mPrompToneObj.getPowerSwitch()==1);
									valuesList[2]=(mPrompToneObj.getPrint()==1);
									valuesList[3]=(mPrompToneObj.getError()==1);
									valuesList[4]=(mPrompToneObj.getLowBattery()==1);
									valuesList[5]=(mPrompToneObj.getUnprotectNozzle()==1);
									mListAdapter.notifyDataSetChanged();	
								}
							});
						}
					}
				} catch (Exception e) {
					// A thrown exception is only logged: the list keeps its defaults and the user
					// sees no message.
					e.printStackTrace();
				}
			}
		};
		new Thread(r, "printjob-thread").start();
	}
	
	private void SetPrompToneSet(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.i("TAG","Set Promp Tone thread!");
				try{
					if(mPrompToneObj!=null){
						// Each switch is sent as byte 1 for on and 0 for off, the inverse of the
						// ==1 test used when loading. For example, valuesList[3] false sets the
						// error tone to 0.
						mPrompToneObj.setGlobalSwitch((byte)(valuesList[0]?1:0));
						mPrompToneObj.setPowerSwitch((byte)(valuesList[1]?1:0));
						mPrompToneObj.setPrint((byte)(valuesList[2]?1:0));
						mPrompToneObj.setError((byte)(valuesList[3]?1:0));
						mPrompToneObj.setLowBattery((byte)(valuesList[4]?1:0));
						mPrompToneObj.setUnprotectNozzle((byte)(valuesList[5]?1:0));

						// Arguments are read back from the object just filled, in the same field
						// order, and addressed to PrinterDevice.mAddress; 0 is success.
						int result = PrinterDevice.setPromptTone(mPrompToneObj.getGlobalSwitch(), 
																mPrompToneObj.getPowerSwitch(),
																mPrompToneObj.getPrint(), 
																mPrompToneObj.getError(), 
																mPrompToneObj.getLowBattery(), 
																mPrompToneObj.getUnprotectNozzle(), 
																PrinterDevice.mAddress);
						if(result!=0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SoundSettingActivity.this,getString(R.string.Msg_Fail_to_SetPromtToneInfo)+"error="+String.valueOf(result),Toast.LENGTH_LONG).show();
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SoundSettingActivity.this,getString(R.string.Msg_Success_to_SetPromtToneInfo),Toast.LENGTH_LONG).show();
								}
							});
						}
					}else{
						// No tone was ever loaded, so nothing is sent and a failure plus
						// device-abnormal message is shown instead.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SoundSettingActivity.this,getString(R.string.Msg_Fail_to_SetPromtToneInfo)+getString(R.string.Msg_Device_unnomal),Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SoundSettingActivity.this,getString(R.string.Msg_Fail_to_SetPromtToneInfo)+"error="+e.getMessage(),Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		new Thread(r, "printjob-thread").start();
	}

}
