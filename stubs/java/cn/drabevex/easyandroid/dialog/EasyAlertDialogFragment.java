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

import java.util.List;

public class EasyAlertDialogFragment extends DialogFragment {
    private static final String TAG = "EasyAlertDialogFragment";

    /**
     * A button or item tap: which is DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE, or the
     * item's position; for the cancel listener it is -1.
     */
    public interface OnClickListener {
        void onClick(EasyAlertDialogFragment fragment, int which);
    }

    // each text is a CharSequence or the id of a string resource
    private Object mTitle;
    private Object mMessage;
    private List<CharSequence> mItems;
    private OnClickListener mItemsListener;
    private Object mPositive;
    private OnClickListener mPositiveListener;
    private Object mNegative;
    private OnClickListener mNegativeListener;
    private OnClickListener mCancelListener;
    private boolean mCancelable = true;

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment title(Object title) {
        mTitle = title;
        return this;
    }

    public EasyAlertDialogFragment message(Object message) {
        mMessage = message;
        return this;
    }

    public EasyAlertDialogFragment content(Object content) {
        return message(content);
    }

    public EasyAlertDialogFragment items(List<CharSequence> items, OnClickListener listener) {
        mItems = items;
        mItemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment items(CharSequence[] items, OnClickListener listener) {
        return items(java.util.Arrays.asList(items), listener);
    }

    public EasyAlertDialogFragment positiveButton(Object text, OnClickListener listener) {
        mPositive = text;
        mPositiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(Object text, OnClickListener listener) {
        mNegative = text;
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
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CharSequence title = text(context, mTitle);
        if (title != null) {
            builder.setTitle(title);
        }
        CharSequence message = text(context, mMessage);
        if (mItems != null) {
            builder.setItems(mItems.toArray(new CharSequence[0]), buttonListener(mItemsListener));
        } else if (message != null) {
            builder.setMessage(message);
        }
        CharSequence positive = text(context, mPositive);
        if (positive != null) {
            builder.setPositiveButton(positive, buttonListener(mPositiveListener));
        }
        CharSequence negative = text(context, mNegative);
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

    static CharSequence text(Context context, Object text) {
        return text instanceof Integer ? context.getText((Integer) text) : (CharSequence) text;
    }
}
