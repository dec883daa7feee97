/*
 * Shows a list of ChoosePersonBean entries as single-text rows of item_choose_enterprise and
 * reports taps to an optional OnItemClickListen2. Rows are recycled through a static ViewHolder
 * stored in the view tag. Each bind attaches fresh listeners that capture the current position and
 * bean.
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
import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.List;

public class SelectEnterpriseAdapter  extends BaseAdapter{
    private LayoutInflater inflater;
    private  List<ChoosePersonBean> mEnterprise;

    //监听
    private OnItemClickListen2 listen;
    /**
     * onClick fires on a tap on the row text and add on a tap on the row image, each with the row
     * position and its bean.
     */
    public interface OnItemClickListen2{
        void onClick(int position,ChoosePersonBean s);
        void add(int position,ChoosePersonBean s);
    }

    public void setOnItemClickListen2(OnItemClickListen2 listen) {
        this.listen = listen;
    }


    public SelectEnterpriseAdapter(List<ChoosePersonBean> mEnterprise, Context mContext) {
        this.mEnterprise = mEnterprise;
        this.inflater= LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mEnterprise.size();
    }

    @Override
    public ChoosePersonBean getItem(int i) {
        return mEnterprise.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        SelectEnterpriseAdapter.ViewHolder viewHolder=null;

        if(view==null){
            viewHolder = new SelectEnterpriseAdapter.ViewHolder();

            view = inflater.inflate(R.layout.item_choose_enterprise, null);
            viewHolder.tv=(TextView) view.findViewById(R.id.item_choose_enterprise_tv);
            viewHolder.iv=(ImageView) view.findViewById(R.id.item_choose_enterprise_img);
            view.setTag(viewHolder);

        }else {
            viewHolder = (SelectEnterpriseAdapter.ViewHolder) view.getTag();
        }
        // final so the listeners created below can capture it; they are replaced on each bind, so
        // a recycled row reports its new position and bean.
        final ChoosePersonBean bean = mEnterprise.get(position);

        // The image is hidden on every row, whatever state a recycled view had.
        viewHolder.iv.setVisibility(View.GONE);

        viewHolder.tv.setText(bean.getText());

        viewHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, taps are ignored rather than failing.
                if (listen!=null) {
                    listen.onClick(position,bean);
                }
            }
        });
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listen!=null) {
                    listen.add(position,bean);
                }
            }
        });

        return view;
    }

    static class ViewHolder{
        ImageView iv;
        TextView tv;
    }


}
