/*
 * Text watcher that enables the given view while the watched text is non-empty and disables it
 * when empty, reacting on each edit.
 */
package com.norlerix.comm.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class EnableTextWatcher implements TextWatcher {

    private View mview;

    public EnableTextWatcher(View view) {
        mview = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Any character, including a space, counts as non-empty; clearing the field disables the
        // view.
        if (text.length() > 0) {
            mview.setEnabled(true);
        } else {
            mview.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
