/*
 * Settings screen that shows the printer's battery level and status icon and opens four settings
 * sub-screens plus the terms and privacy pages. The screen registers itself with PrinterDevice as
 * a status listener in onCreate and removes itself in onDestroy. Each DeviceStatusUpdated callback
 * redraws the same battery and status icons that onCreate draws first. The static
 * PrinterDevice.autoQueryPrinterStatus flag is shared state that the lifecycle methods switch on
 * and off. onRestart replaces the screen with a new instance when
 * SystemSettingActivity.changeLanguage is set.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.privacy.PrivacyPolicyActivity;
import com.zalrobex.foxinkjetprinter.privacy.TermsActivity;
import com.zalrobex.foxinkjetprinter.setting.DeviceInfoActivity;
import com.zalrobex.foxinkjetprinter.setting.DeviceMaintActivity;
import com.zalrobex.foxinkjetprinter.setting.NetworkInfoActivity;
import com.zalrobex.foxinkjetprinter.setting.SystemSettingActivity;

/**
 * Implements PrinterDeviceLisener so PrinterDevice can push status changes to DeviceStatusUpdated.
 */
public class SettingActivity extends BaseActivity implements PrinterDeviceLisener {
	private ImageView mImageViewBattery;
	private TextView mTextViewBattery;
	private ImageView mImageViewConnectionState;
    private Button 		termsButton;
    private Button 		privacyPolicyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//返回键
		getSupportActionBar().setDisplayShowTitleEnabled(true);//标题

        // Polling is switched on here and in onResume and off in onPause, so status is queried
        // only while this screen is in front.
        PrinterDevice.autoQueryPrinterStatus = true;

        mTextViewBattery = findViewById(R.id.textViewBattery);
		mImageViewBattery = findViewById(R.id.imageViewBattery);
		mImageViewConnectionState = findViewById(R.id.imageViewConnectState);
		// The first render uses the same mapping as DeviceStatusUpdated, so any change to the icon
		// rules has to be made in both places.
		if(PrinterDevice.IsConnected()) {
			mTextViewBattery.setText(PrinterDevice.GetBatteryRemaining());
			// Takes the text before the first "%" as an integer, so "75%" gives 75; text that is
			// not a number before the "%" throws NumberFormatException.
			int power = Integer.parseInt(PrinterDevice.GetBatteryRemaining().split("%")[0]);
			// The icon buckets are: exactly 100, then 81 to 99, 51 to 80, 21 to 50 and 1 to 20.
			// Zero, negative values and values above 100 fall through to power0. For example, 80
			// shows power60 and 81 shows power80.
			if(power == 100){
				mImageViewBattery.setImageResource(R.mipmap.power100);
			}else if(power > 80 && power < 100){
				mImageViewBattery.setImageResource(R.mipmap.power80);
			}else if(power > 50 && power <= 80){
				mImageViewBattery.setImageResource(R.mipmap.power60);
			}else if(power > 20 && power <= 50){
				mImageViewBattery.setImageResource(R.mipmap.power40);
			}else if(power > 0 && power <= 20){
				mImageViewBattery.setImageResource(R.mipmap.power20);
			}else{
				mImageViewBattery.setImageResource(R.mipmap.power0);
			}

            // The status is compared with the three Chinese literals for ready, printing and
            // error. Because equals is called on the literal, a null status does not throw and
            // shows the unconnected icon, as any other value does.
            String printerStatus = PrinterDevice.getPrinterStatus();
            if("就绪".equals(printerStatus)){
                mImageViewConnectionState.setImageResource(R.mipmap.pstatus_ready);
            }else if("打印".equals(printerStatus)){
                mImageViewConnectionState.setImageResource(R.mipmap.pstatus_print);
            }else if("出错".equals(printerStatus)){
                mImageViewConnectionState.setImageResource(R.mipmap.pstatus_error);
            }else {
                mImageViewConnectionState.setImageResource(R.mipmap.pstatus_unconnect);
            }
		}else{
			// With no connection the screen shows a fixed "0%", the empty battery icon and the
			// unconnected icon, without querying the device.
			mTextViewBattery.setText("0%");
			mImageViewBattery.setImageResource(R.mipmap.power0);
			mImageViewConnectionState.setImageResource(R.mipmap.pstatus_unconnect);
		}
		// Paired with RemoveDeviceStatusLisener in onDestroy.
		PrinterDevice.AddDeviceStatusLisener(this);
		
