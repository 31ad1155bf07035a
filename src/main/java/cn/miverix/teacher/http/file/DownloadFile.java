/*
 * Turns a remote address into a local copy in the app cache and hands back its path. The
 * constructor does all the work: it derives the cache file from the address, then either reports
 * an existing copy or enqueues a request on the client shared through RequestUtill. The body is
 * streamed into a sibling ".tmp" file and renamed onto the final name only once fully written, so
 * an interrupted download leaves no partial file under the name the existence check looks at.
 * Results and failures are posted through a main-looper Handler, so the listener and the toast run
 * on the UI thread.
 */
package cn.miverix.teacher.http.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valbevik.framework.log.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.http.bean.BeDownFile;

/**
 * 下载文件: starts at once, keeps the file under the cache folder "download" and calls onDownload
 * with its local path on the main thread. A failed download shows a toast.
 */
public class DownloadFile {

    private Context context;
    private BeDownFile downFile;
    private OnDownload onDownload;
    /**
     * OkHttp delivers enqueue callbacks on a background thread; posting through this handler moves
     * onDownload and the toast to the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param isReload true downloads again even when a local copy of the address exists
     */
    public DownloadFile(Context context, BeDownFile downFile, boolean isReload, OnDownload onDownload) {
        this.context = context;
        this.downFile = downFile;
        this.onDownload = onDownload;
        // getLocalFile also creates the "download" folder, so it runs before either branch and the
        // download has a directory to write into.
        File file = getLocalFile();
        if (!isReload && file.exists()) {
            // Even a cache hit goes through handler.post, so onDownload runs after the constructor
            // has returned, never inside it.
            sendDownload(file);
        } else {
            download(file);
        }
    }

    /**
     * The local copy is named after the address, so each address has its own file.
     */
    private File getLocalFile() {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        String url = downFile.getFileUrl();
        String ext = "";
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/')) {
            ext = url.substring(dot);
        }
        // The name is the address's 32-character MD5 hex plus that extension, so the same address
        // always maps to the same file.
        return new File(dir, md5(url) + ext);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive and "%032x" pads with leading
            // zeros, so a digest starting with zero bytes still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // Fallback name from hashCode; still stable for the same address, though it may start
            // with "-".
            return String.valueOf(text.hashCode());
        }
    }

    private void download(final File file) {
        Request request = new Request.Builder().url(downFile.getFileUrl()).build();
        RequestUtill.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError();
            }

            @Override
            public void onResponse(Response response) {
                // Any non-2xx status counts as a failure and nothing is written.
                if (!response.isSuccessful()) {
                    sendError();
                    return;
                }
                // The temp file sits in the same folder as the target, so renameTo moves it within
                // one directory.
                File temp = new File(file.getPath() + ".tmp");
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // Closed before the rename so all written bytes are on disk first; set to null
                    // so the finally block does not close it a second time.
                    out.close();
                    out = null;
                    // renameTo reports failure by returning false, which becomes the same error
                    // toast as a network failure.
                    if (temp.renameTo(file)) {
                        sendDownload(file);
                    } else {
                        sendError();
                    }
                } catch (IOException e) {
                    // A read or write error removes the partial temp file.
                    temp.delete();
                    sendError();
                } finally {
                    close(in);
                    close(out);
                }
            }
        });
    }

    /**
     * Close errors are only logged, so the finally block cannot throw after a result has already
     * been posted.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendDownload(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownload.onDownload(file.getPath());
            }
        });
    }

    private void sendError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, "下载失败");
            }
        });
    }
}
