/*
 * Collects a phone number and posts it with a store id to the store-employee add endpoint. The
 * store id comes from the fragment arguments. A confirm click checks the phone field, shows a
 * loading dialog and runs the post inside an Rx map step on an I/O thread. The result is handled
 * on the main thread, where both the success and the error consumer dismiss the dialog. Result
 * code 0 closes the screen with a back press; any other code only shows the returned message.
 */
package cn.drabevex.exam.mbti.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.emp.EmpEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class EmployeeAddFragment extends EasyFragment {
    protected TitleBar mTitleBar;
    protected EditText mEditText;
    /**
     * Read from the arguments under "storeId" and used again as the key's value inside the request
     * step.
     */
    private String mStoreId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emp_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.emp_add_title);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        // The key matches the one the hosting activity passes with put when it builds this
        // fragment.
        mStoreId = BundleUtils.getExtra(getArguments(), "storeId", "");
        if (TextUtils.isEmpty(mStoreId)) {
            activity.finish();
        }

        mEditText = ViewFindUtils.findView(view, R.id.emp_add_phone);
        ViewFindUtils.setOnClickListener(view, R.id.emp_add_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so text of spaces alone passes and is posted as
                // typed.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    EasyAlertDialogFragment.newInstance()
                            .title(cn.drabevex.android.R.string.dialog_notice)
                            .message(R.string.emp_add_phone_hint)
                            .positiveButton(cn.drabevex.android.R.string.dialog_know, null)
                            .show(activity);
                    return;
                }
                // Shown before subscribing, so each outcome below has to dismiss it.
                LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);
                // The just item only carries the work into map, which subscribeOn moves to
                // Schedulers.io(), so the blocking post runs off the UI thread.
                Observable.just(mStoreId).map(new Function<String, EasyListEvent<EmpEntity>>() {
                    @Override
                    public EasyListEvent<EmpEntity> apply(String s) throws Throwable {
                        if (!TextUtils.isEmpty(s)) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("storeId", mStoreId);
                            map.put("employeePhone", mEditText.getText().toString());
                            map.put("page", "1");
                            return EasyHttp.post(activity)
                                    .url("/api/queueCommon/storeEmployeeAdd").params(map)
                                    .executeToEasyList(EmpEntity.class);
                        } else {
                            // Code -2 is not 0, so the success consumer toasts "storeId is empty"
                            // and leaves the form open.
                            return new EasyListEvent<EmpEntity>(-2, "storeId is empty", null, null);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<EasyListEvent<EmpEntity>>() {
                            @Override
                            public void accept(EasyListEvent<EmpEntity> event) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, event.message);
                                // Only code 0 counts as success; for example the -2 from the
                                // empty-id branch keeps the user on the form.
                                if (event.code == 0) {
                                    activity.onBackPressed();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                // Exceptions thrown by the post inside map arrive here instead of
                                // in the success consumer, and the form stays open.
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
            }
        });
    }
}
