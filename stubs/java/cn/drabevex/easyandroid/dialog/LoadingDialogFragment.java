// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a modal "please wait" dialog with
// a spinner and a text; dismissCurrent(activity) closes the one shown over that activity.
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.drabevex.easyandroid.util.res.DimenUtils;

public class LoadingDialogFragment extends DialogFragment {
    private static final String TAG = "LoadingDialogFragment";

    private Object mText;
    private boolean mCancelable = true;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    /**
     * A CharSequence or the id of a string resource.
     */
    public LoadingDialogFragment text(Object text) {
        mText = text;
        return this;
    }

    public LoadingDialogFragment cancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /**
     * Shows the dialog over the activity in place of one it already shows.
     */
    public LoadingDialogFragment show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        dismissCurrent(activity);
        setCancelable(mCancelable);
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    /**
     * Closes the loading dialog shown over the activity, if any.
     */
    public static void dismissCurrent(FragmentActivity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // called while the manager runs a transaction: look at what is already added
        }
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof LoadingDialogFragment) {
            ((LoadingDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DimenUtils.dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DimenUtils.dp2px(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        CharSequence text = EasyAlertDialogFragment.text(context, mText);
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
