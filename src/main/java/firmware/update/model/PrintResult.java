/*
 * Carries the outcome of FileUtils.readFile: a status of 0, -1 or -2 and, only on 0, the file's
 * bytes.
 */
package firmware.update.model;

/**
 * @Description: 文件读取结果封装
 */
public class PrintResult {

    //-1：文件不存在 -2：读取失败 0：成功
    public int status;
    //本地路径读取文件的二进制形式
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
