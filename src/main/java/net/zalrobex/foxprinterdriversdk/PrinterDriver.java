/*
 * Turns app calls into printer commands and HTTP firmware steps, reporting every outcome as a
 * ResultEnum code. Queries go through query() and set commands through send(). Both reject a
 * malformed IPv4 address before touching the network, and both hold LOCK around PrinterClient.
 * printJob and upgradeFirmware first query the printer and go on only when it reports ready.
 * Firmware work needs an order of calls: checkFirmware saves the info file in fwDir,
 * downloadFirmware reads it back to fetch and save the image, and upgradeFirmware reads both to
 * send the image.
 */
package net.zalrobex.foxprinterdriversdk;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.File;
import java.util.function.BiFunction;

import app.discovery.PrinterClient;
import app.discovery.PrinterDiscovery;
import app.raster.BitmapConverter;
import app.raster.RasterBitmap;
import firmware.update.FileUtils;
import firmware.update.HttpUtils;
import firmware.update.InfoCallback;
import firmware.update.model.FirmwareInfo;
import firmware.update.model.PrintResult;
import firmware.update.model.ResponseResult;
import net.zalrobex.foxprinterdriversdk.pojo.InkParam;
import net.zalrobex.foxprinterdriversdk.pojo.PowerParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrintNeededInfo;
import net.zalrobex.foxprinterdriversdk.pojo.PrintParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterSearchResult;
import net.zalrobex.foxprinterdriversdk.pojo.PromptTone;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.ResultEnum;
import net.zalrobex.foxprinterdriversdk.pojo.StatusQueryEnum;
import net.zalrobex.foxprinterdriversdk.pojo.UpgradeNeededInfo;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import pjl.command.ImagePrintCommand;
import pjl.command.QueryCommands;
import pjl.command.SetCommands;

/**
 * Static facade over the printer SDK: builds each command, sends it through PrinterClient or
 * PrinterDiscovery and returns a ResultEnum code or a QueryResult. No method throws.
 */
public class PrinterDriver {

    /**
     * System property holding the URL of the firmware info file. Unset, a firmware check fails
     * with HTTP_REQUEST_FAIL.
     */
    public static final String FW_INFO_URL = "fw.info.url";

    // 固件信息文件在固件目录中的名字
    private static final String FW_INFO_FILE = "fw_info.txt";

    // UDP 搜索打印机请求包
    private static final byte[] SEARCH_PACKET = "SLP:search\r\n".getBytes();

    /**
     * The printer status that printJob and upgradeFirmware require before they send anything.
     */
    private static final int READY = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_READY.getValue();

    // PrinterClient.response and PrinterDiscovery.responses are shared statics, so every call into
    // them holds this lock.
    private static final Object LOCK = new Object();

    private static boolean isIpv4(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    /**
     * Runs one parser from PrinterClient under LOCK. A bad address returns a fresh QueryResult
     * holding only IP_ADDRESS_ILLEGAL. A RuntimeException from the parser becomes
     * SERVER_PARSING_DATA_FAIL instead of escaping.
     */
    private static QueryResult query(String ip, byte[] cmd, BiFunction<String, byte[], QueryResult> parser) {
        QueryResult qr = new QueryResult();
        if (!isIpv4(ip)) {
            qr.setResult(ResultEnum.IP_ADDRESS_ILLEGAL.getValue());
            return qr;
        }
        synchronized (LOCK) {
            try {
                return parser.apply(ip, cmd);
            } catch (RuntimeException e) {
                // 响应字段格式错误
                PrinterClient.response = null;
                // The shared response was dropped on the line above, so this failed reply is not
                // left behind in the static field.
                qr.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
                return qr;
            }
        }
    }

    /**
     * Returns the code from PrinterClient.sendCommandDiscardResponse, or IP_ADDRESS_ILLEGAL
     * without sending.
     */
    private static int send(String ip, byte[] cmd) {
        if (!isIpv4(ip)) {
            return ResultEnum.IP_ADDRESS_ILLEGAL.getValue();
        }
        synchronized (LOCK) {
            return PrinterClient.sendCommandDiscardResponse(ip, cmd);
        }
    }

    // ========== 搜索打印机 ==========
    public static PrinterSearchResult searchPrinter(Context context) {
        // 0 stands for no address, both when WiFi reports none and when reading it throws. Either
        // way the search returns LOCAL_WIFI_IP_ADDRESS_GET_FAIL.
        int ip = 0;
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ip = wm.getConnectionInfo().getIpAddress();
        } catch (RuntimeException e) {
            // 无 WiFi 服务或连接信息
        }
        if (ip == 0) {
            PrinterSearchResult result = new PrinterSearchResult();
            result.setResult(ResultEnum.LOCAL_WIFI_IP_ADDRESS_GET_FAIL.getValue());
            return result;
        }
        // WifiInfo 的地址为小端序; 搜索目标为本网段 (/24) 的 .255
        String net = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
        synchronized (LOCK) {
            return PrinterDiscovery.searchPrinters(net + (ip >>> 24), net + "255", SEARCH_PACKET,
                    new File(context.getCacheDir(), "search_printer.log"));
        }
    }

