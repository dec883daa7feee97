/*
 * Shows a list of SpinnerBean entries as single-line text rows in a dialog list, one row per
 * entry, labelled with that entry's key. Rows are recycled through a Holder kept in the view tag,
 * so the TextView lookup happens once per inflated row.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.SpinnerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class DialogListViewAdapter extends BaseAdapter {
    private Context context;
    private List<SpinnerBean> list = new ArrayList<>();

    public DialogListViewAdapter(Context c, List<SpinnerBean> list) {
        this.context = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return list == null ? 0 : list.size();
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
        Holder hodler;
        // Only a fresh row is inflated and given a new Holder; a recycled row brings its Holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_list,
                    null);
            hodler = new Holder();
            hodler.blend_dialog_list_item_textview = (TextView) convertView
                    .findViewById(R.id.blend_dialog_list_item_textview);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }
        // The label is GetKey().toString(), so the key of every shown entry must be non-null.
        hodler.blend_dialog_list_item_textview
                .setText(list.get(position).GetKey().toString());
        return convertView;
    }
}
