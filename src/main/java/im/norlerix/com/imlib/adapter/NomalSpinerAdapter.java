/*
 * Shows a list of FunctionInfo entries as rows, each with a title and an icon, and reports taps on
 * a row's inner layout to an item-click listener. Binding stores the row's FunctionInfo as the tag
 * on both the root view and the inner layout. The adapter itself is the click listener for both,
 * but it forwards only clicks whose view id is rel_item_menu_name, passing along that view's tag.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.bean.FunctionInfo;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.util.List;

public class NomalSpinerAdapter extends RecyclerView.Adapter<NomalSpinerAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<FunctionInfo> lists;
    /**
     * May be null; onClick checks before calling it, and it can be replaced later through the
     * setter.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public NomalSpinerAdapter(Context context, List<FunctionInfo> list, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.mContext = context;
        this.mOnItemClickListener = onRecyclerViewItemClickListener;
        this.lists = list;


    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks on a view with any other id do nothing, even though the row root also routes
        // here.
        int id = view.getId();
        if (R.id.rel_item_menu_name == id) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(view, (FunctionInfo) view.getTag());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nomal_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        vh.mRelName.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Tags are set on every bind, so a recycled holder always reports the item it currently
        // shows.
        FunctionInfo item = lists.get(position);
        holder.itemView.setTag(item);
        holder.mRelName.setTag(item);
        holder.name.setText(item.title);

        // id_Drawble must be a valid drawable resource id.
        holder.icon.setImageResource(item.id_Drawble);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return lists == null ? 0 : lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout mRelName;
        ImageView icon;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_menu_name);
            icon = view.findViewById(R.id.img_menu_icon);
            mRelName = (RelativeLayout) view.findViewById(R.id.rel_item_menu_name);

        }

    }
}
