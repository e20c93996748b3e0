// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a SwipeRefreshLayout that also
// loads more: once its list is scrolled to the end, onLoad() is called, and not again until
// setLoading(false).
package cn.drabevex.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener mOnLoadListener;
    private boolean mLoading = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(RecyclerView recyclerView, OnLoadListener listener) {
        mOnLoadListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    load();
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    private void load() {
        if (mOnLoadListener != null && !mLoading && !isRefreshing()) {
            mLoading = true;
            mOnLoadListener.onLoad();
        }
    }
}
