/*
 * Binds a list of ProcessFileListInfo entries to rows of item_filedata, each showing a title, a
 * size label and a download button. Rows are recycled through a ViewHolder kept in the view tag. A
 * tap on a row's button hands that row's entry to the OnProcessFileDownloadCallBack registered
 * through the setter.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.ProcessFileListInfo;

import java.text.DecimalFormat;
import java.util.List;

public class ProcessFileDataListAdapter extends BaseAdapter {
    private List<ProcessFileListInfo> list;
    private LayoutInflater inflater;
    private OnProcessFileDownloadCallBack fileDownloadCallBack;

    public ProcessFileDataListAdapter(Context context, List<ProcessFileListInfo> list) {
        // The list is kept by reference, so the rows follow whatever the caller later puts in it
        // once notifyDataSetChanged is called.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    public void setOnProcessFileDownloadCallBack(OnProcessFileDownloadCallBack fileDownloadCallBack) {
        this.fileDownloadCallBack = fileDownloadCallBack;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.item_filedata, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // final so the click listener below can capture the entry; each bind replaces the button's
        // listener, so a recycled row never reports the entry it showed before.
        final ProcessFileListInfo info = list.get(i);
        holder.title.setText(info.getTitle());
        DecimalFormat decimalFormat=new DecimalFormat("######0.000");
        // The size value is shown exactly as the model gives it after the label, with no unit
        // conversion.
        holder.size.setText("资料大小:" + info.getSize());
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileDownloadCallBack.OnItemFileDownload(info);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView size;
        Button btn_download;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            size = (TextView) view.findViewById(R.id.tv_size);
            btn_download = (Button) view.findViewById(R.id.btn_download);
        }
    }

    public interface OnProcessFileDownloadCallBack {
        void OnItemFileDownload(ProcessFileListInfo info);
    }
}
