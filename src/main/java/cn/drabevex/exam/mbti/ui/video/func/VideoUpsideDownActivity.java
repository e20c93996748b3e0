/*
 * Reverses the loaded video with EpEditor.reverse and lets one button toggle between two playback
 * states. For files up to about 40 MB, the first tap stops the player, shows a blocking progress
 * dialog and starts the reverse into a path from VideoFileUtils. Later taps only swap the button's
 * icon and flip isUpsidePlay. mUpsideSrcPath is shared by the button, the editor callbacks and the
 * title bar action, which opens VideoSaveActivity with that path.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.ui.video.common.VideoCommonActivity;
import cn.drabevex.exam.mbti.ui.video.common.VideoSaveActivity;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

public class VideoUpsideDownActivity extends VideoCommonActivity {

    private TextView mBtnUpside;
    /**
     * Output path of the reverse; null means no reverse has been started or the last one failed.
     */
    private String mUpsideSrcPath;
    /**
     * True after a successful reverse and toggled by each later tap; it decides which icon the
     * button shows next.
     */
    private boolean isUpsidePlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_upside_down);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        mTitleBar.setTitle("视频处理");

        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("完成") {
            @Override
            public void performAction(View view) {
                // Passes mUpsideSrcPath as it is, so tapping before any reverse has started sends
                // a null path.
                startActivity(new Intent(activity, VideoSaveActivity.class).putExtra("videoPath", mUpsideSrcPath));
            }
        });
        mBtnUpside = ViewFindUtils.findView(view, R.id.btn_upside);

        mBtnUpside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取视频文件大小(字节)，超过40MB不处理
                long fileSize = VideoFileUtils.getFileSize(new File(videoPath));
                // Integer division by 1048576 (bytes per MiB) truncates, so 42,000,000 bytes gives
                // 40 and is accepted, while 42,991,616 bytes gives 41 and is rejected.
                if (fileSize / 1048576 > 40) {
                    ToastUtils.show(activity, "文件太大");
                    return;
                }

                // The path is assigned before reverse finishes, and cleared again if it fails, so
                // the next tap tries again. The dialog keeps taps out while reversing.
                if (mUpsideSrcPath == null) {
                    // The player is stopped before the reverse starts and is only prepared and
                    // played again in the success callback.
                    mPlayerView.getPlayer().stop();
                    ProgressDialogFragment.newInstance().text("解析中...").cancelable(false).show(activity);
                    mUpsideSrcPath = VideoFileUtils.getTargetFile(activity, videoPath);
                    EpEditor.reverse(videoPath, mUpsideSrcPath, true, true, new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            ProgressDialogFragment.dismissCurrent(activity);
                            // The toast, player and button updates are posted to the Android main
                            // thread through RxJava, whatever thread the editor calls onSuccess
                            // on.
                            Observable.just(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Throwable {
                                            ToastUtils.show(activity, "操作成功");
                                            mPlayerView.getPlayer().prepare();
                                            mPlayerView.getPlayer().play();
                                            mBtnUpside.setText("关闭");
                                            mBtnUpside.setCompoundDrawablesWithIntrinsicBounds(null,
                                                    ContextCompat.getDrawable(activity, cn.drabevex.android.R.drawable.user_login_eye_closed), null, null);
                                            isUpsidePlay = true;
                                        }
                                    });
                        }

                        @Override
                        public void onFailure() {
                            mUpsideSrcPath = null;
                            ProgressDialogFragment.dismissCurrent(activity);
                            ToastUtils.show(activity, "失败");
                        }

                        @Override
                        public void onProgress(float progress) {
                            // Progress is only logged, and the dialog text is not updated.
                            LogUtils.e("进度：" + progress);
                        }
                    });
                } else {
                    // Both branches restart the player and differ only in the icon shown and the
                    // new value of isUpsidePlay, so taps alternate between the closed-eye and edit
                    // drawables.
                    if (isUpsidePlay) {
                        mBtnUpside.setText("");
                        mBtnUpside.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(activity, cn.drabevex.android.R.drawable.address_edit), null, null);
                        mPlayerView.getPlayer().prepare();
                        mPlayerView.getPlayer().play();
                        isUpsidePlay = false;
                    } else {
                        mBtnUpside.setText("");
                        mBtnUpside.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(activity, cn.drabevex.android.R.drawable.user_login_eye_closed), null, null);
                        mPlayerView.getPlayer().prepare();
                        mPlayerView.getPlayer().play();
                        isUpsidePlay = true;
                    }
                }

            }
        });
    }
}