    // ========== 查询 ==========
    public static QueryResult queryHomePageNeededInfo(String ip) {
        // Each query below pairs one command from QueryCommands with the PrinterClient method that
        // parses its reply. A new query needs a matching pair here.
        return query(ip, QueryCommands.queryDeviceStatus(), PrinterClient::queryHomePageInfo);
    }

    public static QueryResult queryInkboxStatus(String ip) {
        return query(ip, QueryCommands.queryInkBoxStatus(), PrinterClient::queryInkboxStatus);
    }

    public static QueryResult queryWifiInfo(String ip) {
        return query(ip, QueryCommands.queryWifi(), PrinterClient::queryWifiInfo);
    }

    public static QueryResult queryPromptToneSet(String ip) {
        return query(ip, QueryCommands.queryTone(), PrinterClient::queryPromptTone);
    }

    public static QueryResult queryPowerSet(String ip) {
        return query(ip, QueryCommands.queryPowerSettings(), PrinterClient::queryPowerParam);
    }

    public static QueryResult queryPrintParam(String ip) {
        return query(ip, QueryCommands.queryPrintParams(), PrinterClient::queryPrintParam);
    }

    public static QueryResult queryInkParam(String ip) {
        return query(ip, QueryCommands.queryInkBox(), PrinterClient::queryInkParam);
    }

    public static QueryResult queryStatusAndPrintRepeat(String ip) {
        return query(ip, QueryCommands.queryStatusRepeat(), PrinterClient::queryStatusAndPrintRepeat);
    }

    public static QueryResult queryDeviceInfo(String ip) {
        return query(ip, QueryCommands.queryBattery(), PrinterClient::queryDeviceInfo);
    }

    public static QueryResult queryPrinterInfo(String ip) {
        return query(ip, QueryCommands.queryProductInfo(), PrinterClient::queryPrinterInfo);
    }

    /**
     * Returns a StatusQueryEnum value (0..4) or a negative ResultEnum code.
     */
    public static int queryStatus(String ip) {
        // The result is a plain int, not a QueryResult, so this call takes the lock itself instead
        // of going through query().
        if (!isIpv4(ip)) {
            return ResultEnum.IP_ADDRESS_ILLEGAL.getValue();
        }
        synchronized (LOCK) {
            return PrinterClient.queryDeviceStatus(ip, QueryCommands.queryDeviceStatus());
        }
    }

    // ========== 设置 ==========
    public static int setPrintParam(byte dpi, byte imageMode, byte printRepeat, byte mode, byte dir, byte nozzle,
                                    byte gray, int interval, int times, byte firstKey, String ip) {
        // None of these values is checked here. send validates only the IP before the command is
        // built and sent.
        PrintParam param = new PrintParam();
        param.setDpi(dpi);
        param.setImageMode(imageMode);
        param.setPrintRepeat(printRepeat);
        param.setMode(mode);
        param.setDir(dir);
        param.setNozzle(nozzle);
        param.setGray(gray);
        param.setInterval(interval);
        param.setTimes(times);
        param.setFirstKey(firstKey);
        return send(ip, SetCommands.printSetCommand(param));
    }

    public static int setPromptTone(byte globalSwitch, byte powerSwitch, byte print, byte error, byte lowBattery,
                                    byte unprotectNozzle, String ip) {
        PromptTone tone = new PromptTone();
        tone.setGlobalSwitch(globalSwitch);
        tone.setPowerSwitch(powerSwitch);
        tone.setPrint(print);
        tone.setError(error);
        tone.setLowBattery(lowBattery);
        tone.setUnprotectNozzle(unprotectNozzle);
        return send(ip, SetCommands.toneSetCommand(tone));
    }

    public static int setPower(byte savePower, byte sleepTime, byte shutdownTime, String ip) {
        PowerParam param = new PowerParam();
        param.setSavePower(savePower);
        param.setSleepTime(sleepTime);
        param.setShutdownTime(shutdownTime);
        return send(ip, SetCommands.powerSetCommand(param));
    }

    public static int setInkParam(byte pulse, byte voltage, String ip) {
        InkParam param = new InkParam();
        param.setPulse(pulse);
        param.setVoltage(voltage);
        return send(ip, SetCommands.inkBoxSetCommand(param));
    }

