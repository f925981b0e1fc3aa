/*
 * Shared between BytesCallback and fetchBytes: the callback stores the downloaded bytes, then sets
 * the volatile status that the waiting thread polls.
 */
package firmware.update.model;

/**
 * @Description: 请求响应结果封装
 */
public class ResponseResult {

    //-1：失败　1：是成功 0：未完成，等待
    public volatile int status;
    //响应返回的二进制数据
    public byte[] data;


    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
