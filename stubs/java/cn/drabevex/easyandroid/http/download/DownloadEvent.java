// Stand-in for the maker's app framework (cn.drabevex.easyandroid.http.download.DownloadEvent).
package cn.drabevex.easyandroid.http.download;

/**
 * Code 2 while running with progress/total bytes, 0 when done, 3 on failure.
 */
public class DownloadEvent {
    public int code;
    public long progress;
    public long total;

    public DownloadEvent(int code, long progress, long total) {
        this.code = code;
        this.progress = progress;
        this.total = total;
    }
}
