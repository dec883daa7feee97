/*
 * Lists FileBean entries by file name in text rows, recycling each row's TextView through a Holder
 * in the view tag. The backing list can be swapped with notify, which redraws every row.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.FileBean;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private Context context;
    private List<FileBean> list = new ArrayList<>();

    public FileListAdapter(Context c, List<FileBean> list) {
        this.context = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The size is read directly, so the list must not be null here.
        return list.size();
    }
    /**
     * Replaces the backing list reference and calls notifyDataSetChanged so the view re-reads the
     * count and rows. This overload takes a list and is separate from the no-argument
     * Object.notify().
     */
    public void notify(List<FileBean> list) {
       this.list= list;
        notifyDataSetChanged();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        TextView blend_dialog_list_item_textview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and given a Holder only when no recycled view is passed in; otherwise
        // the Holder comes back from the tag.
        Holder hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_list_sdk,
                    null);
            hodler = new Holder();
            hodler.blend_dialog_list_item_textview = (TextView) convertView
                    .findViewById(R.id.blend_dialog_list_item_textview);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }
        hodler.blend_dialog_list_item_textview
                .setText(list.get(position).getFileName());
        return convertView;
    }
}
