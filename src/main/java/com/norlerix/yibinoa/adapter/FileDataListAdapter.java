/*
 * Lists downloadable files, each with its name, its size in megabytes and a download button. The
 * activity passes in the list and registers a FileDownloadCallBack. Each button press hands that
 * row's DownloadFileListInfo to the callback, which does the download.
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
import com.norlerix.yibinoa.model.DownloadFileListInfo;

import java.text.DecimalFormat;
import java.util.List;

public class FileDataListAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    private List<DownloadFileListInfo> list;
    /**
     * Set through setFileDownloadCallBack; every download button calls it directly, so it has to
     * be set before a button is pressed.
     */
    private FileDownloadCallBack fileDownloadCallBack;

    public FileDataListAdapter(Context context, List<DownloadFileListInfo> list) {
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
        return position;
    }

    public void setFileDownloadCallBack(FileDownloadCallBack fileDownloadCallBack) {
        this.fileDownloadCallBack = fileDownloadCallBack;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row yet.
            convertView = inflater.inflate(R.layout.item_filedata, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadFileListInfo info = list.get(position);
        holder.title.setText(info.getFileLogName());
        // The pattern keeps exactly three decimals and at least one integer digit, so 500000 bytes
        // becomes "0.500" and 2500000 becomes "2.500".
        DecimalFormat df = new DecimalFormat("######0.000");
        // Divides by 1,000,000, not 1,048,576, so the "M" shown is a decimal megabyte.
        Double dSize = Double.valueOf(info.getFileSize()) / 1000000;
        String size = df.format(dSize);
        holder.size.setText("资料大小:" + size + "M");
        // A new listener is set on every bind, so a recycled row's button always downloads the
        // file now shown in it.
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileDownloadCallBack.OnItemFileDownload(info);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the list's owner to start the download of the chosen file.
     */
    public interface FileDownloadCallBack {
        void OnItemFileDownload(DownloadFileListInfo info);
    }
}
