/*
 * Saves the video at the inherited videoPath into the device's movies collection when the save
 * button is tapped. A path that does not start with "http" is copied at once through
 * VideoFileUtils.copyVideoToMovies. Any other path is first downloaded to a target file, and the
 * copy runs inside the download callback once it reports completion. mDownloadFile remembers the
 * finished download so that a later tap copies it again without downloading. A successful copy
 * finishes the activity.
 */
package cn.drabevex.exam.mbti.ui.video.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.http.download.DownloadEvent;
import cn.drabevex.easyandroid.http.utils.FileDownloadUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

public class VideoSaveActivity extends VideoCommonActivity {

    /**
     * Absolute path of a finished download. It stays empty until the first download reports code
     * 0, and then routes every later tap to the direct copy branch.
     */
    private String mDownloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_save);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        ViewFindUtils.setOnClickListener(view, R.id.btn_save_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so the user cannot start a second save while a
                // copy or download is running.
                ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);

                // Only the prefix is checked, so "https" addresses also take the download branch.
                if (!videoPath.startsWith("http")) {
                    if (VideoFileUtils.copyVideoToMovies(activity, new File(videoPath))) {
                        ToastUtils.show(activity, "");
                        finish();
                    } else {
                        ToastUtils.show(activity, "");
                    }

                    // The copy is synchronous, so the dialog is dismissed after it returns,
                    // whatever the result.
                    ProgressDialogFragment.dismissCurrent(activity);
                } else {
                    if(TextUtils.isEmpty(mDownloadFile)){
                        // The path is split into parent directory and file name because
                        // downloadFile takes them as separate arguments.
                        File targetFile = new File(VideoFileUtils.getTargetFile(activity, "1.mp4"));
                        FileDownloadUtils.downloadFile(activity, videoPath, targetFile.getParent(), targetFile.getName()).subscribe(new Consumer<DownloadEvent>() {
                            @Override
                            public void accept(DownloadEvent downloadEvent) throws Throwable {
                                // 2: progress update
                                if (downloadEvent.code == 2) {
                                    // The progress is scaled to a percentage, with 100L making the
                                    // arithmetic long; for example, 3,000 of 12,000 gives 25.
                                    ProgressDialogFragment.setProgress(activity, (int) (downloadEvent.progress * 100L / downloadEvent.total));
                                }
                                // 3: download failed
                                if (downloadEvent.code == 3) {
                                    ProgressDialogFragment.dismissCurrent(activity);
                                    ToastUtils.show(activity, "下载失败！");
                                }
                                // 0: download finished
                                if (downloadEvent.code == 0) {
                                    ProgressDialogFragment.dismissCurrent(activity);
                                    // The path is recorded before the copy, so if the copy fails
                                    // the next tap retries it from this file instead of
                                    // downloading again.
                                    mDownloadFile = targetFile.getAbsolutePath();
                                    if (VideoFileUtils.copyVideoToMovies(activity, targetFile)) {
                                        ToastUtils.show(activity, "");
                                        finish();
                                    } else {
                                        ToastUtils.show(activity, "");
                                    }
                                }
                            }
                        });
                        // The method returns with the dialog still showing; the callback dismisses
                        // it on code 3 or code 0.
                        return;
                    }
                    // This branch runs only after a download has completed on an earlier tap.
                    ProgressDialogFragment.dismissCurrent(activity);
                    if (VideoFileUtils.copyVideoToMovies(activity, new File(mDownloadFile))) {
                        ToastUtils.show(activity, "");
                        finish();
                    } else {
                        ToastUtils.show(activity, "");
                    }
                }
            }
        });
    }
}
