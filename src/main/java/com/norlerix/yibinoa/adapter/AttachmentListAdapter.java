/*
 * Shows a meeting's attachments as rows of item_file_list, each with the attachment's title and
 * creation time. The list given to the constructor is stored by reference, not copied. getCount,
 * getItem and getView therefore reflect whatever that list holds when the ListView next asks.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.MeetingDetailBean;

import java.util.List;

/**
 * 附件列表适配器
 **/
public class AttachmentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MeetingDetailBean.DataBean.AttachmentListBean> list;

    public AttachmentListAdapter(Context context, List<MeetingDetailBean.DataBean.AttachmentListBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // On first build, the inflated view stores its holder as its tag. Recycled views reuse
        // that holder, so only the title and time texts are reset below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_file_list, null);

            holder.title = (TextView) convertView.findViewById(R.id.item_file_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_file_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeetingDetailBean.DataBean.AttachmentListBean attachmentListBean=list.get(position);
        holder.title.setText(attachmentListBean.getTitle());
        holder.time.setText(attachmentListBean.getCreateTime());
        return convertView;
    }

    /**
     * Plain holder for the two text views of a row.
     */
    private class ViewHolder {
        TextView title, time;
    }

}
