/*
 * Reads a file in 8 KB chunks through an MD5 digest and returns the 16-byte hash as 32 lowercase
 * hex characters.
 */
package belrenia.com.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** 文件的 MD5 (小写十六进制) */
    public static String getMD5(String filePath) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two characters with a leading zero kept; 10 prints as "0a" and -1
            // prints as "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
