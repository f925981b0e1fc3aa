/*
 * Sends raw byte commands to a printer on TCP port 9100 and turns the replies into result codes
 * and value objects. sendCommand does all of the network work. It connects, writes, collects the
 * reply, and closes the streams and the socket. It then judges the reply either by the value built
 * from bytes 4 and 5 (acknowledgement mode) or by PJL marker text (text mode), and in text mode it
 * stores the decoded reply in the static response field. Every query method calls sendCommand in
 * text mode, checks that each key it needs appears in that text, and parses the values into a
 * payload on a QueryResult whose result code says whether the payload was filled.
 */
package app.discovery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import firmware.update.ByteUtils;
import net.zalrobex.foxprinterdriversdk.pojo.DeviceInfo;
import net.zalrobex.foxprinterdriversdk.pojo.FwVersion;
import net.zalrobex.foxprinterdriversdk.pojo.HomePageNeededInfo;
import net.zalrobex.foxprinterdriversdk.pojo.InkParam;
import net.zalrobex.foxprinterdriversdk.pojo.InkboxStatus;
import net.zalrobex.foxprinterdriversdk.pojo.PowerParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrintNeededInfo;
import net.zalrobex.foxprinterdriversdk.pojo.PrintParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrinterInfo;
import net.zalrobex.foxprinterdriversdk.pojo.PromptTone;
import net.zalrobex.foxprinterdriversdk.pojo.QueryResult;
import net.zalrobex.foxprinterdriversdk.pojo.ResultEnum;
import net.zalrobex.foxprinterdriversdk.pojo.StatusAndPrintRepeat;
import net.zalrobex.foxprinterdriversdk.pojo.StatusQueryEnum;
import net.zalrobex.foxprinterdriversdk.pojo.UpgradeNeededInfo;
import net.zalrobex.foxprinterdriversdk.pojo.WifiInfo;

/**
 * Static client for printers reached over a raw TCP socket. Each call opens one connection, writes
 * the given bytes once, reads the whole reply and closes. The shared static field response holds the text of
 * the latest text-mode reply. Every query method reads it right after its own sendCommand and then
 * sets it back to null, so stale text never reaches the next parser.
 */
public class PrinterClient {

    // 最近一次收到的PJL响应文本
    public static String response;

    // Silence that ends a reply whose sender keeps the connection open.
    private static final int REPLY_END_MS = 300;

