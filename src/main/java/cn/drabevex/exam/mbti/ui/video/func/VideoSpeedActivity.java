/*
 * Lets the user pick a playback speed from radio buttons, previews it live on the player, and on
 * the title bar action writes a re-timed copy of the video with EpEditor.changePTS. The group
 * listener stores the speed parsed from the checked button's tag in the shared speed field, and
 * the action reads that field. So the action only saves once a positive speed has been picked.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.listener.VideoOnEditorListener;
import cn.drabevex.exam.mbti.ui.video.common.VideoCommonActivity;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

public class VideoSpeedActivity extends VideoCommonActivity {

    /**
     * Stays 0 until a button is picked, and 0 makes the action show the failure toast instead of
     * saving.
     */
    float speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_speed);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("完成") {
            @Override
            public void performAction(View view) {
                if (speed > 0 && (mPlayerView != null && mPlayerView.getPlayer() != null)) {
                    mPlayerView.getPlayer().stop();
                    ProgressDialogFragment.newInstance().text("执行中...").cancelable(false).show(activity);
                    String targetFile = VideoFileUtils.getTargetFile(activity, videoPath);
                    EpEditor.changePTS(videoPath, targetFile, speed, EpEditor.PTS.ALL, new VideoOnEditorListener(activity, targetFile));
                } else {
                    ToastUtils.show(activity, "保存失败");
                }
            }
        });

        ((RadioGroup) ViewFindUtils.findView(view, R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (mPlayerView == null || mPlayerView.getPlayer() == null) {
                    return;
                }
                RadioButton radioButton = ViewFindUtils.findView(radioGroup, i);
                // Tags are float strings, so a tag of "1.5" sets speed 1.5 for both the preview
                // here and the saved file.
                speed = Float.parseFloat((String) radioButton.getTag());
                mPlayerView.getPlayer().setPlaybackSpeed(speed);
            }
        });
        // The listener is registered first, so if this default check fires it, speed is already
        // set before the first save.
        ViewFindUtils.setChecked(view, R.id.speed_100, true);
    }
}
