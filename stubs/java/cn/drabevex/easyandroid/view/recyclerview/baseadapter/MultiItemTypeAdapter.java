// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the base RecyclerView adapter:
// its rows (mList), each row's layout by view type, item clicks, and the convert() step that binds
// one row.
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    protected EasyActivity activity;
    protected List<T> mList;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(EasyActivity activity, List<T> list) {
        this.activity = activity;
        this.mList = list != null ? list : new ArrayList<T>();
    }

    /**
     * The layout resource of rows of that view type.
     */
    protected abstract int getItemLayoutId(int viewType);

    /**
     * Binds the item to its row; position is the item's index in the list.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * The number of rows before the list's first item (headers).
     */
    protected int getHeaderCount() {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Replaces all rows; null empties the list.
     */
    public void setItems(List<T> list) {
        mList = list != null ? new ArrayList<>(list) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mList.add(item);
        notifyItemInserted(getHeaderCount() + mList.size() - 1);
    }

    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int start = getHeaderCount() + mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                return mOnItemClickListener != null && position >= 0 && mOnItemClickListener.onItemLongClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int index = position - getHeaderCount();
        convert(holder, mList.get(index), index);
    }
}
