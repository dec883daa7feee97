/*
 * Lists ChoosePersonBean entries, showing each entry's text in an item_bumen_keshi row. The list
 * is held by reference, so getCount and getView reflect its contents at the moment they are
 * called.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.List;

public class BumenAdapter extends BaseAdapter {
    private List<ChoosePersonBean> mDepartmentListBuMen;
    private LayoutInflater inflater;

    public BumenAdapter(List<ChoosePersonBean> mDepartmentListBuMen, Context context) {
        this.mDepartmentListBuMen = mDepartmentListBuMen;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDepartmentListBuMen.size();
    }

    /**
     * Returns the bean type directly, so callers need no cast from Object.
     */
    @Override
    public ChoosePersonBean getItem(int position) {
        return mDepartmentListBuMen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bumen_keshi, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_bumen_keshi_tv);
            holder.textViewIsChecked = (TextView) convertView.findViewById(R.id.item_bumen_keshi_tv_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both text views get the same text, but only textViewIsChecked is shown and textView is
        // hidden. Visibility is set on every bind, so a recycled row always ends in this same
        // state.
        holder.textView.setText(mDepartmentListBuMen.get(position).getText());
        holder.textViewIsChecked.setText(mDepartmentListBuMen.get(position).getText() );
        holder.textViewIsChecked.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        return convertView;
    }


    /**
     * Static holder for the two text views, stored as the row view's tag.
     */
    static class ViewHolder {
        TextView textView;
        TextView textViewIsChecked;
    }
}
