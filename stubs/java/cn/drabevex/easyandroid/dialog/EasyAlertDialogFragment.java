// Stand-in for the maker's app framework (cn.drabevex.easyandroid): an alert dialog built by chained
// calls: title, message or content, a list of items, positive and negative buttons, cancelable
// and a cancel listener; show(activity) puts it on screen.
package cn.drabevex.easyandroid.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class EasyAlertDialogFragment extends DialogFragment {
    public static final String TAG = "EasyAlertDialogFragment";

    /**
     * A button or item tap: which is DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE, or the
     * item's position; for the cancel listener it is -1.
     */
    public interface OnClickListener {
        void onClick(EasyAlertDialogFragment fragment, int which);
    }

    private CharSequence mTitle;
    private int mTitleRes;
    private CharSequence mMessage;
    private int mMessageRes;
    private List<CharSequence> mItems;
    private OnClickListener mItemsListener;
    private CharSequence mPositiveText;
    private int mPositiveRes;
    private OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private int mNegativeRes;
    private OnClickListener mNegativeListener;
    private OnClickListener mCancelListener;
    private boolean mCancelable = true;

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public EasyAlertDialogFragment title(int resId) {
        mTitleRes = resId;
        return this;
    }

    public EasyAlertDialogFragment message(CharSequence message) {
        mMessage = message;
        return this;
    }

    public EasyAlertDialogFragment message(int resId) {
        mMessageRes = resId;
        return this;
    }

    public EasyAlertDialogFragment content(CharSequence content) {
        return message(content);
    }

    public EasyAlertDialogFragment content(int resId) {
        return message(resId);
    }

    public EasyAlertDialogFragment items(List<CharSequence> items, OnClickListener listener) {
        mItems = items;
        mItemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment items(CharSequence[] items, OnClickListener listener) {
        return items(java.util.Arrays.asList(items), listener);
    }

    public EasyAlertDialogFragment positiveButton(CharSequence text, OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment positiveButton(int resId, OnClickListener listener) {
        mPositiveRes = resId;
        mPositiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(CharSequence text, OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(int resId, OnClickListener listener) {
        mNegativeRes = resId;
        mNegativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment cancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public EasyAlertDialogFragment cancelListener(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Shows the dialog over the activity, even after its state was saved.
     */
    public EasyAlertDialogFragment show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        setCancelable(mCancelable);
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CharSequence title = text(context, mTitle, mTitleRes);
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = text(context, mMessage, mMessageRes);
        if (mItems != null) {
            builder.setItems(mItems.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mItemsListener != null) {
                        mItemsListener.onClick(EasyAlertDialogFragment.this, which);
                    }
                }
            });
        } else if (message != null) {
            builder.setMessage(message);
        }
        CharSequence positive = text(context, mPositiveText, mPositiveRes);
        if (positive != null) {
            builder.setPositiveButton(positive, buttonListener(mPositiveListener));
        }
        CharSequence negative = text(context, mNegativeText, mNegativeRes);
        if (negative != null) {
            builder.setNegativeButton(negative, buttonListener(mNegativeListener));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCancelable);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onClick(this, -1);
        }
    }

    private DialogInterface.OnClickListener buttonListener(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(EasyAlertDialogFragment.this, which);
                }
            }
        };
    }

    private static CharSequence text(Context context, CharSequence text, int resId) {
        if (text != null) {
            return text;
        }
        return resId != 0 ? context.getText(resId) : null;
    }
}
