// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the base of a home screen. With
// showExitDialog set, Back asks before the app is left.
package cn.drabevex.easyandroid.ui;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;

public class EasyMainActivity extends EasyActivity {
    public boolean showExitDialog = false;

    @Override
    public void onBackPressed() {
        if (!showExitDialog) {
            super.onBackPressed();
            return;
        }
        EasyAlertDialogFragment.newInstance()
                .message("确定要退出吗？")
                .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                        finish();
                    }
                })
                .negativeButton(android.R.string.cancel, null)
                .show(this);
    }
}
