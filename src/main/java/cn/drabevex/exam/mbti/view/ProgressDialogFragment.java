package cn.drabevex.exam.mbti.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.drabevex.exam.mbti.R;

/**
 * Dialog with a text, a progress bar and its percent, shown over a long edit or download. One is
 * current per activity; setProgress and dismissCurrent find it there and may be called from any
 * thread.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = "ProgressDialogFragment";
    private CharSequence mText;
    private int mProgress;

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    public ProgressDialogFragment text(CharSequence text) {
        mText = text;
        return this;
    }

    public ProgressDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** Shown at once, so a dismissCurrent right after it finds it. */
    public void show(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (!manager.isStateSaved()) {
            showNow(manager, TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_progress_dialog_layout, container, false);
        TextView text = view.findViewById(R.id.progress_dialog_text);
        text.setText(mText);
        text.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateProgress(mProgress);
    }

    private void updateProgress(int percent) {
        mProgress = percent;
        if (getView() != null) {
            ((ProgressBar) getView().findViewById(R.id.progress_dialog_progressbar)).setProgress(percent);
            ((TextView) getView().findViewById(R.id.progress_dialog_rate)).setText(percent + "%");
        }
    }

    public static void setProgress(final FragmentActivity activity, final int percent) {
        onMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialogFragment current = current(activity);
                if (current != null) {
                    current.updateProgress(percent);
                }
            }
        });
    }

    public static void dismissCurrent(final FragmentActivity activity) {
        onMain(new Runnable() {
            @Override
            public void run() {
                ProgressDialogFragment current = current(activity);
                if (current != null) {
                    current.dismissAllowingStateLoss();
                }
            }
        });
    }

    private static ProgressDialogFragment current(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof ProgressDialogFragment ? (ProgressDialogFragment) fragment : null;
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
