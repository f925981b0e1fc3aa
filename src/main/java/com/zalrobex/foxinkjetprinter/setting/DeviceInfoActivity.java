/*
 * Shows a two-column list of printer facts and status flags. onCreate binds the adapter and shows
 * the labels at once. It then starts a worker that asks the printer for product info and device
 * info at the address PrinterDevice holds. The worker hands both answers to the main thread, where
 * showInfo rebuilds every row. The cover and ink box rows are read from PrinterDevice's stored
 * flags each time the rows are rebuilt, not from this query.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.PrinterDevice;
import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightValueArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.zalrobex.foxprinterdriversdk.pojo.DeviceInfo;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterInfo;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

/**
 * Lists what the printer reports about itself (model, serial number, firmware, printed count,
 * battery), then the cover and ink box status PrinterDevice last read.
 */
public class DeviceInfoActivity extends BaseActivity {

    /**
     * The adapter is built over this list. showInfo clears and refills this same list, then
     * notifies the adapter.
     */
    private List<Pair<String, String>> mInfoList = new ArrayList<>();
    private RightValueArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        adapter = RightValueArrayAdapter.createFromResource(this, mInfoList, R.layout.right_value_item);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Fills the rows before the worker answers: the printer's values are blank and the stored
        // flags already show.
        showInfo(null, null);
        GetDeviceInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void GetDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Product info is asked for first. Device info is only asked for when that
                // succeeded, with result 0. Otherwise the failed result is reused, so the check
                // below covers both queries.
                final QueryResult printerInfo = PrinterDevice.queryPrinterInfo(PrinterDevice.mAddress);
                final QueryResult deviceInfo = printerInfo.getResult() == 0
                        ? PrinterDevice.queryDeviceInfo(PrinterDevice.mAddress) : printerInfo;
                // The queries run on the worker thread. The rows and the toast are touched only
                // from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only deviceInfo is checked. After a product query failure it is the same
                        // object, so the toast shows that first failure's code after "error=".
                        if (deviceInfo.getResult() == 0) {
                            showInfo(printerInfo.getPrinterInfo(), deviceInfo.getDeviceInfo());
                        } else {
                            Toast.makeText(DeviceInfoActivity.this, getString(R.string.Msg_Fail_to_GetDeviceInfo)
                                    + "error=" + deviceInfo.getResult(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }, "deviceinfo-thread").start();
    }

    /**
     * Rebuilds the rows; the printer's own values are blank until its answer arrives.
     */
    private void showInfo(PrinterInfo printer, DeviceInfo device) {
        mInfoList.clear();
        add(R.string.Product_model, printer == null ? "" : printer.getProductModel());
        add(R.string.Serial_number, printer == null ? "" : printer.getSerialNumber());
        add(R.string.Firmware_version, printer == null ? "" : printer.getFwVersion());
        add(R.string.Printed_times, device == null ? "" : String.valueOf(device.getPrintedTimes()));
        // Masks to the low eight bits, so a value held as a signed byte prints as 0 to 255. For
        // example, a byte of -56 shows as "200%".
        add(R.string.Remaining_battery, device == null ? "" : (device.getRemainBattery() & 0xFF) + "%");
        add(R.string.Top_cover_open, yesNo(PrinterDevice.getTopCoverStatus()));
        add(R.string.Bottom_cover_open, yesNo(PrinterDevice.getBottomCoverStatus()));
        add(R.string.Ink_low, yesNo(PrinterDevice.getInkLowTips()));
        add(R.string.Inkbox_not_installed, yesNo(PrinterDevice.getInkboxNotInstalledTips()));
        add(R.string.Inkbox_life_end, yesNo(PrinterDevice.getInkboxLifeEndTips()));
        // Unlike the flags above, this value is shown as PrinterDevice gives it. add turns a null
        // into an empty cell.
        add(R.string.Inkbox_error, PrinterDevice.getInkboxErrorTips());
        adapter.notifyDataSetChanged();
    }

    private void add(int labelId, String value) {
        mInfoList.add(new Pair<String, String>(getString(labelId), value == null ? "" : value));
    }

    /**
     * PrinterDevice keeps its flags as "true"/"false", or null before its first query.
     */
    private String yesNo(String flag) {
        // parseBoolean is true only for "true" in any letter case, so any other non-null text
        // shows as No.
        return flag == null ? "" : getString(Boolean.parseBoolean(flag) ? R.string.Yes : R.string.No);
    }
}
