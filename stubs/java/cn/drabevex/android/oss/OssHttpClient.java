// Stand-in for the maker's OSS upload client (cn.drabevex.android.oss): no cloud storage is used.
package cn.drabevex.android.oss;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;

/**
 * "Uploads" a file by copying it into the app's storage under oss/&lt;dir&gt; and answers the copy's
 * address.
 */
public class OssHttpClient {

    public static Observable<String> uploadFile(final Context context, final String dir, final String filePath) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File source = new File(filePath);
                File targetDir = new File(context.getFilesDir(), "oss/" + dir);
                if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                    throw new IOException("cannot create " + targetDir);
                }
                File target = new File(targetDir, System.currentTimeMillis() + "_" + source.getName());
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return Uri.fromFile(target).toString();
            }
        });
    }
}
