/*
 * Lists the job files in the JOBS folder of the app's external files directory and lets the user
 * pick one to load, preview, rename or delete. Scanning the folder clears and refills mJobList,
 * the same list the adapter shows, so a rescan or removal followed by notifyDataSetChanged updates
 * the rows. Row clicks record the path and pass the position to the adapter, but the toolbar
 * actions ask the adapter for its selected item instead. Loading hands the chosen path to the
 * PrintContent shared instance and closes the screen, while preview opens PreviewActivity with it.
 */
package com.zalrobex.foxinkjetprinter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobManagemetActivity extends BaseActivity {
    protected ListView mJobListView;
    private DbInfoAdapter listAdapter;
    /**
     * Rows shown by the adapter; rebuilt by getFilesAllSupportName and also changed in place by
     * the delete handler.
     */
    protected List<DbInfo> mJobList = new ArrayList<>();
    private String mFolderPath;
    /**
     * Chosen job path; the OK and preview actions overwrite it from the adapter's selection.
     */
    private String mSelectJobFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_management);

        // 设置ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mJobListView = findViewById(R.id.listViewSetting);

        // Fills mJobList before the adapter wraps it, creating the folder first if it is missing.
        List<String> jobFilePaths = getSupportFilesInFolder("JOBS");
        listAdapter = new DbInfoAdapter(this, R.layout.dbinfo_item, mJobList);
        mJobListView.setAdapter(listAdapter);

        // The scan also returns an empty list when the folder cannot be listed, so the warning
        // shows in that case too.
        if (jobFilePaths != null && jobFilePaths.isEmpty()) {
            Toast.makeText(this, getText(R.string.Msg_No_Support_File) + "JOBS"
                    + getText(R.string.Folder), Toast.LENGTH_SHORT).show();
        }

        mJobListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the clicked job's path and passes the position on to the adapter.
                mSelectJobFilePath = mJobList.get(position).path;
                listAdapter.setSelectPosition(position);
            }
        });

    }

    public List<String> getSupportFilesInFolder(String folderPath) {
        // Concatenating the File gives its path, so "JOBS" resolves to a JOBS folder inside the
        // external files directory.
        mFolderPath = getExternalFilesDir(null) + "/" + folderPath;

        File dir = new File(mFolderPath);

        // mkdirs also creates missing parents; a new folder then scans as empty.
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        // 取得所有支持文件名称
        return getFilesAllSupportName(mFolderPath);
    }

    public List<String> getFilesAllSupportName(String path) {

        List<String> jobFilePaths = new ArrayList<>();

        File fileScan = new File(path);
        //得到根目录下的文件和文件夹数组
        File[] files = fileScan.listFiles();
        // listFiles gives null when the path is not a readable directory; mJobList then keeps its
        // earlier rows because the clear below is skipped.
        if(files == null) {
            Log.e("error", "空目录");
            return jobFilePaths;
        }

        mJobList.clear();

        // Rows follow listFiles order, which File does not sort.
        for (int i = 0; i < files.length; i++) {
            String filePath = files[i].getAbsolutePath();
            // Only all-lowercase or all-uppercase extensions match, so a file ending in .Xjob is
            // left out.
            if (filePath.endsWith(".xjob")||filePath.endsWith(".XJOB"))
            {
                jobFilePaths.add(filePath);

                File fileInfo = new File(filePath);
                DbInfo jobInfo = new DbInfo();
                jobInfo.path = filePath;
                // The rename handler cuts this name's length off the front of the file name, so
                // the name must be the file name's prefix.
                jobInfo.name = Utility.getFileNameNoExt(fileInfo.getName());
                Date d = new Date();
                d.setTime(fileInfo.lastModified());

                // Minute precision, in the default time zone.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                d.setTime(fileInfo.lastModified());
                jobInfo.date = sdf.format(d);
                // Bytes shown as KiB with one decimal: 1536 bytes gives 1.5 KB; the decimal mark
                // follows the default locale.
                jobInfo.size = String.format("%.1f", (double)fileInfo.length() / 1024) + " KB";

                mJobList.add(jobInfo);
            }
        }

        return jobFilePaths;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.jabmanagement_toolbar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Every branch returns true, marking the item handled, including unknown ids.
    switch (menuItem.getItemId()) {
        // The up arrow enabled in onCreate arrives as android.R.id.home.
        case android.R.id.home:
            finish();
            break;

        case R.id.ok: {
            // With nothing selected an empty path goes to readFromFile before the screen closes.
            DbInfo item = listAdapter.getSelectItem();

            if (item != null)
                mSelectJobFilePath = item.path;
            else
                mSelectJobFilePath = "";

            PrintContent.shareInstance().readFromFile(mSelectJobFilePath);

            finish();
        }

        break;

        case R.id.delete: {
            // Deleting removes the file from storage and drops its row from mJobList directly,
            // without rescanning the folder.
            AlertDialog dialog = new AlertDialog.Builder(JobManagemetActivity.this)
                    .setTitle(R.string.Confirm_Delete_File)// 标题
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() { //添加"Yes"按钮
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DbInfo item = listAdapter.getSelectItem();

                            if (item == null)
                                return;

                            //删除选中文件
                            Utility.deleteSingleFile(item.path);

                            mJobList.remove(item);

                            listAdapter.notifyDataSetChanged(); //通知listView刷新
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {//添加取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                        }
                    })
                    .show();//在按键响应事件中显示此对话框
        }
        break;

        case R.id.rename: {
            final EditText editName = new EditText(JobManagemetActivity.this);

            // With nothing selected the menu returns at once and no dialog opens.
            final DbInfo item = listAdapter.getSelectItem();

            if (item == null)
                return true;

            editName.setText(item.name); //新建一个EditText视图，并将该EditText作为AlertDialog的视图

            AlertDialog dialog = new AlertDialog.Builder(JobManagemetActivity.this)
                    .setTitle(R.string.Change_File_Name)// 标题
                    .setView(editName)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() { //添加"Yes"按钮
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {//响应事件
                            // The selection is read again when OK is pressed.
                            DbInfo selected = listAdapter.getSelectItem();
                            String newName = editName.getText().toString();
                            String oldPath = selected.path;
                            // For example, job "label" in "label.xjob" renamed to "box" becomes
                            // "box.xjob" in the same folder.
                            File oldFile = new File(oldPath);
                            // The file name is the job name and its extension, so only the name part changes.
                            File newFile = new File(oldFile.getParentFile(), newName + oldFile.getName().substring(selected.name.length()));
                            // Another job's file of that name would be replaced, so that rename is refused.
                            if (newFile.exists() && !newFile.equals(oldFile)) {
                                Toast.makeText(JobManagemetActivity.this, R.string.Msg_Job_Name_Exists, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The path changes before the rename and rescan so the loop below can
                            // find the row by its new path.
                            selected.path = newFile.getPath();

                            //重命名文件
                            Utility.renameFile(oldPath, selected.path);

                            // The rescan replaces every DbInfo in mJobList, so selected is no
                            // longer one of its entries.
                            getSupportFilesInFolder("JOBS");
                            // The reload lists the folder anew, so the renamed job's row is selected again.
                            for (int n = 0; n < mJobList.size(); n++) {
                                if (mJobList.get(n).path.equals(selected.path))
                                    listAdapter.setSelectPosition(n);
                            }
                            listAdapter.notifyDataSetChanged(); //通知listView刷新
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {//添加取消
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                        }
                    })
                    .show();//在按键响应事件中显示此对话框
        }
        break;

        case R.id.preview: {

            DbInfo item = listAdapter.getSelectItem();

            if (item != null)
                mSelectJobFilePath = item.path;
            else
                mSelectJobFilePath = "";

            // An empty path, meaning nothing selected, opens nothing.
            if (!mSelectJobFilePath.isEmpty()) {
                Intent previewIntent = new Intent(this, PreviewActivity.class);
                // The job path travels under the JOB_FILE key.
                previewIntent.putExtra("JOB_FILE", mSelectJobFilePath);
                startActivity(previewIntent);
            }
        }

        break;

        default:
            break;
    }

    return true;
}

}
