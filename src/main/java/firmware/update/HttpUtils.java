/*
 * Fetches firmware metadata and firmware bytes over HTTP with OkHttp, and computes MD5 hex
 * digests. fetchInfo and fetchBytes each create a result object, hand it to a callback and enqueue
 * the request asynchronously. They then block the calling thread, polling the result's volatile
 * status once per second until the callback moves it off 0. Status 1 means success and -1 failure;
 * an interrupt during the wait also ends the wait with -1.
 */
package firmware.update;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import firmware.update.model.FirmwareInfo;
import firmware.update.model.ResponseResult;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @Description: 请求工具类
 */
public class HttpUtils {

    /**
     * 发起固件获取信息请求
     *
     * @param url 请求地址
     * @return 打印机固件信息对象
     */
    public static FirmwareInfo fetchInfo(String url) {
        //返回的打印机固件对象
        FirmwareInfo info = new FirmwareInfo();

        //构造一个回调
        Callback callback = new InfoCallback(info);
        enqueueRequest(url, callback);

        //等待请求返回，每秒轮询一次
        while (info.getStatus() == 0) {
            try {
                // The loop ends only when a callback or the interrupt handler changes status, so a
                // reply can be noticed up to one second after it arrives.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                info.setStatus(-1);
            }
        }

        return info;
    }

    /**
     * 根据字符byte[] 获取MD5值
     *
     * @param bytes 待计算的byte[]
     * @return MD5值
     */
    public static String md5Hex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5"); //1.实例化一个指定摘要算法为 MD5 的 MessageDigest 对象
        } catch (NoSuchAlgorithmException e) {
            return "Current android environment don't support MD5 algorithm";
        }
        digest.update(bytes);  //2.将byte[]更新到 message-digest 中
        byte[] tempBytes = digest.digest();  //3. 完成哈希计算，得到 result
        int digital;    //4. 哈希计算得到的字符做各种转换
        for (int i = 0; i < tempBytes.length; i++) {
            // Java bytes are signed, so adding 256 maps -1 to 255. Values under 16 get a leading
            // zero, so 10 becomes "0a", which keeps the output at 32 hex characters for the
            // 16-byte digest.
            digital = tempBytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(digital));
        }

        return md5StrBuff.toString();
    }

    /**
     * 发出请求
     *
     * @param url      请求地址
     * @param callback 响应
     */
    public static void enqueueRequest(String url, Callback callback) {
        //构造一个请求实例
        Request request = new Request.Builder()
                .url(url)
                .build();

        //request设置连接超时
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        //请求入队
        client.newCall(request).enqueue(callback);
    }

    /**
     * 发起固件字节流请求
     *
     * @param url 请求地址
     * @return 响应对象
     */
    public static ResponseResult fetchBytes(String url) {
        //返回的固件数据包
        ResponseResult result = new ResponseResult();

        //构造一个回调
        Callback callback = new BytesCallback(result);

        enqueueRequest(url, callback);

        //等待请求返回，每秒轮询一次
        while (result.getStatus() == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                result.setStatus(-1);
            }
        }

        return result;
    }
}
