// Stand-in for the maker's app framework (cn.drabevex.easyandroid): file type by name.
package cn.drabevex.easyandroid.util.file;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileUtils {
    private static final Map<String, String> COMMON_TYPES = new HashMap<>();

    static {
        COMMON_TYPES.put("mp4", "video/mp4");
        COMMON_TYPES.put("m4v", "video/mp4");
        COMMON_TYPES.put("3gp", "video/3gpp");
        COMMON_TYPES.put("mkv", "video/x-matroska");
        COMMON_TYPES.put("webm", "video/webm");
        COMMON_TYPES.put("avi", "video/x-msvideo");
        COMMON_TYPES.put("mov", "video/quicktime");
        COMMON_TYPES.put("flv", "video/x-flv");
        COMMON_TYPES.put("ts", "video/mp2t");
        COMMON_TYPES.put("mp3", "audio/mpeg");
        COMMON_TYPES.put("aac", "audio/aac");
        COMMON_TYPES.put("jpg", "image/jpeg");
        COMMON_TYPES.put("jpeg", "image/jpeg");
        COMMON_TYPES.put("png", "image/png");
        COMMON_TYPES.put("gif", "image/gif");
        COMMON_TYPES.put("webp", "image/webp");
        COMMON_TYPES.put("txt", "text/plain");
        COMMON_TYPES.put("zip", "application/zip");
    }

    /**
     * The MIME type for the file's extension, or null when it is not known.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = COMMON_TYPES.get(extension);
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type;
    }
}
