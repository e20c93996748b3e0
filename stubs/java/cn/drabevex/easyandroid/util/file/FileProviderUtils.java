// Stand-in for the maker's app framework (cn.drabevex.easyandroid): content uris for the app's files
// through the FileProvider the manifest declares with the authority <package>.fileprovider.
package cn.drabevex.easyandroid.util.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    /**
     * The FileProvider uri of the file, or its file uri when no provider path covers it.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }
}
