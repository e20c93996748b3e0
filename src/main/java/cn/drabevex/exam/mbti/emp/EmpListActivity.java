/*
 * Shows the employees of one store in a pull-to-refresh list and lets a signed-in user add an
 * employee, change an employee's type or remove one. The activity checks for a signed-in user and
 * a non-empty store id, then hosts a fragment that reads the id from its arguments. Each visible
 * resume or swipe runs onRefresh, which fetches the list on an IO thread and passes the result to
 * onEventMainThread on the main thread. A failure is first turned into an error code. That method
 * picks between a login prompt, a store-setup prompt, filling the list or clearing it. Type
 * changes and removals made from a row call onRefresh again when the request succeeds.
 */
package cn.drabevex.exam.mbti.emp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import cn.drabevex.exam.mbti.ui.store.StoreSettingActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EmpListActivity extends EasyActivity {
    
    /**
     * Holds the list and is its own refresh listener, so a swipe on mRefreshLayout lands in
     * onRefresh.
     */
    public static class EmpListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener {
        
        private LoadingLayout mLoadingLayout;
        private RefreshLayout mRefreshLayout;
        private RecyclerView mRecyclerView;
        private StoreEmployeeListAdapter mAdapter;
        /**
         * Empty when the argument is missing. In that case onRefresh skips the request and reports
         * code -2 instead.
         */
        private String mStoreId;
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.emp_list_fragment, container, false);
        }
        
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
    
            mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
            mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
            mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
            TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
            titleBar.setTitle(R.string.emp_list_title);
            titleBar.setLeftAction(new TitleBar.BackAction(activity));

            // Read under the same "storeId" key the activity uses when it creates this fragment.
            mStoreId = BundleUtils.getExtra(getArguments(), "storeId", "");
            
            ViewFindUtils.setOnClickListener(view, R.id.emp_list_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add screen opens only for a signed-in user, and the store id is passed
                    // on under the same key. The list reloads on return because onResume calls
                    // onRefresh when the fragment is visible.
                    if (UserBaseUtils.getCurUser(activity) != null) {
                        startActivity(new Intent(activity, EmpAddActivity.class)
                                .putExtra("storeId", mStoreId));
                    }
                }
            });
            mAdapter = new StoreEmployeeListAdapter(activity);
            // The page size is also sent as the request count, and only page 1 is ever requested.
            // The whole list therefore comes from one request of up to 1000 rows.
            mAdapter.setPageSize(1000);
            
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(mAdapter);
            
            // Swipes now call this fragment's onRefresh, the same method onResume and the row
            // actions use.
            mRefreshLayout.setOnRefreshListener(this);
        }
        
        @Override
        public void onResume() {
            super.onResume();
    
            // Nothing is checked or loaded while the fragment is not marked visible to the user.
            if (!getUserVisibleHint()) {
                return;
            }
            
            // Without a signed-in user, the loading layout shows a login button and no request is
            // made. The button starts the login screen through EasyTypeAction by class name.
            if (UserBaseUtils.getCurUser(activity, false) == null) {
                mLoadingLayout.showButton(activity.getString(cn.drabevex.android.R.string.tips_login_first), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "TIPS_LOGIN_FIRST");
                        EasyTypeAction.startAction(activity, "", "class", UserLoginActivity.class.getName(), "", "", "", 20051);
                    }
                });
            } else {
                // With a user present, the overlay is cleared and the list reloads on every
                // visible resume.
                mLoadingLayout.hide();
                onRefresh();
            }
        }
        
        @Override
        public void onRefresh() {
            // No request is made once the host activity is destroyed.
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
            // The spinner is turned on here and turned off again at the top of onEventMainThread,
            // whatever the outcome.
            mRefreshLayout.setRefreshing(true);
            // The post inside map returns its result directly, so subscribeOn runs it on an IO
            // thread and observeOn brings the event back to the main thread before any view is
            // touched.
            Observable.just(mStoreId)
                    .map(new Function<String, EasyListEvent<EmpEntity>>() {
                        @Override
                        public EasyListEvent<EmpEntity> apply(String storeId) throws Throwable {
                            // An empty store id never reaches the server. Code -2 is the value
                            // onEventMainThread turns into the store-setup prompt.
                            if (!TextUtils.isEmpty(storeId)) {
                                ArrayMap<String, String> param = new ArrayMap<>();
                                param.put("storeId", storeId);
                                param.put("count", "" + mAdapter.getPageSize());
                                param.put("page", "1");
                                return EasyHttp.post(activity).url("/api/queueCommon/storeEmployeeList").params(param).executeToEasyList(EmpEntity.class);
                            } else {
                                return new EasyListEvent<>(-2, "storeId is empty", null, null);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<EasyListEvent<EmpEntity>>() {
                        @Override
                        public void accept(EasyListEvent<EmpEntity> event) throws Throwable {
                            onEventMainThread(event, 1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Throwable {
                            // A thrown error becomes an event with code -1 and the exception
                            // message. Failures then go through the same handling as server
                            // replies.
                            onEventMainThread(new EasyListEvent<EmpEntity>(-1, e.getMessage(), null, null), 1);
                        }
                    });
        }
        /**
         * Shows the result of a list request. onRefresh always passes page 1. The order of checks
         * is login first, then a missing store, then the list.
         */
        public void onEventMainThread(EasyListEvent<EmpEntity> listEvent, int page) {
            // Both refresh indicators and the overlay are cleared first, so each branch below
            // starts from a hidden loading layout.
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoading(false);
            mLoadingLayout.hide();
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
    
            // This prompt opens the login screen with a plain intent, unlike the EasyTypeAction
            // call used in onResume.
            if (UserBaseUtils.getCurUser(activity, false) == null) {
                mLoadingLayout.showButton(activity.getString(cn.drabevex.android.R.string.tips_login_first), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "TIPS_LOGIN_FIRST");
                        startActivity(new Intent(activity, UserLoginActivity.class));
                    }
                });
                return;
            } else if (listEvent.code == -2) {
                // Reached only for code -2, which onRefresh produces when the store id is empty.
                // The button leads to the store settings screen.
                mLoadingLayout.showButton(activity.getString(R.string.store_add_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "STORE_ADD_TITLE");
                        startActivity(new Intent(activity, StoreSettingActivity.class));
                    }
                });
                return;
            } else if ((listEvent.list != null && listEvent.list.size() > 0) || page != 1 || listEvent.code != 0) {
                // setPageItems gets the views, the result code, message, rows and page. The
                // listener passed last is the retry, and it calls onRefresh.
                mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView,
                        listEvent.code, listEvent.message, listEvent.list, page, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "LIST_EMPTY");
                                onRefresh();
                            }
                        });
            } else {
                // An empty first page clears any rows left from an earlier load. A failure goes to
                // setPageItems above, which shows its message with a retry.
                mAdapter.setItems(null);
            }
        }
        
        
        /**
         * Binds EmpEntity rows to emp_list_item. The row actions use the fragment's mStoreId and
         * finish by calling the fragment's onRefresh.
         */
        class StoreEmployeeListAdapter extends CommonAdapter<EmpEntity> {
            
            public StoreEmployeeListAdapter(EasyActivity activity) {
                super(activity, R.layout.emp_list_item);
            }
            
            @Override
            public void convert(ViewHolder holder, EmpEntity item, int position) {
                // A null item leaves the recycled row's views as they were.
                if (item != null) {
                    // Loads the avatar URL when present, otherwise the default avatar drawable,
                    // cropped to a circle.
                    GlideUtils.with(activity).load(!TextUtils.isEmpty(item.getAvatar()) ? item.getAvatar() : cn.drabevex.android.R.drawable.avatar_default)
                            .circleCrop()
                            .into((ImageView) holder.getView(R.id.emp_list_item_avatar));
                    // The name is shown as nickname followed by user id in parentheses.
                    holder.setText(R.id.emp_list_item_name, item.getNickName() + "(" + item.getUserId() + ")");
                    // Badge text and background are looked up by resource name built from the
                    // employee type. For example, type 11 looks up emp_list_type_11 for both.
                    holder.setText(R.id.emp_list_item_owner, ResourceUtils.getStringId(activity, "emp_list_type_" + item.getEmployeeType()));
                    holder.setBackgroundRes(R.id.emp_list_item_owner, ResourceUtils.getDrawableId(activity, "emp_list_type_" + item.getEmployeeType()));
                    holder.setTextColorRes(R.id.emp_list_item_owner, cn.drabevex.android.R.color.white);
                    holder.setText(R.id.emp_list_item_phone_title, activity.getString(R.string.emp_add_phone) + ":");
                    holder.setText(R.id.emp_list_item_phone, item.getEmployeePhone());
    
                    // The badge is marked selected only on the row whose user id matches the
                    // signed-in user's id.
                    holder.setSelected(R.id.emp_list_item_owner, TextUtils.equals(item.getUserId(), UserBaseUtils.getCurUser(activity).getUserId()));
    
                    holder.setOnClickListener(R.id.emp_list_item_type_update, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "EMPLOYEE_LIST_ITEM_UPDATE");
                            // The list order matters: the dialog's which index is the position
                            // here, so 0 and 1 are the two types and 2 is cancel.
                            List<CharSequence> items = new ArrayList<>();
                            items.add(activity.getString(R.string.emp_type_update_0));
                            items.add(activity.getString(R.string.emp_type_update_1));
                            items.add(activity.getString(cn.drabevex.android.R.string.dialog_cancel));
                            EasyAlertDialogFragment.newInstance().title(R.string.emp_type_update).items(items, new EasyAlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment alertDialogFragment, int which) {
                                    // the last item is "cancel"
                                    if (which == 2) {
                                        return;
                                    }
                                    AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "EMPLOYEE_DEL_TIPS");
                                    // A waiting dialog is shown before the request and dismissed
                                    // in both the success and the error callback.
                                    LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);
                                    ArrayMap<String, String> param = new ArrayMap<>();
                                    param.put("storeId", mStoreId);
                                    // Each row listener captures its own item, so the id sent is
                                    // the one for the row that was tapped. The first type item
                                    // (which 0) sends employeeType 11 and the second (which 1)
                                    // sends 12.
                                    param.put("employeeId", item.getEmployeeId());
                                    // employee type codes start at 11 for the first item
                                    param.put("employeeType", "" + (11 + which));
                                    // On success, the server's message is shown and the list
                                    // reloads whatever the result code. On failure, only the
                                    // exception message is shown and the list is left as it is.
                                    EasyHttp.post(activity).url("/api/queueCommon/storeEmployeeTypeUpdate")
                                            .params(param).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                                @Override
                                                public void accept(EasyBaseEvent result) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, result.message);
                                                    onRefresh();
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable e) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, e.getMessage());
                                                }
                                            });
                                }
                            }).show(activity);
                        }
                    });
                    holder.setOnClickListener(R.id.emp_list_item_remove, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "EMPLOYEE_LIST_ITEM_REMOVE");
                            // Asks for confirmation and fills the tip text with the employee's
                            // nickname. The negative button has no listener and only closes the
                            // dialog.
                            EasyAlertDialogFragment.newInstance()
                                    .title(cn.drabevex.android.R.string.dialog_notice)
                                    .content(String.format(activity.getString(R.string.emp_del_tips), item.getNickName()))
                                    .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment alertDialogFragment, int which) {
                                            AppAgentUtils.onEvent(activity, "EMPLOYEE_LIST", "EMPLOYEE_DEL_TIPS");
                                            // The waiting dialog stays up until one of the two
                                            // callbacks below dismisses it.
                                            LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);
                                            ArrayMap<String, String> param = new ArrayMap<>();
                                            param.put("storeId", mStoreId);
                                            param.put("employeeId", item.getEmployeeId());
                                            // Uses the same success and failure handling as the
                                            // type update: the message is shown in both cases, and
                                            // onRefresh runs only on success.
                                            EasyHttp.post(activity).url("/api/queueCommon/storeEmployeeDel")
                                                    .params(param).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                                        @Override
                                                        public void accept(EasyBaseEvent result) throws Throwable {
                                                            LoadingDialogFragment.dismissCurrent(activity);
                                                            ToastUtils.show(activity, result.message);
                                                            onRefresh();
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable e) throws Throwable {
                                                            LoadingDialogFragment.dismissCurrent(activity);
                                                            ToastUtils.show(activity, e.getMessage());
                                                        }
                                                    });
                                        }
                                    }).negativeButton(android.R.string.cancel, null).show(activity);
                        }
                    });
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes before setting a layout when no user is signed in or the intent has no store
        // id. The fragment created here therefore always gets a non-empty id.
        if (UserBaseUtils.getCurUser(this) == null) {
            finish();
            return;
        }
        
        String storeId = BundleUtils.getExtra(getIntent(), "storeId", "");
        if (TextUtils.isEmpty(storeId)) {
            finish();
            return;
        }

        setContentView(cn.drabevex.android.R.layout.blank_activity);
        
        // The fragment replaces the blank container and is committed at once, without a back stack
        // entry, so it is in place before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(cn.drabevex.android.R.id.blank_activity, new EmpListFragment().put("storeId", storeId))
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss();
    }
}
