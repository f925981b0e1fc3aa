/*
 * Builds byte commands that write printer settings or trigger actions. Text settings go through
 * wrapSet, which frames "@PJL KEY=value\r\n" lines between XSET START and XSET END, using the same
 * UEL and ENTER LANGUAGE=XPJL lines as the queries. The firmware and verification payloads are
 * binary. Those two methods therefore build a text header, copy the raw bytes after it with
 * System.arraycopy, and append a text trailer.
 */
package pjl.command;

import net.zalrobex.foxprinterdriversdk.pojo.InkParam;
import net.zalrobex.foxprinterdriversdk.pojo.PowerParam;
import net.zalrobex.foxprinterdriversdk.pojo.PrintParam;
import net.zalrobex.foxprinterdriversdk.pojo.PromptTone;

public class SetCommands {

    /**
     * PJL 协议前导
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
     * PJL 协议 XSET 开始
     */
    public static final String XSET_START = "@PJL XSET START\r\n";

    /**
     * PJL 协议 XSET 结束
     */
    public static final String XSET_END = "@PJL XSET END\r\n";

    /**
     * 构造 XSET 命令包
     */
    public static byte[] wrapSet(String content) {
        // content is inserted unchanged, so each of its lines must end with \r\n for XSET END to
        // start on its own line. getBytes uses the platform default charset.
        return (UEL + ENTER_LANGUAGE + XPJL + XSET_START
                + content
                + XSET_END
                + UEL).getBytes();
    }

    // ========== 墨盒参数设置 ==========
    public static byte[] inkBoxSetCommand(InkParam param) {
        StringBuilder sb = new StringBuilder();
        // Values are added with StringBuilder.append, so numbers print in decimal and objects
        // print in their string form. For pulse 30 and voltage 9 the content is "@PJL
        // INKBOX_PULSE_WIDTH=30\r\n@PJL INKBOX_VOLTAGE=9\r\n".
        sb.append("@PJL INKBOX_PULSE_WIDTH=").append(param.getPulse()).append("\r\n");
        sb.append("@PJL INKBOX_VOLTAGE=").append(param.getVoltage()).append("\r\n");
        return wrapSet(sb.toString());
    }

    // ========== 电源设置 ==========
    public static byte[] powerSetCommand(PowerParam param) {
        StringBuilder sb = new StringBuilder();
        // Writes three keys in the same order the power query asks for them.
        sb.append("@PJL POWER_SAVE=").append(param.getSavePower()).append("\r\n");
        sb.append("@PJL SLEEP_TIME=").append(param.getSleepTime()).append("\r\n");
        sb.append("@PJL SHUTDOWN_TIME=").append(param.getShutdownTime()).append("\r\n");
        return wrapSet(sb.toString());
    }

    // ========== 打印参数设置 ==========
    public static byte[] printSetCommand(PrintParam param) {
        StringBuilder sb = new StringBuilder();
        // The command always carries all ten print values together; there is no form that sends
        // only one of them.
        sb.append("@PJL PRINT_DPI=").append(param.getDpi()).append("\r\n");
        sb.append("@PJL PRINT_IMAGE=").append(param.getImageMode()).append("\r\n");
        sb.append("@PJL PRINT_REPEAT=").append(param.getPrintRepeat()).append("\r\n");
        sb.append("@PJL PRINT_MODE=").append(param.getMode()).append("\r\n");
        sb.append("@PJL PRINT_DIR=").append(param.getDir()).append("\r\n");
        sb.append("@PJL PRINT_NOZZLE=").append(param.getNozzle()).append("\r\n");
        sb.append("@PJL PRINT_GRAY=").append(param.getGray()).append("\r\n");
        sb.append("@PJL PRINT_INTERVAL=").append(param.getInterval()).append("\r\n");
        sb.append("@PJL PRINT_TIMES=").append(param.getTimes()).append("\r\n");
        sb.append("@PJL PRINT_FIRST_KEY=").append(param.getFirstKey()).append("\r\n");
        return wrapSet(sb.toString());
    }

