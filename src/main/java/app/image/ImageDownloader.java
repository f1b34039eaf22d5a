/*
 * Streams one HTTP GET into a cache file with HttpURLConnection and reports the outcome as a
 * boolean instead of throwing.
 */
package app.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片到磁盘缓存文件
 *
 */

final class ImageDownloader {

    /**
     * True when the url answered 200 and its whole body is in the file. On failure no file is
     * left, so a later display tries again.
     */
    static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, a 404 included, returns before the file is opened, so the
            // file is not touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8192-byte chunks until read returns -1. Try-with-resources closes both
                // streams before true is returned.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            // Removes a partly written file after a broken stream or a failed open. The boolean
            // that delete returns is ignored.
            file.delete();
            return false;
        } finally {
            // Runs on every path, including the early false for a non-200 answer.
            if (conn != null)
                conn.disconnect();
        }
    }
}
