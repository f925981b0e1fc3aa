/*
 * Lists the database files from the QRCode folder and opens the QR code database settings screen
 * for the entry the user taps.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class QRCodeBdListActivity  extends BdListActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.Variable_QR_code);
        // mDbList is indexed by the tapped row's position in the click handler below, so its order
        // has to match the rows shown.
        getSupportFilesInFolder("QRCode");
        // Selection events are ignored, and only item clicks act.
        mDbListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mDbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The settings screen gets the clicked entry's path and name as the DbPath and
                // DbName extras.
                Intent intent = new Intent(QRCodeBdListActivity.this, QRCodeDatabaseSettingActivity.class);
                String dbPath = mDbList.get(position).path;
                String dbName = mDbList.get(position).name;
                intent.putExtra("DbPath",dbPath);
                intent.putExtra("DbName",dbName);
                startActivity(intent);
            }
        });
    }

}
