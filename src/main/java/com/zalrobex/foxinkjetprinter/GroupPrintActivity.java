/*
 * Keeps a group of print jobs in a list screen and prints them on a background thread. Jobs picked
 * in the job browser are copied into a GROUP folder under the app's external files directory, and
 * the list entries point at those copies, which removal and onDestroy delete. Edits from the
 * toolbar, from added jobs and from onDestroy are made inside synchronized(mJobList), the lock the
 * print thread also takes. Printing opens PrintActivity, posts progress strings on the default
 * EventBus, and checks the printer through PrinterDevice before sending each job as a packed RGB
 * buffer. saveToFile and readFromFile store and load the list as JSON.
 */
package com.zalrobex.foxinkjetprinter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.common.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.StatusAndPrintRepeat;

import org.greenrobot.eventbus.EventBus;

public class GroupPrintActivity extends BaseActivity {

    /**
     * Path of the job last tapped in the list, set by the item click listener alongside the
     * adapter's selection.
     */
    private String mSelectJobFilePath;
    /**
     * Folder that added jobs are copied into: the app's external files directory plus /GROUP, set
     * by getSupportFilesInFolder in onCreate.
     */
    private String mFolderPath;
    /**
     * The group in print order; the adapter shows this same list object, and its monitor is the
     * lock shared with the print thread.
     */
    protected List<DbInfo> mJobList = new ArrayList<>();
    protected ListView mJobListView;
    /**
     * Holds the selected row; delete, move up and move down act on its selected item and position,
     * not on mSelectJobFilePath.
     */
    private DbInfoAdapter listAdapter;
    /**
     * Loads and renders one job at a time for the print thread; each use calls readFromFile, then
     * draw, then getBitmap, in that order.
     */
    private PrintContent mPrintContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_print);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Given this activity as its context before any print run can use it.
        mPrintContent = new PrintContent();
        mPrintContent.setContext(this);
        mJobListView = findViewById(R.id.listViewSetting);

        // Runs before the adapter is built, so mFolderPath is set and the list starts cleared when
        // the folder can be listed.
        getSupportFilesInFolder("GROUP");

        // The adapter wraps mJobList itself, so later edits show once notifyDataSetChanged is
        // called.
        listAdapter = new DbInfoAdapter(this, R.layout.dbinfo_item, mJobList);
        mJobListView.setAdapter(listAdapter);

        mJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only selects; nothing is printed or changed until a toolbar item is used.
                mSelectJobFilePath = mJobList.get(position).path;
                listAdapter.setSelectPosition(position);
            }
        });
    }

    /**
     * Inflates the group toolbar whose item ids are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.groupprint_toolbar_menu, menu);

        return true;
    }

    /**
     * Handles each toolbar item; list edits run on the UI thread and print runs on a new thread,
     * and it returns true for every item, so the selection counts as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.add: {
                Intent intent = new Intent(this, JobBrowserActivity.class);
                // Request code 2000 is the one onActivityResult matches to add the chosen jobs.
                startActivityForResult(intent, 2000);
                break;
            }

            case R.id.delete: {
                // Asks first; the negative button does nothing, so Cancel leaves the group
                // unchanged.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.Remove_From_Group)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DbInfo selectItem = listAdapter.getSelectItem();
                                if (selectItem == null)
                                    return;

                                // The path points at the copy made in the group folder when the
                                // job was added, so only that copy is deleted. The print thread
                                // takes the same lock, so it never reads a job being removed.
                                synchronized (mJobList) {
                                    Utility.deleteSingleFile(selectItem.path);
                                    mJobList.remove(selectItem);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;
            }

            case R.id.move_up: {
                DbInfo selectItem = listAdapter.getSelectItem();
                int pos = listAdapter.getSelectPosition();
                // Example: with [A, B, C] and row 2 (C) selected, C moves to index 1, giving [A,
                // C, B], and the selection follows to 1; row 0 would target -1, so nothing
                // happens, as with no selection.
                int targetPos = pos - 1;

                if ((selectItem == null) || (targetPos < 0)) {

                } else {
                    // Remove then insert run as one locked step, so the print thread never sees
                    // the list one item short.
                    synchronized (mJobList) {
                        mJobList.remove(selectItem);
                        mJobList.add(targetPos, selectItem);
                    }
                    listAdapter.setSelectPosition(targetPos);
                    listAdapter.notifyDataSetChanged();
                }

                break;
            }

            case R.id.move_down: {
                DbInfo selectItem = listAdapter.getSelectItem();
                int pos = listAdapter.getSelectPosition();
                // Example: in a list of three, row 1 moves to 2; row 2 would target 3, past the
                // last index 2, so nothing moves.
                int targetPos = pos + 1;

                if ((selectItem == null) || (targetPos > mJobList.size() - 1)){

                } else {
                    synchronized (mJobList) {
                        mJobList.remove(selectItem);
                        mJobList.add(targetPos, selectItem);
                    }
                    listAdapter.setSelectPosition(targetPos);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }

            case R.id.print: {
                // A run is refused while the cancel flag is still set or the group is empty.
                if (PrinterDevice.mIsCancelPrint || mJobList.isEmpty())
                    break;

                Intent intent = new Intent(this, PrintActivity.class);
                intent.putExtra("GroupPrint", true);
                // Request code 6000 has no branch in onActivityResult, so the print screen's
                // result changes nothing here.
                startActivityForResult(intent, 6000);

                // The run blocks on printer calls and sleeps, so it goes on its own thread; toasts
                // are sent back with runOnUiThread because Toast needs the UI thread.
                Runnable printTask = new Runnable() {
                    public void run() {
                        // A nonzero result means the query itself failed; the run ends before
                        // anything is sent.
                        QueryResult queryResult = PrinterDevice.queryStatusAndPrintRepeat(PrinterDevice.mAddress);
                        if (queryResult.getResult() != 0) {

                            GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(GroupPrintActivity.this,
                                            getText(R.string.Printer_Not_Ready) + " error=" + queryResult.getResult(),
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                            return;
                        }

                        StatusAndPrintRepeat statusAndPrintRepeat = queryResult.getStatusAndPrintRepeat();
                        byte printerStatus = statusAndPrintRepeat.getPrinterStatus();
                        byte printRepeat = statusAndPrintRepeat.getPrintRepeat();
                        // The printer's repeat setting picks the branch below: a byte of 1 prints
                        // the first job once, any other value loops over the whole group.
                        PrinterDevice.printRepeat = (printRepeat == 1);

                        // Status 1 prints at once; status 3 first sends printCancel and goes on
                        // only if that returns 0; any other status ends the run with a toast
                        // showing the status.
                        if (printerStatus == 1) {
                            Log.i("TAG", "Printer is ready!");
                        } else if (printerStatus == 3) {
                            int nRet = PrinterDevice.printCancel(PrinterDevice.mAddress);
                            if (nRet != 0) {
                                GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GroupPrintActivity.this,
                                                getText(R.string.Printer_Not_Ready) + " error=" + nRet,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });

                                return;
                            }

                        } else {
                            GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(GroupPrintActivity.this,
                                            getText(R.string.Printer_Not_Ready) + " error=" + printerStatus,
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                            return;
                        }

                        if (PrinterDevice.printRepeat) {
                            DbInfo info;
                            // The job is taken and read under the list's lock, as the screen
                            // edits the list; a group emptied meanwhile prints nothing.
                            synchronized (mJobList) {
                                if (mJobList.isEmpty())
                                    return;
                                info = mJobList.get(0);
                                // The job name is posted wrapped in double quotes after the
                                // Printing text.
                                EventBus.getDefault().post(getString(R.string.Printing) + "\"" + info.name + "\"");
                                mPrintContent.readFromFile(info.path);
                            }
                            // Drawn outside the lock, so list edits on the screen are not held up
                            // while rendering.
                            mPrintContent.draw(null, 0, 0, 0, 4800, 150);
                            Bitmap bitmap = mPrintContent.getBitmap();
                            // One int per pixel for getPixels and three bytes per pixel for the
                            // printer; a 200 x 100 bitmap gives 20000 ints and 60000 bytes.
                            int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
                            byte[] bytes = new byte[bitmap.getWidth() * bitmap.getHeight() * 3];
                            // Stride equals the width, so row y starts at pix[y * width], and the
                            // bytes come out in the same row-major order.
                            bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                            for(int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); ++i) {
                                int color = pix[i];
                                // Blending over opaque white removes alpha: a transparent
                                // 0x00000000 pixel becomes white (255, 255, 255), and black at
                                // alpha 0x80 becomes a grey of about 127 in each channel.
                                color = ColorUtils.compositeColors(color, 0xFFFFFFFF);

                                // Pixel i fills bytes 3i, 3i+1 and 3i+2 in red, green, blue order;
                                // the casts keep the low 8 bits, so 255 is stored as byte -1.
                                bytes[i * 3 + 0] = (byte)Color.red(color);
                                bytes[i * 3 + 1] = (byte)Color.green(color);
                                bytes[i * 3 + 2] = (byte)Color.blue(color);
                            }

                            // Zero means sent; any other value is shown as the error and posted as
                            // a failure, and this branch ends either way without retrying.
                            int nRet = PrinterDevice.printJob(bytes, bitmap.getWidth(), bitmap.getHeight(), PrinterDevice.mAddress);
                            if (nRet != 0) {
                                GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GroupPrintActivity.this, getText(R.string.Print_Fail) + " error=" + nRet, Toast.LENGTH_LONG).show();
                                    }
                                });

                                EventBus.getDefault().post(getString(R.string.Print_Fail));
                            } else {

                                GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GroupPrintActivity.this, R.string.Print_Success, Toast.LENGTH_SHORT).show();
                                    }
                                });

                                EventBus.getDefault().post(getString(R.string.Print_Success));
                            }

                        } else {
                            // index is read only to decide whether to post the job name before
                            // printing; each success adds 2 (once in the success branch and once
                            // at the loop end) while retries add nothing, so that post happens
                            // only until the first successful print of the run.
                            int index = 0;
                            // Counts passes over the group that have ended; a pass ends when the
                            // inner loop runs past the last job or is stopped.
                            int pass = 0;

                            while (!PrinterDevice.mIsCancelPrint) {	// Repeat the group until printing is cancelled.
                                Log.i("TAG", "Enter in send job thread!");
                                try {
                                    // The cancel flag is checked before each job, so a cancel
                                    // stops printing between jobs, not during one.
                                    // The screen edits the list meanwhile, so each job is taken
                                    // under the list's lock.
                                    for (int i = 0; !PrinterDevice.mIsCancelPrint; i++) {
                                        DbInfo info;
                                        synchronized (mJobList) {
                                            // The size is read on every turn, so jobs added or
                                            // removed while printing change how far this pass
                                            // goes.
                                            if (i >= mJobList.size())
                                                break;
                                            info = mJobList.get(i);
                                        }
                                        if (index == 0)
                                            EventBus.getDefault().post(getString(R.string.Printing) + "\"" + info.name + "\"");

                                        // Status is polled before every job, not once per run as
                                        // in the repeat branch.
                                        int nResult = PrinterDevice.queryStatus(PrinterDevice.mAddress);
                                        Log.i("TAG", "query status=" + nResult);
                                        // Status 1 prints this job; 3 waits two seconds and tries
                                        // the same job again; any other status shows a toast,
                                        // waits two seconds and tries again, so a printer that
                                        // stays not ready keeps the loop polling until cancelled.
                                        if (nResult == 1) {
                                            Log.i("TAG", "Printer is ready!");
                                            synchronized (mJobList) {
                                                // A job removed while the printer was queried is
                                                // skipped: the next turn takes the job now in its
                                                // place.
                                                if (!mJobList.contains(info)) {
                                                    i--;
                                                    continue;
                                                }
                                                mPrintContent.readFromFile(info.path);

                                                // Refresh the content on every pass after the first one
                                                if (pass != 0) {
                                                    mPrintContent.refreshAfterPrint(info.path);
                                                }
                                            }

                                            // Drawn outside the lock, after the job was loaded
                                            // under it.
                                            mPrintContent.draw(null, 0, 0, 0, 4800, 150);

                                            // printCompletion is checked after drawing each job;
                                            // when set, the cancel flag is raised and this job is
                                            // not sent, which also ends the outer loop after pass
                                            // is counted.
                                            if (PrinterDevice.printCompletion) {
                                                PrinterDevice.mIsCancelPrint = true;
                                                break;
                                            }

                                            Bitmap bitmap = mPrintContent.getBitmap();
                                            Log.i("TAG", "Print image, w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight());
                                            // Same packing as in the repeat branch: three RGB
                                            // bytes per pixel after blending over white.
                                            int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
                                            byte[] bytes = new byte[bitmap.getWidth() * bitmap.getHeight() * 3];
                                            bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

                                            for(int p = 0; p < bitmap.getWidth() * bitmap.getHeight(); ++p) {
                                                int color = pix[p];
                                                color = ColorUtils.compositeColors(color, 0xFFFFFFFF);

                                                bytes[p * 3 + 0] = (byte)Color.red(color);
                                                bytes[p * 3 + 1] = (byte)Color.green(color);
                                                bytes[p * 3 + 2] = (byte)Color.blue(color);
                                            }

                                            int nRet = PrinterDevice.printJob(bytes, bitmap.getWidth(), bitmap.getHeight(), PrinterDevice.mAddress);
                                            if (nRet != 0) {
                                                GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(GroupPrintActivity.this, getText(R.string.Print_Fail) + " error=" + nRet, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                                Log.i("TAG", "printJob Fail!");
                                                // i-- and index-- cancel out the loop's increments,
                                                // so the same job is queried and sent again straight
                                                // away, with no pause.
                                                i--;
                                                index--;
                                            } else {
                                                GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        Toast.makeText(GroupPrintActivity.this, R.string.Print_Success, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                Log.i("TAG", "printJob Success!");
                                                // With the ++ at the loop end this adds 2, keeping
                                                // index above 0 from here on.
                                                index++;
                                                EventBus.getDefault().post(getString(R.string.Printing) + "\"" + info.name + "\"");
                                                // Two seconds between sends; an interruption here
                                                // throws into the catch below and ends the run.
                                                Thread.sleep(2000);
                                            }

                                        } else if (nResult == 3) {
                                            // i-- keeps the same job and index-- offsets the ++ at
                                            // the loop end; no printCancel is sent here, unlike
                                            // the check at the start of a run.
                                            i--;
                                            index--;
                                            Thread.sleep(2000);

                                        } else {
                                            GroupPrintActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(GroupPrintActivity.this,
                                                            getText(R.string.Printer_Not_Ready) + " error1=" + nResult,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            Log.i("TAG", "Printer is not ready!");
                                            i--;
                                            index--;
                                            Thread.sleep(2000);
                                        }

                                        // Reached on every path except the removed-job continue
                                        // and the breaks; it pairs with the index-- in the retry
                                        // paths.
                                        index++;
                                    }
                                    // Counted even when the inner loop stopped for a cancel or a
                                    // completion; the outer check then ends the run.
                                    pass++;
                                } catch (Exception e) {
                                    // Any exception thrown during the pass, such as an interrupted
                                    // sleep, lands here.
                                    e.printStackTrace();
                                    // The print screen is told, and the loop ends as after a cancel.
                                    EventBus.getDefault().post(getString(R.string.Print_Fail));
                                    break;
                                }
                            }

                            // This is reached after a cancel, a completion or an error. Clearing the flag
                            // lets the print menu item start a new run, since it refuses to start
                            // while the flag is set.
                            PrinterDevice.mIsCancelPrint = false;
                        }
                    }
                };
                // Each print tap that passes the checks above starts its own thread named
                // printjob-thread.
                new Thread(printTask, "printjob-thread").start();
            }

            // The print case has no break and falls through to here, which only breaks.
            default:
                break;
        }

        return true;
    }

    /**
     * Deletes the copied job files and clears the list when the screen is destroyed, so a group
     * lasts only as long as this activity; the lock keeps the print thread from taking a job
     * mid-removal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        synchronized (mJobList) {
            for (DbInfo info : mJobList) {
                Utility.deleteSingleFile(info.path);
            }

            mJobList.clear();
        }
    }

    /**
     * Returns what getFilesAllSupportName returns for the folder; onCreate does not use the return
     * value.
     */
    public List<String> getSupportFilesInFolder(String rootFolder) {
        // This sets mFolderPath, the folder added jobs are copied into. It must run before any
        // result from the job browser arrives.
        mFolderPath = getExternalFilesDir(null) + "/" + rootFolder;

        File dir = new File(mFolderPath);
        // mkdirs creates missing parents too; the copies made in onActivityResult need the folder
        // to exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return getFilesAllSupportName(mFolderPath);
    }

    /**
     * listFiles gives null when the path is not a readable directory, and then mJobList is left
     * alone; otherwise mJobList is cleared.
     */
    public List<String> getFilesAllSupportName(String path)
    {
        ArrayList<String> files=new ArrayList<String>();
        File file=new File(path);
        //把文件夹下所有的文件存放在File数组中
        File[] allFiles=file.listFiles();

        if (allFiles == null)
        {
            Log.e("error", "空目录");
            return files;
        }

        mJobList.clear();

        return files;
    }

    /**
     * Adds jobs chosen in the job browser; any result other than RESULT_OK is ignored, so data is
     * read only on success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK)
            return;

        if (requestCode == 2000) {
            // The browser returns its selection as a serialized ArrayList of DbInfo under the key
            // selectItems.
            ArrayList<DbInfo> selectedItems = (ArrayList<DbInfo>)data.getSerializableExtra("selectItems");

            for (DbInfo selectItem:selectedItems) {
                String selectedFile = selectItem.path;

                // Names are compared exactly and case-sensitively. A match shows a toast and
                // returns from the whole method: for a selection [A, B, C] where B is already
                // grouped, A stays added and C is never looked at. A name repeated within one
                // selection matches its own earlier copy and stops there too.
                for (int i = 0; i < mJobList.size(); i++) {
                    DbInfo dbInfo = mJobList.get(i);
                    if (selectItem.name.contentEquals(dbInfo.name)) {
                        Toast.makeText(this, R.string.Msg_Already_Has_Same_Job, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                File file = new File(selectedFile);
                // Copied under the source file's name into mFolderPath, e.g. dir/label1 becomes
                // mFolderPath/label1.
                Utility.copyFile(selectedFile, mFolderPath + "/" + file.getName());

                // The browser's DbInfo object itself gets the new path and is added to the group.
                selectItem.path = mFolderPath + "/" + file.getName();
                synchronized (mJobList) {
                    mJobList.add(selectItem);
                }
                // Refreshed per item, so each job appears as soon as it is copied and added.
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**将数据集合 转换成json 存入本地 */
    public void saveToFile() {
        // Writes the whole group, in list order, as one JSON array via Gson, replacing any earlier
        // file; failures are printed and otherwise ignored.
        Gson gson = new Gson();

        // The JSON goes to a fixed group.json under public external storage, not to mFolderPath.
        // An existing file is overwritten.
        String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PRTFOX/GROUP";

        try {

            //Java对象转换为json对象
            String str = gson.toJson(mJobList);
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(now);
            //创建文件
            File file = new File(rootFolder + "/group.json");
            //文件不存在则创建文件
            if (!file.exists()) {
                // Parent folders are created before the file when it is missing.
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }


            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the default charset, which is UTF-8 on Android, matching the UTF-8
            // decode in readFromFile.
            fos.write(str.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从本地读取数据 并将json 转换为指定的对象 */
    public void readFromFile(String fileName) {
        // Replaces the group with the DbInfo list stored as JSON in fileName; a missing file
        // changes nothing, and errors are printed and swallowed.
        try {
            File cacheDir = Environment.getExternalStorageDirectory();
            File file = new File(fileName);
            if (file.exists()) {

                FileInputStream fin = new FileInputStream(file);

                // available() is taken as the file length to size the buffer for a single read.
                int length = fin.available();

                byte[] buffer = new byte[length];
                fin.read(buffer);
                // Closed before parsing, so a file that does not parse leaves no stream open.
                fin.close();

                String str = new String(buffer, "UTF-8");

                //json 转换为java对象
                Gson gson = new Gson();
                // Cleared before parsing, so JSON that fails to parse leaves the group empty
                // rather than unchanged; an empty file makes Gson return null, addAll(null) then
                // throws, and the group is left empty the same way.
                mJobList.clear();
                // The TypeToken keeps the element type, so Gson builds DbInfo objects rather than
                // maps.
                List<DbInfo> list = gson.fromJson(str, new TypeToken<List<DbInfo>>(){}.getType());
                mJobList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
