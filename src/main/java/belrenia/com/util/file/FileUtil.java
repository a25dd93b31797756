/*
 * Reads a text file line by line into one string.
 */
package belrenia.com.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtil {
    /** 读取文本文件内容 */
    public static String txt2String(File file) {
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String s;
            while ((s = br.readLine()) != null) {
                // readLine drops line breaks and none are added back, so lines a and b read as ab;
                // after an error, the text read so far is returned.
                result.append(s);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
