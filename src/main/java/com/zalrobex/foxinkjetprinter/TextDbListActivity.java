/*
 * Lists the database files in the "TEXT" folder using BdListActivity's helper. Tapping a row opens
 * TextDatabaseSettingActivity with that file's path and name passed as the "DbPath" and "DbName"
 * extras.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class TextDbListActivity extends BdListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle(R.string.Variable_text);
		getSupportFilesInFolder("TEXT");

		// The selection callbacks are empty; only clicks lead anywhere.
		mDbListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mDbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TextDbListActivity.this, TextDatabaseSettingActivity.class);
				// The click position indexes mDbList directly, so mDbList must match the order of
				// the list rows.
				String dbPath = mDbList.get(position).path;	//数据库路径
				String dbName = mDbList.get(position).name;	//数据库名字
				intent.putExtra("DbPath", dbPath);
				intent.putExtra("DbName", dbName);
				startActivity(intent);
			}
		});
	}
}