		// Rows come from two parallel array resources, one for icons and one for labels, so both
		// arrays must keep the same order.
		IconRightArrowArrayAdapter adapter = IconRightArrowArrayAdapter.createFromResource(this, R.array.setting_icons, R.array.setting,
				R.layout.icon_right_arrow_list_item);
		ListView listView = findViewById(R.id.listViewSetting);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the row order of R.array.setting; reordering that array means
				// changing these cases. Any position beyond 3 does nothing.
				switch (position) {
					case 0:
					{
						Intent intent = new Intent(SettingActivity.this, SystemSettingActivity.class);
						startActivity(intent);
						break;
					}
					case 1:
					{
						Intent intent = new Intent(SettingActivity.this, DeviceInfoActivity.class);
						startActivity(intent);
						break;
					}
					case 2:
					{
						Intent intent = new Intent(SettingActivity.this, NetworkInfoActivity.class);
						startActivity(intent);
						break;
					}
					case 3:
					{
						Intent intent = new Intent(SettingActivity.this, DeviceMaintActivity.class);
						startActivity(intent);
						break;
					}
				}
			}
		});
        termsButton=findViewById(R.id.buttonTerms);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys the link text when it is tapped; onRestart restores the blue colour on
                // return.
                termsButton.setTextColor(Color.GRAY);
                Intent i = new Intent(SettingActivity.this, TermsActivity.class);
                startActivity(i);
            }
        });

        privacyPolicyButton=findViewById(R.id.buttonPrivacyPolicy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyButton.setTextColor(Color.GRAY);
                Intent i = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
            }
        });
	}

    @Override
    protected void onRestart()
    {
        super.onRestart();
        PrinterDevice.autoQueryPrinterStatus = true;
        // Restores the link colour that the click handlers set to grey.
        termsButton.setTextColor(Color.parseColor("#31ABFE"));
        privacyPolicyButton.setTextColor(Color.parseColor("#31ABFE"));
        // After a language change, starting a new instance and finishing this one reloads the
        // layout and strings in the new language.
        if(SystemSettingActivity.changeLanguage){
            Intent intent = new Intent(this,SettingActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        PrinterDevice.autoQueryPrinterStatus = true;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops status polling while the screen is not in front; onResume switches it back on.
        PrinterDevice.autoQueryPrinterStatus = false;
    }

    @Override  
    public void onDestroy() {  
    	super.onDestroy();
    	PrinterDevice.RemoveDeviceStatusLisener(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the toolbar has no menu items and only the
		// up arrow enabled in onCreate is shown.
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		// The home id is the toolbar's up arrow; it closes this screen.
		case android.R.id.home:
        	finish();
            break;
	    }
		// Returns true for every id, so this screen consumes all menu selections.
		return true;
    }

	@Override
	public void DeviceStatusUpdated(PrinterDevice device) {
		// Views may only be changed on the UI thread, so the redraw is posted with runOnUiThread
		// whatever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(PrinterDevice.IsConnected()) {
					mTextViewBattery.setText(PrinterDevice.GetBatteryRemaining());
					int power = Integer.parseInt(PrinterDevice.GetBatteryRemaining().split("%")[0]);
					if(power == 100){
						mImageViewBattery.setImageResource(R.mipmap.power100);
					}else if(power > 80 && power < 100){
						mImageViewBattery.setImageResource(R.mipmap.power80);
					}else if(power > 50 && power <= 80){
						mImageViewBattery.setImageResource(R.mipmap.power60);
					}else if(power > 20 && power <= 50){
						mImageViewBattery.setImageResource(R.mipmap.power40);
					}else if(power > 0 && power <= 20){
						mImageViewBattery.setImageResource(R.mipmap.power20);
					}else{
						mImageViewBattery.setImageResource(R.mipmap.power0);
					}

                    String printerStatus = PrinterDevice.getPrinterStatus();
                    if("就绪".equals(printerStatus)){
                        mImageViewConnectionState.setImageResource(R.mipmap.pstatus_ready);
                    }else if("打印".equals(printerStatus)){
                        mImageViewConnectionState.setImageResource(R.mipmap.pstatus_print);
                    }else if("出错".equals(printerStatus)){
                        mImageViewConnectionState.setImageResource(R.mipmap.pstatus_error);
                    }else {
                        mImageViewConnectionState.setImageResource(R.mipmap.pstatus_unconnect);
                    }
				}else{
					mTextViewBattery.setText("0%");
					mImageViewBattery.setImageResource(R.mipmap.power0);
					mImageViewConnectionState.setImageResource(R.mipmap.pstatus_unconnect);
				}
			}
		});
	}
}
