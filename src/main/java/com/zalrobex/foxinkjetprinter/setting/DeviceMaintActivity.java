/*
 * Shows a maintenance menu with a toolbar whose home arrow finishes the screen. The list gets a
 * single arrow row, and tapping it starts the firmware upgrade screen.
 */
package com.zalrobex.foxinkjetprinter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.R;
import com.zalrobex.foxinkjetprinter.RightArrowArrayAdapter;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

/**
 * Device maintenance menu. Its one row opens the firmware upgrade screen.
 */
public class DeviceMaintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_maint);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ListView listView = findViewById(R.id.listViewSetting);
        listView.setAdapter(new RightArrowArrayAdapter(this, R.layout.right_arrow_list_item,
                new CharSequence[]{getText(R.string.title_fw_upgrade)}));
        // The position is not checked, because the adapter holds exactly one row. Adding a row
        // means branching on position here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(DeviceMaintActivity.this, FwUpgradeActivity.class));
            }
        });
    }

    /**
     * Returns true for every menu item; only the home arrow finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
