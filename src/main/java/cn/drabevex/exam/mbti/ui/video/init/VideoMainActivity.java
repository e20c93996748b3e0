/*
 * Builds the video tool home screen: an activity hosting a single-page pager whose page is a
 * two-column grid of video tools under a header of buttons, with a banner ad below. Tapping a tool
 * shows the policy dialog and then asks the system for a video under a request code of its own.
 * That picker is started through the host activity, whose onActivityResult hands every result on
 * to its fragments. The fragment turns the returned Uri into a file path on an IO thread, then
 * opens the editor chosen by that request code, passing the path as the videoPath extra. The
 * bottom nav bar is built but hidden.
 */
package cn.drabevex.exam.mbti.ui.video.init;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.FileUtil;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.adapter.EasyViewPagerFragmentAdapter;
import cn.drabevex.exam.mbti.entity.VideoHomePageItem;
import cn.drabevex.exam.mbti.ui.video.common.VideoSaveActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoClearWatermarkActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoClipActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoCropActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoEditCoverActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoMergeActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoParseVideoActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoRotationActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoSpeedActivity;
import cn.drabevex.exam.mbti.ui.video.func.VideoUpsideDownActivity;
import cn.drabevex.exam.mbti.view.PolicyAgreementDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the pager and relays activity results to the fragments it hosts.
 */
