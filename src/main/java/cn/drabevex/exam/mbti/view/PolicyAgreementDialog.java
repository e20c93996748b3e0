package cn.drabevex.exam.mbti.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.exam.mbti.R;

/**
 * Asks once for agreement to the user agreement and privacy policy. Agreeing is remembered, so
 * later calls go straight to the callback; declining only closes the dialog.
 */
public class PolicyAgreementDialog {
    private static final String KEY_AGREED = "policy_dialog_agreed";

    public interface PolicyCallBack {
        void onAgreeed();
    }

    public static void showPolicyDialog(final Activity activity, final PolicyCallBack callBack) {
        if (PreferencesUtils.get(activity, KEY_AGREED, 0) == 1) {
            callBack.onAgreeed();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_policy);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(activity.getString(R.string.policy_dialog_content_1)
                + activity.getString(R.string.policy_dialog_content_2)
                + activity.getString(R.string.policy_dialog_content_and)
                + activity.getString(R.string.policy_dialog_content_3)
                + activity.getString(R.string.policy_dialog_content_end));
        dialog.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.set(activity, KEY_AGREED, 1);
                dialog.dismiss();
                callBack.onAgreeed();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
