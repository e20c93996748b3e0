/*
 * Lets a user create a store or edit an existing one: its name, its default question paper, and
 * six switches for which visitor details are required. onCreate decodes an optional "storeInfo"
 * JSON extra into mStoreInfo, sets the title and wires the submit and paper-picker buttons.
 * onInitData copies mStoreInfo into the form, so it needs onCreate to have parsed the extra first.
 * The picker and onInitData both write mDefaultPaperId, and submit reads it with the live form
 * state and sends everything through MbtiHttpClient.setStoreInfo.
 */
package cn.drabevex.exam.mbti.ui;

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
import cn.drabevex.exam.mbti.entity.StoreInfo;
import cn.drabevex.exam.mbti.http.MbtiHttpClient;
import cn.drabevex.exam.mbti.util.MbtiUtils;

import io.reactivex.rxjava3.functions.Consumer;

public class StoreSettingActivity extends EasyActivity {

    /**
     * Store being edited; stays null when the activity was opened without a "storeInfo" extra,
     * which is the create case and also decides the title and the empty store id sent on submit.
     */
    private StoreInfo mStoreInfo;
    /**
     * Paper id sent on submit; starts as PAPER_93, matching the label onInitData shows for a new
     * store, and is replaced by the picker or by the stored store's paper id.
     */
    private String mDefaultPaperId = MbtiUtils.PAPER_93;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_setting);
        TitleBar titleBar = ViewFindUtils.findView(activity, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // A missing extra falls back to the empty string, so both a missing and an empty value
        // take the create path.
        String storeInfo = BundleUtils.getExtra(getIntent(), "storeInfo", "");
        if (!TextUtils.isEmpty(storeInfo)) {
            mStoreInfo = GsonUtils.fromJson(storeInfo, StoreInfo.class);
            titleBar.setTitle(R.string.text_title_store_setting);
        } else {
            titleBar.setTitle(R.string.text_title_create_store);
        }

        ViewFindUtils.setOnClickListener(activity, R.id.btn_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText storeNameText = ViewFindUtils.findView(activity, R.id.store_name);
                // Only emptiness is checked, not a trimmed value, so a name of only spaces passes
                // and is sent as typed.
                if (TextUtils.isEmpty(storeNameText.getText())) {
                    ToastUtils.show(activity, R.string.text_error_store_name_empty);
                    return;
                }

                // An empty store id is what marks the request as a new store rather than an update
                // of mStoreInfo.
                String storeId = mStoreInfo == null ? "" : mStoreInfo.getStoreId();
                String storeName = ((EditText) ViewFindUtils.findView(activity, R.id.store_name)).getText().toString();
                boolean isNeedName = ((Switch) ViewFindUtils.findView(activity, R.id.switch_name)).isChecked();
                // Each switch is sent as the string "1" when checked and "0" otherwise, the same
                // encoding onInitData reads back.
                String needName = isNeedName ? "1" : "0";
                boolean isNeedPhone = ((Switch) ViewFindUtils.findView(activity, R.id.switch_phone)).isChecked();
                String needPhone = isNeedPhone ? "1" : "0";
                boolean isNeedEmail = ((Switch) ViewFindUtils.findView(activity, R.id.switch_email)).isChecked();
                String needEmail = isNeedEmail ? "1" : "0";
                boolean isNeedAge = ((Switch) ViewFindUtils.findView(activity, R.id.switch_age)).isChecked();
                String needAge = isNeedAge ? "1" : "0";
                boolean isNeedSex = ((Switch) ViewFindUtils.findView(activity, R.id.switch_sex)).isChecked();
                String needSex = isNeedSex ? "1" : "0";
                boolean isNeedReferrer = ((Switch) ViewFindUtils.findView(activity, R.id.switch_referrer)).isChecked();
                String needReferrer = isNeedReferrer ? "1" : "0";

                MbtiHttpClient.setStoreInfo(activity, storeId, storeName, mDefaultPaperId, needName, needPhone, needEmail, needAge, needSex, needReferrer).observeToEasyObject(Object.class)
                        .subscribe(new Consumer<EasyObjectEvent<Object>>() {
                            @Override
                            public void accept(EasyObjectEvent<Object> event) throws Throwable {
                                ToastUtils.show(activity, event.message);
                                // The server message is shown whatever the outcome; only code 0
                                // reports RESULT_OK to the caller and closes the screen, while any
                                // other code keeps the form open for correction.
                                if (event.code == 0) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                // Request or parsing failures only show the exception message and
                                // leave the form and mDefaultPaperId unchanged.
                                ToastUtils.show(activity, throwable.getMessage());
                            }
                        });
            }
        });

        ViewFindUtils.setOnClickListener(activity, R.id.btn_question_choose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order fixes the index mapping below: 0 is the 28 paper, 1 the 48 paper and
                // 2 the 93 paper.
                final String[] questionVerList = new String[]{getString(R.string.text_question_type_title_28), getString(R.string.text_question_type_title_48), getString(R.string.text_question_type_title_93)};
                EasyAlertDialogFragment.newInstance().items(questionVerList, new EasyAlertDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(EasyAlertDialogFragment fragment, int which) {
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
                }).show(activity);
            }
        });
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Without mStoreInfo the name and switches keep their layout state and only the paper
        // label is set, matching the initial PAPER_93 in mDefaultPaperId.
        if (mStoreInfo != null) {
            ViewFindUtils.setText(activity, R.id.store_name, mStoreInfo.getStoreName());
            // Any stored paper id other than PAPER_28 or PAPER_48, null included, is labelled as
            // the 93 paper.
            if (MbtiUtils.PAPER_28.equals(mStoreInfo.getDefaultPaperId())) {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_28);
            } else if (MbtiUtils.PAPER_48.equals(mStoreInfo.getDefaultPaperId())) {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_48);
            } else {
                ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_93);
            }

            // The stored id is kept as is, so an id labelled as 93 is still resubmitted unchanged
            // unless the picker is used; each switch below is checked only when its stored value
            // is exactly "1", so null or any other value leaves it off.
            mDefaultPaperId = mStoreInfo.getDefaultPaperId();

            ((Switch) ViewFindUtils.findView(activity, R.id.switch_name)).setChecked("1".equals(mStoreInfo.getNeedName()));
            ((Switch) ViewFindUtils.findView(activity, R.id.switch_phone)).setChecked("1".equals(mStoreInfo.getNeedPhone()));
            ((Switch) ViewFindUtils.findView(activity, R.id.switch_email)).setChecked("1".equals(mStoreInfo.getNeedEmail()));
            ((Switch) ViewFindUtils.findView(activity, R.id.switch_age)).setChecked("1".equals(mStoreInfo.getNeedAge()));
            ((Switch) ViewFindUtils.findView(activity, R.id.switch_sex)).setChecked("1".equals(mStoreInfo.getNeedSex()));
            ((Switch) ViewFindUtils.findView(activity, R.id.switch_referrer)).setChecked("1".equals(mStoreInfo.getNeedReferrer()));
        } else {
            ViewFindUtils.setText(activity, R.id.quesion_version, R.string.text_question_type_title_93);
        }
    }
}
