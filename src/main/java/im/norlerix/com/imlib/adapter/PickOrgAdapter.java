/*
 * Lists organizations by name for a picker. With choseFlag 3, each row shows a checkbox. Ticking
 * it reports the organization and its new state to the checkbox listener and records the row's
 * position. With any other flag the checkbox is hidden, and tapping the row reports the
 * organization to the item click listener. Ticked positions live in checkPositionlist:
 * onBindViewHolder reads it to restore checkboxes on reused rows, and rechose unticks one position
 * from outside.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PickOrgAdapter extends RecyclerView.Adapter<PickOrgAdapter.ViewHolder> {
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnCKClickListener mOnCKClickListener;

    public void setOnCkClickListener(OnCKClickListener onCKClickListener) {
        mOnCKClickListener = onCKClickListener;
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    private List<Organization> mList = null;
    /**
     * Holds adapter positions, not organizations, so the entries match rows only while the list
     * order stays the same.
     */
    private List<Integer> checkPositionlist = new ArrayList<Integer>();
    /**
     * Fixed at construction. On each bind it decides whether rows act as checkboxes or as plain
     * tappable rows.
     */
    private int choseFlag = 0;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private UserInfoDao mInfoDao;

    public PickOrgAdapter(Context context, List<Organization> list, int choseFlag) {
        mList = list;
        mContext = context;
        this.choseFlag = choseFlag;
        mInfoDao = new UserInfoDao(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public PickOrgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_org, parent, false);
        PickOrgAdapter.ViewHolder vh = new PickOrgAdapter.ViewHolder(view);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvBaseRealName;
        CheckBox mCkChoseMember;
        RelativeLayout mLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvBaseRealName = (TextView) itemView.findViewById(R.id.tv_org_name);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            mCkChoseMember = (CheckBox) itemView.findViewById(R.id.ck_chose_member);
        }
    }
    /**
     * Removes a position from the ticked set and redraws, so that row's checkbox clears. A
     * position that is not ticked changes nothing and triggers no redraw.
     */
    public void rechose(int position){
        try {
            if (checkPositionlist != null) {
                if (checkPositionlist.contains(position)) {
                    // Boxing the int makes this call List.remove(Object), which removes by value;
                    // remove(int) would remove by index instead.
                    checkPositionlist.remove(new Integer(position));
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final PickOrgAdapter.ViewHolder viewHolder, final int position) {
        final Organization organization = mList.get(position);
        viewHolder.mTvBaseRealName.setText(organization.getOrgName());
        // 3: organization multi-select mode
        if (choseFlag == 3) {
            // The checkbox state comes from the stored positions, because a reused holder may
            // still show the tick from another row.
            if (checkPositionlist != null) {
                // 带标记的
                viewHolder.mCkChoseMember.setChecked(checkPositionlist.contains(position));
            } else {
                // 不带标记的
                viewHolder.mCkChoseMember.setChecked(false);
            }
            viewHolder.mCkChoseMember.setVisibility(View.VISIBLE);
            viewHolder.mCkChoseMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a checkbox listener the click still toggles the box on screen, but
                    // nothing is reported and the position is not recorded.
                    if(mOnCKClickListener==null){
                        return;
                    }
                    // Read after the click has already toggled the box, so this is the new state.
                    final boolean isCk = viewHolder.mCkChoseMember.isChecked();
                    mOnCKClickListener.onCheckBoxclick(view,organization,isCk);
                    organization.setChecked(isCk);
                    if (isCk) {
                        // The contains checks keep each position in the list at most once.
                        if (!checkPositionlist.contains(position)) {
                            checkPositionlist.add(new Integer(position));
                        }
                    } else {
                        if (checkPositionlist.contains(position)) {
                            checkPositionlist.remove(new Integer(position));
                        }
                    }

                }
            });
        } else {
            // In this mode only the row layout takes clicks, and the checkbox is hidden.
            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(view,organization);
                    }
                }
            });
            viewHolder.mCkChoseMember.setVisibility(View.GONE);
        }

    }
}
