/*
 * Shows FunctionInfo entries in a RecyclerView, each as a title with an icon drawn above it. The
 * adapter is itself the click listener for every row. Binding puts the FunctionInfo into the view
 * tags, and onClick reads it back and forwards it to the OnRecyclerViewItemClickListener given at
 * construction or through setOnItemClickListener.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.FunctionInfo;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.ViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<FunctionInfo> lists;
    private Context mContext;

    public FuncAdapter(Context mContext, List<FunctionInfo> lists, OnRecyclerViewItemClickListener listener) {
        this.mContext = mContext;
        this.mOnItemClickListener = listener;
        this.lists = lists;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the list reference and refreshes every row; a null list shows nothing because
     * getItemCount treats it as empty.
     */
    public void updateLists(List<FunctionInfo> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Both the row root and rel_fun_item use this listener, but only a click whose view id is
        // rel_fun_item is forwarded. With no listener set, the click is ignored.
        if (view.getId() == R.id.rel_fun_item) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (FunctionInfo) view.getTag());
            }
        }
    }
    @Override
    public FuncAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_function, parent, false);
        ViewHolder vh = new ViewHolder(itemRoot);
        itemRoot.setOnClickListener(this);
        vh.mRelFunItem.setOnClickListener(this);
        return vh;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FunctionInfo functionInfo = lists.get(position);
        // Both views get the item as their tag, so onClick can recover it from whichever view was
        // clicked.
        holder.itemView.setTag(functionInfo);
        holder.mRelFunItem.setTag(functionInfo);
        holder.mTitle.setText(functionInfo.title);
        Drawable drawable = ContextCompat.getDrawable(mContext, functionInfo.id_Drawble);
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size; without that, the top icon would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTitle.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelFunItem;
        TextView mTitle;
        TextView mBubbleValue;

        public ViewHolder(View rootView) {
            super(rootView);
            mTitle = (TextView) rootView.findViewById(R.id.tv_function_title);
            mBubbleValue = (TextView) rootView.findViewById(R.id.tv_function_bubble_value);
            mRelFunItem = (RelativeLayout) rootView.findViewById(R.id.rel_fun_item);
        }
    }
}
