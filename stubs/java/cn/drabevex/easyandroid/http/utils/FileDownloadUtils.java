// Stand-in for the maker's app framework (cn.drabevex.easyandroid.http.utils.FileDownloadUtils).
package cn.drabevex.easyandroid.http.utils;

import android.content.Context;

import cn.drabevex.easyandroid.http.download.DownloadEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/name on an io thread; events arrive on the main thread and a failure
 * comes as an event with code 3, never as an error.
 */
public class FileDownloadUtils {

    public static Observable<DownloadEvent> downloadFile(Context context, String url, String dir, String name) {
        return Observable.<DownloadEvent>create(emitter -> {
            File file = new File(dir, name);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                try {
                    if (conn.getResponseCode() >= 400) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLengthLong();
                    file.getParentFile().mkdirs();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[16384];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // only a known length gives progress events, one per whole percent
                            int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                emitter.onNext(new DownloadEvent(2, done, total));
                            }
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                emitter.onNext(new DownloadEvent(0, file.length(), file.length()));
            } catch (Exception e) {
                file.delete();
                emitter.onNext(new DownloadEvent(3, 0, 0));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
