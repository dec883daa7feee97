/*
 * Reports a checkbox toggle with its view, its bound object and the checked state.
 */
package im.norlerix.com.imlib.inteface;

import android.view.View;

public interface OnCKClickListener {
    void onCheckBoxclick(View view, Object bean, boolean isChecked);
}