    /**
     * The SSID and password go straight into the command. An illegal IP is rejected in send before
     * anything is sent.
     */
    public static int configWifiSta(String ip, String ssid, String pwd) {
        return send(ip, SetCommands.wifiStaSetCommand(ssid, pwd));
    }

    public static int clearWifiSta(String ip) {
        return send(ip, SetCommands.wifiStaClearCommand());
    }

    public static int restoreFactory(String ip) {
        return send(ip, SetCommands.restoreFactoryCommand());
    }

    // ========== 打印 ==========
    public static int printCancel(String ip) {
        return send(ip, SetCommands.printCancelCommand());
    }

    /**
     * Prints RGB888 data (w*h*3 bytes, h at most 150) with the printer's own print settings.
     */
    public static int printJob(byte[] data, int w, int h, String ip) {
        if (!isIpv4(ip)) {
            return ResultEnum.IP_ADDRESS_ILLEGAL.getValue();
        }
        // The first checks are false for null data and for sizes out of range, so the product
        // w*h*3 is only computed when it cannot overflow. At most it is 4800*150*3 = 2,160,000.
        // For w=100 and h=150, data needs at least 45,000 bytes.
        if (data == null || w <= 0 || w > 4800 || h <= 0 || h > 150 || data.length < w * h * 3) {
            return ResultEnum.PICTURE_DATA_IS_WRONG.getValue();
        }
        // The printer's current settings are read first. dpi, nozzle, direction, image mode and
        // gray from this reply drive the raster conversion, not any value the caller gives.
        QueryResult qr = query(ip, QueryCommands.queryPrintSettings(), PrinterClient::queryPrintNeededInfo);
        if (qr.getResult() != ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue()) {
            return qr.getResult();
        }
        PrintNeededInfo info = qr.getPrintNeededInfo();
        if (info.getPrinterStatus() != READY) {
            return ResultEnum.PRINTER_CURRENT_STATE_ISNOT_READY.getValue();
        }
        // The query and the send each take LOCK separately, so the lock is not held while the
        // bitmap is built.
        RasterBitmap bitmap = BitmapConverter.toRasterBitmap(data, w, h, info.getDpi(), info.getNozzle(),
                info.getDir(), info.getImageMode(), info.getGray());
        return send(ip, ImagePrintCommand.buildImageJob(bitmap));
    }

    // ========== 固件升级 ==========

    /**
     * Fetches the firmware info and keeps it in fwDir. Returns PRINTER_CURRENT_FW_IS_NEWEST when
     * fwDir already holds the firmware file it names.
     */
    public static int checkFirmware(String fwDir) {
        // HttpUrl.parse returns null for text that is not an http or https URL, so a malformed
        // value fails like an unset one.
        String url = System.getProperty(FW_INFO_URL);
        if (url == null || HttpUrl.parse(url) == null) {
            return ResultEnum.HTTP_REQUEST_FAIL.getValue();
        }
        FirmwareInfo info = HttpUtils.fetchInfo(url);
        // The info fetch counts as successful only with status 1. Read results from FileUtils mean
        // success with status 0.
        if (info.getStatus() != 1) {
            return ResultEnum.HTTP_REQUEST_FAIL.getValue();
        }
        // The info is saved before the firmware file is compared. downloadFirmware and
        // upgradeFirmware later read this copy through readInfo.
        if (FileUtils.writeFile(fwDir + "/" + FW_INFO_FILE, info.getData()) != 0) {
            return ResultEnum.FILE_WRITE_FAILED.getValue();
        }
        PrintResult fw = FileUtils.readFile(firmwarePath(fwDir, info));
        // When the firmware file is missing or unreadable, or its MD5 differs from the info,
        // control falls through to SERVER_PARSING_DATA_SUCCESS, which tells the caller a download
        // is needed.
        if (fw.getStatus() == 0 && HttpUtils.md5Hex(fw.getData()).equalsIgnoreCase(info.getMd5())) {
            return ResultEnum.PRINTER_CURRENT_FW_IS_NEWEST.getValue();
        }
        return ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue();
    }

