/*
 * Receives the asynchronous outcome of a firmware download and records it in a shared
 * ResponseResult. Status becomes -1 on transport failure, a non-2xx response or a body read error,
 * and 1 with the bytes stored otherwise; fetchBytes polls that status to wait.
 */
package firmware.update;

import java.io.IOException;

import firmware.update.model.ResponseResult;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @Description: 字节流请求响应回调
 */

public final class BytesCallback implements Callback {

    //响应对象，返回响应字节流
    public final ResponseResult result;

    /**
     * 构造函数
     *
     * @param result 响应结果
     */
    public BytesCallback(ResponseResult result) {
        this.result = result;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //请求失败
        result.setStatus(-1);
    }

    @Override
    public void onResponse(Call call, Response response) {
        //请求成功
        byte[] byteData;

        // An error status (404, 500 …) carries an error page, not the firmware.
        if (!response.isSuccessful()) {
            response.close();
            result.setStatus(-1);
            return;
        }

        try {
            byteData = response.body().bytes();
        } catch (Exception ex) {
            result.setStatus(-1);
            return;
        }

        // The data is stored before status becomes 1, so a thread that reads status 1 through the
        // volatile field also sees these bytes.
        result.setData(byteData);
        result.setStatus(1);
    }
}
