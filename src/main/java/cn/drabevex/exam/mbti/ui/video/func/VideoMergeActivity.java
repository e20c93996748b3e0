/*
 * Joins two videos the user picks from the gallery into one file. Each slot shows a thumbnail of
 * its video, and the slot's image tag holds the video path. Those tags are the only selection
 * state: the delete buttons clear them, and save refuses to run unless both are set. Output width
 * and height are taken from the first video, and the merge result is handed to
 * VideoOnEditorListener.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.FileUtil;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.listener.VideoOnEditorListener;
import cn.drabevex.exam.mbti.util.VideoExtractFrame;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import java.io.File;
import java.util.ArrayList;

public class VideoMergeActivity extends EasyActivity {

    private ImageView mBtnAddFirst;
    private ImageView mBtnAddSecond;
    private ImageView mImageFirst;
    private ImageView mImageSecond;
    private ImageView mBtnDeleteFirst;
    private ImageView mBtnDeleteSecond;
    private TitleBar mTitleBar;

    /**
     * The request code travels through the picker and tells onActivityResult which slot to fill.
     */
    private static final int REQUEST_CODE_FIRST = 10001;
    private static final int REQUEST_CODE_SECOND = 10002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_merge);
        activity.setNavigationBar(ContextCompat.getColor(activity, cn.drabevex.android.R.color.easy_activity_background), null, null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mBtnAddFirst = ViewFindUtils.findView(view, R.id.btn_add_first);
        mBtnAddSecond = ViewFindUtils.findView(view, R.id.btn_add_second);
        mImageFirst = ViewFindUtils.findView(view, R.id.image_first);
        mImageSecond = ViewFindUtils.findView(view, R.id.image_second);
        mBtnDeleteFirst = ViewFindUtils.findView(view, R.id.btn_delete_first);
        mBtnDeleteSecond = ViewFindUtils.findView(view, R.id.btn_delete_second);

        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        ViewFindUtils.setOnClickListener(view, R.id.btn_add_first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_add_second, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_delete_first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_delete_second, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
    }

    private void onAddClick(View view) {
        // The first add button maps to the first slot; any other view id, including the second
        // button, maps to the second slot.
        int requestCode = view.getId() == R.id.btn_add_first ? REQUEST_CODE_FIRST : REQUEST_CODE_SECOND;
        ToastUtils.show(activity, requestCode + "");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Clearing the tag along with hiding the views is what makes onSaveClick refuse to run until
     * the slot is filled again.
     */
    private void onDeleteClick(View view) {
        if (view.getId() == R.id.btn_delete_first) {
            mImageFirst.setVisibility(View.GONE);
            mBtnDeleteFirst.setVisibility(View.GONE);
            mImageFirst.setTag(null);
        } else if (view.getId() == R.id.btn_delete_second) {
            mImageSecond.setVisibility(View.GONE);
            mBtnDeleteSecond.setVisibility(View.GONE);
            mImageSecond.setTag(null);
        }
    }

    private void onSaveClick(View view) {
        // Each tag is either null or a video path set in onActivityResult; an empty or null value
        // in either slot makes save return silently.
        String firstSrc = (String) mImageFirst.getTag();
        String secondSrc = (String) mImageSecond.getTag();
        if (TextUtils.isEmpty(firstSrc) || TextUtils.isEmpty(secondSrc)) {
            return;
        }

        // This dialog is shown without text and cannot be cancelled; nothing in this activity
        // dismisses it.
        ProgressDialogFragment.newInstance().text("").cancelable(false).show(activity);
        ArrayList<EpVideo> videos = new ArrayList<>();
        videos.add(new EpVideo(firstSrc));
        videos.add(new EpVideo(secondSrc));

        // The output file name is derived from the first clip, and the same path is passed to the
        // listener.
        String targetFile = VideoFileUtils.getTargetFile(activity, firstSrc);
        // Clips play in slot order, the first slot before the second, in a frame sized from the
        // first clip.
        EpEditor.merge(videos, getOutputOption(firstSrc, targetFile), new VideoOnEditorListener(activity, targetFile));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One handler serves both slots, and the request code decides which slot receives the
        // picked video.
        if (data != null && resultCode == Activity.RESULT_OK) {
                File file = FileUtil.from(activity, data.getData());
                if (file != null) {
                    String videoPath = file.getAbsolutePath();
                    // A temporary extractor is created just to grab a thumbnail and is released
                    // afterwards, even when the request code matches neither slot.
                    VideoExtractFrame videoExtractFrame = new VideoExtractFrame(activity, videoPath);
                    if (requestCode == REQUEST_CODE_FIRST) {
                        mImageFirst.setImageBitmap(videoExtractFrame.extractFrame());
                        mImageFirst.setVisibility(View.VISIBLE);
                        mBtnDeleteFirst.setVisibility(View.VISIBLE);
                        mImageFirst.setTag(videoPath);
                    } else if (requestCode == REQUEST_CODE_SECOND) {
                        mImageSecond.setImageBitmap(videoExtractFrame.extractFrame());
                        mImageSecond.setVisibility(View.VISIBLE);
                        mBtnDeleteSecond.setVisibility(View.VISIBLE);
                        mImageSecond.setTag(videoPath);
                    }
                    videoExtractFrame.release();
                }
        }
    }

    @Override
    public void onInitData() {

    }

    /**
     * Opens an extractor on src only to read its dimensions, and releases it before returning; for
     * example, a 1280x720 first clip sets the output to 1280x720.
     */
    private EpEditor.OutputOption getOutputOption(String src, String targetPath) {
        EpEditor.OutputOption option = new EpEditor.OutputOption(targetPath);
        VideoExtractFrame videoExtractFrame = new VideoExtractFrame(activity, src);
        int[] widthAndHeight = videoExtractFrame.getVideoWidthAndHeight();
        option.setWidth(widthAndHeight[0]);
        option.setHeight(widthAndHeight[1]);
        videoExtractFrame.release();
        return option;
    }
}
