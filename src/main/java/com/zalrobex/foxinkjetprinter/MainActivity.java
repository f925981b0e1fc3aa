/*
 * The main screen draws the shared PrintContent label on the ruler view. Its menu opens the
 * editors, the job and group screens and the settings, and it saves and prints the label. A
 * background thread started in onCreate first searches for a printer, which sets
 * PrinterDevice.mAddress. It then polls device info every 3 s while autoQueryPrinterStatus is set
 * and a printer is listed. Printing runs on its own thread, one job at a time. That thread talks
 * to the printer at mAddress, posts progress strings on the default EventBus and shows results as
 * toasts through runOnUiThread.
 */
package com.zalrobex.foxinkjetprinter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.zalrobex.foxinkjetprinter.common.BaseActivity;
import com.zalrobex.foxinkjetprinter.multi_image_selector.MultiImageSelector;
import com.zalrobex.foxinkjetprinter.setting.SystemSettingActivity;

import net.zalrobex.foxprinterdriversdk.pojo.AvailablePrinter;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterSearchResult;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.StatusAndPrintRepeat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The label editor that starts the app: shows the shared label, opens the editors and the other
 * screens, finds the printer, keeps its status fresh and prints the label.
 */
public class MainActivity extends BaseActivity {
    /**
     * The request code the image picker returns with to onActivityResult.
     */
    private static final int REQUEST_IMAGE = 3;
    private HVRulerView mRulerView;
    /**
     * Kept so that print can refuse to start a second job while this one is alive.
     */
    private Thread mPrintThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mRulerView = findViewById(R.id.hvRulerView);

