/*
 * Parses a plain-text firmware description returned by the info request into a shared
 * FirmwareInfo. The body must contain every expected marker, otherwise status becomes -1. Each
 * line is then matched against the known keys, and the text after its first '=' is stored. The raw
 * text is kept as bytes, and status is set to 1 last, which releases the thread polling in
 * fetchInfo.
 */
package firmware.update;

import java.io.IOException;

import firmware.update.model.FirmwareInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @Description: 打印机固件信息请求响应回调
 */

public final class InfoCallback implements Callback {

    /**
     * 响应对象，返回的打印机固件信息
     */
    public final FirmwareInfo info;

    /**
     * 构造函数
     *
     * @param info 响应结果
     */
    public InfoCallback(FirmwareInfo info) {
        this.info = info;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //请求失败
        info.setStatus(-1);
    }

    @Override
    public void onResponse(Call call, Response response) {
        //请求成功
        String stringData;

        try {
            // string() reads the whole body as text; any exception while reading ends as status
            // -1.
            stringData = response.body().string();
        } catch (Exception ex) {
            info.setStatus(-1);
            return;
        }

        //判断响应数据是否有效
        if (!stringData.contains("[begin]") ||
                !stringData.contains("\nproduct model=") ||
                !stringData.contains("\nfirmware version=") ||
                !stringData.contains("\nfirmware size=") ||
                !stringData.contains("\nfirmware file=") ||
                !stringData.contains("\nfirmware md5sum=") ||
                !stringData.contains("\nbuild time=") ||
                !stringData.contains("\n[end]")) {
            info.setStatus(-1);
            return;
        }

        String[] lines = stringData.split("\n");
        for (String item : lines) {

            //解析机型对象值
            if (item.contains("product model=")) {
                // The value is everything after the first '=', so "firmware size=1024" gives
                // "1024". Lines matching no key are ignored, and a later line with the same key
                // overwrites an earlier one.
                info.setModel(item.substring(item.indexOf("=") + 1));
            }

            //解析固件版本值
            else if (item.contains("firmware version=")) {
                info.setVersion(item.substring(item.indexOf("=") + 1));
            }

            //解析固件大小值
            else if (item.contains("firmware size=")) {
                info.setSize(item.substring(item.indexOf("=") + 1));
            }

            //解析固件文件路径值
            else if (item.contains("firmware file=")) {
                info.setFile(item.substring(item.indexOf("=") + 1));
            }

            //解析固件MD5值
            else if (item.contains("firmware md5sum=")) {
                info.setMd5(item.substring(item.indexOf("=") + 1));
            }

            //解析打印机固件打包时间
            else if (item.contains("build time=")) {
                info.setBuildTime(item.substring(item.indexOf("=") + 1));
            }
        }

        //重新设置响应字节流数据
        info.setData(stringData.getBytes());
        info.setStatus(1);
    }
}
