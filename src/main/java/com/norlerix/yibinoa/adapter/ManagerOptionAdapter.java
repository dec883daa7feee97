/*
 * RecyclerView adapter that lists opinion texts. Each row has change and delete actions that hand
 * the row's OpinionInfo to an OpintionOptionClick listener. The adapter holds the list by
 * reference, replaces it through setmDatas, and reads it in getItemCount and onBindViewHolder.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.OpinionInfo;

import java.util.List;

public class ManagerOptionAdapter extends RecyclerView.Adapter<ManagerOptionAdapter.ViewHolder> {

    private Context mContext;
    private List<OpinionInfo> mDatas;
    private OpintionOptionClick ooc;

    public List<OpinionInfo> getmDatas() {
        return mDatas;
    }

    /**
     * Swaps in the whole list and calls notifyDataSetChanged, so every visible row rebinds against
     * the new data.
     */
    public void setmDatas(List<OpinionInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * ooc may be null, in which case the change and delete taps do nothing.
     */
    public ManagerOptionAdapter(Context mContext, List<OpinionInfo> mDatas, OpintionOptionClick ooc) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.ooc = ooc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so RecyclerView adds the view itself while
        // the parent's layout params still apply.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_manager_option, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvOption.setText(mDatas.get(position).getInfo());

        // Listeners are set again on every bind. The item is fetched from mDatas by the bound
        // position at the moment of the click.
        holder.tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ooc != null)
                    ooc.modifyOpintion(mDatas.get(position));
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ooc != null)
                    ooc.deleteOption(mDatas.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of an exception.
        return mDatas != null ? mDatas.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOption;
        private TextView tvChange;
        private TextView tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOption = (TextView) itemView.findViewById(R.id.tvOption);
            tvChange = (TextView) itemView.findViewById(R.id.tvChange);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
        }
    }

    /**
     * Host callbacks for the change and delete actions, each receiving the tapped row's
     * OpinionInfo.
     */
    public interface OpintionOptionClick {
        void modifyOpintion(OpinionInfo info);

        void deleteOption(OpinionInfo info);
    }
}
