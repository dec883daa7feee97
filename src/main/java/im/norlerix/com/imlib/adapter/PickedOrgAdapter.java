/*
 * Lists chosen organizations by name, with one click handler shared by all rows. Each bind tags
 * the row and its layout with the Organization, and onClick reads that tag back to pass the
 * organization to the item click listener.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.util.List;

public class PickedOrgAdapter extends RecyclerView.Adapter<PickedOrgAdapter.ViewHolder> implements View.OnClickListener {
    private List<Organization> lists;
    private Context mContext;

    public PickedOrgAdapter(Context context, List<Organization> lists) {
        mContext = context;
        this.lists = lists;
    }


    /**
     * 为RecyclerView的Item设置点击事件
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // Only clicks on the view with id layout are forwarded. The root view also has this
        // handler, so clicks on a root with a different id are ignored.
        if (R.id.layout == v.getId()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Organization) v.getTag());
            }
        }
    }


    @Override
    public PickedOrgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_org_name, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Listeners are set once per holder here. The per-row data reaches onClick through the
        // tags set in onBindViewHolder.
        view.setOnClickListener(this);
        vh.mRelName.setOnClickListener(this);
        return vh;
    }


    @Override
    public void onBindViewHolder(PickedOrgAdapter.ViewHolder viewHolder, int position) {
        Organization bean = lists.get(position);
        // Tags are reset on every bind, so a reused holder reports the organization it now shows,
        // not the earlier one.
        viewHolder.itemView.setTag(bean);
        viewHolder.mRelName.setTag(bean);
        viewHolder.mTvOrgName.setText(bean.getOrgName());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return null == lists ? 0 : lists.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvOrgName;
        RelativeLayout mRelName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvOrgName = (TextView) itemView.findViewById(R.id.tv_org_name);
            mRelName = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }


}