    /**
     * Fetches the firmware file named by the kept info, checks its size and MD5 and saves it in
     * fwDir.
     */
    public static int downloadFirmware(String fwDir) {
        // Reads the info that checkFirmware saved. Without that earlier call this returns
        // FILE_READ_FAILED.
        FirmwareInfo info = readInfo(fwDir);
        if (info.getStatus() != 1) {
            return ResultEnum.FILE_READ_FAILED.getValue();
        }
        String url = System.getProperty(FW_INFO_URL);
        // The file name in the info is resolved against the info URL. If the property ends in
        // "/fw/info.txt" and the file is "v2.bin", the download comes from "/fw/v2.bin" on the
        // same host. resolve returns null when it cannot form a URL.
        HttpUrl fileUrl = url == null || HttpUrl.parse(url) == null ? null : HttpUrl.get(url).resolve(info.getFile());
        if (fileUrl == null) {
            return ResultEnum.HTTP_REQUEST_FAIL.getValue();
        }
        ResponseResult fw = HttpUtils.fetchBytes(fileUrl.toString());
        // The size is compared as text, so 1024 downloaded bytes must match a size of exactly
        // "1024". A size mismatch or an MD5 mismatch is reported as HTTP_REQUEST_FAIL and nothing
        // is written.
        if (fw.getStatus() != 1 || !String.valueOf(fw.getData().length).equals(info.getSize())
                || !HttpUtils.md5Hex(fw.getData()).equalsIgnoreCase(info.getMd5())) {
            return ResultEnum.HTTP_REQUEST_FAIL.getValue();
        }
        if (FileUtils.writeFile(firmwarePath(fwDir, info), fw.getData()) != 0) {
            return ResultEnum.FILE_WRITE_FAILED.getValue();
        }
        return ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue();
    }

    /**
     * Sends the downloaded firmware to a ready printer whose version differs from it.
     */
    public static int upgradeFirmware(String ip, String fwDir) {
        if (!isIpv4(ip)) {
            return ResultEnum.IP_ADDRESS_ILLEGAL.getValue();
        }
        FirmwareInfo info = readInfo(fwDir);
        if (info.getStatus() != 1) {
            return ResultEnum.FIRMWARE_IS_NOT_DOWNLOADED.getValue();
        }
        PrintResult fw = FileUtils.readFile(firmwarePath(fwDir, info));
        // A file read with status -1, or a file whose MD5 differs from the info, is reported as
        // not downloaded. Any other non-zero read status is FILE_READ_FAILED.
        if (fw.getStatus() == -1 || (fw.getStatus() == 0 && !HttpUtils.md5Hex(fw.getData()).equalsIgnoreCase(info.getMd5()))) {
            return ResultEnum.FIRMWARE_IS_NOT_DOWNLOADED.getValue();
        } else if (fw.getStatus() != 0) {
            return ResultEnum.FILE_READ_FAILED.getValue();
        }
        // Checks are made in order: the file, then the printer's reply, then its state, then its
        // version. Only a ready printer whose reported version differs from the info version gets
        // the image.
        QueryResult qr = query(ip, QueryCommands.queryStatusVersion(), PrinterClient::queryUpgradeNeededInfo);
        if (qr.getResult() != ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue()) {
            return qr.getResult();
        }
        UpgradeNeededInfo printer = qr.getUpgradeNeededInfo();
        if (printer.getPrinterStatus() != READY) {
            return ResultEnum.PRINTER_CURRENT_STATE_ISNOT_READY.getValue();
        }
        if (info.getVersion().equals(printer.getFwVersion())) {
            return ResultEnum.PRINTER_CURRENT_FW_IS_NEWEST.getValue();
        }
        // This send waits for the printer's acknowledgement and returns its code, while every
        // other set command discards the reply.
        synchronized (LOCK) {
            return PrinterClient.sendCommandAwaitAck(ip, SetCommands.firmwareCommand(info.getVersion(), fw.getData()));
        }
    }

    private static String firmwarePath(String fwDir, FirmwareInfo info) {
        // Only the last path segment of the info's file name is kept, so "fw/v2.bin" maps to
        // fwDir/v2.bin. checkFirmware, downloadFirmware and upgradeFirmware all use this same
        // path.
        return fwDir + "/" + new File(info.getFile()).getName();
    }

    // 读回固件目录中保存的固件信息, 与下载时同样由 InfoCallback 解析
    private static FirmwareInfo readInfo(String fwDir) {
        // A failed read of the saved info returns status -1. Each caller checks for status 1, so
        // that counts as no info.
        FirmwareInfo info = new FirmwareInfo();
        PrintResult saved = FileUtils.readFile(fwDir + "/" + FW_INFO_FILE);
        if (saved.getStatus() != 0) {
            info.setStatus(-1);
            return info;
        }
        // InfoCallback takes an HTTP response; the request in it is only a required field
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(saved.getData(), null)).build();
        // The saved bytes are wrapped in a 200 response so InfoCallback fills info just as it does
        // after a real fetch. The call argument is passed as null.
        new InfoCallback(info).onResponse(null, response);
        return info;
    }
}
