/*
 * Lists saved test results for one store, twenty per page, with pull-to-refresh, load-more,
 * keyword search and per-row delete. The store id comes from the starting Intent and the keyword
 * from the title bar search box; both go into every getHistorys request, together with the current
 * user's id. onInitData, onRefresh and the search action all fetch page 1, while onLoad asks for
 * the page after the adapter's current one. Every response, success or error, goes to the
 * adapter's setAdPageItems along with the loading layout, refresh layout and list. Tapping a row
 * opens ResultActivity for that answer, and a confirmed delete calls answerDelete and then
 * reloads.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

public class StoreResultListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private TitleBar mTitleBar;
    private LoadingLayout mLoading;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mAdapter;
    /**
     * Store filter taken from the Intent extra storeId, defaulting to "0" when the extra is
     * absent.
     */
    private String mStoreId;
    /**
     * Search keyword. It is null until the first search and is never reset, so later refreshes and
     * load-more requests keep filtering by the last searched text.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_result_list);

        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(activity, R.id.swipe_target);
        mTitleBar.setTitle(getString(R.string.text_result_record));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mStoreId = BundleUtils.getExtra(getIntent(), "storeId", "0");
        LogUtils.e(mStoreId);

        EditText searchView = mTitleBar.setSearchAction("1", null);
        searchView.setHint(R.string.text_hint_result_record_search);
        mTitleBar.setRightAction(new TitleBar.AbstractAction(cn.drabevex.android.R.drawable.ic_action_search) {
            @Override
            public void performAction(View view) {
                // An empty box shows an error toast instead of searching, so submitting empty text
                // does not clear an earlier keyword.
                if (TextUtils.isEmpty(searchView.getText())) {
                    ToastUtils.show(activity, R.string.text_error_search_input);
                    return;
                }
                mKeyword = searchView.getText().toString();
                // A new keyword restarts the list from page 1.
                getData(1);
            }
        });

        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mAdapter = new HistoryAdapter(this, R.layout.activity_store_result_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // Without a connection no request is sent; the message carries a retry tap that runs this
        // check again.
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
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoad() {
        // Asks for the page after the one the adapter reports through getPage, so if it reports 2,
        // page 3 is requested.
        getData(mAdapter.getPage() + 1);
    }

    public void getData(int page) {
        // Each request sends the keyword, store id, user id, page and a page size of 20. getUserId
        // is called on getCurUser's result without a null check, so a logged-in user is a
        // precondition.
        MbtiHttpClient.getHistorys(activity, mKeyword, mStoreId, UserBaseUtils.getCurUser(activity).getUserId(), page, 20).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                Type type = new TypeToken<List<JsonObject>>() {}.getType();
                // The server's code, message, parsed data array and the requested page are passed
                // to setAdPageItems together with the views it updates. The retry listener reloads
                // from page 1 through onInitData.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, GsonUtils.get(jsonObject, "code", -1), GsonUtils.get(jsonObject, "message", ""), new Gson().<List<JsonObject>>fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type), page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Request failures take the same path with code -1, the exception's message and no
                // items, so errors reach setAdPageItems in the same form as a failed server
                // response.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }

    /**
     * Binds one result record per row; its parent AdPlusNativeAdapter supplies setAdPageItems and
     * getPage, which drive this list's paging.
     */
    public class HistoryAdapter extends AdPlusNativeAdapter<JsonObject> {
        public HistoryAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final JsonObject data, int position) {
            if (data != null) {
                String mbtiType = GsonUtils.get(data, "mbtiType", "");
                // The title shows the name with the type in brackets: a record with mbtiName N and
                // mbtiType T shows "N(T)", colored by mbtiColor through MbtiUtils.parseColor.
                holder.setTextFt(R.id.item_title, GsonUtils.get(data, "mbtiName", "") + "(" + mbtiType + ")");
                holder.setTextColor(R.id.item_title, MbtiUtils.parseColor(activity, GsonUtils.get(data, "mbtiColor", "")));
                holder.setTextFt(R.id.item_question_name, GsonUtils.get(data, "paperTitle", ""));
                holder.setTextFt(R.id.item_time, GsonUtils.get(data, "createTime", ""));
                GlideUtils.with(activity).load(GsonUtils.get(data, "mbtiImage", "")).into(((ImageView) holder.findView(R.id.item_image)));
                holder.setTextFt(R.id.item_name, GsonUtils.get(data, "name", ""));
                // Each contact field gets a fixed Chinese label, and age also gets the 岁 suffix,
                // so an age of 25 shows as 年龄:25岁.
                holder.setTextFt(R.id.item_phone, "电话号码:" + GsonUtils.get(data, "phone", ""));
                holder.setTextFt(R.id.item_email, "电子邮箱:" + GsonUtils.get(data, "email", ""));
                holder.setTextFt(R.id.item_referrer, "介绍人:" + GsonUtils.get(data, "referrer", ""));
                holder.setTextFt(R.id.item_age, "年龄:" + GsonUtils.get(data, "age", "") + "岁");
                holder.setTextFt(R.id.item_sex, "性别:" + GsonUtils.get(data, "sex", ""));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ResultActivity with this record's answerId, paperId and storeId as
                        // String extras, each defaulting to "0" when the field is missing.
                        startActivity(new Intent(HistoryAdapter.this.activity, ResultActivity.class).putExtra("answerId", GsonUtils.get(data, "answerId", "0")).putExtra("paperId", GsonUtils.get(data, "paperId", "0")).putExtra("storeId", GsonUtils.get(data, "storeId", "0")));
                    }
                });

                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user confirms in this alert; the cancel
                        // button's handler is empty.
                        EasyAlertDialogFragment.newInstance().title(cn.drabevex.android.R.string.dialog_notice).content("删除后不可恢复，您确定要删除吗？")
                                .positiveButton(cn.drabevex.android.R.string.dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                                        // A loading dialog covers the delete request and is
                                        // dismissed in both the success and the error callback.
                                        LoadingDialogFragment.newInstance().show(activity);
                                        MbtiHttpClient.answerDelete(activity, GsonUtils.get(data, "answerId", "0")).observeToJson().subscribe(new Consumer<JsonObject>() {
                                            @Override
                                            public void accept(JsonObject result) throws Throwable {
                                                LoadingDialogFragment.dismissCurrent(activity);
                                                if (GsonUtils.get(result, "code", -1) == 0) {
                                                    // On success the whole list reloads through
                                                    // onInitData, which repeats the network check and
                                                    // starts again from page 1, instead of removing just
                                                    // this row.
                                                    StoreResultListActivity.this.onInitData();
                                                } else {
                                                    // On a non-zero code the server message is toasted
                                                    // and the list stays as it is.
                                                    ToastUtils.show(activity, GsonUtils.get(result, "message", ""));
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Throwable {
                                                LoadingDialogFragment.dismissCurrent(activity);
                                                ToastUtils.show(activity, throwable.getMessage());
                                            }
                                        });
                                    }
                                }).negativeButton(cn.drabevex.android.R.string.dialog_cancel, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    }
                                }).show(activity);
                    }
                });
            }
        }
    }
}
