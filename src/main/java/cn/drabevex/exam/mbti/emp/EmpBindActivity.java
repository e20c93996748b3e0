/*
 * Posts a phone number to the storeEmployeeBind endpoint for a signed-in user. The activity only
 * checks for a current user and then shows EmpBindFragment, which reuses the employee add layout
 * under its own title. The confirm button sends the phone on a background thread. On code 0 it
 * stores a "restart_app" preference flag and goes back.
 */
package cn.drabevex.exam.mbti.emp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class EmpBindActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current user the activity finishes before any layout is set.
        if(UserBaseUtils.getCurUser(this) == null) {
            finish();
            return;
        }

        setContentView(cn.drabevex.android.R.layout.blank_activity);
        // Unlike the add screen, no store id is passed, and the request below carries none.
        getSupportFragmentManager().beginTransaction().replace(cn.drabevex.android.R.id.blank_activity, new EmpBindActivity.EmpBindFragment()).disallowAddToBackStack().commitNowAllowingStateLoss();
    }

    public static class EmpBindFragment extends EasyFragment {

        protected TitleBar mTitleBar;
        protected EditText mEditText;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Same layout and view ids as the add screen; only the title set below differs.
            return inflater.inflate(R.layout.emp_add_fragment, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
            mTitleBar.setTitle(R.string.emp_store_joinin_title);
            mTitleBar.setLeftAction(new TitleBar.BackAction(activity));

            mEditText = ViewFindUtils.findView(view, R.id.emp_add_phone);
            ViewFindUtils.setOnClickListener(view, R.id.emp_add_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty phone shows a notice dialog and sends nothing.
                    if(TextUtils.isEmpty(mEditText.getText())) {
                        EasyAlertDialogFragment.newInstance().title(cn.drabevex.android.R.string.dialog_notice).message(R.string.emp_add_phone_hint).positiveButton(cn.drabevex.android.R.string.dialog_know, null).show(activity);
                        return;
                    }

                    LoadingDialogFragment.newInstance().text(cn.drabevex.android.R.string.tips_waiting).show(activity);
                    // The empty string only starts the chain and map ignores it. subscribeOn runs
                    // the blocking post and the read of the phone field on the io thread.
                    Observable.just("").map(new Function<String, EasyListEvent<EmpEntity>>() {
                        @Override
                        public EasyListEvent<EmpEntity> apply(String s) throws Throwable {
                            ArrayMap params = new ArrayMap();
                            params.put("employeePhone", mEditText.getText().toString());
                            params.put("page", "1");
                            return EasyHttp.post(activity).url("/api/queueCommon/storeEmployeeBind").params(params).executeToEasyList(EmpEntity.class);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EasyListEvent<EmpEntity>>() {
                        @Override
                        public void accept(EasyListEvent<EmpEntity> event) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            // The server message is toasted for every result. Only code 0 stores
                            // the value 1 under "restart_app" and closes the screen, and the flag
                            // is written before going back.
                            ToastUtils.show(activity, event.message);
                            if(event.code == 0) {
                                PreferencesUtils.set(activity, "restart_app", 1);
                                activity.onBackPressed();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // The loading dialog is dismissed on failure too, so it does not stay
                            // up after an exception in map.
                            LoadingDialogFragment.dismissCurrent(activity);
                            ToastUtils.show(activity, throwable.getMessage());
                        }
                    });
                }
            });
        }
    }
}
