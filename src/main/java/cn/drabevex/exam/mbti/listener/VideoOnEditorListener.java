/*
 * Reacts to the outcome of a video editing job through the OnEditorListener callbacks, using the
 * activity and output path it was built with. Success and failure both dismiss the current
 * ProgressDialogFragment, and success then opens VideoSaveActivity with the path. Each UI step is
 * posted to the main thread with Observable.just, because these callbacks may arrive on another
 * thread.
 */
package cn.drabevex.exam.mbti.listener;

import VideoHandle.OnEditorListener;

import android.content.Intent;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.exam.mbti.ui.video.common.VideoSaveActivity;
import cn.drabevex.exam.mbti.view.ProgressDialogFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public class VideoOnEditorListener implements OnEditorListener {
    private EasyActivity mContext;
    private String mVideoPath;

    public VideoOnEditorListener(EasyActivity context, String videoPath) {
        this.mContext = context;
        this.mVideoPath = videoPath;
    }

    @Override
    public void onSuccess() {
        LogUtils.e("成功");
        ProgressDialogFragment.dismissCurrent(mContext);
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                ToastUtils.show(mContext, "");
                // The output file path is passed to the save screen as the videoPath extra.
                mContext.startActivity(new Intent(mContext, VideoSaveActivity.class).putExtra("videoPath", mVideoPath));
            }
        });
    }

    @Override
    public void onFailure() {
        LogUtils.e("失败");
        ProgressDialogFragment.dismissCurrent(mContext);
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                ToastUtils.show(mContext, "");
            }
        });
    }

    @Override
    public void onProgress(float progress) {
        LogUtils.e("进度：" + progress);
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                // progress is scaled to a percentage. Values past 1.0 are dropped, for example
                // 1.05 gives 105 and returns early, so the dialog is never set above 100.
                if ((int) (progress * 100) > 100) {
                    return;
                }
                ProgressDialogFragment.setProgress(mContext, (int) (progress * 100));
            }
        });
    }
}
