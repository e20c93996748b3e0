/*
 * Shows the signed-in user's answer history as a paged list with pull-to-refresh and load-more.
 * onInitData checks connectivity, shows the loading view, and calls onRefresh to fetch page 1.
 * onLoad fetches the page after the adapter's current one. Every response, success or failure,
 * goes to the adapter's setAdPageItems together with the loading layout, the refresh layout and
 * the list. Each retry click routes back through onInitData. Tapping a row opens
 * PaperResultActivity for that answer.
 */
package cn.drabevex.exam.mbti.ui.paper;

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

/**
 * The activity implements both listeners so that refreshing and appending both go through getData.
 */
public class HistoryListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoading;

    private HistoryListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        TitleBar titleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(activity, R.id.refresh_layout);
        mLoading = ViewFindUtils.findView(activity, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(activity, R.id.swipe_target);

        titleBar.setTitle(getString(R.string.text_history_record));
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        mAdapter = new HistoryListAdapter(this, R.layout.activity_history_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // The load listener is bound to this RecyclerView, so onLoad fires when that list is
        // scrolled.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        if(NetworkUtils.isConnected(this)) {
            // The loading view is shown before the first fetch, and the fetch callbacks receive
            // mLoading to update it afterwards.
            mLoading.showLoadingText("");
            onRefresh();
        } else {
            // With no network, tapping the message reruns onInitData, which checks connectivity
            // again.
            mLoading.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    public void onRefresh(){
        getData(1);
    }

    @Override
    public void onLoad() {
        // The next page comes from the adapter's page counter. For example, an adapter on page 2
        // makes this request page 3.
        getData(mAdapter.getPage() + 1);
    }

    /**
     * Requests 20 records per page for the current user's id, so a current user must exist. The
     * page number is carried into both callbacks.
     */
    public void getData(int page){
        MbtiHttpClient.getHistorys(activity, "", "", UserBaseUtils.getCurUser(activity).getUserId(), page, 20)
                .observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                // A TypeToken is needed because generic type erasure would otherwise lose the
                // List<JsonObject> element type.
                Type type = new TypeToken<List<JsonObject>>(){}.getType();
                // Missing fields fall back to code -1 and an empty message. The page is forwarded
                // with the rows so the adapter knows which page they belong to.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, GsonUtils.get(jsonObject, "code", -1),
                        GsonUtils.get(jsonObject, "message", ""),
                        new Gson().fromJson(GsonUtils.getJsonArray(jsonObject, "data"), type), page, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onInitData();
                            }
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Throwable {
                // Failures go through the same adapter call as successes, with code -1, the
                // exception message and a null list.
                mAdapter.setAdPageItems(activity, mLoading, mRefreshLayout, mRecyclerView, -1, e.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }

    public class HistoryListAdapter extends AdPlusNativeAdapter<JsonObject> {

        public HistoryListAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, JsonObject data, int entryPos) {
            // A null row is skipped entirely, so a recycled holder keeps its previous content.
            if (data != null) {
                final String mbtiType = GsonUtils.get(data, "mbtiType", "");
                // For example, mbtiName "Logician" with mbtiType "INTP" gives the title
                // "Logician(INTP)".
                holder.setTextFt(R.id.item_title, (GsonUtils.get(data, "mbtiName", "")) + "(" + mbtiType + ")");
                holder.setTextColor(R.id.item_title, MbtiUtils.parseColor(activity, GsonUtils.get(data, "mbtiColor", "")));

                holder.setTextFt(R.id.item_question_name, GsonUtils.get(data, "paperTitle", ""));
                holder.setTextFt(R.id.item_time, GsonUtils.get(data, "createTime", ""));

                GlideUtils.with(activity).load(GsonUtils.get(data, "mbtiImage", ""))
                        .into((ImageView) holder.findView(R.id.item_image));

                // The two tags are mutually exclusive, and storeId wins. storeId "12" with
                // unlocked "1" shows only the store tag. storeId "0" or empty with unlocked "1"
                // shows only the unlock tag. Both visibilities are set on every bind because
                // holders are reused.
                if (!TextUtils.isEmpty(GsonUtils.get(data, "storeId", "")) && !"0".equals(GsonUtils.get(data, "storeId", ""))) {
                    holder.setVisible(R.id.item_store_tag, true);
                    holder.setVisible(R.id.item_unlock_tag, false);
                } else if ("1".equals(GsonUtils.get(data, "unlocked", "0"))) {
                    holder.setVisible(R.id.item_store_tag, false);
                    holder.setVisible(R.id.item_unlock_tag, true);
                } else {
                    holder.setVisible(R.id.item_store_tag, false);
                    holder.setVisible(R.id.item_unlock_tag, false);
                }

                // The click listener captures this row's data. answerId defaults to "0" and
                // storeId to an empty string when they are missing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, PaperResultActivity.class)
                                .putExtra("answerId", GsonUtils.get(data, "answerId", "0"))
                                        .putExtra("storeId", GsonUtils.get(data, "storeId", "")));
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The inherited hasInit flag is cleared on every resume, including the first one after
        // onCreate.
        hasInit = false;
    }
}
