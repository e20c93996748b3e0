// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a one-layout list adapter with
// paging. setPageItems: page 1 replaces the rows, a later page appends; a code other than 0 shows
// the message with the retry click (a toast for a later page of a filled list); an empty first
// page shows the empty state; the refresh and load spinners stop either way.
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private static final String EMPTY_TEXT = "暂无数据";

    private final int mLayoutId;
    private int mPage = 0;
    private int mPageSize = 20;

    public CommonAdapter(EasyActivity activity, int layoutId) {
        this(activity, layoutId, null);
    }

    public CommonAdapter(EasyActivity activity, int layoutId, List<T> list) {
        super(activity, list);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }

    /**
     * The last page loaded (0 before any).
     */
    public int getPage() {
        return mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setPageItems(Activity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView,
                             int code, String message, List<T> list, int page, View.OnClickListener retryClick) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
        if (code != 0) {
            if (loadingLayout != null && (page <= 1 || mList.isEmpty())) {
                loadingLayout.showText(message, retryClick);
            } else {
                ToastUtils.show(activity, message);
            }
            return;
        }
        if (page <= 1) {
            setItems(list);
            mPage = 1;
            if (recyclerView != null && !mList.isEmpty()) {
                recyclerView.scrollToPosition(0);
            }
        } else if (list != null && !list.isEmpty()) {
            addItems(list);
            mPage = page;
        }
        if (loadingLayout != null) {
            if (mList.isEmpty()) {
                loadingLayout.showText(EMPTY_TEXT, retryClick);
            } else {
                loadingLayout.hide();
            }
        }
    }
}