    // ========== 提示音设置 ==========
    public static byte[] toneSetCommand(PromptTone tone) {
        StringBuilder sb = new StringBuilder();
        // All six tone switches are sent together, in the order queryTone lists them.
        sb.append("@PJL TONE_ENABLE=").append(tone.getGlobalSwitch()).append("\r\n");
        sb.append("@PJL TONE_POWER_SWITCH=").append(tone.getPowerSwitch()).append("\r\n");
        sb.append("@PJL TONE_PRINT=").append(tone.getPrint()).append("\r\n");
        sb.append("@PJL TONE_ERROR=").append(tone.getError()).append("\r\n");
        sb.append("@PJL TONE_BATTERY_LOW=").append(tone.getLowBattery()).append("\r\n");
        sb.append("@PJL TONE_NOZZLE_UNPROTECT=").append(tone.getUnprotectNozzle()).append("\r\n");
        return wrapSet(sb.toString());
    }

    // ========== WiFi STA 设置 ==========
    public static byte[] wifiStaSetCommand(String ssid, String pwd) {
        // Only the station credentials are written. With ssid "a" and pwd "b" the content is "@PJL
        // WIFI_STA_SSID=a\r\n@PJL WIFI_STA_PWD=b\r\n".
        return wrapSet("@PJL WIFI_STA_SSID=" + ssid + "\r\n" + "@PJL WIFI_STA_PWD=" + pwd + "\r\n");
    }

    // ========== 清除 WiFi STA 设置 ==========
    public static byte[] wifiStaClearCommand() {
        // Clearing sends both keys with empty values: "@PJL WIFI_STA_SSID=\r\n@PJL
        // WIFI_STA_PWD=\r\n".
        return wifiStaSetCommand("", "");
    }

    // ========== 恢复出厂设置 ==========
    public static byte[] restoreFactoryCommand() {
        return wrapSet("@PJL RESTORE_FACTORY=1\r\n");
    }

    // ========== 取消打印 ==========
    public static byte[] printCancelCommand() {
        return wrapSet("@PJL PRINT_CANCEL=1\r\n");
    }

    // ========== 固件传输 ==========
    public static byte[] firmwareCommand(String version, byte[] data) {
        // FW_SIZE is taken from data.length, so the declared size always matches the bytes that
        // follow. FW_DATA= has no line ending because the binary starts right after the '='.
        String head = UEL + ENTER_LANGUAGE + XPJL + XSET_START
                + "@PJL FW_VERSION=" + version + "\r\n"
                + "@PJL FW_SIZE=" + data.length + "\r\n"
                + "@PJL FW_DATA=";
        byte[] headBytes = head.getBytes();
        // The trailer begins with \r\n to end the data line before XSET END. For 500 data bytes
        // the result is header + 500 + 26 bytes: 2 for \r\n, 15 for XSET END and 9 for UEL.
        byte[] tailBytes = ("\r\n" + XSET_END + UEL).getBytes();
        byte[] result = new byte[headBytes.length + data.length + tailBytes.length];
        System.arraycopy(headBytes, 0, result, 0, headBytes.length);
        System.arraycopy(data, 0, result, headBytes.length, data.length);
        System.arraycopy(tailBytes, 0, result, headBytes.length + data.length, tailBytes.length);
        return result;
    }

    // ========== 数据校验命令 ==========
    public static byte[] verifyDataCommand(byte[] data) {
        String head = UEL + ENTER_LANGUAGE + XPJL + XSET_START
                + "@PJL VERIFY_SIZE=18\r\n"
                + "@PJL VERIFY_DATA=";
        byte[] headBytes = head.getBytes();
        byte[] tailBytes = ("\r\n" + XSET_END + UEL).getBytes();
        byte[] result = new byte[headBytes.length + tailBytes.length + data.length];
        // offset tracks the write position so each copy lands right after the previous one. The
        // total is the same header + data + trailer sum as in firmwareCommand.
        int offset = 0;
        System.arraycopy(headBytes, 0, result, offset, headBytes.length);
        offset += headBytes.length;
        System.arraycopy(data, 0, result, offset, data.length);
        offset += data.length;
        System.arraycopy(tailBytes, 0, result, offset, tailBytes.length);
        return result;
    }
}
