// Stand-in for the maker's app framework (cn.drabevex.easyandroid): binds an activity's view fields
// that are still empty to the views whose id names match the field names (mProgressBar or
// progressBar -> R.id.progress_bar).
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BindUtils {

    public static void bind(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.") || c.getName().startsWith("androidx.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(activity) != null) {
                        continue;
                    }
                    int id = activity.getResources().getIdentifier(idName(field.getName()), "id", activity.getPackageName());
                    View view = id == 0 ? null : activity.findViewById(id);
                    if (view != null && field.getType().isInstance(view)) {
                        field.set(activity, view);
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // a field that cannot be set stays as it is
                }
            }
        }
    }

    static String idName(String fieldName) {
        String name = fieldName;
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (i > 0) {
                    builder.append('_');
                }
                builder.append(Character.toLowerCase(ch));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
