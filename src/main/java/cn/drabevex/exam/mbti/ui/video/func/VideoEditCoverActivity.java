/*
 * Lets the user pick a cover image for a video and re-encodes the video with that cover at its
 * start. After the base class calls onInitData, frames are extracted from the source video into a
 * horizontal strip, and the first one becomes the default cover. The chosen cover's absolute path
 * is stored as the tag of the preview image, whether it came from a strip click or a gallery pick.
 * On save, the cover is turned into a short clip at the source size, and that clip is merged in
 * front of the source into a new file. updateImage keeps the preview scaled to the container
 * whenever layout or window focus changes.
 */
package cn.drabevex.exam.mbti.ui.video.func;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.FileProviderUtils;
import cn.drabevex.easyandroid.util.file.FileUtil;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.adapter.VideoExtractFrameAdapter;
import cn.drabevex.exam.mbti.entity.VideoPic;
import cn.drabevex.exam.mbti.listener.VideoOnEditorListener;
import cn.drabevex.exam.mbti.util.VideoExtendEpEditor;
import cn.drabevex.exam.mbti.util.VideoExtractFrame;
import cn.drabevex.exam.mbti.util.VideoFileUtils;
import cn.drabevex.exam.mbti.util.VideoUitls;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class VideoEditCoverActivity extends EasyActivity {
    /**
     * Passed as the frame count to getExtractFrame over the whole video length, so the thumbnail
     * strip is filled from this many requested frames.
     */
    private static final int MAX_COUNT_RANGE = 10;  //要抽取的视频帧数

    /**
     * Its tag holds the absolute path of the current cover image, and the save action reads that
     * tag back as the input picture.
     */
    ImageView mFirstFrameImage;
    RecyclerView mRecyclerView;
    TitleBar mTitleBar;
    FrameLayout mLayoutFirstFrameImage;
    private VideoExtractFrame mVideoExtractFrame;
    private String mSrcPath;
    /**
     * Source video width at index 0 and height at index 1, read lazily in updateImage; it sizes
     * both the preview and the encoded output, so saving relies on updateImage having run first.
     */
    private int[] mWidthAndHeight;
    private VideoExtractFrameAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source path comes from the "videoPath" extra and defaults to empty; a path with no
        // file behind it makes initVideo show a toast and finish the activity.
        mSrcPath = BundleUtils.getExtra(getIntent(), "videoPath", "");
        setContentView(R.layout.video_activity_edit_cover_actiivty);
        super.setNavigationBar(Color.parseColor("#2B2B33"), null, null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));
        mTitleBar.setRightAction(0, 25, new TitleBar.AbstractAction("") {
            @Override
            public void performAction(View view) {
                // A blocking, non-cancelable dialog covers the two-step encode; the failure branch
                // below dismisses it explicitly.
                ProgressDialogFragment.newInstance()
                        .text("执行中...")
                        .cancelable(false)
                        .show(activity);

                final String tempVideo = VideoFileUtils.getTargetFile(activity, mSrcPath);

                LogUtils.e((String) mFirstFrameImage.getTag());
                // Step one turns the cover picture named by the tag into a clip with the source's
                // width and height, written to tempVideo.
                EpEditor.pic2video((String) mFirstFrameImage.getTag(), tempVideo, mWidthAndHeight[0], mWidthAndHeight[1], 1.0f, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // A single dummy emission observed on AndroidSchedulers.mainThread moves
                        // the second step onto the main thread.
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                LogUtils.e("图片视频合成成功");

                                // List order sets playback order: the cover clip comes first and
                                // the original video second, so the result opens on the chosen
                                // cover.
                                ArrayList<EpVideo> epVideos = new ArrayList<>();
                                epVideos.add(new EpVideo(tempVideo));
                                epVideos.add(new EpVideo(mSrcPath));
                                String targetFile = VideoFileUtils.getTargetFile(activity, mSrcPath);
                                VideoExtendEpEditor.OutputOption option = new VideoExtendEpEditor.OutputOption(targetFile);
                                option.setWidth(mWidthAndHeight[0]);
                                option.setHeight(mWidthAndHeight[1]);
                                // A reported frame rate of 0 falls back to 30, while any other
                                // value such as 25 is kept unchanged.
                                int frameRate = VideoUitls.getVideoInfo(mSrcPath).getFrameRate();
                                option.frameRate = frameRate == 0 ? 30 : frameRate;
                                // The merged output goes to targetFile, and VideoOnEditorListener
                                // receives that same path to handle the merge result.
                                VideoExtendEpEditor.merge(epVideos, option, new VideoOnEditorListener(activity, targetFile));
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.e("失败");
                        // The dialog is dismissed before the toast is posted, so a failed encode
                        // never leaves the screen blocked.
                        ProgressDialogFragment.dismissCurrent(activity);
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                ToastUtils.show(activity, "");
                            }
                        });
                    }

                    @Override
                    public void onProgress(float progress) {
                        LogUtils.e(progress + "");
                    }
                });
            }
        });

        mFirstFrameImage = ViewFindUtils.findView(view, R.id.first_frame_image);
        mRecyclerView = ViewFindUtils.findView(view, R.id.recyclerview);
        // A horizontal, non-reversed layout keeps the frames in extraction order from left to
        // right.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        mAdapter = new VideoExtractFrameAdapter(activity, R.layout.video_frame_item, 0);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked frame is marked selected and becomes the cover, replacing the tag
                // and the preview.
                mAdapter.setSelected(position);
                mFirstFrameImage.setTag(mAdapter.getItem(position).getPath());
                GlideUtils.with(activity).load(FileProviderUtils.getUriForFile(activity, new File(mAdapter.getItem(position).getPath()))).into(mFirstFrameImage);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mLayoutFirstFrameImage = ViewFindUtils.findView(view, R.id.layout_first_frame_image);
        // Each change to the container's size refits the preview, because the scale in updateImage
        // depends on the container's current width and height.
        mLayoutFirstFrameImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateImage();
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("image/*");
                startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * A missing source file ends the screen at once; otherwise frames stream in one VideoPic at a
     * time and are appended to the strip as they arrive.
     */
    private void initVideo() {
        File file = new File(mSrcPath);
        if (!file.exists()) {
            ToastUtils.show(activity, "");
            finish();
            return;
        }

        mVideoExtractFrame = new VideoExtractFrame(activity, mSrcPath);
        mVideoExtractFrame.getExtractFrame(0, mVideoExtractFrame.getVideoLength(), MAX_COUNT_RANGE).subscribe(new Consumer<VideoPic>() {
            @Override
            public void accept(VideoPic videoPic) throws Throwable {
                mAdapter.addItem(videoPic);
                // The frame with index 0 becomes the default cover, so the tag already holds a
                // path even if the user never taps the strip.
                if (videoPic.getIndex() == 0) {
                    mAdapter.setSelected(0);
                    mFirstFrameImage.setTag(videoPic.getPath());
                    GlideUtils.with(activity).load(FileProviderUtils.getUriForFile(activity, new File(videoPic.getPath()))).into(mFirstFrameImage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Throwable {
                ToastUtils.show(activity, "");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateImage();
        }
    }

    /**
     * Fits the video's aspect ratio inside the container using the smaller of the two ratios; for
     * example, a 1080x1600 container and a 1920x1080 video give min(0.5625, 1.48) = 0.5625, so the
     * preview becomes 1080x607 after int truncation.
     */
    private void updateImage() {
        // The dimensions are read from the extractor only once and then cached for later calls and
        // for the save step.
        if (mWidthAndHeight == null) {
            mWidthAndHeight = mVideoExtractFrame.getVideoWidthAndHeight();
        }
        float scale = Math.min(mLayoutFirstFrameImage.getWidth() / (float) mWidthAndHeight[0], mLayoutFirstFrameImage.getHeight() / (float) mWidthAndHeight[1]);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFirstFrameImage.getLayoutParams();
        int oldWidth = layoutParams.width, oldHeight = layoutParams.height;
        layoutParams.width = (int) (mWidthAndHeight[0] * scale);
        layoutParams.height = (int) (mWidthAndHeight[1] * scale);
        // Applied only when the size changes: the new layout calls this again through the listener.
        if (layoutParams.width != oldWidth || layoutParams.height != oldHeight) {
            mFirstFrameImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is handled; a cancelled pick leaves the current
        // cover as it is.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                Uri imageUri = data.getData();
                // Clearing the strip selection shows that the cover now comes from the gallery
                // rather than from a frame.
                mAdapter.unSelected();
                // If the Uri cannot be turned into a file, a toast is shown and the previous cover
                // and tag stay in place.
                File file = FileUtil.from(activity, imageUri);
                if (file != null) {
                    mFirstFrameImage.setTag(file.getAbsolutePath());
                    // The preview loads straight from the picked Uri, while the tag stores the
                    // file path that pic2video needs.
                    GlideUtils.with(activity).load(imageUri).into(mFirstFrameImage);
                } else {
                    ToastUtils.show(activity, "");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Any running extraction is stopped before the extractor is released.
        super.onDestroy();
        if (mVideoExtractFrame != null) {
            mVideoExtractFrame.stopExtract();
        }
        if (mVideoExtractFrame != null) {
            mVideoExtractFrame.release();
        }
    }

    @Override
    public void onInitData() {
        initVideo();
    }
}
