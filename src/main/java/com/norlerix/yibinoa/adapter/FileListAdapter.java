/*
 * Shows a plain list of file attachments. Each row reads "from <author>'s attachment «<title>»" in
 * Chinese and shows the creation time below it. It only displays data and does not handle clicks.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.FileBean;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is used directly; getCount and getView read it on every call.
     */
    private List<FileBean> list;

    public FileListAdapter(Context context, List<FileBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only once; its two TextViews are cached in the tag and used again when
        // the view is recycled.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_file_list,null);
            holder.title = (TextView) convertView.findViewById(R.id.item_file_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_file_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        FileBean fileBean = list.get(position);
        // The text is built by joining strings, so a null author or title shows as the text
        // "null".
        holder.title.setText("来自"+fileBean.getAuthor()+"的附件《"+fileBean.getFileTitle()+"》");
        holder.time.setText(fileBean.getCreateTime());
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView time;
    }
}
