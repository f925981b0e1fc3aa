/*
 * Lists the .xjob files in the app's external JOBS folder and returns the user's choice to the
 * caller. onCreate creates the folder when needed and scans it into mJobList, recording each
 * file's name, modification time and size. It then binds that list to a JobBrowserAdapter, and
 * tapping a row marks it in the adapter. The OK menu item puts the adapter's selected items into
 * the result intent under "selectItems" and finishes; the home button finishes without a result.
 */
package com.zalrobex.foxinkjetprinter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

public class JobBrowserActivity extends BaseActivity {
    private String mFolderPath;
    protected ListView mJobListView;
    private JobBrowserAdapter listAdapter;

    private String mSelectJobFilePath;
    protected List<DbInfo> mJobList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_browser);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mJobListView = findViewById(R.id.listViewSetting);

        // The scan fills mJobList before the list is handed to the adapter.
        List<String> jobFilePaths = getSupportFilesInFolder("JOBS");

        listAdapter = new JobBrowserAdapter(this, R.layout.dbinfo_item, mJobList);

        mJobListView.setAdapter(listAdapter);

        // The toast shows when no .xjob file is found, including when the folder can't be listed,
        // because the scan then returns an empty list.
        if ((jobFilePaths != null) && jobFilePaths.isEmpty())
        {
            Toast.makeText(JobBrowserActivity.this, getText(R.string.Msg_No_Support_File) + "JOBS" + getText(R.string.Folder), Toast.LENGTH_SHORT).show();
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the tapped job's path and tells the adapter which row is selected; the OK
                // action reads its items from the adapter.
                mSelectJobFilePath = mJobList.get(position).path;
                listAdapter.setSelectPosition(position);

            }
        });
    }

    public List<String> getSupportFilesInFolder(String folderName)
    {
        // The path is the app-specific external files directory plus the folder name; mkdirs
        // creates it and any missing parents on first use.
        mFolderPath = getExternalFilesDir(null) + "/" + folderName;

        File file = new File(mFolderPath);
        if(!file.exists())
        {
            file.mkdirs();
        }

        return getFilesAllSupportName(mFolderPath);
    }

    /*获取目录下所有 .xjob 文件
     *
     *生成文件名称list
     */
    public List<String> getFilesAllSupportName(String path)
    {
        List<String> files = new ArrayList<>();
        File file = new File(path);
        File[] tempList = file.listFiles();
        // listFiles returns null when the path is not a readable directory; mJobList is then left
        // as it was.
        if (tempList == null)
        {
            Log.e("error", "空目录");
            return files;
        }
        // mJobList is rebuilt on each scan, so scanning again does not duplicate entries.
        mJobList.clear();
        for (int i = 0; i < tempList.length; i++)
        {

            String filePath = tempList[i].getAbsolutePath();

            // Only the all-lowercase and all-uppercase extensions match; a mixed-case name such as
            // a.Xjob is skipped.
            if(filePath.endsWith(".xjob") || filePath.endsWith(".XJOB"))
            {
                files.add(filePath);
                DbInfo info = new DbInfo();
                File selectFile = new File(filePath);

                info.path = filePath;
                info.name = Utility.getFileNameNoExt(selectFile.getName());
                Date fileTime = new Date();
                fileTime.setTime(selectFile.lastModified());

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                fileTime.setTime(selectFile.lastModified());
                info.date = format.format(fileTime);

                // Size is shown in KB with one decimal, so 3584 bytes gives 3.5 KB; String.format
                // uses the default locale, so the separator may be a comma.
                double szFile = selectFile.length();
                szFile = szFile / 1024;
                info.size = String.format("%.1f", szFile) + " KB";

                mJobList.add(info);

            }

        }
        return files;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.jabbrowser_toolbar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
        }
        else if (id == R.id.ok)
        {
            // The cast needs getSelectItems to return an ArrayList, and a null result leaves the
            // screen open. The list goes in as a Serializable extra, so each DbInfo must be
            // serializable.
            ArrayList<DbInfo> selectItems = (ArrayList<DbInfo>) listAdapter.getSelectItems();

            if (selectItems != null)
            {
                Intent intent = new Intent();

                intent.putExtra("selectItems", selectItems);

                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        }


        return true;
    }
    /**
     * 重命名文件
     *
     * @param srcFilePath  完整文件路径
     * @param destFilePath 新的文件路径
     * @return 新文件，路径为空时返回null
     */
    private File renameFile(String srcFilePath, String destFilePath)
    {

        /** 判断文件路径是否为空 */
        if (TextUtils.isEmpty(srcFilePath))
        {
            return null;
        }
        /** 判断新文件路径是否为空 */
        if (TextUtils.isEmpty(destFilePath))
        {
            return null;
        }
        /** 定义新的文件路径 */
        File src = new File(srcFilePath);

        File dest = new File(destFilePath);

        /** 重命名 */
        src.renameTo(dest);

        return new File(destFilePath);
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath)
    {
        File file = new File(filePath);

        // Directories and missing paths both return false without any delete being attempted.
        if (file.exists() && file.isFile())
        {
            if (file.delete())
            {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");

                return true;
            }
            else
            {
                Log.e("TAG", "删除单个文件" + filePath + "失败！");

                return false;
            }
        }
        else
        {
            Log.e("TAG", "删除单个文件失败：" + filePath + "不存在！");

            return false;
        }
    }

}
