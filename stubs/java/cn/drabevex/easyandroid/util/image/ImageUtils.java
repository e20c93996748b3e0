// Stand-in for the maker's app framework (cn.drabevex.easyandroid): bitmap files.
package cn.drabevex.easyandroid.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Writes the bitmap to the path, as JPEG for a .jpg/.jpeg path and PNG otherwise; false when
     * it could not be written.
     */
    public static boolean saveToFile(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = AlbumUtils.isJpeg(path) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Publishes an image file in the photo album; the album entry's uri, or null.
     */
    public static Uri getUriForImage(Context context, File file) {
        return AlbumUtils.saveBitmapToAlbum(context, BitmapFactory.decodeFile(file.getPath()), file.getName());
    }
}
