/*
 * Lists the database files for variable bar codes. After the base list setup it sets the toolbar
 * title and asks the base class for entries from the "BarCode" folder. Tapping an entry opens
 * BarCodeDatabaseSettingActivity with that entry's path and name.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class BarCodeBdListActivity extends BdListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.Variable_bar_code);
		getSupportFilesInFolder("BarCode");
		mDbListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The click position indexes mDbList directly, so the list view's rows must stay in the
		// same order as mDbList.
		mDbListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				Intent intent = new Intent(BarCodeBdListActivity.this, BarCodeDatabaseSettingActivity.class);
				
				String path = mDbList.get(position).path;
				String name = mDbList.get(position).name;
				// The receiving screen must read the same extra keys, DbPath and DbName.
				intent.putExtra("DbPath", path);
				intent.putExtra("DbName", name);
				BarCodeBdListActivity.this.startActivity(intent);
			}
		});
	}
}
