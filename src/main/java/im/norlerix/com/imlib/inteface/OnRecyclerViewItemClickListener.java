/*
 * Reports an item click as the clicked view and its bound object.
 */
package im.norlerix.com.imlib.inteface;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object object);
}
