// Stand-in for the maker's app framework (cn.drabevex.easyandroid): a SpannableStringBuilder whose
// append chains.
package cn.drabevex.easyandroid.util.character;

import android.text.SpannableStringBuilder;

public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text == null ? "" : text);
        return this;
    }
}
