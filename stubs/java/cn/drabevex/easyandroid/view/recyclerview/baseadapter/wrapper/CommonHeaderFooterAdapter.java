// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a CommonAdapter with header
// views before its rows; in a grid a header takes the whole width.
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions below the header count are headers, and each one gets its own view type, 100000 plus
 * its index, so onCreateViewHolder can map that type back to the header view. Rows follow the
 * headers, and the base class subtracts getHeaderCount to find each item's index. Binding a header
 * does nothing. A GridLayoutManager present at attach time gets a span lookup that gives headers
 * the full span count.
 */
public abstract class CommonHeaderFooterAdapter<T> extends CommonAdapter<T> {
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_ITEM = 0;

    private final List<View> mHeaderViews = new ArrayList<>();

    public CommonHeaderFooterAdapter(EasyActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    @Override
    protected int getHeaderCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mHeaderViews.size() ? TYPE_HEADER_BASE + position : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(header);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position >= mHeaderViews.size()) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < mHeaderViews.size() ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
