/*
 * Shows a loading indicator and a status line while a print job runs, updating the text from
 * String messages posted on the default EventBus. Leaving through back or home cancels the job on
 * a background thread when PrinterDevice.printCompletion is still false. onDestroy unregisters
 * from the bus and resets the shared static flags printCompletion and printRepeat for the next
 * job.
 */
package com.zalrobex.foxinkjetprinter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.wang.avi.AVLoadingIndicatorView;
import com.zalrobex.foxinkjetprinter.common.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintActivity extends BaseActivity {
    private boolean mIsGroupPrint = false;
    private TextView mTextViewMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        // Registered here and unregistered in onDestroy, so messages are delivered for the
        // activity's whole lifetime; onMessageEvent is its subscriber method.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        mIsGroupPrint = intent.getBooleanExtra("GroupPrint", false);

        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        avi.show();

        mTextViewMessage = findViewById(R.id.textViewMessage);

        // The GroupPrint extra chooses between the group and normal message setup.
        if (!mIsGroupPrint) {
            NormalPrintMessage();
        } else {
            GroupPrintMessgae();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the cancel runs afterwards only if
        // printing is not complete.
        super.onBackPressed();
        Log.i("TAG", "onBackPressed");
        if (!PrinterDevice.printCompletion) {
            CancelPrint();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true still displays the toolbar menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // These static flags are shared with PrinterDevice, so they are reset here for the next
        // print job.
        PrinterDevice.printCompletion = false;
        PrinterDevice.printRepeat = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!PrinterDevice.printCompletion) {
                    CancelPrint();
                }
                finish();
                break;
        }
        return true;
    }

    // Called on the main thread when a String message is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        mTextViewMessage.setText(message);
    }

    private void CancelPrint() {
        Log.i("TAG", "CancelPrint");
        // mIsCancelPrint is set only when printRepeat is false, but printCancel is called in both
        // cases.
        if (!PrinterDevice.printRepeat) {
            PrinterDevice.mIsCancelPrint = true;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    PrinterDevice.printCancel(PrinterDevice.mAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // printCancel runs on its own thread so the UI thread is not held while it runs; any
        // exception is only printed.
        new Thread(task, "printjob-cancel-thread").start();
    }

    private void GroupPrintMessgae()
    {
    }

    private void NormalPrintMessage()
    {
    }
}
