/*
 * Builds byte commands that ask the printer for values. Every command has the same frame: the UEL
 * escape, the line "@PJL ENTER LANGUAGE=XPJL", XQUERY START, one "@PJL NAME?" line per item,
 * XQUERY END, and UEL again. The fixed methods differ only in which item lines they place inside
 * the frame, and wrapQuery frames caller-supplied text. Strings become bytes through getBytes with
 * the platform default charset; all the fixed text is ASCII.
 */
package pjl.command;

/**
 * XQUERY 命令
 */
public class QueryCommands {

    /**
     * PJL 协议前导; PJL 协议固定包头
     */
    public static final String UEL = "\u001b%-12345X";

    /**
     * PJL 协议进入语言标识
     */
    public static final String ENTER_LANGUAGE = "@PJL ENTER LANGUAGE=";

    /**
     * PJL 协议语言
     */
    public static final String XPJL = "XPJL\r\n";

    /**
     * PJL 协议 XQUERY 开始
     */
    public static final String XQUERY_START = "@PJL XQUERY START\r\n";

    /**
     * PJL 协议 XQUERY 结束
     */
    public static final String XQUERY_END = "@PJL XQUERY END\r\n";

    /**
     * 查询固件版本
     */
    public static byte[] queryFirmwareVersion() {
        // The result is ESC%-12345X@PJL ENTER LANGUAGE=XPJL\r\n@PJL XQUERY START\r\n@PJL
        // FW_VERSION?\r\n@PJL XQUERY END\r\nESC%-12345X. ENTER_LANGUAGE and XPJL join into one
        // line because the first has no line ending, and UEL runs straight into the next "@PJL".
        String cmd = UEL + ENTER_LANGUAGE + XPJL + XQUERY_START
                + "@PJL FW_VERSION?\r\n"
                + XQUERY_END + UEL;
        return cmd.getBytes();
    }

    /**
     * 构造查询命令包
     */
    public static byte[] wrapQuery(String queryContent) {
        // queryContent is inserted as is, so each of its lines must end in \r\n; otherwise the
        // last item runs into the XQUERY END line. An empty string yields a frame with no items.
        String cmd = UEL + ENTER_LANGUAGE + XPJL + XQUERY_START
                + queryContent
                + XQUERY_END + UEL;
        return cmd.getBytes();
    }

