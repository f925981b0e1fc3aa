/*
 * Lists the .csv and .txt files of one folder under the app's external files directory in a
 * ListView, showing each file's name without extension, its modification time and its size.
 * onCreate binds the adapter to mDbList once. getSupportFilesInFolder then refills that same list
 * and notifies the adapter, so a subclass must call it only after onCreate has run. Up and back
 * both close the screen through CacheActivity, which also drops it from the chain's list.
 */
package com.zalrobex.foxinkjetprinter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.CacheActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the database list screens: lists the database files of one folder under the app's
 * external files directory. It joins CacheActivity, so a save in the settings screen it opens
 * closes it together with the rest of the chain.
 */
public class BdListActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected ListView mDbListView;
    /**
     * The adapter is built on this very list, so it must be cleared and refilled in place rather
     * than replaced, or the view would keep showing the old entries.
     */
    protected List<DbInfo> mDbList = new ArrayList<>();
    private DbInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        CacheActivity.addActivity(this);

        mDbListView = findViewById(R.id.listViewSetting);
        adapter = new DbInfoAdapter(this, R.layout.dbinfo_item, mDbList);
        mDbListView.setAdapter(adapter);
    }

    /**
     * Fills mDbList with the files Utility.readCSV reads: .csv, and .txt split on tabs or commas.
     */
    public void getSupportFilesInFolder(String folderPath) {
        // mkdirs creates the folder when it is missing, so a fresh install shows an empty list
        // instead of failing. listFiles returns null when the folder still cannot be read, and the
        // loop guard covers that case.
        File folder = new File(getExternalFilesDir(null), folderPath);
        folder.mkdirs();
        File[] files = folder.listFiles();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mDbList.clear();
        for (int i = 0; files != null && i < files.length; i++) {
            // Only the extension test is lowercased, so "DATA.CSV" also matches while the shown
            // name keeps its case.
            String name = files[i].getName().toLowerCase();
            if (files[i].isFile() && (name.endsWith(".csv") || name.endsWith(".txt"))) {
                DbInfo dbInfo = new DbInfo();
                dbInfo.path = files[i].getAbsolutePath();
                dbInfo.name = Utility.getFileNameNoExt(files[i].getName());
                dbInfo.date = sdf.format(new Date(files[i].lastModified()));
                // For example, a file of 2560 bytes shows as 2.5 KB. The default locale picks the
                // decimal separator.
                dbInfo.size = String.format("%.1f", (double) files[i].length() / 1024) + " KB";
                mDbList.add(dbInfo);
            }
        }
        adapter.notifyDataSetChanged();

        // The toast puts the folder name between the two strings.
        if (mDbList.isEmpty()) {
            Toast.makeText(this, getText(R.string.Msg_No_Database_File) + folderPath
                    + getText(R.string.Folder), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CacheActivity.finishSingleActivity(this);
        }
        // Returns true for every item, so no menu click goes on to other handlers.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already started finishing the screen, so this call only removes
        // it from the list.
        CacheActivity.finishSingleActivity(this);
    }
}
