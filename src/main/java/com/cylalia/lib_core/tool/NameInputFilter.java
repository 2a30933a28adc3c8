package com.cylalia.lib_core.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps names to letters, digits, spaces and - _ . ( ): other characters typed or pasted are
 * dropped.
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || "-_.()".indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
