// Stand-in for the maker's app framework (cn.drabevex.easyandroid.http.download.DownloadEvent).
package cn.drabevex.easyandroid.http.download;

/**
 * Code 2 while running with progress/total bytes, 0 when done, 3 on failure.
 */
public class DownloadEvent {
    public int code;
    public String message;
    public long progress;
    public long total;
    public String filePath;

    public DownloadEvent(int code, String message, long progress, long total, String filePath) {
        this.code = code;
        this.message = message;
        this.progress = progress;
        this.total = total;
        this.filePath = filePath;
    }
}
