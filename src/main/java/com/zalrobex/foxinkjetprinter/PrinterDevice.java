/*
 * Keeps printer connection state and the last queried device details in static fields shared
 * across the app, built on the driver SDK's static calls. SearchPrinter fills the printer list.
 * GetDeviceInfo queries the printer at mAddress for its home-page info and, for models other than
 * an empty model, PRTFOX and B10, for its ink box, and turns both into display strings in one map.
 * The getters read from that map, so they return null until a query has stored their key, and they
 * are only as fresh as the last GetDeviceInfo call. Registered listeners are notified after each
 * query that does not throw.
 */
package com.zalrobex.foxinkjetprinter;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.zalrobex.foxinkjetprinter.common.App;

import java.util.ArrayList;
import java.util.List;

import net.zalrobex.foxprinterdriversdk.PrinterDriver;
import net.zalrobex.foxprinterdriversdk.pojo.AvailablePrinter;
import net.zalrobex.foxprinterdriversdk.pojo.HomePageNeededInfo;
import net.zalrobex.foxprinterdriversdk.pojo.InkboxStatus;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterSearchResult;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;

public class PrinterDevice extends PrinterDriver {
    /**
     * Both driver queries in GetDeviceInfo go to this address, so it has to hold the target
     * printer's address before that method runs.
     */
    public static String mAddress = "192.168.0.0";
    private static HomePageNeededInfo mDeviceInfoObj;
    private static InkboxStatus mInkboxStatus;
    /**
     * Display strings keyed by Chinese labels. This class only overwrites entries and never
     * removes them, so a key keeps its last value when a later query skips it.
     */
    private static ArrayMap<String, String> mInfoMap = new ArrayMap<>();

    /**
     * Set true when a query returns 0 and false when the home-page or ink-box query returns any
     * other code; an exception leaves it unchanged.
     */
    public static Boolean mIsConnected = false;
    public static Boolean mIsCancelPrint = false;

    /**
     * Replaced only by a SearchPrinter call that returns 0, and null until then.
     */
    public static List<AvailablePrinter> mPrinterList;

    //主页界面是否自动监听打印机状态
    public static boolean autoQueryPrinterStatus = false;
    /**
     * Listeners are called in the order they were added. Adding the same listener twice makes it
     * fire twice, and remove drops only the first match.
     */
    private static ArrayList<PrinterDeviceLisener> mLisenerList = new ArrayList<>();

    //公共首页是否完成打印
    public static boolean printCompletion =false;
    //公用首页的打印是否重复打印
    public static boolean printRepeat =true;

    //添加打印机监听对象
    public static void AddDeviceStatusLisener(PrinterDeviceLisener lisener)
    {
        mLisenerList.add(lisener);
    }

    //移除打印机监听对象
    public static void RemoveDeviceStatusLisener(PrinterDeviceLisener lisener)
    {
        mLisenerList.remove(lisener);
    }

    //搜索打印机
    public static PrinterSearchResult SearchPrinter()
    {
        PrinterSearchResult result = PrinterDriver.searchPrinter(App.getContext());
        // A result code of 0 means success. On any other code the previous mPrinterList is kept
        // and only the code is logged.
        if(result.getResult() == 0)
        {
            mPrinterList = result.getAvailablePrinters();
        }
        else
        {
            Log.i("TAG","search printer return " + result.getResult() );
        }

        return result;
    }

