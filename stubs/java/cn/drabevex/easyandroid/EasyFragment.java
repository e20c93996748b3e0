// Stand-in for the maker's app framework (cn.drabevex.easyandroid): the base of the app's fragments.
// put() stores string arguments; onInitData() runs after resume while hasInit is false.
package cn.drabevex.easyandroid;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class EasyFragment extends Fragment {
    public EasyActivity activity;
    public View view;
    public boolean hasInit = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EasyActivity) {
            activity = (EasyActivity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasInit) {
            hasInit = true;
            onInitData();
        }
    }

    /**
     * Loads the fragment's data; runs once after resume while hasInit is false.
     */
    public void onInitData() {
    }

    /**
     * Puts a string argument and returns this fragment, for chaining.
     */
    public EasyFragment put(String key, String value) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putString(key, value);
        return this;
    }

    /**
     * Gives the view with that id the theme's primary colour as its background.
     */
    public void setThemeColor(int viewId) {
        if (getView() != null && getContext() != null) {
            EasyActivity.applyThemeColor(getContext(), getView().findViewById(viewId));
        }
    }
}
