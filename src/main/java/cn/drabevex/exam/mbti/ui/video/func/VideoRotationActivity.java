/*
 * Adds an OK action to the shared video screen's title bar that rotates the loaded video and can
 * also mirror it. On OK, the checked radio button's tag gives the angle and the flip check box
 * gives the mirroring. The preview player is then stopped and a non-cancelable progress dialog is
 * shown. EpEditor runs the edit into a target path from VideoFileUtils, and VideoOnEditorListener
 * receives the result. onInitData relies on the base class to set view, mTitleBar, mPlayerView and
 * videoPath.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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

import java.util.Objects;

public class VideoRotationActivity extends VideoCommonActivity {

    private int angle;
    private CheckBox mFlipCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_rotation);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mFlipCheckBox = ViewFindUtils.findView(view, R.id.is_flip);

        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("OK") {
            @Override
            public void performAction(View view) {
                int checkId = ((RadioGroup) ViewFindUtils.findView(VideoRotationActivity.this.view, R.id.radiogroup)).getCheckedRadioButtonId();
                RadioButton rb = ViewFindUtils.getView(VideoRotationActivity.this.view, checkId);
                if (rb != null) {
                    // The tag must be an integer string, so a tag of "90" gives angle 90, and a
                    // non-numeric tag would throw NumberFormatException.
                    int angle = Integer.parseInt((String) rb.getTag());
                    // With angle 0 and no flip the edit would change nothing, so the tap does
                    // nothing at all, not even a toast.
                    if (angle != 0 || mFlipCheckBox.isChecked()) {
                        Objects.requireNonNull(mPlayerView.getPlayer()).stop();
                        ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);
                        EpVideo epVideo = new EpVideo(videoPath);
                        epVideo.rotation(angle, mFlipCheckBox.isChecked());
                        String targetFile = VideoFileUtils.getTargetFile(activity, videoPath);
                        EpEditor.exec(epVideo, new EpEditor.OutputOption(targetFile), new VideoOnEditorListener(activity, targetFile));
                    }
                } else {
                    ToastUtils.show(activity, "-------");
                }
            }
        });

        ViewFindUtils.setChecked(view, R.id.rotation_0, true);
    }

}
