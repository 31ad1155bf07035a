/*
 * Reads and writes whole text files as UTF-8 and formats byte counts for display. getData and
 * saveData report I/O failure as null or false instead of throwing, and both close their stream in
 * a finally block through close.
 */
package com.valbevik.framework.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * 文件读写
 */
public class FileUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 读取文件中的文字，文件不存在或读取失败返回null
     */
    public String getData(String path) {
        File file = new File(path);
        // A missing path or a directory returns null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is collected in memory, 4096 bytes at a time.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are read keeps multi-byte characters that are split
            // across chunks intact.
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 文字保存到文件(覆盖)，成功返回true
     */
    public boolean saveData(String path, String data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories cannot be created, the FileOutputStream below throws and false is
            // returned.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing file is truncated and overwritten.
            out = new FileOutputStream(file);
            out.write(data.getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 文件大小，如 1.25MB
     */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // 1023 gives "1023B", and 1536 gives 1536 / 1024.0 = "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            // 3221225472 bytes gives "3.00GB"; values are never scaled past GB.
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    private void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 关闭失败不影响结果
            }
        }
    }
}
