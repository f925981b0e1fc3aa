/*
 * Lists the printer's Wi-Fi access-point and station details as label and value rows. onCreate
 * seeds mInfoMap with placeholder values, copies them into mInfoList in a fixed order, starts
 * GetWiFiInfo and attaches the list to the adapter. GetWiFiInfo queries the printer at
 * PrinterDevice.mAddress on a worker thread, writes the reported values into mInfoMap under the
 * same keys, then on the UI thread rebuilds mInfoList and refreshes the adapter.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightValueArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.WifiInfo;

public class NetworkInfoActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Rows shown by the list view; InfoMap2InfoList clears and refills this same list object, the
     * one onCreate hands to the adapter.
     */
    private List<Pair<String, String>> mInfoList = new ArrayList<>();
    /**
     * Values keyed by fixed internal strings used only in this class; the user-facing labels come
     * from string resources in InfoMap2InfoList, so each key must match exactly between the puts
     * and the gets there.
     */
    private ArrayMap<String, String> mInfoMap = new ArrayMap<>();
    private RightValueArrayAdapter adapter;
    private WifiInfo mWiFiInfoObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Both status rows start as not enabled or not connected and the other eight rows empty,
        // which is what stays visible if the query fails.
        mInfoMap.put("WiFi AP 状态", getString(R.string.Not_enabled));
        mInfoMap.put("WiFi AP 名称：", "");
        mInfoMap.put("WiFi AP 密码：", "");
        mInfoMap.put("WiFi AP IPv4：", "");
        mInfoMap.put("WiFi AP MAC：", "");
        mInfoMap.put("WiFi STA 状态", getString(R.string.Not_connected));
        mInfoMap.put("WiFi STA 名称：", "");
        mInfoMap.put("WiFi STA 密码：", "");
        mInfoMap.put("WiFi STA IPv4：", "");
        mInfoMap.put("WiFi STA MAC：", "");
        // The list is filled before the adapter is created so the screen opens with all ten rows.
        InfoMap2InfoList();
        // Started before the adapter is assigned, which still works because the worker's refresh
        // is posted to the main thread and cannot run until onCreate has returned.
        GetWiFiInfo();
        mListView = findViewById(R.id.listView);

        // Adapter showing each label with its value on the right
        adapter = RightValueArrayAdapter.createFromResource(this, mInfoList,
                R.layout.right_value_item);
        mListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * On a non-zero result the toast appends the code; a null WifiInfo or a thrown exception
     * changes nothing on screen, the exception only being logged.
     */
    private void GetWiFiInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i("TAG", "Get network Info thread!");

                QueryResult retObj=null;
                try {
                    retObj = PrinterDevice.queryWifiInfo(PrinterDevice.mAddress);
                    if (retObj.getResult() == 0) {
                        mWiFiInfoObj = retObj.getWifiInfo();
                        if (mWiFiInfoObj!=null) {
                            // Any successful query marks the access point enabled; for the
                            // station, status 0 shows not connected and any other value shows
                            // connected.
                            mInfoMap.put("WiFi AP 状态", getString(R.string.Enabled));
                            mInfoMap.put("WiFi AP 名称：", mWiFiInfoObj.getSapSsid());
                            mInfoMap.put("WiFi AP 密码：", mWiFiInfoObj.getSapPwd());
                            mInfoMap.put("WiFi AP IPv4：", mWiFiInfoObj.getSapIpv4());
                            mInfoMap.put("WiFi AP MAC：", mWiFiInfoObj.getSapMac());
                            if (mWiFiInfoObj.getStaStatus() == 0) {
                                mInfoMap.put("WiFi STA 状态", getString(R.string.Not_connected));
                            } else {
                                mInfoMap.put("WiFi STA 状态", getString(R.string.Connected));
                            }
                            mInfoMap.put("WiFi STA 名称：", mWiFiInfoObj.getStaSsid());
                            mInfoMap.put("WiFi STA 密码：", mWiFiInfoObj.getStaPwd());
                            mInfoMap.put("WiFi STA IPv4：", mWiFiInfoObj.getStaIpv4());
                            mInfoMap.put("WiFi STA MAC：", mWiFiInfoObj.getStaMac());

                            // The adapter's list is rebuilt on the UI thread with the refresh, so
                            // the list view never reads it half refilled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    InfoMap2InfoList();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        final QueryResult finalRetObj = retObj;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NetworkInfoActivity.this, getString(R.string.Msg_Fail_to_GetNetworkInfo) + "error=" + String.valueOf(finalRetObj.getResult()), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(runnable, "printjob-thread").start();
    }

    /**
     * Rows come out in this fixed order, access point first and station second, each pairing a
     * localized label with the map's current value; a key missing from the map would give a null
     * value.
     */
    private void InfoMap2InfoList() {
        mInfoList.clear();
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_AP_status), mInfoMap.get("WiFi AP 状态")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_AP_Name), mInfoMap.get("WiFi AP 名称：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_AP_password), mInfoMap.get("WiFi AP 密码：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WIFI_AP_IPv4), mInfoMap.get("WiFi AP IPv4：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WIFI_AP_MAC), mInfoMap.get("WiFi AP MAC：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_STA_status), mInfoMap.get("WiFi STA 状态")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_STA_name), mInfoMap.get("WiFi STA 名称：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WiFi_STA_password), mInfoMap.get("WiFi STA 密码：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WIFI_STA_IPv4), mInfoMap.get("WiFi STA IPv4：")));
        mInfoList.add(new Pair<String, String>(getString(R.string.WIFI_STA_MAC), mInfoMap.get("WiFi STA MAC：")));
    }
}
