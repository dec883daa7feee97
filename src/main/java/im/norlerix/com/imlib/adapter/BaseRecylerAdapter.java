/*
 * Base for adapters built on the library's CommonAdapter, holding items as plain Objects and
 * adding public click and long-click listener fields. Subclasses read these fields while binding
 * and must test them for null, since they stay unset until the setters run.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.CommonAdapter;

import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;

import java.util.List;

/**
 * recycler adapter
 *
 */
public abstract class BaseRecylerAdapter extends CommonAdapter<Object> {

    public OnRecyclerViewItemClickListener mRecyclerViewItemClickListener;
    public OnRecyclerViewItemLongClickListener mRecyclerViewItemLongClickListener;

    public void setRecyclerViewItemClickListener(OnRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.mRecyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void setRecyclerViewItemLongClickListener(OnRecyclerViewItemLongClickListener recyclerViewItemLongClickListener) {
        this.mRecyclerViewItemLongClickListener = recyclerViewItemLongClickListener;
    }

    /**
     * The raw List lets subclasses pass typed lists such as List<User> through a cast.
     */
    public BaseRecylerAdapter(Context context, int layoutId, List list) {
        super(context, layoutId, list);
    }

}
