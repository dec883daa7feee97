/*
 * Handles checkbox clicks: the grouped variant adds group and child positions and the checked
 * state, while the plain variant passes only the view and object.
 */
package im.norlerix.com.imlib.inteface;

import android.view.View;

public interface OnCheckBoxClickListener {
    void onGroupCkclick(View view, Object play, int groupPostion, int childPosition, boolean ischeck);

    void onCKclick(View view, Object bean);
}
