/*
 * Shows the signed-in user's store: its name, remaining test count and expiry date, loaded from
 * the server. Button taps are routed to recharge, settings, sharing, results, help and employee
 * screens. onInitData checks connectivity and then calls onRefresh, which runs getStoreInfo; the
 * success callback fills mStoreInfo, which the click branches read. When the server replies with a
 * nonzero code, a dialog offers to create or join a store, and cancelling it finishes the
 * activity. Screens started with REQUEST_CODE report back through onActivityResult, which reloads
 * on RESULT_OK or finishes while there is still no store.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.employee.EmployeeBindActivity;
import cn.drabevex.exam.mbti.employee.EmployeeListActivity;
import cn.drabevex.exam.mbti.entity.StoreInfo;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import io.reactivex.rxjava3.functions.Consumer;

public class StoreMainActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener, View.OnClickListener {
    /**
     * Shared by the recharge, settings, create-store and join-store launches, so onActivityResult
     * treats all of their results the same way.
     */
    public static final int REQUEST_CODE = 10001;

    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoading;
    /**
     * Stays null until the first successful load and is reset to null when the server replies with
     * a nonzero code; onActivityResult uses that null to decide whether to close.
     */
    private StoreInfo mStoreInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);

        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);

        mTitleBar.setTitle(getString(R.string.text_enterprise_edition));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mRefreshLayout.setOnRefreshListener(this);

        ViewFindUtils.setOnClickListener(activity, R.id.btn_buy_qty, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_store_setting, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_share_link, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_share_qrcode, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_result_record, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_store_desc, this);
        ViewFindUtils.setOnClickListener(activity, R.id.btn_store_emp, this);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onInitData() {
        // With a connection, the loading overlay is shown and the fetch starts. Without one, a
        // no-network message is shown, and tapping it runs this method again, so the check
        // repeats.
        if (NetworkUtils.isConnected(this)) {
            mLoading.showLoadingText("");
            onRefresh();
        } else {
            mLoading.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy_qty) {
            UserBase curUser = UserBaseUtils.getCurUser(activity);
            if (curUser == null) {
                return;
            }
            // Only the store creator (matching user id) or a user whose employee type is 12 or
            // higher may buy more tests; anyone else gets a permission toast. The same check
            // guards the settings and employee-list branches.
            if (curUser.getUserId().equals(mStoreInfo.getCreateUserId()) || curUser.getEmployeeType() >= 12) {
                startActivityForResult(new Intent(activity, StoreRechargeActivity.class), REQUEST_CODE);
            } else {
                ToastUtils.show(activity, "权限不足,请联系企业创建者购买次数");
            }
        } else if (v.getId() == R.id.btn_store_setting) {
            UserBase curUser = UserBaseUtils.getCurUser(activity);
            if (curUser == null) {
                return;
            }
            if (curUser.getUserId().equals(mStoreInfo.getCreateUserId()) || curUser.getEmployeeType() >= 12) {
                // The settings screen receives the current store serialized to JSON under
                // "storeInfo", and its result returns through onActivityResult.
                startActivityForResult(new Intent(activity, StoreSettingActivity.class).putExtra("storeInfo", GsonUtils.toJson(mStoreInfo)), REQUEST_CODE);
            } else {
                ToastUtils.show(activity, "权限不足，请联系管理修改权限");
            }
        } else if (v.getId() == R.id.btn_share_link) {
            // Sharing needs a loaded store with at least one remaining test. For example, a count
            // of 0 shows the recharge toast and nothing is shared.
            if (mStoreInfo == null || mStoreInfo.getVipComboTimesLeft() <= 0) {
                ToastUtils.show(activity, "剩余次数不足，请联系管理充值");
                return;
            }

            UMMin umMin = new UMMin("studio.example");
            umMin.setThumb(new UMImage(activity, R.drawable.image_report_demo));
            umMin.setTitle("【" + mStoreInfo.getStoreName() + "】邀请您进行MBTI人格测试");
            umMin.setDescription("");
            // The mini-program path carries this store's id as a query parameter, so the shared
            // page opens for this store; the share goes to WeChat with no callback.
            umMin.setPath("pages/index/index?storeId=" + mStoreInfo.getStoreId());
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");

            new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null).share();
        } else if (v.getId() == R.id.btn_share_qrcode) {
            if (mStoreInfo == null || mStoreInfo.getVipComboTimesLeft() <= 0) {
                ToastUtils.show(activity, "剩余次数不足，请联系管理充值");
                return;
            }
            // StoreQrCodeActivity closes itself if this storeId extra is empty.
            startActivity(new Intent(activity, StoreQrCodeActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
        } else if (v.getId() == R.id.btn_result_record) {
            startActivity(new Intent(activity, StoreResultListActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
        } else if (v.getId() == R.id.btn_store_desc) {
            startActivity(new Intent(activity, EasyWebActivity.class)
                    .putExtra("title", getString(R.string.text_store_version_desc))
                    .putExtra("url", "https://studio.example/help?id=1035"));
        } else if (v.getId() == R.id.btn_store_emp) {
            UserBase curUser = UserBaseUtils.getCurUser(activity);
            if (curUser == null) {
                return;
            }
            if (curUser.getUserId().equals(mStoreInfo.getCreateUserId()) || curUser.getEmployeeType() >= 12) {
                startActivity(new Intent(activity, EmployeeListActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
            } else {
                ToastUtils.show(activity, "权限不足，请联系管理修改权限");
            }
        }
    }

    @Override
    public void onRefresh() {
        getStoreInfo();
    }

    private void getStoreInfo() {
        UserBase curUser = UserBaseUtils.getCurUser(activity);
        if (curUser == null) {
            // With no signed-in user there is nothing to load, so the activity closes instead of
            // calling the server.
            finish();
            return;
        }

        MbtiHttpClient.getStoreInfo(activity, curUser.getUserId()).observeToEasyObject(StoreInfo.class).subscribe(new Consumer<EasyObjectEvent<StoreInfo>>() {
            @Override
            public void accept(EasyObjectEvent<StoreInfo> objectEvent) throws Throwable {
                // Both the overlay and the pull-to-refresh spinner are cleared before the code is
                // checked, so they stop for every server reply.
                mLoading.hide();
                mRefreshLayout.setRefreshing(false);

                if (objectEvent.code == 0) {
                    mStoreInfo = objectEvent.data;
                    JsonObject extraObj = (JsonObject) objectEvent.extra;
                    // The remaining count and expiry are read from the "storeOwner" object in the
                    // response's extra data rather than from the store entity, with defaults of 0
                    // and "".
                    mStoreInfo.setVipComboTimesLeft(GsonUtils.get(extraObj.getAsJsonObject("storeOwner"), "vipComboTimesLeft", 0));
                    String vipExpireAt = GsonUtils.get(extraObj.getAsJsonObject("storeOwner"), "vipExpireAt", "");
                    // Keeps only the text before the first space. For example, a value in the form
                    // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd, and an empty value stays empty.
                    vipExpireAt = !TextUtils.isEmpty(vipExpireAt) ? vipExpireAt.split(" ")[0] : vipExpireAt;
                    mStoreInfo.setVipExpireAt(vipExpireAt);
                    // 显示
                    ViewFindUtils.setText(activity, R.id.store_name, mStoreInfo.getStoreName());
                    ViewFindUtils.setText(activity, R.id.remain_qty, "" + mStoreInfo.getVipComboTimesLeft());
                    ViewFindUtils.setTextFt(activity, R.id.expire_time, "有效期至:" + mStoreInfo.getVipExpireAt());

                } else {
                    // A nonzero code is handled as "no store": mStoreInfo is cleared so that later
                    // taps and onActivityResult see no store, and the dialog below is shown.
                    mStoreInfo = null;
                    mLoading.showText("");
                    // 显示创建企业或加入企业提示
                    EasyAlertDialogFragment.newInstance()
                            .title(cn.drabevex.android.R.string.dialog_notice)
                            .content(R.string.emp_no_store_tips)
                            .positiveButton(R.string.text_title_create_store, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    // Creating a store and joining one (below) both return through
                                    // REQUEST_CODE, so success reloads the page.
                                    startActivityForResult(new Intent(activity, StoreSettingActivity.class), REQUEST_CODE);
                                }
                            })
                            .negativeButton(R.string.emp_store_joinin_title, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    startActivityForResult(new Intent(activity, EmployeeBindActivity.class), REQUEST_CODE);
                                }
                            })
                            .cancelListener(new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    // Dismissing the dialog without choosing leaves no store to
                                    // show, so the activity closes.
                                    finish();
                                }
                            })
                            .show(activity);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // On a request error, the overlay is replaced by the error message, and tapping
                // that message restarts the connectivity check and the load.
                mRefreshLayout.setRefreshing(false);
                mLoading.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }

    // 处理回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any REQUEST_CODE screen reloads the store. Any other result closes the
        // activity only when no store is loaded, for example when the user leaves the create-store
        // screen from the no-store dialog.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                onInitData();
            } else if (mStoreInfo == null) {
                // 无企业信息,直接退出
                finish();
            }
        }
    }

}
