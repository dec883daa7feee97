/*
 * Shows selectable process steps as a list, each with a step name and a checked or unchecked box.
 * It reads each step's selection from the ProcessGridBean's isSelchecked when the row is bound. It
 * shares the item_grid_steps layout with GetManListAdapter.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.ProcessGridBean;

import java.util.List;

public class GetStepsListAdapter extends BaseAdapter {

    /**
     * Used directly, so changes to each bean's selection show when the list is rebound.
     */
    private List<ProcessGridBean> gridBeans;
    private LayoutInflater inflater;

    public GetStepsListAdapter(List<ProcessGridBean> gridBeans, Context context) {
        this.gridBeans = gridBeans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return gridBeans.size();
    }

    @Override
    public ProcessGridBean getItem(int position) {
        return gridBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only once; its views are cached in a holder stored on the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_steps, null);
            holder.box = (ImageView) convertView.findViewById(R.id.item_grid_steps_box);
            holder.boxChecked = (ImageView) convertView.findViewById(R.id.item_grid_steps_boxChecked);
            holder.tv = (TextView) convertView.findViewById(R.id.item_grid_steps_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(gridBeans.get(position).getTypeName());

        // Exactly one of the two images is visible after each bind, so a recycled row never keeps
        // the previous step's check state.
        if (gridBeans.get(position).isSelchecked()){
            holder.box.setVisibility(View.GONE);
            holder.boxChecked.setVisibility(View.VISIBLE);
        }else {
            holder.box.setVisibility(View.VISIBLE);
            holder.boxChecked.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static holder for the two box images and the step name.
     */
    static class ViewHolder {
        ImageView box;
        ImageView boxChecked;
        TextView tv;
    }
}
