// Stand-in for the maker's app framework (cn.drabevex.easyandroid): asks for the next page when a
// list is scrolled to its end.
package cn.drabevex.easyandroid.view.swiperefreshlayout;

public interface OnLoadListener {
    void onLoad();
}
