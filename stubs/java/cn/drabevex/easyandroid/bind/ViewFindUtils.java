// Stand-in for the maker's app framework (cn.drabevex.easyandroid): finds views by id in an
// activity or under a view and sets their text, state and listeners. A missing view is skipped.
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewFindUtils {

    public static <T extends View> T findView(Activity activity, int id) {
        return findView(root(activity), id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    public static <T extends View> T getView(View view, int id) {
        return findView(view, id);
    }

    public static void setOnClickListener(Activity activity, int id, View.OnClickListener listener) {
        setOnClickListener(root(activity), id, listener);
    }

    public static void setOnClickListener(View view, int id, View.OnClickListener listener) {
        View target = findView(view, id);
        if (target != null) {
            target.setOnClickListener(listener);
        }
    }

    public static void setText(Activity activity, int id, CharSequence text) {
        setTextFt(root(activity), id, text);
    }

    public static void setText(Activity activity, int id, int resId) {
        setTextFt(root(activity), id, activity.getText(resId));
    }

    public static void setText(View view, int id, CharSequence text) {
        setTextFt(view, id, text);
    }

    public static void setText(View view, int id, int resId) {
        setTextFt(view, id, view.getContext().getText(resId));
    }

    /**
     * Sets the text, spans kept; null shows as empty.
     */
    public static void setTextFt(Activity activity, int id, CharSequence text) {
        setTextFt(root(activity), id, text);
    }

    public static void setTextFt(View view, int id, CharSequence text) {
        TextView textView = findView(view, id);
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setTextColor(View view, int id, int color) {
        TextView textView = findView(view, id);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setChecked(View view, int id, boolean checked) {
        CompoundButton button = findView(view, id);
        if (button != null) {
            button.setChecked(checked);
        }
    }

    public static void setImageResource(View view, int id, int resId) {
        ImageView imageView = findView(view, id);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setTag(View view, int id, Object tag) {
        View target = findView(view, id);
        if (target != null) {
            target.setTag(tag);
        }
    }

    public static void setVisibility(View view, int id, int visibility) {
        View target = findView(view, id);
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    public static void setVisible(Activity activity, int id, boolean visible) {
        setVisible(root(activity), id, visible);
    }

    public static void setVisible(View view, int id, boolean visible) {
        setVisibility(view, id, visible ? View.VISIBLE : View.GONE);
    }

    private static View root(Activity activity) {
        return activity == null ? null : activity.getWindow().getDecorView();
    }
}
