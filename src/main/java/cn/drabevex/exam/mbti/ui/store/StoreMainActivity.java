/*
 * Shows the signed-in user's store (its name, remaining test count and expiry date) as loaded from
 * the server, and sends each action button to recharge, settings, sharing, results, help or
 * employee screens. onInitData checks the network and calls onRefresh, which calls getStoreInfo;
 * pull-to-refresh takes the same path. The loaded StoreEntity is held in mStoreInfo, and the click
 * handlers read the store id and creator id from it. Screens started with REQUEST_CODE report back
 * through onActivityResult, which reloads on success and closes this screen when no store is held.
 */
package cn.drabevex.exam.mbti.ui.store;

import android.app.Activity;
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
import cn.drabevex.exam.mbti.emp.EmpBindActivity;
import cn.drabevex.exam.mbti.emp.EmpListActivity;
import cn.drabevex.exam.mbti.entity.StoreEntity;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import io.reactivex.rxjava3.functions.Consumer;

public class StoreMainActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener, View.OnClickListener {
    /**
     * One request code is shared by the recharge, settings, create-store and join-store screens,
     * so onActivityResult treats all their results alike.
     */
    public static final int REQUEST_CODE = 10001;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoading;
    /**
     * Null before the first successful load and again after a response with a non-zero code; its
     * times-left and expiry values are overwritten from the storeOwner object in the response
     * extra.
     */
    private StoreEntity mStoreInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);

        TitleBar titleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);

        titleBar.setTitle(getString(R.string.text_enterprise_edition));
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        // Only the refresh listener is set here, and onLoad has an empty body, so no load-more
        // step takes place.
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
    public void onInitData() {
        // When offline, the message's click handler calls onInitData again, so every retry repeats
        // the network check before loading.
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
    public void onClick(View view) {
        // Buttons are told apart by view id, and a click whose id matches none of the branches
        // does nothing.
        if (view.getId() == R.id.btn_buy_qty) {
            UserBase userBase = UserBaseUtils.getCurUser(activity);
            // With no signed-in user the click is ignored.
            if (userBase == null) {
                return;
            }
            // Only the store creator (user id equal to the store's create user id) or a user whose
            // employee type is 12 or more may recharge. The settings and employee-list branches
            // use the same test, and an OK result from recharge reloads the store info.
            if (userBase.getUserId().equals(mStoreInfo.getCreateUserId()) || userBase.getEmployeeType() >= 12) {
                startActivityForResult(new Intent(activity, StoreRechargeActivity.class), REQUEST_CODE);
            } else {
                ToastUtils.show(activity, "权限不足,请联系企业创建者购买次数");
            }
        } else if (view.getId() == R.id.btn_store_setting) {
            UserBase userBase = UserBaseUtils.getCurUser(activity);
            if (userBase == null) {
                return;
            }
            if (userBase.getUserId().equals(mStoreInfo.getCreateUserId()) || userBase.getEmployeeType() >= 12) {
                // Settings receive the current store serialized to JSON in the "storeInfo" extra,
                // while the create-store path in getStoreInfo starts the same activity without
                // that extra.
                startActivityForResult(new Intent(activity, StoreSettingActivity.class).putExtra("storeInfo", GsonUtils.toJson(mStoreInfo)), REQUEST_CODE);
            } else {
                ToastUtils.show(activity, "权限不足，请联系管理修改权限");
            }
        } else if (view.getId() == R.id.btn_share_link) {
            // Both share buttons need a loaded store with at least one remaining test; for
            // example, a times-left value of 0 shows the insufficient-count toast instead of
            // sharing.
            if (mStoreInfo == null || mStoreInfo.getVipComboTimesLeft() <= 0) {
                ToastUtils.show(activity, "剩余次数不足，请联系管理充值");
            } else {
                UMMin umMin = new UMMin("vendor.example");
                umMin.setThumb(new UMImage(activity, R.drawable.image_report_demo));
                umMin.setTitle("【" + mStoreInfo.getStoreName() + "】邀请您进行MBTI人格测试");
                umMin.setDescription("");
                // The mini program page receives the store id as a query parameter; a store id of
                // 42 gives a path ending in storeId=42.
                umMin.setPath("pages/index/index?storeId=" + mStoreInfo.getStoreId());
                umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                // The card is shared to the WEIXIN platform with a null callback, so success or
                // cancellation is not reported back here.
                new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(null).share();
            }
        } else if (view.getId() == R.id.btn_share_qrcode) {
            if (mStoreInfo == null || mStoreInfo.getVipComboTimesLeft() <= 0) {
                ToastUtils.show(activity, "剩余次数不足，请联系管理充值");
            } else {
                // StoreQrCodeActivity finishes itself at once if this storeId extra is empty.
                startActivity(new Intent(activity, StoreQrCodeActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
            }
        } else if (view.getId() == R.id.btn_result_record) {
            // Unlike the share buttons, opening result records checks neither permission nor
            // remaining count.
            startActivity(new Intent(activity, StoreResultListActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
        } else if (view.getId() == R.id.btn_store_desc) {
            startActivity(new Intent(activity, EasyWebActivity.class)
                    .putExtra("title", getString(R.string.text_store_version_desc))
                    .putExtra("url", "https://vendor.example/help?id=1035")
            );
        } else if (view.getId() == R.id.btn_store_emp) {
            UserBase userBase = UserBaseUtils.getCurUser(activity);
            if (userBase == null) {
                return;
            }
            if (userBase.getUserId().equals(mStoreInfo.getCreateUserId()) || userBase.getEmployeeType() >= 12) {
                startActivity(new Intent(activity, EmpListActivity.class).putExtra("storeId", mStoreInfo.getStoreId()));
            } else {
                ToastUtils.show(activity, "权限不足，请联系管理修改权限");
            }
        }
    }

    @Override
    public void onRefresh() {
        getStoreInfo();
    }

    @Override
    public void onLoad() {

    }

    /**
     * Loads the store owned by or bound to the current user; with no signed-in user the screen
     * closes instead of requesting.
     */
    private void getStoreInfo() {
        UserBase userBase = UserBaseUtils.getCurUser(activity);
        if (userBase == null) {
            finish();
            return;
        }
        MbtiHttpClient.getStoreInfo(activity, userBase.getUserId()).observeToEasyObject(StoreEntity.class)
                .subscribe(new Consumer<EasyObjectEvent<StoreEntity>>() {
                    @Override
                    public void accept(EasyObjectEvent<StoreEntity> event) throws Throwable {
                        // The loading view and refresh spinner are cleared before branching, so
                        // neither outcome leaves them spinning.
                        mLoading.hide();
                        mRefreshLayout.setRefreshing(false);
                        // A code of 0 means a store exists. event.extra is cast to JsonObject, and
                        // its storeOwner object supplies the times left (default 0) and the expiry
                        // string (default empty).
                        if (event.code == 0) {
                            mStoreInfo = event.data;
                            JsonObject jsonObject = (JsonObject) event.extra;
                            mStoreInfo.setVipComboTimesLeft(GsonUtils.get(jsonObject.getAsJsonObject("storeOwner"), "vipComboTimesLeft", 0));
                            String vipExpireAt = GsonUtils.get(jsonObject.getAsJsonObject("storeOwner"), "vipExpireAt", "");
                            // keep only the date part of the expiry time
                            vipExpireAt = !TextUtils.isEmpty(vipExpireAt) ? vipExpireAt.split(" ")[0] : vipExpireAt;
                            mStoreInfo.setVipExpireAt(vipExpireAt);
                            ViewFindUtils.setText(activity, R.id.store_name, mStoreInfo.getStoreName());
                            // The count is turned into text by string concatenation, so 0 is shown
                            // as "0".
                            ViewFindUtils.setText(activity, R.id.remain_qty, mStoreInfo.getVipComboTimesLeft() + "");
                            ViewFindUtils.setTextFt(activity, R.id.expire_time, "有效期至:" + mStoreInfo.getVipExpireAt());
                        } else {
                            // A non-zero code clears the store, so a later cancelled result in
                            // onActivityResult will close the screen. The dialog offers create or
                            // join, both started with REQUEST_CODE, and cancelling the dialog
                            // closes the screen.
                            mStoreInfo = null;
                            mLoading.showText("");
                            EasyAlertDialogFragment.newInstance()
                                    .title(cn.drabevex.android.R.string.dialog_notice)
                                    .content(R.string.emp_no_store_tips)
                                    .positiveButton(R.string.text_title_create_store, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                                            startActivityForResult(new Intent(activity, StoreSettingActivity.class), REQUEST_CODE);
                                        }
                                    })
                                    .negativeButton(R.string.emp_store_joinin_title, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                                            startActivityForResult(new Intent(activity, EmpBindActivity.class), REQUEST_CODE);
                                        }
                                    })
                                    .cancelListener(new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                                            finish();
                                        }
                                    })
                                    .show(activity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Throwable {
                        // On a request error the spinner stops and the error message is shown with
                        // a retry click that reruns onInitData.
                        mRefreshLayout.setRefreshing(false);
                        mLoading.showText(e.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onInitData();
                            }
                        });
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // An OK result from any REQUEST_CODE screen reloads from the start, showing the
            // loading view again.
            if (resultCode == Activity.RESULT_OK) {
                onInitData();
            } else {
                // Any other result closes the screen only when no store is held, for example when
                // the user backs out of creating or joining a store.
                if (mStoreInfo == null) {
                    finish();
                }
            }
        }
    }
}