        // The fonts must be loaded before anything is drawn or saved.
        PrintContent.shareInstance().setContext(this);
        // Polling starts switched on.
        PrinterDevice.autoQueryPrinterStatus = true;
        // Searches first; the status is polled only once a printer has been found, and only
        // while a screen asks for it.
        new Thread(new Runnable() {
            public void run() {
                searchPrinter();
                // Checked once per pass, so the loop ends up to 3 s after the screen is destroyed.
                while (!isDestroyed()) {
                    if (PrinterDevice.autoQueryPrinterStatus && PrinterDevice.mPrinterList != null
                            && !PrinterDevice.mPrinterList.isEmpty()) {
                        PrinterDevice.GetDeviceInfo();
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the status thread.
                        return;
                    }
                }
            }
        }, "status-thread").start();
    }

    /**
     * It is called only from background threads, because it waits on the search and shows its
     * toast through runOnUiThread.
     */
    private void searchPrinter() {
        PrinterSearchResult result = PrinterDevice.SearchPrinter();
        // A search counts as found only when it returned 0 and listed at least one printer.
        final boolean found = result.getResult() == 0 && PrinterDevice.mPrinterList != null
                && !PrinterDevice.mPrinterList.isEmpty();
        if (found) {
            AvailablePrinter printer = PrinterDevice.mPrinterList.get(0);
            // The first listed printer is used. Link mode 0 takes its SAP IP and any other mode
            // its STA IP. When nothing is found, mAddress keeps its earlier value.
            PrinterDevice.mAddress = printer.getLinkMode() == 0 ? printer.getSapIp() : printer.getStaIp();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, found ? getText(R.string.Printer_Found) + " " + PrinterDevice.mAddress
                        : getText(R.string.Printer_Not_Connected), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings screen switches polling off when it leaves.
        PrinterDevice.autoQueryPrinterStatus = true;
        // Redraws the label so that changes made in the editors show on return.
        mRulerView.invalidate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens itself so its texts load again in the new language.
        if (SystemSettingActivity.changeLanguage) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // All editors and actions below work on this one shared label.
        PrintContent content = PrintContent.shareInstance();
        switch (menuItem.getItemId()) {
            case R.id.add_text:
                startActivity(new Intent(this, TextEditActivity.class));
                break;
            case R.id.add_number:
                startActivity(new Intent(this, NumberEditActivity.class));
                break;
            case R.id.add_datetime:
                startActivity(new Intent(this, DatetimeEditActivity.class));
                break;
            case R.id.add_barcode:
                startActivity(new Intent(this, BarCodeEditActivity.class));
                break;
            case R.id.add_qrcode:
                startActivity(new Intent(this, QRCodeEditActivity.class));
                break;
            case R.id.add_picture:
                // Single-image pick without the camera. The chosen path comes back through
                // onActivityResult.
                MultiImageSelector.create(this).showCamera(false).count(1).single().origin(null).start(this, REQUEST_IMAGE);
                break;
            case R.id.add_database:
                startActivity(new Intent(this, DatabaseEditActivity.class));
                break;
            case R.id.edit:
                editSelectedItem(content.getSelectedItem());
                break;
            case R.id.undo:
                // The ruler view draws the shared content, so each change to it is followed by
                // invalidate.
                content.undo();
                mRulerView.invalidate();
                break;
            case R.id.delete:
                content.removeSelected();
                mRulerView.invalidate();
                break;
            case R.id.clear:
                content.clear();
                mRulerView.invalidate();
                break;
            case R.id.save:
                saveJob();
                break;
            case R.id.jobs:
                startActivity(new Intent(this, JobManagemetActivity.class));
                break;
            case R.id.group_print:
                startActivity(new Intent(this, GroupPrintActivity.class));
                break;
            case R.id.print:
                print();
                break;
            case R.id.search_printer:
                // searchPrinter blocks, so the menu starts it on its own thread.
                new Thread(new Runnable() {
                    public void run() {
                        searchPrinter();
                    }
                }, "search-thread").start();
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ones.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picked paths go on to the picture editor under the same "select_result" key.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            Intent intent = new Intent(this, PictureEditActivity.class);
            intent.putStringArrayListExtra("select_result", paths);
            startActivity(intent);
        }
    }

    /**
     * Only exact classes match. An item of any other class, a subclass included, opens no editor.
     */
    private void editSelectedItem(PrintMetaData item) {
        if (item == null) {
            return;
        }
        Class<?> editor = null;
        if (item.getClass() == TextItem.class) {
            editor = TextEditActivity.class;
        } else if (item.getClass() == NumberItem.class) {
            editor = NumberEditActivity.class;
        } else if (item.getClass() == DatetimeItem.class) {
            editor = DatetimeEditActivity.class;
        } else if (item.getClass() == BarCodeItem.class) {
            editor = BarCodeEditActivity.class;
        } else if (item.getClass() == QRCodeItem.class) {
            editor = QRCodeEditActivity.class;
        } else if (item.getClass() == PictureItem.class) {
            editor = PictureEditActivity.class;
        }
        Intent intent;
        if (item.getClass() == DatabaseItem.class) {
            DatabaseItem dbItem = (DatabaseItem) item;
            // mDbType indexes this array: 0 opens the text settings, 1 the QR code settings and 2
            // the barcode settings.
            Class<?>[] settings = {TextDatabaseSettingActivity.class, QRCodeDatabaseSettingActivity.class,
                    BarCodeDatabaseSettingActivity.class};
            intent = new Intent(this, settings[dbItem.mDbType]);
            // The database settings screen also gets the file path, the file name and the selected
            // column, so it can reopen the same data.
            intent.putExtra("DbPath", dbItem.mFilePath);
            intent.putExtra("DbName", dbItem.mFileName);
            intent.putExtra("selectColumn", dbItem.mSelectColumn);
        } else if (editor != null) {
            intent = new Intent(this, editor);
        } else {
            return;
        }
        // Tells the editor to load and save the selected item instead of adding a new one.
        intent.putExtra("edit-mode", true);
        startActivity(intent);
    }

    private void saveJob() {
        final EditText editName = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_save_job)
                .setView(editName)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The name is passed as typed, even when it is empty. Only a false result
                        // is reported.
                        if (!PrintContent.shareInstance().saveToFile(editName.getText().toString())) {
                            Toast.makeText(MainActivity.this, R.string.Msg_Fail_to_Save_Job, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Prints the shared label as GroupPrintActivity prints a group: once in the printer's repeat
     * mode, or else label after label, advancing serial numbers and database rows, until
     * cancelled or complete.
     */
    private void print() {
        // Does nothing while a cancel is still pending, while the label is empty or while the
        // previous job thread is running.
        if (PrinterDevice.mIsCancelPrint || PrintContent.shareInstance().isEmpty()
                || (mPrintThread != null && mPrintThread.isAlive())) {
            return;
        }
        // The progress screen opens first, and the job's status strings go out on the default
        // EventBus.
        startActivity(new Intent(this, PrintActivity.class));
        mPrintThread = new Thread(new Runnable() {
            public void run() {
                PrintContent content = PrintContent.shareInstance();
                // One status query decides the mode. Any non-zero result aborts before anything is
                // sent.
                QueryResult queryResult = PrinterDevice.queryStatusAndPrintRepeat(PrinterDevice.mAddress);
                if (queryResult.getResult() != 0) {
                    toast(getText(R.string.Printer_Not_Ready) + " error=" + queryResult.getResult());
                    return;
                }
                StatusAndPrintRepeat statusAndPrintRepeat = queryResult.getStatusAndPrintRepeat();
                byte printerStatus = statusAndPrintRepeat.getPrinterStatus();
                PrinterDevice.printRepeat = (statusAndPrintRepeat.getPrintRepeat() == 1);
                // Status 3 first sends a cancel, and printing goes ahead only when that returns 0.
                // Any status other than 1 or 3 aborts with a toast.
                if (printerStatus == 3) {
                    int nRet = PrinterDevice.printCancel(PrinterDevice.mAddress);
                    if (nRet != 0) {
                        toast(getText(R.string.Printer_Not_Ready) + " error=" + nRet);
                        return;
                    }
                } else if (printerStatus != 1) {
                    toast(getText(R.string.Printer_Not_Ready) + " error=" + printerStatus);
                    return;
                }

                // In repeat mode a single label is sent and the thread ends.
                if (PrinterDevice.printRepeat) {
                    EventBus.getDefault().post(getString(R.string.Printing));
                    content.draw(null, 0, 0, 0, 4800, 150);
                    int nRet = sendLabel(content.getBitmap());
                    EventBus.getDefault().post(getString(nRet == 0 ? R.string.Print_Success : R.string.Print_Fail));
                    return;
                }
                // pass counts the labels sent with result 0. When the first send fails, pass stays
                // 0 and the next round sends the same values again without advancing them.
                int pass = 0;
                try {
                    while (!PrinterDevice.mIsCancelPrint) {
                        EventBus.getDefault().post(getString(R.string.Printing));
                        int nResult = PrinterDevice.queryStatus(PrinterDevice.mAddress);
                        // 1 sends a label, 3 waits quietly, and any other value toasts and keeps
                        // polling.
                        if (nResult == 1) {
                            // Every label after the first advances the serial numbers and rows.
                            if (pass != 0) {
                                content.refreshAfterPrint(null);
                            }
                            content.draw(null, 0, 0, 0, 4800, 150);
                            // Tested after the refresh and draw, so a completed run stops before
                            // sending another label.
                            if (PrinterDevice.printCompletion) {
                                break;
                            }
                            if (sendLabel(content.getBitmap()) == 0) {
                                pass++;
                            }
                        } else if (nResult != 3) {
                            toast(getText(R.string.Printer_Not_Ready) + " error1=" + nResult);
                        }
                        // Waits 2 s between rounds. An interrupt leaves the loop.
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Clears the flag so the guard in print lets the next job start.
                PrinterDevice.mIsCancelPrint = false;
            }
        }, "printjob-thread");
        mPrintThread.start();
    }

    /**
     * Packs the bitmap as 3 bytes (red, green, blue) per pixel, row by row. A 100 × 50 label gives
     * 15,000 bytes.
     */
    private int sendLabel(Bitmap bitmap) {
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        byte[] bytes = new byte[pix.length * 3];
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pix.length; i++) {
            // Transparent areas print as white.
            int color = ColorUtils.compositeColors(pix[i], 0xFFFFFFFF);
            bytes[i * 3] = (byte) Color.red(color);
            bytes[i * 3 + 1] = (byte) Color.green(color);
            bytes[i * 3 + 2] = (byte) Color.blue(color);
        }
        int nRet = PrinterDevice.printJob(bytes, bitmap.getWidth(), bitmap.getHeight(), PrinterDevice.mAddress);
        // One toast is shown per label sent.
        toast(nRet == 0 ? getText(R.string.Print_Success) : getText(R.string.Print_Fail) + " error=" + nRet);
        return nRet;
    }

    /**
     * Posts to the UI thread, so the job and search threads can call this method.
     */
    private void toast(final CharSequence text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
