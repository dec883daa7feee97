/*
 * Lists a person's contact methods, one row per ContactWay, and picks the label and icon from the
 * entry's numeric type. Three callbacks reach the caller, each receiving the bound ContactWay. A
 * tap on the icon goes to the item-click listener, a tap on the SMS icon goes to OnSMSClick, and a
 * long press on the row goes to the long-click listener. The SMS icon is visible only for type 2
 * entries.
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
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemLongClickListener;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.List;

/**
 *  联系方式列表的adapter
 */
public class ContactWayAdapter extends RecyclerView.Adapter<ContactWayAdapter.ViewHolder> {

    private Context mContext;

    private List<ContactWay> lists;
    private OnRecyclerViewItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    private OnSMSClick mOnSMSClick;

    public void setOnSMSClickListener(OnSMSClick listener){
        mOnSMSClick = listener;
    }


    /**发送短信的接口*/
    public interface OnSMSClick{
        void onClick(View v,Object obj);
    }

    private OnRecyclerViewItemLongClickListener mItemLongClickListener;

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }


    private String userId;

    public ContactWayAdapter(Context context, List<ContactWay> list) {
        this.mContext = context;
        this.lists = list;

        this.userId = IMTools.getUserId();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context and attachToRoot false, leaving the attach to the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contactway, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ContactWay bean = lists.get(i);
        viewHolder.tv_num.setText(bean.getNum());
        // Hidden by default so a recycled row that last showed a type 2 entry does not keep the
        // SMS icon; only case 2 turns it back on.
        viewHolder.img_sms.setVisibility(View.GONE);
        // Types 1 to 4 each set a label and icon, with types 1 and 4 sharing the phone icon. Any
        // other type sets neither, so the row keeps what it showed before.
        switch (bean.getType()) {
            case 1:
                viewHolder.tv_name.setText("座机");
                viewHolder.img_icon.setImageResource(R.mipmap.ic_phone);
                break;
            case 2:
                viewHolder.img_icon.setImageResource(R.mipmap.icon_mobilephone);
                viewHolder.img_sms.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText("手机");
                break;
            case 3:
                viewHolder.img_icon.setImageResource(R.mipmap.icon_email);
                viewHolder.tv_name.setText("邮箱");
                break;
            case 4:
                viewHolder.img_icon.setImageResource(R.mipmap.ic_phone);
                viewHolder.tv_name.setText("短号");
                break;
            default:
                break;
        }

        // The icon, not the whole row, carries the tap that reaches the item-click listener.
        viewHolder.img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, bean);
                }
            }
        });
        // Attached for every type, but a GONE view takes no taps, so only type 2 rows can trigger
        // it.
        viewHolder.img_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSMSClick!=null){
                    mOnSMSClick.onClick(v,bean);
                }
            }
        });

        viewHolder.mRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(view, bean);
                }
                // Returning true consumes the long press even with no listener set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Caches the row's views; rel_contact_way is the long-press target and must be a
     * RelativeLayout in item_contactway.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_num;
        ImageView img_icon;
        ImageView img_sms;
        RelativeLayout mRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rel_contact_way);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            img_sms = (ImageView) itemView.findViewById(R.id.img_sms);
        }
    }

}
