// Stand-in for the maker's ad library (cn.drabevex.adplus.AdPlusNativeAdapter): a list adapter that
// would mix native ads into its rows. No ad network is used, so it shows the rows alone.
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

public abstract class AdPlusNativeAdapter<T> extends CommonAdapter<T> {

    public AdPlusNativeAdapter(EasyActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    /**
     * Pages the rows as setPageItems does; with no ads among them, a row's entry position is its
     * position in the list.
     */
    public void setAdPageItems(Activity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView,
                               int code, String message, List<T> list, int page, View.OnClickListener retryClick) {
        setPageItems(activity, loadingLayout, refreshLayout, recyclerView, code, message, list, page, retryClick);
    }
}
