/*
 * Collects a phone number and sends only that, with no store id, to the bind endpoint. A confirm
 * click rejects an empty field with an alert, shows a loading dialog and runs the post on an I/O
 * thread. The result is handled on the main thread. On result code 0 it stores "restart_app" as 1
 * in preferences and then closes the screen with a back press. Other codes and errors only show a
 * toast.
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
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.emp.EmpEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Posts a phone number to the store-employee bind endpoint. It reuses the emp_add_fragment
 * layout, so its view ids come from that layout.
 */
public class EmployeeBindFragment extends EasyFragment {
    protected TitleBar mTitleBar;
    protected EditText mEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emp_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(R.string.emp_store_joinin_title);
        mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

        mEditText = ViewFindUtils.findView(view, R.id.emp_add_phone);
        ViewFindUtils.setOnClickListener(view, R.id.emp_add_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An alert replaces the request when the field is empty; text of spaces alone
                // counts as filled and is sent.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    EasyAlertDialogFragment.newInstance()
                            .title(cn.drabevex.android.R.string.dialog_notice)
                            .message(R.string.emp_add_phone_hint)
                            .positiveButton(cn.drabevex.android.R.string.dialog_know, null)
                            .show(activity);
                    return;
                }
                // Both consumers below dismiss this dialog, on success and on error.
                LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);
                // The "" item is never read. It only gives map a value to run on, and subscribeOn
                // places that step on Schedulers.io() so the post leaves the UI thread.
                Observable.just("").map(new Function<String, EasyListEvent<EmpEntity>>() {
                    @Override
                    public EasyListEvent<EmpEntity> apply(String s) throws Throwable {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        // Unlike the add request, no storeId key is put; only the phone and a page
                        // of "1" go out.
                        map.put("employeePhone", mEditText.getText().toString());
                        map.put("page", "1");
                        return EasyHttp.post(activity)
                                .url("/api/queueCommon/storeEmployeeBind").params(map)
                                .executeToEasyList(EmpEntity.class);
                    }
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<EasyListEvent<EmpEntity>>() {
                            @Override
                            public void accept(EasyListEvent<EmpEntity> event) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                ToastUtils.show(activity, event.message);
                                // Only code 0 counts as success. Any other code shows the returned
                                // message and keeps the form open.
                                if (event.code == 0) {
                                    // The flag is written before the back press, so it is stored
                                    // by the time the screen closes.
                                    PreferencesUtils.set(activity, "restart_app", 1);
                                    activity.onBackPressed();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                LoadingDialogFragment.dismissCurrent(activity);
                                // An error leaves the form open and does not set restart_app.
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
            }
        });
    }
}
