/*
 * Writes a byte array to a path and reads a whole file back, reporting outcomes as integer codes
 * instead of exceptions. writeFile returns 0 on success, -1 when the file cannot be created, and
 * -2 when writing, closing or the final length check fails; it deletes the file in each -2 case.
 * readFile fills a PrintResult with status 0 and the bytes, -1 when the file is absent, or -2 on a
 * read problem.
 */
package firmware.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import firmware.update.model.PrintResult;

public class FileUtils {

    public static int writeFile(String path, byte[] content) {
        FileOutputStream out = null;
        File file = new File(path);

        //初始化文件
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return -1;
                }
            } catch (IOException ex) {
                return -1;
            }
        }

        try {
            out = new FileOutputStream(file);
            out.write(content);
        } catch (IOException ex) {
            //写文件出错，删除文件
            file.delete();

            return -2;
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException ex) {
                    file.delete();
                    return -2;
                }
            }
        }

        //文件长度不一致，删除文件
        if (file.length() != content.length) {
            file.delete();
            return -2;
        }

        return 0;
    }

    public static PrintResult readFile(String path) {
        PrintResult result = new PrintResult();
        FileInputStream in = null;
        File file = new File(path);

        //文件不存在
        if (!file.exists()) {
            result.setStatus(-1);
            return result;
        }

        byte[] data = new byte[(int) file.length()];
        try {
            in = new FileInputStream(file);
            // Only one read call is made, so if it returns fewer bytes than the file length the
            // result is -2 and nothing is retried.
            int readLength = in.read(data);

            //判断读取数据是否正确
            if (readLength != data.length) {
                result.setStatus(-2);
                return result;
            }

        } catch (IOException ex) {
            //读文件出错
            result.setStatus(-2);
            return result;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    result.setStatus(-2);
                    return result;
                }
            }
        }

        result.setStatus(0);
        result.setData(data);

        return result;
    }
}
