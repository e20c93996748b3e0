/*
 * Shows the current user's answer history as a paged list with pull-to-refresh and load-more. The
 * first load, a refresh and a load-more all go through getData, which requests one page of 20
 * records for the current user. It hands the response code, message and parsed records to the
 * adapter's setAdPageItems, and the next page number comes from the adapter. A failed request
 * reuses the same call with code -1 and no records, and every retry button restarts at onInitData.
 * Tapping a row opens the result screen for that answer.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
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

public class HistoryActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoading;
    private RecyclerView mRecyclerView;

    private HistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_list);
        mTitleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(activity, R.id.swipe_target);

        mTitleBar.setTitle(getString(R.string.text_history_record));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mAdapter = new HistoryAdapter(this, R.layout.activity_history_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is bound to the recycler view itself and calls onLoad, while pull-down calls
        // onRefresh, so both paths end in getData.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the inherited hasInit flag on every resume, so whatever the base class gates on
        // that flag counts as not yet done each time the screen comes back.
        this.hasInit = false;
    }

    @Override
    public void onInitData() {
        // With no connection nothing is requested, and the no-network text carries a retry that
        // reruns this check rather than calling getData directly.
        if (NetworkUtils.isConnected(this)) {
            mLoading.showLoadingText("");
            onRefresh();
        } else {
            mLoading.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryActivity.this.onInitData();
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
        // The next page is one past the adapter's current page, so after page 3 has loaded this
        // asks for page 4; a refresh instead always restarts at page 1.
        getData(mAdapter.getPage() + 1);
    }

    public void getData(final int page) {
        // The two empty string arguments and the page size of 20 are fixed, and the user id is
        // read again from the current user on each call.
        MbtiHttpClient.getHistorys(activity, "", "", UserBaseUtils.getCurUser(activity).getUserId(), page, 20).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // The anonymous TypeToken subclass keeps the generic List<JsonObject> type at
                // runtime, so Gson can build a list of JSON objects from the data array.
                Type type = new TypeToken<List<JsonObject>>() {
                }.getType();
                // A reply with no code is passed on as -1, the same code the error path sends, and
                // a missing message becomes empty.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, GsonUtils.get(jsonObject, "code", -1), GsonUtils.get(jsonObject, "message", ""), new Gson().fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type), page, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A network or parsing error sends -1, the exception message and a null list for
                // the same page, so the adapter receives the same code that a reply without a code
                // produces.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInitData();
                    }
                });
            }
        });
    }

    public class HistoryAdapter extends AdPlusNativeAdapter<JsonObject> {
        public HistoryAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final JsonObject data, int position) {
            if (data != null) {
                final String mbtiType = GsonUtils.get(data, "mbtiType", "");
                holder.setTextFt(R.id.item_title, GsonUtils.get(data, "mbtiName", "") + "(" + mbtiType + ")");
                holder.setTextColor(R.id.item_title, MbtiUtils.parseColor(activity, GsonUtils.get(data, "mbtiColor", "")));
                holder.setTextFt(R.id.item_question_name, GsonUtils.get(data, "paperTitle", ""));
                holder.setTextFt(R.id.item_time, GsonUtils.get(data, "createTime", ""));
                GlideUtils.with(activity).load(GsonUtils.get(data, "mbtiImage", "")).into((ImageView) holder.findView(R.id.item_image));

                // Rows are recycled, so each branch sets both tags explicitly; leaving one
                // untouched would keep a previous row's tag visible. An empty storeId or "0" means
                // no store, and then the unlock tag shows only when unlocked is "1" (a missing
                // value counts as "0"). Any other storeId shows only the store tag.
                if (TextUtils.isEmpty(GsonUtils.get(data, "storeId", ""))
                        || "0".equals(GsonUtils.get(data, "storeId", ""))) {
                    if ("1".equals(GsonUtils.get(data, "unlocked", "0"))) {
                        holder.setVisible(R.id.item_store_tag, false);
                        holder.setVisible(R.id.item_unlock_tag, true);
                    } else {
                        holder.setVisible(R.id.item_store_tag, false);
                        holder.setVisible(R.id.item_unlock_tag, false);
                    }
                } else {
                    holder.setVisible(R.id.item_store_tag, true);
                    holder.setVisible(R.id.item_unlock_tag, false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // answerId falls back to "0" and storeId to empty when the record lacks
                        // them, and ResultActivity receives both as strings.
                        startActivity(new Intent(activity, ResultActivity.class)
                                .putExtra("answerId", GsonUtils.get(data, "answerId", "0"))
                                .putExtra("storeId", GsonUtils.get(data, "storeId", ""))
                        );
                    }
                });
            }
        }
    }
}
