/*
 * Input filter that keeps decimal text to one point and at most two digits after it. It builds
 * what the field would hold after the edit. It refuses the edit by returning an empty string, or
 * accepts it unchanged by returning null.
 */
package com.obdevo.chailv.view.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class DotInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source means text is being removed, which always passes.
        if ("".equals(source.toString())) {
            return null;
        } else {
            // Rejects a second decimal point; a point in the replaced range dstart..dend does not count.
            if (".".equals(source.toString()) && (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length())).contains(".")) {
                return "";
            } else {
                // Example: dest "3.14" with "5" typed at the end gives "3.145". The text from the
                // point, ".145", is 4 characters long, which is over 3, so the edit is refused.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                int index = builder.indexOf(".");
                if (index != -1) {
                    String str = builder.substring(index);
                    if (str.length() > 3) {
                        return "";
                    }
                }
            }
        }
        return null;
    }
}
