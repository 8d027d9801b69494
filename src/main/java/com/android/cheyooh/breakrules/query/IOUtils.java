/*
 * Reads a whole byte stream into a string, decoding it as UTF-8.
 */
package com.android.cheyooh.breakrules.query;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {
    /** 按 UTF-8 读完整个流；null 或读取失败得 "" */
    public static String inputStream2String(InputStream in) {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // Bytes already read before a failure are thrown away, not returned.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
