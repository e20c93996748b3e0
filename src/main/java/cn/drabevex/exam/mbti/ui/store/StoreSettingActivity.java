/*
 * Shows a form that creates a store or edits an existing one. The mode depends on whether the
 * intent carries a JSON "storeInfo" extra. onCreate parses that extra into mStoreInfo, sets the
 * title, and wires the submit button and the paper chooser. onInitData copies mStoreInfo into the
 * name field, the paper label and the six switches, or shows the 93 paper label when creating.
 * mDefaultPaperId is shared by the chooser, onInitData and submit, and is sent with the form to
 * MbtiHttpClient.setStoreInfo.
 */
package cn.drabevex.exam.mbti.ui.store;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.exam.mbti.R;
import cn.drabevex.exam.mbti.entity.StoreEntity;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import io.reactivex.rxjava3.functions.Consumer;

public class StoreSettingActivity extends EasyActivity {
    /**
     * Parsed from the "storeInfo" extra; null means create mode, in which case submit sends an
     * empty store id.
     */
    private StoreEntity mStoreInfo;
    /**
     * Paper id sent on submit: it starts at PAPER_93, is replaced by the stored value in edit
     * mode, and is replaced again by any chooser selection.
     */
    private String mDefaultPaperId = MbtiUtils.PAPER_93;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_setting);
        TitleBar titleBar = ViewFindUtils.findView(this, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // A missing or empty extra gives "" and so selects create mode with the create title.
        String storeInfoString = BundleUtils.getExtra(getIntent(), "storeInfo", "");
        if (!TextUtils.isEmpty(storeInfoString)) {
            mStoreInfo = GsonUtils.fromJson(storeInfoString, StoreEntity.class);
            titleBar.setTitle(R.string.text_title_store_setting);
        } else {
            titleBar.setTitle(R.string.text_title_create_store);
        }

        ViewFindUtils.setOnClickListener(this, R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces passes this check, since isEmpty only tests for
                // length zero.
                if (TextUtils.isEmpty(ViewFindUtils.<EditText>findView(activity, R.id.store_name).getText())) {
                    ToastUtils.show(activity, R.string.text_error_store_name_empty);
                } else {
                    // Create mode sends an empty id; edit mode sends the id of the parsed store.
                    String storeId = mStoreInfo == null ? "" : mStoreInfo.getStoreId();
                    String storeName = ViewFindUtils.<EditText>findView(activity, R.id.store_name).getText().toString();
                    // Each switch is sent as "1" when checked and "0" otherwise, the same encoding
                    // onInitData reads back with "1".equals.
                    String needName = ViewFindUtils.<Switch>findView(activity, R.id.switch_name).isChecked() ? "1" : "0";
                    String needPhone = ViewFindUtils.<Switch>findView(activity, R.id.switch_phone).isChecked() ? "1" : "0";
                    String needEmail = ViewFindUtils.<Switch>findView(activity, R.id.switch_email).isChecked() ? "1" : "0";
                    String needAge = ViewFindUtils.<Switch>findView(activity, R.id.switch_age).isChecked() ? "1" : "0";
                    String needSex = ViewFindUtils.<Switch>findView(activity, R.id.switch_sex).isChecked() ? "1" : "0";
                    String needReferrer = ViewFindUtils.<Switch>findView(activity, R.id.switch_referrer).isChecked() ? "1" : "0";
                    // The server message is toasted on every response, but only code 0 sets
                    // RESULT_OK and finishes, so any other code leaves the form open for another
                    // try.
                    MbtiHttpClient.setStoreInfo(activity, storeId, storeName, mDefaultPaperId, needName, needPhone, needEmail, needAge, needSex, needReferrer)
                            .observeToEasyObject(Object.class)
                            .subscribe(new Consumer<EasyObjectEvent<Object>>() {
                                @Override
                                public void accept(EasyObjectEvent<Object> data) throws Throwable {
                                    ToastUtils.show(activity, data.message);
                                    if (data.code == 0) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Throwable {
                                    // A failed request only shows the error message and keeps the
                                    // form open.
                                    ToastUtils.show(activity, e.getMessage());
                                }
                            });
                }
            }
        });

        ViewFindUtils.setOnClickListener(activity, R.id.btn_question_choose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog items are in the order 28, 48, 93, and the index checks below depend on
                // that order.
                String[] paperTypes = new String[]{
                        getString(R.string.text_question_type_title_28),
                        getString(R.string.text_question_type_title_48),
                        getString(R.string.text_question_type_title_93),
                };
                EasyAlertDialogFragment.newInstance()
                        .items(paperTypes, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                // Index 0 maps to 28 and index 1 to 48; any other index falls
                                // through to 93.
                                if (which == 0) {
                                    mDefaultPaperId = MbtiUtils.PAPER_28;
                                    ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_28);
                                } else if (which == 1) {
                                    mDefaultPaperId = MbtiUtils.PAPER_48;
                                    ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_48);
                                } else {
                                    mDefaultPaperId = MbtiUtils.PAPER_93;
                                    ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_93);
                                }
                            }
                        })
                        .show(activity);
            }
        });
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Relies on mStoreInfo having already been parsed from the intent in onCreate.
        if (mStoreInfo != null) {
            ViewFindUtils.setText(activity, R.id.store_name, mStoreInfo.getStoreName());
            // A stored paper id matching neither 28 nor 48 is labelled as the 93 paper, yet
            // mDefaultPaperId below keeps the stored value, so that value is what gets submitted
            // unless the user picks again.
            if (MbtiUtils.PAPER_28.equals(mStoreInfo.getDefaultPaperId())) {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_28);
            } else if (MbtiUtils.PAPER_48.equals(mStoreInfo.getDefaultPaperId())) {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_48);
            } else {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_93);
            }
            mDefaultPaperId = mStoreInfo.getDefaultPaperId();
            // A switch is checked only when the stored flag is exactly "1"; null or any other
            // value leaves it off.
            ViewFindUtils.<Switch>findView(activity, R.id.switch_name).setChecked("1".equals(mStoreInfo.getNeedName()));
            ViewFindUtils.<Switch>findView(activity, R.id.switch_phone).setChecked("1".equals(mStoreInfo.getNeedPhone()));
            ViewFindUtils.<Switch>findView(activity, R.id.switch_email).setChecked("1".equals(mStoreInfo.getNeedEmail()));
            ViewFindUtils.<Switch>findView(activity, R.id.switch_age).setChecked("1".equals(mStoreInfo.getNeedAge()));
            ViewFindUtils.<Switch>findView(activity, R.id.switch_sex).setChecked("1".equals(mStoreInfo.getNeedSex()));
            ViewFindUtils.<Switch>findView(activity, R.id.switch_referrer).setChecked("1".equals(mStoreInfo.getNeedReferrer()));
        } else {
            // In create mode this label matches the PAPER_93 starting value of mDefaultPaperId.
            ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_93);
        }
    }
}