    //获取打印机信息
    public static void GetDeviceInfo()
    {
        Log.i("TAG","Get Printer Info!");
        try {
            QueryResult qr = PrinterDriver.queryHomePageNeededInfo(mAddress);
            if(qr.getResult() == 0)
            {
                mIsConnected = true;
                mDeviceInfoObj = qr.getHomePageNeededInfo();
                if(mDeviceInfoObj != null)
                {
                    // Cover state is stored as the string "true" only when the driver reports 1;
                    // any other value gives "false".
                    mInfoMap.put("上盖开合状态",String.valueOf(mDeviceInfoObj.getTopCoverStatus() == 1));
                    switch (mDeviceInfoObj.getPrinterStatus()) {
                        case 1 :    //等待
                            mInfoMap.put("打印机状态","就绪");
                            break;
                        case 3:     //打印中，正忙
                            mInfoMap.put("打印机状态","打印");
                            break;
                        case 4:     //打印机错误
                            mInfoMap.put("打印机状态","出错");
                            break;
                        default:    //未知状态，1，3为就绪，打印，正常状态。
                            mInfoMap.put("打印机状态","其它");
                            break;
                    }
                    // The battery byte is shown as its number with a percent sign, such as "87%".
                    mInfoMap.put("剩余电量",mDeviceInfoObj.getRemainBattery()+"%");
                    mInfoMap.put("底盖开合状态",String.valueOf(mDeviceInfoObj.getBottomCoverStatus() == 1));
                    mInfoMap.put("产品型号",mDeviceInfoObj.getProductModel());

                }
                // The four ink entries are reset on every successful home-page query before the
                // ink-box query runs, so a flag from an earlier reading does not linger when the
                // new one is clean or the query is skipped.
                mInfoMap.put("墨量低提示",String.valueOf(false));
                mInfoMap.put("墨盒未安装提示",String.valueOf(false));
                mInfoMap.put("墨盒寿命尽提示",String.valueOf(false));
                mInfoMap.put("墨盒错误提示","");

                // The model is read back from the map, so when the info object was null this is
                // the model from an earlier query.
                String model = mInfoMap.get("产品型号");
                // The ink-box query is skipped for an empty or missing model and for PRTFOX and
                // B10, which leaves the ink entries at their reset values.
                if (!TextUtils.isEmpty(model) && !"PRTFOX".equals(model) && !"B10".equals(model)) {
                    qr = PrinterDriver.queryInkboxStatus(mAddress);
                    if(qr.getResult() == 0)
                    {
                        mIsConnected = true;
                        mInkboxStatus = qr.getInkboxStatus();
                        if(mInkboxStatus != null)
                        {
                            // Status 0 raises the low-ink flag only when code is 1. Status 3
                            // stores the code in brackets, so a code of 7 becomes "(7)". Any other
                            // status leaves the entries as reset.
                            if (mInkboxStatus.getStatus() == 0) {
                                if (mInkboxStatus.getCode() == 1) {
                                    mInfoMap.put("墨量低提示",String.valueOf(true));
                                }
                            } else if (mInkboxStatus.getStatus() == 1) {
                                mInfoMap.put("墨盒未安装提示",String.valueOf(true));
                            } else if (mInkboxStatus.getStatus() == 2) {
                                mInfoMap.put("墨盒寿命尽提示",String.valueOf(true));
                            } else if (mInkboxStatus.getStatus() == 3) {
                                mInfoMap.put("墨盒错误提示","("+mInkboxStatus.getCode()+")");
                            }
                        }
                    }
                    else
                    {
                        // A failed ink-box query marks the device disconnected even though the
                        // home-page query succeeded, and the info already collected stays in the
                        // map.
                        mIsConnected = false;
                    }
                }
            }
            else
            {
                mIsConnected = false;
                // Listeners are notified on this failure path too, then the method returns early
                // and skips the notification at the end.
                for (int i=0;i<mLisenerList.size();i++)
                {
                    mLisenerList.get(i).DeviceStatusUpdated(null);
                }
                return;
            }
        } catch (Exception e) {
            // An exception returns without notifying listeners and without changing mIsConnected.
            e.printStackTrace();
            return;
        }

        // Every callback receives null rather than a PrinterDevice, so listeners have to read the
        // state through the static getters.
        for (int i=0;i<mLisenerList.size();i++)
        {
            mLisenerList.get(i).DeviceStatusUpdated(null);
        }
    }

    public static boolean IsConnected()
    {
        // This is the outcome of the last query, not a live check.
        return mIsConnected;
    }
    //获取剩余电量
    public static String GetBatteryRemaining()
    {
        return mInfoMap.get("剩余电量");
    }
    //当前打印机状态
    public static String getPrinterStatus()
    {
        return mInfoMap.get("打印机状态");
    }
    //当前上盖开合状态
    public static String getTopCoverStatus()
    {
        return mInfoMap.get("上盖开合状态");
    }
    //当前底盖开合状态
    public static String getBottomCoverStatus()
    {
        return mInfoMap.get("底盖开合状态");
    }
    //当前打印机产品型号
    public static String getProductModel()
    {
        return mInfoMap.get("产品型号");
    }
    //墨量低提示
    public static String getInkLowTips()
    {
        // The ink flag getters return "true" or "false" after a successful query, and the error
        // tip is an empty string unless the ink box reported status 3.
        return mInfoMap.get("墨量低提示");
    }
    //墨盒错误提示
    public static String getInkboxErrorTips()
    {
        return mInfoMap.get("墨盒错误提示");
    }
    //墨盒未安装提示
    public static String getInkboxNotInstalledTips()
    {
        return mInfoMap.get("墨盒未安装提示");
    }
    //墨盒寿命尽提示
    public static String getInkboxLifeEndTips()
    {
        return mInfoMap.get("墨盒寿命尽提示");
    }

}
