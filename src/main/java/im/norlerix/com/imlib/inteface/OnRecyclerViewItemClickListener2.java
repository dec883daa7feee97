/*
 * Reports an item click with the view, its bound object and the item position.
 */
package im.norlerix.com.imlib.inteface;

import android.view.View;

public interface OnRecyclerViewItemClickListener2 {
    void onItemClick(View view, Object object, int position);
}
