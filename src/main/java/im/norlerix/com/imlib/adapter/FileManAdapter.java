/*
 * Drives a two-level expandable file list in which each BaseGroup holds BaseChild files. Child
 * rows show a type icon and a name, and group rows show the group name, the child count and an
 * arrow for the expanded or collapsed state. The adapter is also the header adapter for
 * IphoneTreeView: it reports a header state per position, fills the header view, and keeps a
 * per-group click status in a map. notifyData replaces the data, and child checkbox clicks go to
 * the listener set through setOnCheckBoxClickListener.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.BaseChild;
import im.norlerix.com.imlib.bean.BaseGroup;
import im.norlerix.com.imlib.inteface.OnCheckBoxClickListener;
import im.norlerix.com.imlib.widget.IphoneTreeView;

import java.util.HashMap;
import java.util.List;

public class FileManAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
    private List<BaseGroup> groupList;
    private Context mContext;
    private IphoneTreeView mIphoneTreeView;
    private OnCheckBoxClickListener mOnCheckBoxClickListener;
    /**
     * Maps a group position to the status last passed to onHeadViewClick; a group that was never
     * clicked reads as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap;
    public FileManAdapter(Context context, List<BaseGroup> list, IphoneTreeView mIphoneTreeView) {
        mContext = context;
        groupList = list;
        this.mIphoneTreeView = mIphoneTreeView;
        groupStatusMap = new HashMap<Integer, Integer>();
    }
    /**
     * Looks up by group index and then child index with no null check, so that group's child list
     * must exist.
     */
    public BaseChild getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getChildList().get(childPosition);
    }
    public void notifyData(List<BaseGroup> list) {
        groupList = list;
        notifyDataSetChanged();
    }
    public void setOnCheckBoxClickListener(OnCheckBoxClickListener mOnCheckBoxClickListener) {
        this.mOnCheckBoxClickListener = mOnCheckBoxClickListener;
    }
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    public int getChildrenCount(int groupPosition) {

        // A group position of -1 yields 0 children; otherwise a null child list also counts as 0.
        if (groupPosition == -1)
            return 0;
        else
            return groupList.get(groupPosition).getChildList() == null ? 0 : groupList.get(groupPosition).getChildList().size();
    }
    /**
     * Gives the same count as getChildrenCount but without the -1 guard, so it needs a valid group
     * index.
     */
    public int getChildrenOnlineCount(int groupPosition) {
        List<BaseChild> childsList = groupList.get(groupPosition).getChildList();

        return childsList == null ? 0 : childsList.size();
    }
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_child, null);
            holder = new ChildHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_file_type_icon);
            holder.mCheckBox=(CheckBox)convertView.findViewById(R.id.ck_pick_file);
            convertView.setTag(holder);
            // Child rows are tagged with their group and child positions and a tag_flag of 1,
            // while group rows carry tag_flag 0, so the two kinds of row can be told apart. These
            // keyed tags are set only when a row is first inflated.
            convertView.setTag(R.id.tag_child_position, childPosition);
            convertView.setTag(R.id.tag_parent_position, groupPosition);
            convertView.setTag(R.id.tag_flag, 1);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final BaseChild child = getChild(groupPosition, childPosition);
        // The type string picks the icon. doc/docx, xls/xlsx, pdf, txt/log and ppt each map to
        // their own icon, and anything else, including null, gets the generic file icon. The
        // literal is on the left, so a null type does not throw.
        if ("doc".equals(child.getType())||"docx".equals(child.getType())) {
            holder.iconView.setImageResource(R.mipmap.icon_word);
        }else if("xls".equals(child.getType())||"xlsx".equals(child.getType())){
            holder.iconView.setImageResource(R.mipmap.icon_file_excel);
        }else  if("pdf".equals(child.getType())){
            holder.iconView.setImageResource(R.mipmap.icon_pdf);
        } else if("txt".equals(child.getType())||"log".equals(child.getType())){
            holder.iconView.setImageResource(R.mipmap.icon_file_txt);
        }else  if("ppt".equals(child.getType())){
            holder.iconView.setImageResource(R.mipmap.icon_file_ppt);
        }else {
            holder.iconView.setImageResource(R.mipmap.icon_file);
        }
        holder.nameView.setText(child.getName());
        // The checkbox is hidden on every bind. A click listener is still attached, and it passes
        // the clicked view and this row's child to mOnCheckBoxClickListener.
        holder.mCheckBox.setVisibility(View.GONE);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCheckBoxClickListener.onCKclick(v,child);
            }
        });
        return convertView;
    }
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_file_group, null);
            holder = new GroupHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.file_type_name);
            holder.countView = (TextView) convertView.findViewById(R.id.file_count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.file_indicator);
            convertView.setTag(holder);
            convertView.setTag(R.id.tag_flag, 0);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.nameView.setText(groupList.get(groupPosition).getGroupName());
        // The count comes from getChildrenCount, so a group with a null child list shows 0.
        holder.countView.setText(getChildrenCount(groupPosition) + "");
        if (isExpanded) {
            holder.iconView.setImageResource(R.mipmap.icon_down);
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_right_1);
        }
        return convertView;
    }
    /**
     * The ids are the group and child positions themselves.
     */
    public boolean hasStableIds() {
        return true;
    }
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Example with 3 children: childPosition 2 is the last child and gives 2, and -1 on a
        // collapsed group gives 0. Both -1 on an expanded group and any earlier child give 1. With
        // 0 children the last index is -1, so -1 gives 2 before the collapse check is reached.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !mIphoneTreeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Sets the header's group_name and online_count to the group name and its child count;
     * childPosition and flag are not read.
     */
    @Override
    public void configureTreeHeader(View view, int groupPosition, int childPosition, int flag) {

        ((TextView) view.findViewById(R.id.group_name)).setText(groupList.get(groupPosition).getGroupName());
        ((TextView) view.findViewById(R.id.online_count)).setText(getChildrenCount(groupPosition)+"");
    }

    @Override
    public void onHeadViewClick(int groupPosition, int ststus) {
        // Stores the latest status for the group, replacing any earlier value.
        groupStatusMap.put(groupPosition, ststus);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // containsKey is checked before get so that unboxing never meets null for an unclicked
        // group.
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
    class ChildHolder {
        TextView nameView;
        TextView feelView;
        ImageView iconView;
        CheckBox mCheckBox;
    }
    class GroupHolder {
        TextView nameView;
        TextView countView;
        ImageView iconView;

    }
}
