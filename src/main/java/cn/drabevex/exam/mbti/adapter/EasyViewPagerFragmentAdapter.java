/*
 * Feeds a ViewPager with one fragment per item of a generic list, and subclasses build each
 * fragment in getFragment. mList holds the items in order and mSet mirrors them, so that while
 * checkRepeat is on, adds and sets skip items already present. Each mutator updates both
 * collections and then calls notifyDataSetChanged, which also empties the per-position fragment
 * cache that getItem fills.
 */
package cn.drabevex.exam.mbti.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EasyViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {
    protected int mPage;
    /**
     * -1 means unset, and getPageSize then reports 20.
     */
    protected int mPageSize = -1;
    protected List<T> mList = new ArrayList<>();
    protected Set<T> mSet = new HashSet<>();
    protected boolean checkRepeat;
    protected SparseArray<Fragment> mFragments = new SparseArray<>();

    public EasyViewPagerFragmentAdapter(@NonNull FragmentManager fm) {
        this(fm, null);
    }

    public EasyViewPagerFragmentAdapter(@NonNull FragmentManager fm, List<T> list) {
        super(fm);
        setItems(list);
    }

    public void setItem(T item) {
        setItem(-1, item);
    }

    public void setItem(int position, T item) {
        // A null item, or a duplicate while checkRepeat is on, leaves everything unchanged. A
        // position past the end throws IndexOutOfBoundsException.
        if(position > -1) {
            if(item != null && (!checkRepeat || (checkRepeat && !mSet.contains(item)))) {
                mSet.remove(mList.get(position));
                mSet.add(item);
                mList.set(position, item);
                notifyDataSetChanged();
            }
        } else {
            List<T> list = new ArrayList<>();
            list.add(item);
            setItems(list);
        }
    }

    public void setItems(List<T> list) {
        setItems(list, -1);
    }

    public void setItems(List<T> list, int pageSize) {
        mList.clear();
        mSet.clear();
        if (list != null) {
            // pageSize counts input positions, not kept items. With 30 items and pageSize 20, only
            // indexes 0 to 19 are looked at, and duplicates skipped among them still use up the
            // limit. A pageSize of 0 or less takes everything.
            for (int i = 0; i < list.size() && (i < pageSize || pageSize <= 0); i++) {
                if(!checkRepeat || (checkRepeat && !mSet.contains(list.get(i)))) {
                    mSet.add(list.get(i));
                    mList.add(list.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        addItem(-1, item);
    }

    public void addItem(int position, T item) {
        if(position > -1) {
            if(item != null && (!checkRepeat || (checkRepeat && !mSet.contains(item)))) {
                mSet.add(item);
                mList.add(position, item);
                notifyDataSetChanged();
            }
        } else {
            List<T> list = new ArrayList<>();
            list.add(item);
            addItems(list);
        }
    }

    public void addItems(List<T> list) {
        addItems(list, -1);
    }

    public void addItems(List<T> list, int pageSize) {
        if (list != null) {
            for (int i = 0; i < list.size() && (i < pageSize || pageSize <= 0); i++) {
                if(!checkRepeat || (checkRepeat && !mSet.contains(list.get(i)))) {
                    mSet.add(list.get(i));
                    mList.add(list.get(i));
                }
            }
            // A null list returns without notifying.
            notifyDataSetChanged();
        }
    }

    public void removeItem(T t) {
        if(t != null) {
            mSet.remove(t);
            // List.remove drops only the first equal element, while removeAll in removeItems drops
            // every copy.
            mList.remove(t);
            notifyDataSetChanged();
        }
    }

    public void removeItems(List<T> list) {
        if(list != null) {
            mSet.removeAll(list);
            mList.removeAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        mSet.clear();
        notifyDataSetChanged();
    }

    public void setCheckRepeat(boolean b) {
        checkRepeat = b;
    }

    /**
     * 获取当前页数，默认1
     */
    public int getPage() {
        return mPage <= 0 ? 1 : mPage;
    }

    public int getPageSize() {
        return mPageSize <= 0 ? 20 : mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    /**
     * Returns the live list, so edits made through it bypass mSet and send no change notification.
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public int getRealItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getRealItem(int position) {
        return mList.get(getRealItemPosition(position));
    }

    /**
     * Identity mapping, so getRealItem(position) is just mList.get(position).
     */
    public int getRealItemPosition(int position) {
        return position;
    }

    public int getFirstItem() {
        return 0;
    }

    /**
     * The items changed, so the fragments made for the old ones are no longer handed out.
     */
    @Override
    public void notifyDataSetChanged() {
        mFragments.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // getFragment runs at most once per position between data changes, and later calls reuse
        // the cached instance.
        if(mFragments.get(position) != null) {
            fragment = mFragments.get(position);
        } else {
            fragment = getFragment(position);
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    public abstract Fragment getFragment(int position);
}
