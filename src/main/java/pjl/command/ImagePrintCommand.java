/*
 * Builds the byte stream for a raster print job. A PJL text header gives the width, height,
 * black-dot count and data size. The bitmap's raw data follows, and then a text trailer closes the
 * job.
 */
package pjl.command;

import app.raster.RasterBitmap;

public class ImagePrintCommand {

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
     * PJL 协议 XJOB 开始
     */
    public static final String XJOB_START = "@PJL XJOB START\r\n";

    /**
     * PJL 协议位图数据标识头
     */
    public static final String IMAGE_DATA = "@PJL IMAGE_DATA=";

    /**
     * PJL 协议 XJOB 结束
     */
    public static final String XJOB_END = "\r\n@PJL XJOB END\r\n";

    /**
     * 构造点阵位图打印任务命令
     */
    public static byte[] buildImageJob(RasterBitmap bitmap) {
        byte[] data = bitmap.getData();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = bitmap.getDataLength();
        int dots = bitmap.getBlackCount();

        String head =
                UEL + ENTER_LANGUAGE + XPJL + XJOB_START
                        + "@PJL IMAGE_W=" + w + "\r\n"
                        + "@PJL IMAGE_H=" + h + "\r\n"
                        + "@PJL IMAGE_DOTS=" + dots + "\r\n"
                        + "@PJL IMAGE_SIZE=" + size + "\r\n"
                        + IMAGE_DATA;

        byte[] headBytes = head.getBytes();
        int headLen = headBytes.length;

        byte[] tailBytes = (XJOB_END + UEL).getBytes();
        int tailLen = tailBytes.length;

        // The output is exactly header + size + trailer, and only the first size bytes of data are
        // copied, so getDataLength must not exceed the array's length. IMAGE_DATA= has no line
        // ending because the binary follows the '=' directly. The 26-byte trailer starts with
        // \r\n; with a 100-byte header and 1000 data bytes, the data occupies offsets 100 to 1099.
        byte[] result = new byte[headLen + size + tailLen];
        System.arraycopy(headBytes, 0, result, 0, headLen);
        System.arraycopy(data, 0, result, headLen, size);
        System.arraycopy(tailBytes, 0, result, headLen + size, tailLen);
        return result;
    }
}
