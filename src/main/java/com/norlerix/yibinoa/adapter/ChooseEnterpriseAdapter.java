/*
 * Lists ChoosePersonBean entries as rows with a text label and, for entries of type 2 only, an
 * extra image. Taps are forwarded to a listener set through setOnItemClickListen. Tapping the
 * label calls onClick, and tapping the image calls add; each call receives the row position and
 * its bean. Until a listener is set, taps do nothing.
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

public class ChooseEnterpriseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChoosePersonBean> mEnterprise;
    private OnItemClickListen listen;

    public ChooseEnterpriseAdapter(List<ChoosePersonBean> mEnterprise, Context context) {
        this.mEnterprise = mEnterprise;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mEnterprise.size();
    }

    @Override
    public ChoosePersonBean getItem(int position) {
        return mEnterprise.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_enterprise, null);
            holder.tv = (TextView) convertView.findViewById(R.id.item_choose_enterprise_tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.item_choose_enterprise_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChoosePersonBean bean = mEnterprise.get(position);
        int type = bean.getType();
        // Only type 2 rows show the image, so only those rows can reach add. Visibility is set on
        // every bind, so a recycled view does not keep the previous row's state.
        if (type == 2) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }
        holder.tv.setText(bean.getText());
        // New click listeners are attached on every bind and capture the final position and bean.
        // A recycled view therefore reports the row it currently shows, not the row it was built
        // for.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listen != null)
                    listen.onClick(position, bean);
            }
        });
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listen != null)
                    listen.add(position, bean);
            }
        });

        return convertView;
    }

    /**
     * Callback for row taps: onClick for the label and add for the image. Both receive the
     * position and bean of the tapped row.
     */
    public interface OnItemClickListen {
        void onClick(int position, ChoosePersonBean bean);

        void add(int position, ChoosePersonBean bean);
    }

    public void setOnItemClickListen(OnItemClickListen listen) {
        this.listen = listen;
    }

    static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
