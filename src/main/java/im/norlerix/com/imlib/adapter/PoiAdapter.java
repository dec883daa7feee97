/*
 * Shows a list of places, inflating one row layout per new row and caching that row's child views
 * in a Holder stored as its tag. Recycled rows reuse the cached views instead of looking them up
 * again. The list is kept by reference as passed, not copied.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.PoiBean;

/**
 * 附近地点列表：名称和地址；第一行是“分享”时发出的位置，带选中标记。
 */
public class PoiAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiBean> mList;

    public PoiAdapter(Context context, List<PoiBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates only when no recycled row is offered. attachToRoot is false because the list
        // adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_sdk, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            holder.checked = (ImageView) convertView.findViewById(R.id.img_poi_checked);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PoiBean poi = mList.get(position);
        holder.name.setText(poi.getName());
        holder.address.setText(poi.getAddress());
        // Set on every call because rows are recycled: a row that once showed position 0 would
        // otherwise keep its check mark. INVISIBLE rather than GONE keeps the mark's space
        // reserved.
        holder.checked.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and stored as that row's tag.
     */
    class Holder {
        TextView name;
        TextView address;
        ImageView checked;
    }
}
