/*
 * Reports an item long-click as the view and its bound object.
 */
package im.norlerix.com.imlib.inteface;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {
    void onItemLongClick(View view, Object object);
}
