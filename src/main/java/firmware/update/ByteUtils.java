package firmware.update;

/**
 * @Description: 位操作工具类
 */
public class ByteUtils {
    /**
     * 将两个字节转换为short 低位在前高位在后。 如：src0=0x01，src1=0x02，dst=0x0201
     *
     * @param src0 低位字节
     * @param src1 高位字节
     * @return 组合后的short值
     */
    public static short bytesToShortLE(byte src0, byte src1) {
        return (short) ((short) (src0 & 0xff) | (short) ((src1 & 0xff) << 8));
    }
}
