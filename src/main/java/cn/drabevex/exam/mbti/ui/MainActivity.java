/*
 * Runs the home screen: a list of test papers from the init call, a user button in the title bar,
 * a mini program shortcut and a banner ad. onInitData shows a loading state and calls
 * MbtiHttpClient.init. On code 0 it fills the description and gives the paper list to
 * PaperAdapter. Any other code, or an error, shows the message with a tap that retries onInitData.
 * Opening the user centre or a paper first shows PolicyAgreementDialog, and the next screen starts
 * only from its onAgreeed callback.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.InitEntity;
import cn.drabevex.exam.mbti.entity.PaperEntity;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.ui.paper.PaperPrepareActivity;
import cn.drabevex.exam.mbti.ui.video.init.VideoMainActivity;
import cn.drabevex.exam.mbti.view.PolicyAgreementDialog;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

public class MainActivity extends EasyMainActivity {
    PaperAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExitDialog = true;
        setContentView(R.layout.activity_main);
        mRecyclerView = ViewFindUtils.findView(activity, R.id.recycler_view);
        TitleBar titleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mLoadingLayout = ViewFindUtils.findView(activity, R.id.loading_layout);
        // The user button opens CustomUserActivity only after the policy is agreed, and passes
        // canExchangeVip as "0".
        titleBar.setRightAction(0, 25, new TitleBar.AbstractAction(R.drawable.ic_action_user) {
            @Override
            public void performAction(View view) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreeed() {
                        startActivityForResult(new Intent(activity, CustomUserActivity.class).putExtra("canExchangeVip", "0"));
                    }
                });
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.home_weixinapp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppAgentUtils.onEvent(activity, "EXPRESS_HOME_CLICK", "WEIXINAPP");
                // If the WeChat package is not installed, the tap is still counted but nothing
                // opens.
                if(AppUtils.hasInstall(activity, "com.tencent.mm")) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINIPROGRAM_ID";
                    // Opens the release build of the mini program at its index page.
                    req.path = "pages/index/index";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                }
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.mbti_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecyclerView==null) {
                    startActivity(new Intent(activity, VideoMainActivity.class));
                }
            }
        });
        setThemeColor(R.id.activity_main_layout);
        // The layout manager and adapter are attached here, so a later onInitData can pass rows
        // straight to mAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PaperAdapter(this, R.layout.activity_main_item);
        mRecyclerView.setAdapter(mAdapter);
        // The banner ad is loaded into layout_ad with a null listener.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.layout_ad), null);

    }

    @Override
    public void onInitData() {
        // The loading state is shown first, so each retry resets the screen before the new
        // request.
        mLoadingLayout.showLoadingText("");
        MbtiHttpClient.init(activity).observeToEasyObject(InitEntity.class).subscribe(new Consumer<EasyObjectEvent<InitEntity>>() {
            @Override
            public void accept(EasyObjectEvent<InitEntity> response) throws Throwable {
                // Only code 0 counts as success, and the loading layout is hidden before the
                // content is filled.
                if (response.code == 0) {
                    mLoadingLayout.hide();
                    // description needs at least two characters for the span below. For example,
                    // with "ABCD" only "CD" is visible.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(response.data.description);
                    // hide the first two characters of the description
                    ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ViewFindUtils.setTextFt(activity, R.id.desc, ssb);
                    // The paper list is passed as page 1, together with the loading layout, the
                    // recycler view, the code and the message.
                    mAdapter.setPageItems(activity, mLoadingLayout, null, mRecyclerView, response.code, response.message, response.data.getPaperList(), 1, null);
                } else {
                    // A failing code shows the server message, and tapping it reruns the whole
                    // load.
                    mLoadingLayout.showText(response.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onInitData();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Network and parse errors take the same retry path and show the exception
                // message.
                mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds each PaperEntity to a row showing its icon, title and description. As an inner class
     * it starts activities through MainActivity itself.
     */
    public class PaperAdapter extends CommonAdapter<PaperEntity> {
        public PaperAdapter(EasyActivity activity, @LayoutRes int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, PaperEntity paper, int position) {
            // A null entry leaves the recycled row as it was, including any earlier click
            // listener.
            if (paper != null) {
                // image_default is shown while the icon loads.
                GlideUtils.with(activity).load(paper.getIcon()).placeholder(R.drawable.image_default).into((ImageView) holder.findView(R.id.item_image));
                holder.setTextFt(R.id.item_title, paper.getPaperTitle());
                holder.setTextFt(R.id.item_desc, paper.getPaperDesc());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                            @Override
                            public void onAgreeed() {
                                // The paper is serialized with GsonUtils into the paper extra, so
                                // PaperPrepareActivity receives a JSON string rather than the
                                // object.
                                startActivityForResult(new Intent(activity, PaperPrepareActivity.class).putExtra("paper", GsonUtils.toJson(paper)));
                            }
                        });
                    }
                });
            }
        }
    }
}