    /**
     * Returns a PRINT_STATE value from StatusQueryEnum when the reply carries a DEVICE_STATUS from
     * 0 to 4, and a ResultEnum code otherwise, so callers tell the two apart only by value.
     * Transport and marker failures from sendCommand pass through unchanged.
     */
    public static int queryDeviceStatus(String hostIp, byte[] data) {
        int result = sendCommand(hostIp, data,false);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return result;
        }
        // 解析
        if (response.contains("DEVICE_STATUS=0")) {
            result = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_INIT.getValue();
        } else if (response.contains("DEVICE_STATUS=1")) {
            result = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_READY.getValue();
        } else if (response.contains("DEVICE_STATUS=2")) {
            result = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_SLEEP.getValue();
        } else if (response.contains("DEVICE_STATUS=3")) {
            result = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_PRINTING.getValue();
        } else if (response.contains("DEVICE_STATUS=4")) {
            result = StatusQueryEnum.PRINT_STATE_TYPE.PRINT_STATE_ERROR.getValue();
        } else {
            result = ResultEnum.SERVER_PARSING_DATA_FAIL.getValue();
        }
        response = null;
        return result;
    }

    /**
     * Performs a single exchange and returns a ResultEnum value. hasRespondsData selects the mode.
     * When true, the reply is judged on bytes 4 and 5 and response is not touched. When false, the
     * reply is decoded into response and must carry the PJL markers. The while(true) never
     * repeats, because every path ends in break. It serves only as a jump target, so the method
     * sets exactly one result.
     */
    public static int sendCommand(String hostIp, byte[] data, boolean hasRespondsData) {
        int result;
        while (true) {
            // 建立连接
            Socket socket;
            try {
                socket = new Socket();
                // The port is fixed at 9100 and the connect waits up to 10000 ms. Any IOException
                // here, whether a refused, unreachable or timed-out connection, ends the call with
                // SERVER_CONNECT_FAIL before anything is written.
                InetSocketAddress address = new InetSocketAddress(hostIp, 9100);
                socket.connect(address, 10000);
                // The read timeout applies to the first read below. Acknowledgement mode waits up
                // to 30 seconds, and text mode waits 10. A timeout before any reply byte surfaces
                // as an IOException from read, giving SERVER_RESPONSE_FAIL.
                if (hasRespondsData) {
                    socket.setSoTimeout(30000);
                } else {
                    socket.setSoTimeout(10000);
                }
            } catch (IOException e) {
                result = ResultEnum.SERVER_CONNECT_FAIL.getValue();
                break;
            }

            // 获取流
            InputStream input;
            OutputStream output;
            // The buffer is freshly zeroed on every call. The whole reply is gathered through it
            // and then takes its place, however long the reply and however it is split.
            byte[] buffer = new byte[350];
            try {
                output = socket.getOutputStream();
                input = socket.getInputStream();
            } catch (IOException e) {
                // When the streams cannot be obtained, the result stays SERVER_CONNECT_BREAK
                // whether or not closing the socket succeeds.
                result = ResultEnum.SERVER_CONNECT_BREAK.getValue();

                try {
                    socket.close();
                } catch (IOException e1) {
                    result = ResultEnum.SERVER_CONNECT_BREAK.getValue();
                    break;
                }
                break;
            }

            // 向Socket写数据
            try {
                // The whole data array is written in one call. The flush pushes the bytes out
                // before the read below starts blocking for a reply.
                output.write(data);
                output.flush();
            } catch (IOException e) {
                // On a write failure, the input, the output and the socket are closed in nested
                // finally blocks, so a failure closing one still lets the next be attempted. Every
                // branch keeps DATA_SEND_FAIL as the result.
                result = ResultEnum.DATA_SEND_FAIL.getValue();

                try {
                    input.close();
                } catch (IOException e1) {
                    result = ResultEnum.DATA_SEND_FAIL.getValue();
                } finally {
                    try {
                        output.close();
                    } catch (IOException e4) {
                        result = ResultEnum.DATA_SEND_FAIL.getValue();
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            result = ResultEnum.DATA_SEND_FAIL.getValue();
                            break;
                        }
                    }
                }
                break;
            }

            // 向Socket读数据
            int read;
            try {
                // Reads until the peer closes or, once the reply has begun, stays silent for
                // REPLY_END_MS. read is -1 when the peer closes without sending. That is handled
                // below only in text mode. In acknowledgement mode the zero bytes that pad a reply
                // shorter than 6 bytes lead to the failure result.
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try {
                    // Each chunk of up to 350 bytes is appended to reply. For example, a 500-byte
                    // reply that arrives as 350 and then 150 bytes leaves reply.size() at 500.
                    while ((read = input.read(buffer)) != -1) {
                        reply.write(buffer, 0, read);
                        socket.setSoTimeout(REPLY_END_MS);
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout after some bytes have arrived counts as the end of the reply. With
                    // nothing collected, rethrowing sends the first 10 s or 30 s wait to the outer
                    // catch as SERVER_RESPONSE_FAIL.
                    if (reply.size() == 0) {
                        throw e;
                    }
                }
                // From here on, read holds the total reply length rather than the last chunk size,
                // and -1 stands for an empty reply, which the text-mode branch relies on. A
                // 500-byte reply keeps length 500, and a 2-byte reply becomes those 2 bytes plus
                // four zeros.
                read = reply.size() == 0 ? -1 : reply.size();
                buffer = Arrays.copyOf(reply.toByteArray(), Math.max(reply.size(), 6));
            } catch (IOException e) {
                // A failed read, including a first-byte timeout, closes everything in the same
                // nested order as a failed write and reports SERVER_RESPONSE_FAIL in every branch.
                result = ResultEnum.SERVER_RESPONSE_FAIL.getValue();

                try {
                    input.close();
                } catch (IOException e3) {
                    result = ResultEnum.SERVER_RESPONSE_FAIL.getValue();
                } finally {
                    try {
                        output.close();
                    } catch (IOException e5) {
                        result = ResultEnum.SERVER_RESPONSE_FAIL.getValue();
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            result = ResultEnum.SERVER_RESPONSE_FAIL.getValue();
                            break;
                        }
                    }
                }
                break;
            }

            // After a good read, the input, the output and the socket are closed in that order. A
            // failing step sets its own code (INPUTSTREAM_CLOSE_FAIL, OUTPUTSTREAM_CLOSE_FAIL or
            // SOCKET_CLOSE_FAIL), tries to close what remains, and leaves without judging the
            // reply, so a close failure hides even a valid reply.
            try {
                input.close();
            } catch (IOException e10) {
                result = ResultEnum.INPUTSTREAM_CLOSE_FAIL.getValue();

                try {
                    output.close();
                } catch (IOException e11) {
                    result = ResultEnum.INPUTSTREAM_CLOSE_FAIL.getValue();
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        result = ResultEnum.INPUTSTREAM_CLOSE_FAIL.getValue();
                        break;
                    }
                }
                break;
            }

            try {
                output.close();
            } catch (IOException e5) {
                result = ResultEnum.OUTPUTSTREAM_CLOSE_FAIL.getValue();

                try {
                    socket.close();
                } catch (IOException e2) {
                    result = ResultEnum.OUTPUTSTREAM_CLOSE_FAIL.getValue();
                    break;
                }
                break;
            }

            try {
                socket.close();
            } catch (IOException e) {
                result = ResultEnum.SOCKET_CLOSE_FAIL.getValue();
                break;
            }

            // The reply is judged only after the socket is closed, from the local buffer alone.
            if (hasRespondsData) {
                // Acknowledgement mode succeeds when ByteUtils.bytesToShortLE gives a nonzero
                // value for bytes 4 and 5. A zero value, including the zero padding of a short or
                // empty reply, falls through to SERVER_PARSING_DATA_FAIL.
                if (ByteUtils.bytesToShortLE(buffer[4], buffer[5]) != 0) {
                    result = ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue();
                    break;
                }
            } else {
                if (-1 != read) {
                    // The bytes are decoded with the platform default charset. response is
                    // assigned before the marker check, so text that fails the check stays in the
                    // field until someone clears it. The query methods clear it, but a direct
                    // caller of sendCommand has to clear it itself.
                    response = new String(buffer, 0, read);
                } else {
                    result = ResultEnum.SERVER_RESPONSE_FAIL.getValue();
                    break;
                }
                // Success needs the PJL escape header plus at least one of the three OK lines,
                // each ending in CRLF. Each contains call scans the whole text, so their order and
                // position in the reply do not matter.
                if (response.contains("\u001b%-12345X") && // PJL头部
                        (response.contains("@PJL XJOB OK\r\n") ||
                                response.contains("@PJL XSET OK\r\n") ||
                                response.contains("@PJL XQUERY OK\r\n"))) { // 收到QUERY返回命令
                    result = ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue();
                    break;
                }
            }

            // Reached when the acknowledgement value is zero or the text lacks the header or every
            // OK line.
            result = ResultEnum.SERVER_PARSING_DATA_FAIL.getValue();
            break;
        }
        return result;
    }

    /**
     * Runs sendCommand in acknowledgement mode, which waits up to 30 s for the first byte and
     * needs a nonzero value from bytes 4 and 5. It never writes the shared response field, so
     * nothing needs clearing afterwards.
     */
    public static int sendCommandAwaitAck(String hostIp, byte[] data) {
        return sendCommand(hostIp, data, true);
    }

    /**
     * 查询固件版本
     */
    public static QueryResult queryFirmwareVersion(String hostIp, byte[] data) {
        // The result is SERVER_PARSING_DATA_SUCCESS only when the reply passed sendCommand's
        // marker check and contains "@PJL FW_VERSION=". Otherwise it is the transport code or
        // SERVER_PARSING_DATA_FAIL, and no FwVersion is set on the result.
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        // For any non-success code the payload stays unset and the text is cleared, so the
        // caller's only signal is the code that sendCommand returned.
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL FW_VERSION=")) {
            FwVersion fwVersion = new FwVersion();
            // The reply is split on CRLF, and the version is all of the text after the first '='
            // on the matching line, kept as a string. If the key appears on several lines, the
            // last one wins.
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL FW_VERSION=")) {
                    String version = str.substring(str.indexOf("=") + 1);
                    fwVersion.setFwVersion(version);
                }
            }
            queryResult.setFwVersion(fwVersion);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Runs a text-mode send and drops the reply text. The caller learns only whether a PJL header
     * and one of the OK lines came back.
     */
    public static int sendCommandDiscardResponse(String hostIp, byte[] data) {
        int result = sendCommand(hostIp, data,false);
        response = null;
        return result;
    }

    /**
     * 查询打印前所需信息
     */
    public static QueryResult queryPrintNeededInfo(String hostIp, byte[] data) {
        // All six keys must appear somewhere in the reply before any parsing starts. If one is
        // absent, the result becomes SERVER_PARSING_DATA_FAIL and no PrintNeededInfo is attached.
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL PRINT_DPI=") && response.contains("@PJL PRINT_IMAGE=") &&
            response.contains("@PJL PRINT_DIR=") && response.contains("@PJL PRINT_NOZZLE=") &&
            response.contains("@PJL PRINT_GRAY=") && response.contains("@PJL DEVICE_STATUS=")) {
            PrintNeededInfo printNeededInfo = new PrintNeededInfo();
            String[] line = response.split("\r\n");
            // The else-if chain lets each line set at most one field, using the first key in chain
            // order that the line contains. A key that repeats on later lines overwrites the
            // earlier value.
            for (String str : line) {
                if (str.contains("@PJL DEVICE_STATUS=")) {
                    // Byte.parseByte accepts decimal text from -128 to 127. Anything else throws
                    // NumberFormatException, which is not caught here, so it reaches the caller
                    // and skips the clearing of response below. The same holds for every parseByte
                    // and parseInt in the later query methods.
                    byte status = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setPrinterStatus(status);
                } else if (str.contains("@PJL PRINT_IMAGE=")) {
                    byte image = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setImageMode(image);
                } else if (str.contains("@PJL PRINT_DPI=")) {
                    byte dpi = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setDpi(dpi);
                } else if (str.contains("@PJL PRINT_NOZZLE=")) {
                    byte nozzle = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setNozzle(nozzle);
                } else if (str.contains("@PJL PRINT_DIR=")) {
                    byte dir = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setDir(dir);
                } else if (str.contains("@PJL PRINT_GRAY=")) {
                    byte gray = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printNeededInfo.setGray(gray);
                }
            }
            queryResult.setPrintNeededInfo(printNeededInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    public static QueryResult queryDeviceInfo(String hostIp, byte[] data) {
        // Needs all four keys. The printed and charge counts are parsed as int, so they allow the
        // full int range, while battery status and remaining battery must fit in a byte.
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data,false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL PRINTER_PRINTED_TIMES=") &&
                response.contains("@PJL BATTERY_STATUS=") && response.contains("@PJL BATTERY_REMAIN=") && response.contains("@PJL BATTERY_CHARGE_TIMES=")) {
            DeviceInfo deviceInfo = new DeviceInfo();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL PRINTER_PRINTED_TIMES=")) {
                    // Text after the first '=', for example "1234" from "@PJL
                    // PRINTER_PRINTED_TIMES=1234", becomes the int 1234.
                    int times = Integer.parseInt(str.substring(str.indexOf("=") + 1));
                    deviceInfo.setPrintedTimes(times);
                } else if (str.contains("@PJL BATTERY_STATUS=")) {
                    byte status = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    deviceInfo.setBatteryStatus(status);
                } else if (str.contains("@PJL BATTERY_REMAIN=")) {
                    byte remain = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    deviceInfo.setRemainBattery(remain);
                } else if (str.contains("@PJL BATTERY_CHARGE_TIMES=")) {
                    int times = Integer.parseInt(str.substring(str.indexOf("=") + 1));
                    deviceInfo.setBatteryChargeTimes(times);
                }
            }
            queryResult.setDeviceInfo(deviceInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    public static QueryResult queryHomePageInfo(String hostIp, byte[] data) {
        // Needs all five keys. The product model is kept as raw text after the '=', and the other
        // four values are parsed as bytes.
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data,false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL BATTERY_REMAIN=") && response.contains("@PJL TOP_COVER_STATUS=") &&
            response.contains("@PJL BOTTOM_COVER_STATUS=") && response.contains("@PJL DEVICE_STATUS=") &&
            response.contains("@PJL PRODUCT_MODEL=")) {
            HomePageNeededInfo homePageNeededInfo = new HomePageNeededInfo();
            // Lines are split on CRLF, so a value never includes the line ending. A line matching
            // none of the keys, such as the PJL header or the OK line, is skipped.
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL PRODUCT_MODEL=")) {
                    String productModel = str.substring(str.indexOf("=") + 1);
                    homePageNeededInfo.setProductModel(productModel);
                } else if (str.contains("@PJL DEVICE_STATUS=")) {
                    byte printStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    homePageNeededInfo.setPrinterStatus(printStatus);
                } else if (str.contains("@PJL BATTERY_REMAIN=")) {
                    byte remainBattery = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    homePageNeededInfo.setRemainBattery(remainBattery);
                } else if (str.contains("@PJL TOP_COVER_STATUS=")) {
                    byte topCoverStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    homePageNeededInfo.setTopCoverStatus(topCoverStatus);
                } else if (str.contains("@PJL BOTTOM_COVER_STATUS=")) {
                    byte bottomCoverStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    homePageNeededInfo.setBottomCoverStatus(bottomCoverStatus);
                }
            }
            queryResult.setHomePageNeededInfo(homePageNeededInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    public static QueryResult queryInkParam(String hostIp, byte[] data) {
        // Needs the type, pulse width and voltage keys, and parses each as a byte from its own
        // CRLF line.
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL INKBOX_TYPE=") && response.contains("@PJL INKBOX_PULSE_WIDTH=") &&
            response.contains("@PJL INKBOX_VOLTAGE=")) {
            InkParam inkParam = new InkParam();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL INKBOX_TYPE=")) {
                    byte inkType = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    inkParam.setInkType(inkType);
                } else if (str.contains("@PJL INKBOX_PULSE_WIDTH=")) {
                    byte pulse = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    inkParam.setPulse(pulse);
                } else if (str.contains("@PJL INKBOX_VOLTAGE=")) {
                    byte voltage = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    inkParam.setVoltage(voltage);
                }
            }
            queryResult.setInkParam(inkParam);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Unlike the other queries, this one reads one comma-separated line by fixed offsets instead
     * of splitting on CRLF. The gate checks only that the four markers exist anywhere in the
     * reply.
     */
    public static QueryResult queryInkboxStatus(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL INKBOX_STATUS=") && response.contains(",CODE=") &&
            response.contains(",PER=") && response.contains(",DOT=")) {
            InkboxStatus inkboxStatus = new InkboxStatus();
            // 19 is the length of "@PJL INKBOX_STATUS=", 5 of "CODE=" and 4 of "PER=" and "DOT=",
            // and each indexOf finds the first occurrence in the whole text. For example, "@PJL
            // INKBOX_STATUS=1,CODE=2,PER=80,DOT=1234\r\n" as the final line gives status 1, code
            // 2, percent 80 and dot 1234.
            int status = Integer.parseInt(response.substring(response.indexOf("@PJL INKBOX_STATUS=") + 19, response.indexOf(",CODE=")));
            inkboxStatus.setStatus(status);
            int code = Integer.parseInt(response.substring(response.indexOf("CODE=") + 5, response.indexOf(",PER=")));
            inkboxStatus.setCode(code);
            int per = Integer.parseInt(response.substring(response.indexOf("PER=") + 4, response.indexOf(",DOT=")));
            inkboxStatus.setPercent(per);
            // The DOT value runs up to the last CRLF in the whole reply, so it parses as a number
            // only when the inkbox line is the reply's final line.
            int dot = Integer.parseInt(response.substring(response.indexOf("DOT=") + 4, response.lastIndexOf("\r\n")));
            inkboxStatus.setDot(dot);
            queryResult.setInkboxStatus(inkboxStatus);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Needs the power-save, sleep-time and shutdown-time keys, each parsed as a byte, so a time
     * value above 127 throws instead of being stored.
     */
    public static QueryResult queryPowerParam(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL POWER_SAVE=") && response.contains("@PJL SLEEP_TIME=") &&
                response.contains("@PJL SHUTDOWN_TIME=")) {
            PowerParam powerParam = new PowerParam();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL POWER_SAVE=")) {
                    byte savePower = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    powerParam.setSavePower(savePower);
                } else if (str.contains("@PJL SLEEP_TIME=")) {
                    byte sleepTime = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    powerParam.setSleepTime(sleepTime);
                } else if (str.contains("@PJL SHUTDOWN_TIME=")) {
                    byte shutDownTime = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    powerParam.setShutdownTime(shutDownTime);
                }
            }
            queryResult.setPowerParam(powerParam);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * All ten keys must be present. Interval and times are parsed as int, and the other eight are
     * parsed as bytes.
     */
    public static QueryResult queryPrintParam(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL PRINT_DPI=") && response.contains("@PJL PRINT_IMAGE=") &&
                response.contains("@PJL PRINT_REPEAT=") && response.contains("@PJL PRINT_MODE=") &&
                response.contains("@PJL PRINT_DIR=") && response.contains("@PJL PRINT_NOZZLE=") &&
                response.contains("@PJL PRINT_GRAY=") && response.contains("@PJL PRINT_INTERVAL=") &&
                response.contains("@PJL PRINT_TIMES=") && response.contains("@PJL PRINT_FIRST_KEY=")) {
            PrintParam printParam = new PrintParam();
            // PRINT_TIMES and PRINT_REPEAT are distinct keys, so no line matches two branches in
            // this chain. Each field therefore comes from the last line carrying its own key.
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL PRINT_DPI=")) {
                    byte dpi = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setDpi(dpi);
                } else if (str.contains("@PJL PRINT_IMAGE=")) {
                    byte image = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setImageMode(image);
                } else if (str.contains("@PJL PRINT_REPEAT=")) {
                    byte repeat = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setPrintRepeat(repeat);
                } else if (str.contains("@PJL PRINT_MODE=")) {
                    byte mode = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setMode(mode);
                } else if (str.contains("@PJL PRINT_DIR=")) {
                    byte dir = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setDir(dir);
                } else if (str.contains("@PJL PRINT_NOZZLE=")) {
                    byte nozzle = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setNozzle(nozzle);
                } else if (str.contains("@PJL PRINT_GRAY=")) {
                    byte gray = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setGray(gray);
                } else if (str.contains("@PJL PRINT_INTERVAL=")) {
                    int interval = Integer.parseInt(str.substring(str.indexOf("=") + 1));
                    printParam.setInterval(interval);
                }  else if (str.contains("@PJL PRINT_TIMES=")) {
                    int times = Integer.parseInt(str.substring(str.indexOf("=") + 1));
                    printParam.setTimes(times);
                } else if (str.contains("@PJL PRINT_FIRST_KEY=")) {
                    byte isFirstKey = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    printParam.setFirstKey(isFirstKey);
                }
            }
            queryResult.setPrintParam(printParam);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Needs model, serial number and firmware version, all three kept as raw strings after the
     * first '='. No numeric parsing happens here, so any value text is accepted.
     */
    public static QueryResult queryPrinterInfo(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL PRODUCT_MODEL=") && response.contains("@PJL SERIAL_NUMBER=") &&
                response.contains("@PJL FW_VERSION=")) {
            PrinterInfo printerInfo = new PrinterInfo();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL PRODUCT_MODEL=")) {
                    String productModel = str.substring(str.indexOf("=") + 1);
                    printerInfo.setProductModel(productModel);
                } else if (str.contains("@PJL SERIAL_NUMBER=")) {
                    String serialNumber = str.substring(str.indexOf("=") + 1);
                    printerInfo.setSerialNumber(serialNumber);
                } else if (str.contains("@PJL FW_VERSION=")) {
                    String fwVersion = str.substring(str.indexOf("=") + 1);
                    printerInfo.setFwVersion(fwVersion);
                }
            }
            queryResult.setPrinterInfo(printerInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Needs all six TONE keys and parses each value as a byte into PromptTone. TONE_ENABLE is
     * stored through setGlobalSwitch.
     */
    public static QueryResult queryPromptTone(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL TONE_ENABLE=") && response.contains("@PJL TONE_POWER_SWITCH=") &&
            response.contains("@PJL TONE_PRINT=") && response.contains("@PJL TONE_ERROR=") &&
            response.contains("@PJL TONE_BATTERY_LOW=") && response.contains("@PJL TONE_NOZZLE_UNPROTECT=")) {
            PromptTone promptTone = new PromptTone();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL TONE_ENABLE=")) {
                    byte enable = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setGlobalSwitch(enable);
                } else if (str.contains("@PJL TONE_POWER_SWITCH=")) {
                    byte powerSwitch = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setPowerSwitch(powerSwitch);
                } else if (str.contains("@PJL TONE_PRINT=")) {
                    byte print = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setPrint(print);
                } else if (str.contains("@PJL TONE_ERROR=")) {
                    byte error = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setError(error);
                } else if (str.contains("@PJL TONE_BATTERY_LOW=")) {
                    byte lowBattery = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setLowBattery(lowBattery);
                } else if (str.contains("@PJL TONE_NOZZLE_UNPROTECT=")) {
                    byte unprotect = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    promptTone.setUnprotectNozzle(unprotect);
                }
            }
            queryResult.setPromptTone(promptTone);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Needs both DEVICE_STATUS and PRINT_REPEAT, each parsed as a byte. A repeat count above 127
     * would throw rather than wrap.
     */
    public static QueryResult queryStatusAndPrintRepeat(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data,false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL PRINT_REPEAT=") && response.contains("@PJL DEVICE_STATUS=")) {
            StatusAndPrintRepeat statusAndPrintRepeat = new StatusAndPrintRepeat();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL DEVICE_STATUS=")) {
                    byte printStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    statusAndPrintRepeat.setPrinterStatus(printStatus);
                } else if (str.contains("@PJL PRINT_REPEAT=")) {
                    byte printRepeat = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    statusAndPrintRepeat.setPrintRepeat(printRepeat);
                }
            }
            queryResult.setStatusAndPrintRepeat(statusAndPrintRepeat);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Needs all nine WIFI keys. Only WIFI_STA_STATUS is parsed as a number, and the SSIDs,
     * passwords, addresses and MACs are kept as the raw text after the first '='.
     */
    public static QueryResult queryWifiInfo(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data,false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL WIFI_STA_STATUS=") && response.contains("@PJL WIFI_STA_SSID=") &&
                response.contains("@PJL WIFI_STA_PWD=") && response.contains("@PJL WIFI_STA_IPV4=") &&
                response.contains("@PJL WIFI_SAP_SSID=") && response.contains("@PJL WIFI_SAP_PWD=") &&
                response.contains("@PJL WIFI_SAP_IPV4=") && response.contains("@PJL WIFI_STA_MAC=") &&
                response.contains("@PJL WIFI_SAP_MAC=")) {
            WifiInfo wifiInfo = new WifiInfo();
            // Because only the first '=' splits key from value, a password such as "ab=cd" on
            // "@PJL WIFI_STA_PWD=ab=cd" is stored whole as "ab=cd".
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL WIFI_STA_STATUS=")) {
                    byte staStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    wifiInfo.setStaStatus(staStatus);
                } else if (str.contains("@PJL WIFI_STA_SSID=")) {
                    wifiInfo.setStaSsid(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_STA_PWD=")) {
                    wifiInfo.setStaPwd(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_STA_IPV4=")) {
                    wifiInfo.setStaIpv4(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_SAP_SSID=")) {
                    wifiInfo.setSapSsid(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_SAP_PWD=")) {
                    wifiInfo.setSapPwd(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_SAP_IPV4=")) {
                    wifiInfo.setSapIpv4(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_STA_MAC=")) {
                    wifiInfo.setStaMac(str.substring(str.indexOf("=") + 1));
                } else if (str.contains("@PJL WIFI_SAP_MAC=")) {
                    wifiInfo.setSapMac(str.substring(str.indexOf("=") + 1));
                }
            }
            queryResult.setWifiInfo(wifiInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        response = null;
        return queryResult;
    }

    /**
     * Takes the same steps as sendCommandDiscardResponse: a text-mode send whose reply text is
     * cleared, returning only the ResultEnum code.
     */
    public static int sendCommandClearResponse(String hostIp, byte[] data) {
        int result = sendCommand(hostIp, data, false);
        response = null;
        return result;
    }

    /**
     * Needs FW_VERSION and DEVICE_STATUS. The status is parsed as a byte, and the version is kept
     * as raw text.
     */
    public static QueryResult queryUpgradeNeededInfo(String hostIp, byte[] data) {
        QueryResult queryResult = new QueryResult();
        int result = sendCommand(hostIp, data, false);
        queryResult.setResult(result);
        if (ResultEnum.SERVER_PARSING_DATA_SUCCESS.getValue() != result) {
            response = null;
            return queryResult;
        }
        // 解析
        if (response.contains("@PJL FW_VERSION=") && response.contains("@PJL DEVICE_STATUS=")) {
            UpgradeNeededInfo upgradeNeededInfo = new UpgradeNeededInfo();
            String[] line = response.split("\r\n");
            for (String str : line) {
                if (str.contains("@PJL DEVICE_STATUS=")) {
                    byte printStatus = Byte.parseByte(str.substring(str.indexOf("=") + 1));
                    upgradeNeededInfo.setPrinterStatus(printStatus);
                } else if (str.contains("@PJL FW_VERSION=")) {
                    String fwVersion = str.substring(str.indexOf("=") + 1);
                    upgradeNeededInfo.setFwVersion(fwVersion);
                }
            }
            queryResult.setUpgradeNeededInfo(upgradeNeededInfo);
        } else {
            queryResult.setResult(ResultEnum.SERVER_PARSING_DATA_FAIL.getValue());
        }
        // Reached only after a successful exchange, so clearing here leaves the field null for the
        // next call on every normal return path.
        response = null;
        return queryResult;
    }
}
