/*
 * Shows the employees of one store in a pull-to-refresh list and lets the user add an employee,
 * change an employee's type or remove one. onViewCreated wires the views, reads the store id from
 * the arguments and installs the adapter. onResume either shows a login prompt or calls onRefresh.
 * onRefresh fetches the list on an io thread and hands the result to onEventMainThread on the main
 * thread, which picks between a login prompt, a store-setup prompt, the list, or an empty adapter.
 * The store id and the adapter's page size are shared by the list request and the row actions, and
 * both are set in onViewCreated, so that method must run before any load.
 */
package cn.drabevex.exam.mbti.employee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.emp.EmpEntity;
import cn.drabevex.exam.mbti.ui.StoreSettingActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener so that a swipe on the refresh layout calls onRefresh directly,
 * through the same path as onResume and the row actions.
 */
public class EmployeeListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Its page size is sent as the request's count, so it controls how many employees a single
     * load returns.
     */
    private StoreEmployeeListAdapter mAdapter;
    /**
     * Read once from the "storeId" argument and sent with the list, add, type-update and delete
     * requests; an empty value makes onRefresh skip the network call.
     */
    private String mStoreId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.emp_list_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.emp_list_title);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        // Defaults to an empty string when the argument is missing, which leads to the code -2
        // path and the store-setup prompt.
        mStoreId = BundleUtils.getExtra(getArguments(), "storeId", "");

        ViewFindUtils.setOnClickListener(view, R.id.emp_list_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add form opens only when getCurUser returns a user; with no user, this
                // handler starts nothing.
                if(UserBaseUtils.getCurUser(activity)!=null){
                    startActivity(new Intent(activity,EmployeeAddActivity.class)
                            .putExtra("storeId",mStoreId)
                    );
                }
            }
        });

        mAdapter = new StoreEmployeeListAdapter(activity);
        // The page is always requested as 1 with this count, so up to 1000 employees load in one
        // request and no further pages are fetched.
        mAdapter.setPageSize(1000);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment that reports itself as not visible starts no request on resume.
        if(!getUserVisibleHint()){
            return;
        }

        // With no signed-in user, the loading layout shows a login button instead of loading.
        // Because onResume runs again when the user comes back, the list loads then if login
        // succeeded.
        if(UserBaseUtils.getCurUser(activity,false)==null) {
            mLoadingLayout.showButton(activity.getString(cn.drabevex.android.R.string.tips_login_first), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","TIPS_LOGIN_FIRST");
                    // Starts the login screen through the generic action helper, passing request
                    // code 20051.
                    EasyTypeAction.startAction(activity,"","class","cn.drabevex.android.user.UserLoginActivity","","","",20051);
                }
            });
        }else{
            mLoadingLayout.hide();
            // Hides any earlier prompt before loading, so a stale login button does not stay over
            // the list.
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Requests and their callbacks use the activity as context, so nothing starts once it has
        // been destroyed.
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }

        // The spinner is turned on here and turned off at the top of onEventMainThread on every
        // outcome, including errors.
        mRefreshLayout.setRefreshing(true);
        // subscribeOn(io) runs the map step, and with it the blocking executeToEasyList call, off
        // the main thread; observeOn moves delivery back to the main thread before the views are
        // touched.
        Observable.just(mStoreId)
                .map(new Function<String, EasyListEvent<EmpEntity>>() {
                    @Override
                    public EasyListEvent<EmpEntity> apply(String storeId) throws Throwable {
                        // An empty store id yields a synthetic event with code -2 instead of a
                        // request; onEventMainThread reads that code as "no store yet".
                        if(!TextUtils.isEmpty(storeId)) {
                            Map<String, String> params = new ArrayMap<>();
                            params.put("storeId", storeId);
                            // With the page size set in onViewCreated, this sends count "1000" and
                            // page "1".
                            params.put("count", "" + mAdapter.getPageSize());
                            params.put("page", "1");
                            return EasyHttp.post(activity)
                                    .url("/api/queueCommon/storeEmployeeList")
                                    .params(params)
                                    .executeToEasyList(EmpEntity.class);
                        }else {
                            return new EasyListEvent(-2,"storeId is empty",null,null);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EasyListEvent<EmpEntity>>() {
                    @Override
                    public void accept(EasyListEvent<EmpEntity> event) throws Throwable {
                        onEventMainThread(event, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any exception thrown in the map step, such as a network failure, becomes
                        // an event with code -1 and the exception's message, so the handler shows
                        // it with the same retry path as a server error.
                        onEventMainThread(new EasyListEvent(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    /**
     * targetPage selects how setPageItems treats the result; onRefresh always passes 1.
     */
    public void onEventMainThread(EasyListEvent<EmpEntity> event, int targetPage) {
        // The indicators are reset before the destroyed check, so no return path below leaves a
        // spinner running.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        mLoadingLayout.hide();
        if(ActivityUtils.isDestroyed(activity)){
            return;
        }

        // The login state is checked again because the session can end while the request is in
        // flight. This prompt starts UserLoginActivity directly, not through the action helper
        // used in onResume.
        if(UserBaseUtils.getCurUser(activity,false)==null) {
            mLoadingLayout.showButton(activity.getString(cn.drabevex.android.R.string.tips_login_first), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","TIPS_LOGIN_FIRST");
                    startActivity(new Intent(activity, UserLoginActivity.class));
                }
            });
            return;
        }

        // onRefresh produces code -2 only when the store id is empty, so this button leads to
        // store setup instead of a retry.
        if(event.code==-2){  //没有店铺信息
            mLoadingLayout.showButton(activity.getString(R.string.store_add_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","STORE_ADD_TITLE");
                    startActivity(new Intent(activity, StoreSettingActivity.class));
                }
            });
            return;
        }

        // setPageItems is reached for a non-empty result, a page other than 1 or a failure, which
        // it shows with a retry. onRefresh always passes 1, so an empty first page that succeeded
        // clears the adapter.
        if((event.list != null && event.list.size() > 0) || targetPage != 1 || event.code != 0) {
            mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, targetPage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button reruns the same one-page load.
                    AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","LIST_EMPTY");
                    onRefresh();
                }
            });
        }else{
            mAdapter.setItems(null);
        }
    }

    /**
     * An inner class, so each row's handlers can use the fragment's activity and mStoreId and call
     * onRefresh after a change.
     */
    class StoreEmployeeListAdapter extends CommonAdapter<EmpEntity>{
        public StoreEmployeeListAdapter(EasyActivity activity) {
            super(activity, R.layout.emp_list_item);
        }

        @Override
        public void convert(ViewHolder holder, EmpEntity item, int position) {
            if(item != null){
                // Uses the avatar URL when present and the default avatar drawable when it is
                // empty; either one is cropped to a circle.
                GlideUtils.with(activity).load(!TextUtils.isEmpty(item.getAvatar()) ? item.getAvatar() : cn.drabevex.android.R.drawable.avatar_default).circleCrop().into((ImageView) holder.getView(R.id.emp_list_item_avatar));
                // Shows the nickname with the user id in parentheses; for example, nickname "Ann"
                // and id "42" give "Ann(42)".
                holder.setText(R.id.emp_list_item_name, item.getNickName()+"("+item.getUserId()+")");
                // The label and background are looked up by name from the employee type. For
                // example, type 11 uses "emp_list_type_11" for both, so each type needs a
                // string and a drawable with that name.
                holder.setText(R.id.emp_list_item_owner, ResourceUtils.getStringId(activity,"emp_list_type_" + item.getEmployeeType()));
                holder.setBackgroundRes(R.id.emp_list_item_owner,ResourceUtils.getDrawableId(activity,"emp_list_type_" + item.getEmployeeType()));
                holder.setTextColorRes(R.id.emp_list_item_owner, cn.drabevex.android.R.color.white);
                // The phone label reuses the add form's phone string with a colon appended.
                holder.setText(R.id.emp_list_item_phone_title, activity.getString(R.string.emp_add_phone)+":");
                holder.setText(R.id.emp_list_item_phone, item.getEmployeePhone());

                // The type badge is marked selected only on the row whose user id matches the
                // signed-in user's id, which sets the current user's own row apart.
                holder.setSelected(R.id.emp_list_item_owner, TextUtils.equals(item.getUserId(), UserBaseUtils.getCurUser(activity).getUserId()));

                // Opens a three-item list: two employee types at indexes 0 and 1, and cancel at
                // index 2.
                holder.setOnClickListener(R.id.emp_list_item_type_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","EMPLOYEE_LIST_ITEM_UPDATE");
                        List<CharSequence> dataList = new ArrayList<>();
                        dataList.add(activity.getString(R.string.emp_type_update_0));
                        dataList.add(activity.getString(R.string.emp_type_update_1));
                        dataList.add(activity.getString(cn.drabevex.android.R.string.dialog_cancel));
                        EasyAlertDialogFragment.newInstance().title(R.string.emp_type_update).items(dataList, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                // Index 2 is the cancel item, so it closes the list without
                                // sending a request.
                                if(which==2){
                                    return;
                                }

                                AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","EMPLOYEE_DEL_TIPS");
                                // The waiting dialog is dismissed in both the result and the error
                                // consumer, so every outcome of the request closes it.
                                LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);

                                Map<String, String> params = new ArrayMap<>();
                                params.put("storeId", mStoreId);
                                params.put("employeeId", item.getEmployeeId());
                                // The picked index is mapped to a type code: index 0 sends "11"
                                // and index 1 sends "12", matching the emp_list_type_ resource
                                // names used for the badge.
                                params.put("employeeType", (which+11)+"");
                                EasyHttp.post(activity)
                                        .url("/api/queueCommon/storeEmployeeTypeUpdate")
                                        .params(params)
                                        .observeToEasyBase()
                                        .subscribe(new Consumer<EasyBaseEvent>() {
                                            @Override
                                            public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                                LoadingDialogFragment.dismissCurrent(activity);
                                                ToastUtils.show(activity,easyBaseEvent.message);
                                                // The server message is shown and the list reloaded
                                                // without checking the result code, so the rows show
                                                // whatever the server now holds.
                                                onRefresh();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Throwable {
                                                LoadingDialogFragment.dismissCurrent(activity);
                                                // On failure only a toast is shown; the list is not
                                                // reloaded and still shows the previous type.
                                                ToastUtils.show(activity,throwable.getMessage());
                                            }
                                        });
                            }
                        }).show(activity);
                    }
                });

                // Removal asks for confirmation first; nothing is sent until the positive button
                // is pressed.
                holder.setOnClickListener(R.id.emp_list_item_remove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","EMPLOYEE_LIST_ITEM_REMOVE");
                        EasyAlertDialogFragment.newInstance().title(cn.drabevex.android.R.string.dialog_notice)
                                .content(String.format(activity.getString(R.string.emp_del_tips), item.getNickName()))
                                .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                        AppAgentUtils.onEvent(activity,"EMPLOYEE_LIST","EMPLOYEE_DEL_TIPS");
                                        LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);

                                        Map<String, String> params = new ArrayMap<>();
                                        params.put("storeId", mStoreId);
                                        params.put("employeeId", item.getEmployeeId());
                                        // The delete request carries only the store and employee
                                        // ids. Its result handler reloads the list, so a removed
                                        // row disappears once the server confirms.
                                        EasyHttp.post(activity)
                                                .url("/api/queueCommon/storeEmployeeDel")
                                                .params(params)
                                                .observeToEasyBase()
                                                .subscribe(new Consumer<EasyBaseEvent>() {
                                                    @Override
                                                    public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                                                        LoadingDialogFragment.dismissCurrent(activity);
                                                        ToastUtils.show(activity,easyBaseEvent.message);
                                                        onRefresh();
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Throwable {
                                                        LoadingDialogFragment.dismissCurrent(activity);
                                                        // On failure the list is left as it was and only the
                                                        // error message is shown.
                                                        ToastUtils.show(activity,throwable.getMessage());
                                                    }
                                                });
                                    }
                                }).negativeButton(android.R.string.cancel, null)
                                .show(activity);
                    }
                });
            }
        }
    }
}