    /**
     * 查询打印属性
     */
    public static byte[] queryPrintSettings() {
        // Asks for six items in this order: device status, image, DPI, nozzle, direction and gray.
        // The frame is assembled with a StringBuilder but yields the same bytes as concatenation
        // would.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL DEVICE_STATUS?\r\n");
        sb.append("@PJL PRINT_IMAGE?\r\n");
        sb.append("@PJL PRINT_DPI?\r\n");
        sb.append("@PJL PRINT_NOZZLE?\r\n");
        sb.append("@PJL PRINT_DIR?\r\n");
        sb.append("@PJL PRINT_GRAY?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询电池
     */
    public static byte[] queryBattery() {
        // Requests the printed-times counter together with three battery items: status, remaining
        // level and charge count.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL PRINTER_PRINTED_TIMES?\r\n");
        sb.append("@PJL BATTERY_STATUS?\r\n");
        sb.append("@PJL BATTERY_REMAIN?\r\n");
        sb.append("@PJL BATTERY_CHARGE_TIMES?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询设备状态
     */
    public static byte[] queryDeviceStatus() {
        // Combines device status, remaining battery, both cover states and product model in one
        // frame.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL DEVICE_STATUS?\r\n");
        sb.append("@PJL BATTERY_REMAIN?\r\n");
        sb.append("@PJL TOP_COVER_STATUS?\r\n");
        sb.append("@PJL BOTTOM_COVER_STATUS?\r\n");
        sb.append("@PJL PRODUCT_MODEL?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询墨盒信息
     */
    public static byte[] queryInkBox() {
        // Asks for three ink box items: type, pulse width and voltage. The last two are the values
        // SetCommands.inkBoxSetCommand writes.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL INKBOX_TYPE?\r\n");
        sb.append("@PJL INKBOX_PULSE_WIDTH?\r\n");
        sb.append("@PJL INKBOX_VOLTAGE?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询墨盒状态
     */
    public static byte[] queryInkBoxStatus() {
        // The shortest fixed query, with a single item.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL INKBOX_STATUS?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询电源设置
     */
    public static byte[] queryPowerSettings() {
        // Asks for power saving, sleep time and shutdown time, the same three keys that
        // powerSetCommand sets.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL POWER_SAVE?\r\n");
        sb.append("@PJL SLEEP_TIME?\r\n");
        sb.append("@PJL SHUTDOWN_TIME?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询打印设置
     */
    public static byte[] queryPrintParams() {
        // Asks for ten print items in the order printSetCommand writes them. queryPrintSettings,
        // by contrast, adds DEVICE_STATUS and omits repeat, mode, interval, times and first key.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL PRINT_DPI?\r\n");
        sb.append("@PJL PRINT_IMAGE?\r\n");
        sb.append("@PJL PRINT_REPEAT?\r\n");
        sb.append("@PJL PRINT_MODE?\r\n");
        sb.append("@PJL PRINT_DIR?\r\n");
        sb.append("@PJL PRINT_NOZZLE?\r\n");
        sb.append("@PJL PRINT_GRAY?\r\n");
        sb.append("@PJL PRINT_INTERVAL?\r\n");
        sb.append("@PJL PRINT_TIMES?\r\n");
        sb.append("@PJL PRINT_FIRST_KEY?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询产品信息
     */
    public static byte[] queryProductInfo() {
        // Asks for product model, serial number and firmware version. FW_VERSION also appears in
        // queryFirmwareVersion and queryStatusVersion.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL PRODUCT_MODEL?\r\n");
        sb.append("@PJL SERIAL_NUMBER?\r\n");
        sb.append("@PJL FW_VERSION?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询提示音设置
     */
    public static byte[] queryTone() {
        // Asks for six tone items that match toneSetCommand key for key and in the same order.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL TONE_ENABLE?\r\n");
        sb.append("@PJL TONE_POWER_SWITCH?\r\n");
        sb.append("@PJL TONE_PRINT?\r\n");
        sb.append("@PJL TONE_ERROR?\r\n");
        sb.append("@PJL TONE_BATTERY_LOW?\r\n");
        sb.append("@PJL TONE_NOZZLE_UNPROTECT?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询状态与重复设置
     */
    public static byte[] queryStatusRepeat() {
        // Two items: device status and the repeat setting.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL DEVICE_STATUS?\r\n");
        sb.append("@PJL PRINT_REPEAT?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询 WiFi 信息
     */
    public static byte[] queryWifi() {
        // Asks for nine items: station status, SSID, password, IPv4 and MAC, then SSID, password,
        // IPv4 and MAC for SAP. wifiStaSetCommand writes only the two station credentials.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL WIFI_STA_STATUS?\r\n");
        sb.append("@PJL WIFI_STA_SSID?\r\n");
        sb.append("@PJL WIFI_STA_PWD?\r\n");
        sb.append("@PJL WIFI_STA_IPV4?\r\n");
        sb.append("@PJL WIFI_STA_MAC?\r\n");
        sb.append("@PJL WIFI_SAP_SSID?\r\n");
        sb.append("@PJL WIFI_SAP_PWD?\r\n");
        sb.append("@PJL WIFI_SAP_IPV4?\r\n");
        sb.append("@PJL WIFI_SAP_MAC?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }

    /**
     * 查询状态与版本
     */
    public static byte[] queryStatusVersion() {
        // Two items: device status and firmware version.
        StringBuilder sb = new StringBuilder();
        sb.append(UEL).append(ENTER_LANGUAGE).append(XPJL).append(XQUERY_START);
        sb.append("@PJL DEVICE_STATUS?\r\n");
        sb.append("@PJL FW_VERSION?\r\n");
        sb.append(XQUERY_END).append(UEL);
        return sb.toString().getBytes();
    }
}
