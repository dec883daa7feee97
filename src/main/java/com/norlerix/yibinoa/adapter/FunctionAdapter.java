/*
 * Backs a grid of function tiles, each with an icon, a title and an optional count badge. initData
 * swaps in a new list and refreshes the grid. getView picks the badge state from each
 * FunctionInfo's number.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.FunctionInfo;

import java.util.List;

public class FunctionAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Replaced by initData; getCount calls list.size() with no null check, so it must hold a list
     * before the grid asks for its count.
     */
    private List<FunctionInfo> list = null;

    @SuppressWarnings("ResourceType")
    public FunctionAdapter(Context context, List<FunctionInfo> functions) {
        this.inflater = LayoutInflater.from(context);
        // Unlike initData, this does not call notifyDataSetChanged, because no view has asked for
        // data yet.
        setFunctions(functions);
    }

    private void setFunctions(List<FunctionInfo> functions) {
        this.list = functions;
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


    /**
     * Replaces the backing list and calls notifyDataSetChanged so the grid rebuilds its visible
     * tiles.
     */
    public void initData(List<FunctionInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds one tile's badge frame, badge text, icon and title.
     */
    class ViewHolder {
        FrameLayout frame;
        TextView text;
        TextView number;
        ImageView image;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.item_grid_text);
            number = (TextView) view.findViewById(R.id.item_grid_num);
            image = (ImageView) view.findViewById(R.id.item_grid_img);
            frame = (FrameLayout) view.findViewById(R.id.item_framelayout);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Badge rules: 0 hides the badge frame, 1 to 99 shows the number, and anything else, such
        // as 150 or -1, shows "99+".
        if (list.get(position).number == 0) {
            holder.frame.setVisibility(View.GONE);
            // Icon and title are set in each branch, so a recycled tile never keeps the previous
            // item's icon or title.
            holder.image.setImageResource(list.get(position).id_Drawble);
            holder.text.setText(list.get(position).title);
        } else if (list.get(position).number > 0 && list.get(position).number <= 99) {
            holder.frame.setVisibility(View.VISIBLE);
            holder.number.setText("" + list.get(position).number);
            holder.image.setImageResource(list.get(position).id_Drawble);
            holder.text.setText(list.get(position).title);
        }else{
            holder.frame.setVisibility(View.VISIBLE);
            holder.number.setText("99+");
            holder.image.setImageResource(list.get(position).id_Drawble);
            holder.text.setText(list.get(position).title);
        }

        return convertView;
    }

}
