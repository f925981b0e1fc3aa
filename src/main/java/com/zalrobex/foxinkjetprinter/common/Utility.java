/*
 * Static helpers with no fields, so calls share no state and need no order. They read streams and
 * files into text, bytes or a column-wise table; write, copy, rename and delete files; decode
 * bitmaps scaled down to a requested size; convert between bytes and hex; map names to barcode
 * formats; and reorder text for a rotated print line. The two bitmap loaders first decode only the
 * bounds, pass them to getFitInSampleSize, then decode again with the chosen sample size.
 * UI_WindowAddTextStringLineRotate calls UI_PrintStringLineRotate twice to move text from one
 * rotation to another. Several I/O helpers catch their exceptions, print the stack trace and
 * return null, a partial result or nothing, so callers must check what they get back.
 */
package com.zalrobex.foxinkjetprinter.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import de.siegmar.fastcsv.reader.CsvParser;
import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public class Utility {
    /**
     * Reads the stream to its end in 1024-byte chunks and decodes all bytes as UTF-8 at once, so a
     * multi-byte character split across chunks is still decoded whole. The stream is left open for
     * the caller to close, and a read error gives null.
     */
    public static String getTextFromStream(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same as the one-argument version but decodes with the named charset. An unknown charset name
     * throws UnsupportedEncodingException, which is an IOException, so it also gives null.
     */
    public static String getTextFromStream(InputStream inputStream, String encoding) {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString(encoding);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pulls the visible link text of each table row from an HTML listing. Rows are split on
     * "</tr><tr>", and in each row the text between the first "<a href=" and the first "</a>" is
     * cut after its first '>'. For a row <td><a href="p.jpg">p.jpg</a></td> that gives "p.jpg".
     * Rows with no link add nothing, and names starting with "tn_" are left out.
     */
    public static ArrayList<String> splitWebText(String strWebTextInfo){
        ArrayList<String> linkTexts = new ArrayList<String>();
        String[] rows;
        rows = strWebTextInfo.split("</tr><tr>");
        for(int i =0 ;i< rows.length; i++){
            String beginTag = "<a href=";
            String endTag = "</a>";
            String linkText = "";
            int begin = rows[i].indexOf(beginTag);
            int end = rows[i].indexOf(endTag);
            if(begin != -1 && end != -1) {
                linkText = rows[i].substring(begin, end);

                // linkText still starts with the opening tag, so its first '>' closes the <a ...>
                // tag and what follows is the link text.
                begin = linkText.indexOf(">");
                end = linkText.length();
                if(begin != -1 && end != -1) {
                    linkText = linkText.substring(begin+1, end);
                    if(!linkText.startsWith("tn_"))
                        linkTexts.add(linkText);
                }
            }
        }
        return linkTexts;

    }
    //Get picture from the assets according to the path
    public static Bitmap getAssetsBitmap(Context context, String strPath, int width, int height) {
        // Decodes twice. The first pass, with inJustDecodeBounds set, only fills outWidth and
        // outHeight, and since it consumes the stream, the asset is opened again for the real
        // decode. A missing asset or read error gives null.
        AssetManager asm = context.getAssets();
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream is = asm.open(strPath);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // Calculate InSampleSize
            is = asm.open(strPath);
            // The bounds from the first pass must be in options before this call, and
            // inJustDecodeBounds must be cleared after it, or the second decode would again return
            // no pixels.
            options.inSampleSize = getFitInSampleSize(width, height, options);
            options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeStream(is, null, options);
                is.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return bm;
    }

    //Get picture from file path
    public static Bitmap getFitSampleBitmap(String strPath, int width, int height) {
        // Same two-pass decode as getAssetsBitmap, but from a file path. No exception is caught
        // here, and BitmapFactory.decodeFile returns null when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strPath, options);
        //Calculate InSampleSize
        options.inSampleSize = getFitInSampleSize(width, height, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(strPath, options);
    }

    //Calculate the sample size so the bitmap fits in the given size
    public static int getFitInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Uses the smaller of the two rounded ratios, so the less oversized side ends near the
        // request. A 4000x3000 image for 1000x1000 gives round(4.0)=4 and round(3.0)=3, so 3. If
        // neither side exceeds the request, the value stays 1. A ratio under 0.5 rounds to 0, so a
        // 4000x400 image for 1000x1000 gives 0.
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            inSampleSize = Math.min(Math.round((float) options.outWidth / reqWidth),
                    Math.round((float) options.outHeight / reqHeight));
        }
        return inSampleSize;
    }

    /**
     * Copies the text one character at a time and inserts "\r\n" after each listed punctuation
     * mark, full-width or ASCII, and after every run of breakCount other characters; a punctuation
     * break resets the count. With breakCount 3, "abcdefg" gives "abc\r\ndef\r\ng" and "ab,cd"
     * gives "ab,\r\ncd". A run that ends the text is followed by a break too. With breakCount 0 or
     * less, every character gets a break and punctuation gets two.
     */
    public static String textBreak(String strText, int breakCount) {
        String strResult = "";
        String strTemp;
        int nLen = 0;
        for (int i = 0; i < strText.length(); i++) {
            strTemp = strText.substring(i, i + 1);
            strResult += strTemp;
            if (strTemp.compareTo("，") == 0 || strTemp.compareTo("。") == 0 || strTemp.compareTo(",") == 0 || strTemp.compareTo(".") == 0 || strTemp.compareTo("？") == 0 || strTemp.compareTo("?") == 0 || strTemp.compareTo("、") == 0 || strTemp.compareTo("；") == 0 || strTemp.compareTo(";") == 0) {
                strResult += "\r\n";
                nLen = 0;
            } else {
                nLen++;
            }
            if (nLen >= breakCount) {
                strResult += "\r\n";
                nLen = 0;
            }
        }
        return strResult;
    }

    /**
     * Reads the whole file into memory. Returns null if the file is missing or cannot be read, and
     * an empty array for an empty file.
     */
    public static byte[] File2byte(String filePath)
    {
        byte[] buffer = null;
        try
        {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            // Closing a ByteArrayOutputStream has no effect, so its bytes are still available
            // here.
            buffer = bos.toByteArray();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Writes buf as filePath/fileName, first creating filePath and any missing parent directories,
     * and replaces an existing file of that name. Errors, including a null buf, are only printed.
     */
    public static void byte2File(byte[] buf,String filePath, String fileName)
    {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        try{
            File file = new File(filePath);
            if(!file.exists()){
                file.mkdirs();
            }
            file = new File(filePath+File.separator+fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buf);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing the BufferedOutputStream flushes its buffered bytes to fos. fos is closed
            // again afterwards, which a FileOutputStream allows.
            if (bos != null)
            {
                try
                {
                    bos.close();
                } catch (IOException e1){
                    e1.printStackTrace();
                }

            }
            if (fos != null){
                try{
                    fos.close();
                } catch (IOException e1){
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the file column by column: content.get(col).get(row). A missing file gives an empty
     * list. Columns are created on demand, so ragged rows give columns of different lengths. A
     * column that first appears in a later row starts with empty cells for the rows before it, so
     * rows still line up. For example, the rows "a,b" and "c" give [[a, c], [b]], and "a" and "b,c"
     * give [[a, b], [, c]].
     */
    public static ArrayList<ArrayList<String>> readCSV(String strPath)
    {
        ArrayList<ArrayList<String>> content = new ArrayList<ArrayList<String>>();
        File file = new File(strPath);
        if (!file.exists()) {
            return content;
        }

        // Files ending in ".csv" are parsed with fastcsv, which handles quoting; any other file is
        // split line by line by hand.
        if(strPath.endsWith(".csv")) {
            CsvReader csvReader = new CsvReader();
            // Every row, the first and blank ones included, is read as data.
            csvReader.setContainsHeader(false);
            csvReader.setSkipEmptyRows(false);
            CsvParser csvParser = null;
            try {
                csvParser = csvReader.parse(file, StandardCharsets.UTF_8);
                CsvRow row;
                int cnt = 0;
                while ((row = csvParser.nextRow()) != null) {
                    Log.i("TAG", "Read line: " + row);
                    Log.i("TAG", "First column of line: " + row.getField(0));
                    for (int i = 0; i < row.getFieldCount(); i++) {
                        if (content.size() <= i)
                            content.add(new ArrayList<String>(Collections.nCopies(cnt, "")));
                        // Drops the byte-order mark that fastcsv keeps in the very first field.
                        if(i == 0 && cnt == 0 && row.getField(i).startsWith("\uFEFF")) {
                            content.get(i).add(row.getField(i).substring(1));
                        }
                        else
                            content.get(i).add(row.getField(i));
                    }
                    cnt++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(csvParser != null) {
                    try {
                        csvParser.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else {
            try {
                FileInputStream in = new FileInputStream(file);
                Scanner s = new Scanner(in, "UTF-8");
                int cnt = 0;
                while (s.hasNextLine()) {
                    String lineStr = s.nextLine();
                    // Tries separators in turn and keeps the first that yields more than one
                    // field: tab, then newline, then comma-quote, then comma. So "a\tb,c" gives
                    // [a, b,c] and "x,y" gives [x, y]. Splitting on comma-quote removes only those
                    // two characters, so other quotes stay in the fields. String.split drops
                    // trailing empty fields, so "a,b,," gives two fields, and an empty line adds
                    // one empty cell to the first column only.
                    String[] fields = lineStr.split("\t");
                    if (fields.length == 1)
                        fields = lineStr.split("\n");
                    if (fields.length == 1)
                        fields = lineStr.split(",\"");
                    if (fields.length == 1)
                        fields = lineStr.split(",");
                    for (int i = 0; i < fields.length; i++) {
                        if (content.size() <= i)
                            content.add(new ArrayList<String>(Collections.nCopies(cnt, "")));
                        if(i == 0 && cnt == 0) {
                            // Drop the UTF-8 BOM from the first field
                            byte[] bom = fields[i].getBytes();
                            if (bom.length < 3 || bom[0] != (byte) 0xEF || bom[1] != (byte) 0xBB || bom[2] != (byte) 0xBF)
                                content.get(i).add(fields[i]);
                            else {
                                content.get(i).add(fields[i].substring(1));
                            }
                        }
                        else
                            content.get(i).add(fields[i]);
                    }
                    cnt++;
                }
                s.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Cuts at the last '.' anywhere in the string: "a.b.txt" gives "a.b" and ".txt" gives "". A
     * name without a dot, null or "" comes back unchanged. The search covers the whole string, so
     * for "dir.d/file" the result is "dir".
     */
    public static String getFileNameNoExt(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
    /**
     * Matches only the exact, case-sensitive names in the switch; any other name gives CODE_128. A
     * null name throws NullPointerException, as switching on a null String does.
     */
    public static BarcodeFormat stringToBarcodeFormat(String strBarcodeFormat){
        switch (strBarcodeFormat){
            case "UPCA":
                return BarcodeFormat.UPC_A;
            case "CODE39":
                return BarcodeFormat.CODE_39;
            case "EAN13":
                return BarcodeFormat.EAN_13;
            case "EAN8":
                return BarcodeFormat.EAN_8;
            case "ITF(2of5)":
                return BarcodeFormat.ITF;
            case "CODE128":
                return BarcodeFormat.CODE_128;
            default:break;
        }
        return BarcodeFormat.CODE_128;
    }

    /**
     * Digits are lower case, so {0x0A, (byte) 0xFF} gives "0aff", and an empty array gives "".
     */
    public static String byte2hex(byte[] b) { // One byte is two hexadecimal digits
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int i = 0; i < b.length; i++) {
            // Convert the byte to a hexadecimal string after removing the sign (&0XFF)
            tmp = Integer.toHexString(b[i] & 0XFF);
            if (tmp.length() == 1) {// every byte is 2 digits
                sb.append("0" + tmp);
            }else{
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * Inverse of byte2hex, accepting either letter case and surrounding whitespace: " 0aFF" gives
     * {0x0A, (byte) 0xFF}. A null, empty or odd-length string gives null, and so does any pair
     * that is not two hex digits, since Integer.decode then throws.
     */
    public static byte[] hex2byte(String hex)
    {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        int length = hex.length();
        if ((length == 0) || (length % 2 == 1)) {
            return null;
        }
        byte[] b = new byte[length / 2];
        try
        {
            for (int i = 0; i < hex.length(); i += 2)
            {
                String bit = "0X" + hex.substring(i, i + 2);
                // Integer.decode reads the "0X" prefix as base 16, giving 0 to 255; the cast keeps
                // the low 8 bits, so 255 becomes -1.
                b[(i/2)] = (byte)Integer.decode(bit).intValue();
            }
            return b;
        }catch (Exception exception){
        }
        return null;
    }

    /**
     * Returns true only when the path names an existing regular file that was deleted; a directory
     * or missing path gives false. Each outcome is logged.
     */
    public static boolean deleteSingleFile(String filePath) {
        File file=new File(filePath);
        if(file.exists()&&file.isFile()){
            if(file.delete()){
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            }else {
                Log.e("TAG", "删除单个文件" + filePath + "失败！");
                return false;
            }
        }else {
            Log.e("TAG", "删除单个文件失败：" +filePath +"不存在！");
            return false;
        }
    }

    /**
     * Copies oldPath to newPath byte for byte, replacing newPath if it exists. A missing source
     * does nothing, and any error is printed, not thrown. The running total is printed after each
     * chunk.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //Source file exists
                // Both streams are closed even when the copy fails.
                try (InputStream inStream = new FileInputStream(oldPath); //Read source file
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //Bytes copied so far
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
    }

    /******************************************************************
     * Function:
     *  copyFile
     *
     * Parameters:
     *  context: context
     *  uri: The input file
     *  newPath：The target file
     *
     * Return value:
     *  none
     *
     * Description:
     *  Copying single file
     *
     ******************************************************************/
    public static void copyFile(Context context, Uri uri,String newPath){
        // Same copy as the path version, but reads through the ContentResolver so a content Uri
        // can be the source. A null uri does nothing.
        if (uri != null) {
            int bytesum = 0;
            int byteread = 0;
            // Both streams are closed even when the copy fails.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                while ( (byteread = inputStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
            }
            catch (Exception e) {
                System.out.println("复制单个文件操作出错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when either path is null or empty. Otherwise the boolean from renameTo is
     * dropped, so the returned File does not show whether the rename happened.
     */
    public static File renameFile(String srcFile, String dstFile) {
        if (TextUtils.isEmpty(srcFile)) {
            return null;
        }

        if (TextUtils.isEmpty(dstFile)) {
            return null;
        }

        File src = new File(srcFile);
        File dst = new File(dstFile);
        src.renameTo(dst);
        return dst;
    }

    /**
     * Reorders text for a rotated print line. 90 reverses the order of the lines, 180 reverses
     * both the line order and each line's characters, and 270 keeps the line order but reverses
     * each line's characters. So "ab\ncd" gives "cd\nab", "dc\nba" and "ba\ndc" for 90, 180 and
     * 270. Rotation 0 returns the input, and any other value returns "".
     */
    public static String UI_PrintStringLineRotate(String inStr, int rotate)
    {
        StringBuffer strTemp = new StringBuffer(inStr.length() + 1);
        int i;

        if (rotate == 0)
        {
            return inStr;
        }
        int len = inStr.length();
        if (len <= 0) return "";
        int begin = 0;
        int end = len - 1;
        // offset always equals the builder's length, since every insert is at offset and each
        // append is matched by offset++, so inserting at offset adds to the end.
        int offset = 0;
        Log.i("TAG", "line rotate = " + rotate + ", len = " + len);
        if (90 == rotate)
        {
            for (i = len - 1; i >= 0; i--)
            {
                if ('\n' == inStr.charAt(i))
                {
                    // end == i means an empty line: this newline is the last character or sits
                    // right before the newline handled last, so only '\n' is emitted.
                    if (end == i)
                    {
                        strTemp.insert(offset, '\n');
                        offset++;
                    }
                    else
                    {
                        // The line runs from i + 1 to end inclusive, so its length is end - i.
                        begin = i + 1;
                        int subLen = end - i;
                        strTemp.insert(offset, inStr, begin, begin+subLen);
                        offset += subLen;
                        // No line break is added when this newline is the first character, as no
                        // text is left before it.
                        if(i > 0)
                        {
                            strTemp.append("\n");
                            offset++;
                        }
                    }
                    // end moves to the character before this newline, the last one of the next
                    // line to the left.
                    end = i - 1;
                }
            }

            //Last line without a trailing line break
            if (offset < len)
            {
                // After the loop, i is -1, so end - i is end + 1, the length of the first line,
                // which is emitted last. offset below len means those characters are still
                // pending.
                strTemp.insert(offset, inStr, 0, end - i);
            }
        }
        else if (180 == rotate)
        {
            for (i = len - 1; i >= 0; i--)
            {
                if ('\n' == inStr.charAt(i))
                {
                    if (end == i)
                    {
                        strTemp.insert(offset, '\n');
                        offset++;
                    }
                    else
                    {
                        begin = i + 1;
                        int subLen = end - i;
                        // The line is inserted in its original order and then reversed in place by
                        // swapping positions k and subLen - 1 - k; the middle character of an
                        // odd-length line stays put.
                        strTemp.insert(offset, inStr, begin,begin + subLen);
                        //Flip operation
                        for (int k = 0; k < (subLen / 2); k++)
                        {
                            char ch = strTemp.charAt(offset + k);
                            strTemp.setCharAt(offset + k, strTemp.charAt(offset + subLen - k - 1));
                            strTemp.setCharAt(offset + subLen - k - 1, ch);
                        }
                        offset += subLen;
                        if(i > 0)
                        {
                            strTemp.append("\n");
                            offset++;
                        }
                    }
                    end = i - 1;
                }
            }
            //Last line without a trailing line break
            if (offset < len)
            {
                // As in the 90 case, end - i with i at -1 is the length of the first line.
                int subLen = end - i;
                strTemp.insert(offset, inStr, 0, subLen);
                //Flip operation
                for (int k = 0; k < (subLen / 2); k++)
                {
                    char ch = strTemp.charAt(offset + k);
                    strTemp.setCharAt(offset + k, strTemp.charAt(offset + subLen - k - 1));
                    strTemp.setCharAt(offset + subLen - k - 1, ch);
                }
            }
        }
        else if (270 == rotate)
        {
            // Scans forward; begin is where the current line starts, so begin == i marks an empty
            // line.
            for (i = 0; i < len; i++)
            {
                if ('\n' == inStr.charAt(i))
                {
                    if (begin == i)
                    {
                        strTemp.insert(offset, '\n');
                        offset++;
                    }
                    else
                    {
                        int subLen = i - begin;
                        strTemp.insert(offset, inStr, begin, begin + subLen);
                        //Flip operation
                        for (int k = 0; k < (subLen / 2); k++)
                        {
                            char ch = strTemp.charAt(offset + k);
                            strTemp.setCharAt(offset + k, strTemp.charAt(offset + subLen - k - 1));
                            strTemp.setCharAt(offset + subLen - k - 1, ch);
                        }
                        offset += subLen;
                        if(i < len)
                        {
                            strTemp.append("\n");
                            offset++;
                        }
                    }
                    begin = i + 1;
                }
            }
            //Last line without a trailing line break
            if (offset < len)
            {
                // After the loop, i equals len, so i - begin is the length of the text after the
                // last newline. When the text ends with a newline, offset already equals len and
                // nothing is added.
                int subLen = i - begin;
                strTemp.insert(offset,inStr, begin,begin + subLen);
                //Flip operation
                for (int k = 0; k < (subLen / 2); k++)
                {
                    char ch = strTemp.charAt(offset + k);
                    strTemp.setCharAt(offset + k, strTemp.charAt(offset + subLen - k - 1));
                    strTemp.setCharAt(offset + subLen - k - 1, ch);
                }
            }
        }

        return strTemp.toString();
    }

    /**
     * Returns "" when both rotations are equal, not the input text. Otherwise, for old 90 and new
     * 270, "cd\nab" is first turned back into "ab\ncd" and then into "ba\ndc".
     */
    public static String  UI_WindowAddTextStringLineRotate(String inStr, int oldRotate, int newRotate){
        String result = inStr;
        if(oldRotate == newRotate)
            return "";
        Log.i("TAG", "old rotate = " + oldRotate + "," + "new rotate = " + newRotate);
        // Each mode applied twice gives back text like "ab\ncd", so rotating by oldRotate undoes
        // it, and newRotate is then applied to that result.
        if(oldRotate != 0)
            result = UI_PrintStringLineRotate(inStr, oldRotate);
        if(newRotate != 0)
            result = UI_PrintStringLineRotate(result, newRotate);
        return result;
    }

    /**
     * Writes bmp as a JPEG at quality 90 to strFileName plus ".jpg" in the external storage root,
     * replacing a file of that name. Errors, including a null bmp, are only printed.
     */
    public static void saveBitmap2Jpeg(Bitmap bmp, String strFileName) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        File file = new File(sdCardDir, strFileName + ".jpg");
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