public class VideoMainActivity extends EasyMainActivity {
    EasyViewPager mViewPager;
    private static final int REQUEST_CODE_VIDEO = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_main);
        activity.setStatusBar(0, ViewFindUtils.findView(view, R.id.titlebar));
        showExitDialog = true;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mViewPager = ViewFindUtils.findView(view, R.id.main_viewpager);
        // A single title, so the pager holds one page; getFragment ignores position and makes a
        // new VideoHomePageFragment each time it is called.
        mViewPager.setAdapter(new EasyViewPagerFragmentAdapter<String>(getSupportFragmentManager(), Arrays.asList("item0")) {
            @Override
            public Fragment getFragment(int position) {
                return new VideoHomePageFragment();
            }
        });
        final BottomNavBar bottomNavBar = ViewFindUtils.findView(view, R.id.main_bottomnavbar);
        bottomNavBar.setVisibility(View.GONE); // 使用底部导航栏时将此注释

        // The nav item is still added, under the same tag as the pager's only title, so it is in
        // place if the bar is shown again.
        bottomNavBar.addBottomNav(bottomNavBar.newBottomNav()
                .tag("item0")
                .textRes(R.string.text_need_name)
                .icon(R.drawable.icon_00001));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home page starts the pickers through the activity: hand their results on to it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Each fragment gets every result, whichever one started the request;
            // VideoHomePageFragment drops results without data or RESULT_OK and matches the rest
            // on requestCode.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Home page with header buttons and a grid of tools, each of which picks a video and opens an
     * editor for it. It holds the path-resolving subscription in mDisposable and disposes it in
     * onDestroy.
     */
    public static class VideoHomePageFragment extends EasyFragment {
        private HeaderViewClickListener mHeaderViewClickListener;
        private VideoHomeItemAdapter mAdapter;
        private RecyclerView mRecyclerView;
        private LoadingLayout mLoadingLayout;
        private RefreshLayout mRefreshLayout;
        private Disposable mDisposable;

        /**
         * Request codes for the pickers. They are started with activity.startActivityForResult, so
         * they come back through VideoMainActivity.onActivityResult and are matched in
         * onActivityResult below; each value must stay distinct.
         */
        private static final int REQUEST_CODE_CROP_VIDEO = 10001;
        private static final int REQUEST_CODE_CLEAR_WATERMARK = 10002;
        private static final int REQUEST_CODE_TIME_CLIP = 10003;
        private static final int REQUEST_CODE_UPDATE_COVER = 10004;
        private static final int REQUEST_CODE_UPDATE_SPEED = 10005;
        private static final int REQUEST_CODE_BACK_PLAY = 10006;
        private static final int REQUEST_CODE_SPIN_VIDEO = 10007;
        private static final int REQUEST_CODE_MERGE_VIDEO = 10008;
        private static final int REQUEST_CODE_CLEAR_GET_AUDIO = 10009;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so the view is not attached here; the fragment manager adds
            // the returned view to the container.
            return inflater.inflate(R.layout.video_fragment_home_page, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The header is inflated on its own and handed to the adapter, so it scrolls as part
            // of the grid; the item decoration gives layout position 0 no offsets.
            View headerView = LayoutInflater.from(activity).inflate(R.layout.video_fragment_home_page_header, null);

            mAdapter = new VideoHomeItemAdapter(activity, R.layout.video_fragment_home_page_item);
            mAdapter.addHeaderView(headerView);

            mRecyclerView = ViewFindUtils.findView(view, R.id.recyclerview);
            // Two spans; CardItemDecoration splits the side gaps on the assumption of this count.
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new CardItemDecoration(activity, 15));

            mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);

            ViewFindUtils.setOnClickListener(headerView, R.id.btn_clear_watermark_online, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the online parser directly, with no policy dialog or picker, started
                    // from the fragment under code 20091.
                    startActivityForResult(new Intent(activity, VideoParseVideoActivity.class), 20091);
                }
            });

            //去水印
            ViewFindUtils.setOnClickListener(headerView, R.id.btn_clear_watermark, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only from the onAgreeed callback; the chosen video comes
                    // back under REQUEST_CODE_CLEAR_WATERMARK.
                    PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                        @Override
                        public void onAgreeed() {
                            if (ActivityUtils.hasIntentActivity(activity, new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"))) {
                                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), REQUEST_CODE_CLEAR_WATERMARK);
                            } else {
                                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_CODE_CLEAR_WATERMARK);
                            }
                        }
                    });
                }
            });
            ViewFindUtils.setOnClickListener(headerView, R.id.btn_crop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                        @Override
                        public void onAgreeed() {
                            // Same picker choice as the watermark button, under
                            // REQUEST_CODE_CROP_VIDEO.
                            if (ActivityUtils.hasIntentActivity(activity, new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"))) {
                                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), REQUEST_CODE_CROP_VIDEO);
                            } else {
                                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_CODE_CROP_VIDEO);
                            }
                        }
                    });
                }
            });
            // The grid is filled only after mAdapter has been created above, because initView
            // calls setItems on it.
            initView();
            AdPlusUtils.setDebugEnable(activity, true);
            // The banner goes into layout_ad with no listener; AdPlus debug mode is switched on
            // just before the load.
            new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);
        }

        @Override
        public void onInitData() {
        }

        /**
         * Six tools, each carrying the request code that later selects its editor; the merge entry
         * opens its screen without a picker.
         */
        private void initView() {
            List<VideoHomePageItem> videoHomepageItems = new ArrayList<>();
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_TIME_CLIP));
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_UPDATE_COVER));
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_UPDATE_SPEED));
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_BACK_PLAY));
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_SPIN_VIDEO));
            videoHomepageItems.add(new VideoHomePageItem(R.drawable.icon_00001, R.string.text_need_name, R.string.text_result_record_desc, REQUEST_CODE_MERGE_VIDEO));
            mAdapter.setItems(videoHomepageItems);
        }

        /**
         * A result whose code matches no branch still shows the dialog and resolves the path, then
         * the dialog is dismissed and nothing is opened.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled picks and results without an Intent stop here, before any dialog is shown.
            if (data == null || resultCode != Activity.RESULT_OK) return;
            // Not cancelable, so it stays up until accept() or the error consumer dismisses it on
            // the main thread.
            LoadingDialogFragment.newInstance().cancelable(false).show(activity);
            // The subscription is kept in mDisposable so that onDestroy can drop it.
            mDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                    // Runs on Schedulers.io() because FileUtil.from works on the picker's Uri; an
                    // exception thrown here is passed to the error consumer.
                    String filePath = FileUtil.from(activity, data.getData()).getAbsolutePath();
                    LogUtils.e(filePath);
                    // One path is emitted and the stream is never completed; the consumer acts on
                    // that single value.
                    emitter.onNext(filePath);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Throwable {
                            // The dialog is dismissed first, on the main thread, so it is gone
                            // before the editor opens. Example: a pick under
                            // REQUEST_CODE_TIME_CLIP (10003) opens VideoClipActivity with
                            // videoPath set to the resolved path.
                            LoadingDialogFragment.dismissCurrent(activity);
                            if (requestCode == REQUEST_CODE_CROP_VIDEO) {
                                // Editors start from the fragment with code 20091, the same code
                                // the online parser button uses.
                                startActivityForResult(new Intent(activity, VideoCropActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_CLEAR_WATERMARK) {
                                startActivityForResult(new Intent(activity, VideoClearWatermarkActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_TIME_CLIP) {
                                startActivityForResult(new Intent(activity, VideoClipActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_UPDATE_COVER) {//更换封面
                                // Only this branch catches a launch failure; the failure is logged
                                // and the user stays on the home page.
                                try {
                                    startActivityForResult(new Intent(activity, VideoEditCoverActivity.class).putExtra("videoPath", s), 20091);
                                } catch (Exception e) {
                                    LogUtils.e(e, e.getMessage());
                                }
                            } else if (requestCode == REQUEST_CODE_UPDATE_SPEED) {//更换速度
                                startActivityForResult(new Intent(activity, VideoSpeedActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_BACK_PLAY) {
                                startActivityForResult(new Intent(activity, VideoUpsideDownActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_SPIN_VIDEO) {
                                startActivityForResult(new Intent(activity, VideoRotationActivity.class).putExtra("videoPath", s), 20091);
                            } else if (requestCode == REQUEST_CODE_CLEAR_GET_AUDIO) {
                                startActivityForResult(new Intent(activity, VideoSaveActivity.class).putExtra("videoPath", s), 20091);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // Any failure while resolving the path ends here: the dialog is
                            // dismissed and a short toast is shown.
                            LoadingDialogFragment.dismissCurrent(activity);
                            ToastUtils.show(activity, "失败");
                        }
                    });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // A path still being resolved is dropped, so its editor is not started from a fragment
            // that is gone.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        }

        /**
         * Stores the listener and returns this, so the call can be chained onto construction.
         */
        public VideoHomePageFragment setOnHeaderViewClickListener(HeaderViewClickListener headerViewClickListener) {
            this.mHeaderViewClickListener = headerViewClickListener;
            return this;
        }

        public interface HeaderViewClickListener {
            void onLayoutClick(int id, View v);
        }

        /**
         * Binds each VideoHomePageItem to a grid cell. As an inner class it reads the enclosing
         * fragment's request codes.
         */
        public class VideoHomeItemAdapter extends CommonHeaderFooterAdapter<VideoHomePageItem> {

            public VideoHomeItemAdapter(EasyActivity activity, int layoutId) {
                super(activity, layoutId);
            }

            @Override
            public void convert(ViewHolder holder, final VideoHomePageItem item, int pos) {
                holder.setImageResource(R.id.item_image, item.getImage());
                holder.setText(R.id.item_title, item.getName());
                holder.setText(R.id.item_desc, item.getDesc());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that ClickUtils.isFastClick flags return here, before any dialog is
                        // shown.
                        if (ClickUtils.isFastClick()) return;
                        PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                            @Override
                            public void onAgreeed() {
                                // Merge opens its own screen with no picker or request code. Every
                                // other item picks one video under its own code, which
                                // onActivityResult later matches.
                                if (item.getRequestCode() == REQUEST_CODE_MERGE_VIDEO) {
                                    activity.startActivity(new Intent(activity, VideoMergeActivity.class));
                                } else {
                                    if (ActivityUtils.hasIntentActivity(activity, new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"))) {
                                        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), item.getRequestCode());
                                    } else {
                                        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), item.getRequestCode());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Spaces the grid cells so the outer edges get the full gap and the two cells of a row
         * each give half of it to the middle.
         */
        public class CardItemDecoration extends RecyclerView.ItemDecoration {
            private int space;

            public CardItemDecoration(EasyActivity activity, int space) {
                // space is kept in pixels, as converted by DimenUtils.dp2px; the fragment passes
                // 15.
                this.space = DimenUtils.dp2px(activity, space);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Layout position 0 gets no offsets at all, so the header sits flush.
                if (parent.getChildLayoutPosition(view) == 0) {
                    return;
                }

                // Example with space at 30 pixels: position 1 gets left 30 and right 15, and
                // position 2 gets left 15 and right 30. If the two share a row, the middle gap is
                // 15 plus 15, matching the 30 at each edge. A position of -1 gives -1 % 2 == -1,
                // which fits neither branch, so only top and bottom are set.
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.left = space;
                    outRect.right = space / 2;
                } else if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
                // Half the space above and below each cell makes the gap between rows one full
                // space.
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        }
    }
}
