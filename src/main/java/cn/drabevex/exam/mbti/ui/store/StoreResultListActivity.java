/*
 * Lists a store's saved test results page by page, with pull-to-refresh, load-more and a keyword
 * search in the title bar. The store id comes from the "storeId" extra, and the keyword is set
 * only by a search. Both are sent with every request. Refresh and search ask for page 1, load-more
 * asks for the page after the adapter's current page, and every response goes to the adapter's
 * setAdPageItems. Each row opens the full result, and its delete button asks for confirmation,
 * deletes the record on the server and reloads the list from the start.
 */
package cn.drabevex.exam.mbti.ui.store;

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
import cn.drabevex.exam.mbti.ui.paper.PaperResultActivity;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;

public class StoreResultListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoading;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mAdapter;
    /**
     * Read once from the intent, with "0" when the extra is absent, and sent with every history
     * request.
     */
    private String mStoreId;
    /**
     * Stays null until the first search and is never cleared afterwards. Later refreshes and
     * load-mores keep filtering by the last keyword searched.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_result_list);

        TitleBar mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(activity, R.id.swipe_target);

        mTitleBar.setTitle(getString(R.string.text_result_record));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mStoreId = BundleUtils.getExtra(getIntent(), "storeId", "0");
        LogUtils.e(mStoreId);

        // The search field is held in a final local so the search action reads its current text on
        // every tap.
        final EditText searchView = mTitleBar.setSearchAction("1", null);
        searchView.setHint(R.string.text_hint_result_record_search);
        mTitleBar.setRightAction(new TitleBar.AbstractAction(cn.drabevex.android.R.drawable.ic_action_search) {
            @Override
            public void performAction(View view) {
                // Empty input shows an error toast and leaves mKeyword and the list unchanged.
                if (TextUtils.isEmpty(searchView.getText())) {
                    ToastUtils.show(activity, R.string.text_error_search_input);
                    return;
                } else {
                    mKeyword = searchView.getText().toString();
                    // A new keyword restarts the list at page 1 instead of appending to the
                    // current results.
                    getData(1);
                }
            }
        });

        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mAdapter = new HistoryAdapter(this, R.layout.activity_store_result_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // The load listener is bound to the RecyclerView, which is what triggers onLoad and so
        // fetches the next page.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // The network is checked only here. Offline, a retry message replaces the list, and
        // tapping it repeats this check.
        if (NetworkUtils.isConnected(this)) {
            mLoading.showLoadingText("");
            // Shows the full-screen loading state, then fetches page 1 through onRefresh.
            onRefresh();
        } else {
            mLoading.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // Requests one page past the adapter's getPage(), so if it reports 2, page 3 is fetched.
        getData(mAdapter.getPage() + 1);
    }

    public void getData(int page) {
        // Sends the keyword, store id, current user id, page number and a fixed page size of 20,
        // and handles the reply as JSON.
        MbtiHttpClient.getHistorys(activity, mKeyword, mStoreId, UserBaseUtils.getCurUser(activity).getUserId(), page, 20)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        Type type = new TypeToken<List<JsonObject>>() {
                        }.getType();
                        // The code, message and list parsed from "data" go to the adapter together
                        // with the requested page. The adapter updates the loading view, the
                        // refresh layout and the rows from these values.
                        mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, GsonUtils.get(jsonObject, "code", -1), GsonUtils.get(jsonObject, "message", ""), new Gson().fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type), page, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onInitData();
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A request error goes through the same adapter call with code -1, the
                        // exception message and no list. Its retry action restarts from
                        // onInitData.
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
     * Declared as an inner class so row handlers can call the activity's startActivity and
     * onInitData directly.
     */
    public class HistoryAdapter extends AdPlusNativeAdapter<JsonObject> {
        public HistoryAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(final ViewHolder viewHolder, final JsonObject data, int position) {
            if (data != null) {
                String mbtiType = GsonUtils.get(data, "mbtiType", "");
                // The title shows the type name followed by its code in brackets, such as
                // "Mediator(INFP)".
                viewHolder.setTextFt(R.id.item_title, GsonUtils.get(data, "mbtiName", "") + "(" + mbtiType + ")");
                // mbtiColor is a colour string such as "#FF8800". A missing or malformed one
                // shows the title in the plain title colour.
                viewHolder.setTextColor(R.id.item_title, MbtiUtils.parseColor(activity, GsonUtils.get(data, "mbtiColor", "")));
                viewHolder.setTextFt(R.id.item_question_name, GsonUtils.get(data, "paperTitle", ""));
                viewHolder.setTextFt(R.id.item_time, GsonUtils.get(data, "createTime", ""));
                GlideUtils.with(activity).load(GsonUtils.get(data, "mbtiImage", "")).into((ImageView) viewHolder.findView(R.id.item_image));
                viewHolder.setTextFt(R.id.item_name, GsonUtils.get(data, "name", ""));
                viewHolder.setTextFt(R.id.item_phone, "电话号码:" + GsonUtils.get(data, "phone", ""));
                viewHolder.setTextFt(R.id.item_email, "电子邮箱:" + GsonUtils.get(data, "email", ""));
                viewHolder.setTextFt(R.id.item_referrer, "介绍人:" + GsonUtils.get(data, "referrer", ""));
                viewHolder.setTextFt(R.id.item_age, "年龄:" + GsonUtils.get(data, "age", "") + "岁");
                viewHolder.setTextFt(R.id.item_sex, "性别:" + GsonUtils.get(data, "sex", ""));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the full result screen with this row's answerId, paperId and
                        // storeId. Any missing value is passed as "0".
                        startActivity(new Intent(activity, PaperResultActivity.class)
                                .putExtra("answerId", GsonUtils.get(data, "answerId", "0"))
                                .putExtra("paperId", GsonUtils.get(data,"paperId", "0"))
                                .putExtra("storeId", GsonUtils.get(data, "storeId", "0")));
                    }
                });

                viewHolder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion runs only after the user confirms in the dialog, and its text
                        // warns that a delete cannot be undone.
                        EasyAlertDialogFragment.newInstance()
                                .title(cn.drabevex.android.R.string.dialog_notice)
                                .content("删除后不可恢复，您确定要删除吗？")
                                .positiveButton(cn.drabevex.android.R.string.dialog_ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                                        LoadingDialogFragment.newInstance().show(activity);
                                        // Deletes by this row's answerId behind a loading dialog.
                                        // That dialog is dismissed on both the success and the
                                        // error path.
                                        MbtiHttpClient.answerDelete(activity, GsonUtils.get(data, "answerId", "0")).observeToJson().subscribe(new Consumer<JsonObject>() {
                                            @Override
                                            public void accept(JsonObject jsonObject) throws Throwable {
                                                LoadingDialogFragment.dismissCurrent(activity);
                                                // A code of 0 reloads through onInitData, which
                                                // checks the network again and refetches page 1, so
                                                // the deleted row disappears. Any other code shows
                                                // the server message and leaves the list as it is.
                                                if (GsonUtils.get(jsonObject, "code", -1) == 0) {
                                                    onInitData();
                                                } else {
                                                    ToastUtils.show(activity, GsonUtils.get(jsonObject, "message", ""));
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Throwable {
                                                // A request error dismisses the dialog and shows the
                                                // exception message, and the list is not reloaded.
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
