/*
 * Walks a view tree depth-first and joins the non-empty texts of its visible TextViews, in tree
 * order, into one string.
 */
package com.bratatia.mzyx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a view shows, joined with " | " (what a user reads on the screen). */
public final class ShownText {

    public static String of(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that isn't VISIBLE skips its whole subtree. Ancestors above the starting view are
        // not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is followed by the separator, so the result ends in " | " whenever any
            // text was found.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
