/*
 * Lists candidate users for a free-form process step. Tapping a user's name shows the checked
 * image on that row and passes the user to the registered OnGetText. A map from position to flag
 * starts with every row false except position 0. getChooseMan returns the first flagged user.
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
import com.norlerix.yibinoa.model.FreeProcessParBean;

import java.util.HashMap;
import java.util.List;

public class GetManListAdapter extends BaseAdapter {

    /**
     * Used as given; the map's size is fixed from this list when the constructor runs.
     */
    private List<FreeProcessParBean.SelectuserlistEntity> gridBeans;
    private LayoutInflater inflater;
    /**
     * Keys are row positions; the constructor writes them and no method shown here changes them
     * later.
     */
    private HashMap<Integer, Boolean> map;
    private OnGetText getText;

    public GetManListAdapter(List<FreeProcessParBean.SelectuserlistEntity> gridBeans, Context context) {
        this.gridBeans = gridBeans;
        this.inflater = LayoutInflater.from(context);
        map = new HashMap<>();
        for (int i = 0; i < gridBeans.size(); i++) {
            map.put(i,false);
        }
        // Set after the loop, so position 0 is flagged true even when the list is empty, which
        // leaves one key that no row matches.
        map.put(0,true);
    }

    /**
     * Scans positions in order and returns the first flagged user, which is index 0 with the
     * starting map, or null when no position is flagged.
     */
    private FreeProcessParBean.SelectuserlistEntity getChooseMan(){
        for (int i = 0; i <gridBeans.size() ; i++) {
            if (map.get(i)){
                return gridBeans.get(i);
            }
        }
        return null;
    }

    public void setOnGetText(OnGetText getText) {
        this.getText = getText;
    }

    @Override
    public int getCount() {
        return gridBeans.size();
    }

    @Override
    public FreeProcessParBean.SelectuserlistEntity getItem(int position) {
        return gridBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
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

        // Each row shows the user's display text from getText().
        holder.tv.setText(gridBeans.get(position).getText());

        // The tap changes the images and reports the user only when a listener is set; otherwise
        // nothing happens.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getText != null){
                    // Only the tapped row changes: its checked image is shown and its plain box is
                    // hidden.
                    holder.boxChecked.setVisibility(View.VISIBLE);
                    holder.box.setVisibility(View.GONE);
                    getText.onResult(gridBeans.get(position));
                }
            }
        });

        return convertView;
    }

    public interface OnGetText{
        void onResult(FreeProcessParBean.SelectuserlistEntity text);
    }

    /**
     * Static, so holders keep no reference to the adapter; it caches the two box images and the
     * name text.
     */
    static class ViewHolder {
        ImageView box;
        ImageView boxChecked;
        TextView tv;
    }
}
