/*
 * Holds the fields parsed from the firmware info response, plus a status that InfoCallback writes
 * on an OkHttp thread and fetchInfo polls from the waiting thread. Status is volatile so the poll
 * sees the change. The other fields are plain; they become visible because the callback sets them
 * before it sets status.
 */
package firmware.update.model;

/**
 * @Description: 打印机固件信息请求响应结果封装
 */
public class FirmwareInfo {

    //-1：失败　1：是成功 0：未完成，等待
    public volatile int status;
    //适用机型
    public String model;
    //固件版本
    public String version;
    //固件大小
    public String size;
    //固件文件路径
    public String file;
    //固件MD5值
    public String md5;
    //打印机固件打包时间
    public String buildTime;
    //响应内容的字节形式
    public byte[] data;

    public String getBuildTime() {
        return buildTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public byte[] getData() {
        return data;
    }

    public String getFile() {
        return file;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * The size is kept as the raw text from the response and is not parsed into a number.
     */
    public String getSize() {
        return size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public int getStatus() {
        return status;
    }
}
