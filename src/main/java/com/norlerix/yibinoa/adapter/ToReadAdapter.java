/*
 * Shows the pending-to-read workflow list one page at a time. LoadData calls
 * Workflow-GetPendingList with parameters built by CommonInterface.searchKeyWord, then copies
 * selected JSON fields into CommonInfo items. getView styles and labels each row by urgency. The
 * search box is optional: with the two-argument constructor it stays null and an empty keyword is
 * sent.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待阅事宜
 */
public class ToReadAdapter extends PullBaseAdapter<CommonInfo> {
    /**
     * Optional search box. It is null when the adapter is built with the two-argument constructor.
     */
    private EditText txtKey;

    public ToReadAdapter(PullAdapterCallBack callBack , Context context) {
        super(callBack, context);
    }

    public ToReadAdapter(PullAdapterCallBack callBack, Context context,EditText txt) {
        super(callBack, context);
        this.txtKey = txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row and holder are created only when nothing is recycled; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backlog_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置数据
        CommonInfo model = myList.lstData.get(position);
        // Urgency 0, 1 and 2 select the third, second and first level backgrounds, with labels 普通,
        // 加急 and 特急. For example, IsInstancy 2 from the server gives level_first and 特急.
        if (model.getUrgencyLevel() == 0) {
            holder.item_frame.setBackgroundResource(R.drawable.level_third);
            holder.txtIsInstancy.setText("普通");
        } else if (model.getUrgencyLevel() == 1) {
            holder.item_frame.setBackgroundResource(R.drawable.level_second);
            holder.txtIsInstancy.setText("加急");
        } else if (model.getUrgencyLevel() == 2) {
            holder.item_frame.setBackgroundResource(R.drawable.level_first);
            holder.txtIsInstancy.setText("特急");
        }
        // The step name is wrapped in brackets, so Review shows as [Review] and a missing step
        // shows as [].
        holder.itemName.setText("["+model.getStepName()+"]");
        holder.pendTitle.setText(model.getTitle());
        holder.txtCreateTime.setText(model.getTime());
        return convertView;
    }

    /**
     * 加载列表数据
     *
     * @param pageIndex 请求页索引
     * @throws Exception
     */
    @Override
    protected EntityList<CommonInfo> LoadData(int pageIndex) throws Exception {
        EntityList<CommonInfo> myList = new EntityList<>();
        // The keyword falls back to an empty string when no search box was given. The page index
        // is passed as text.
        RequestParams params = CommonInterface.searchKeyWord("1", txtKey == null ? "" : txtKey.getText().toString(),pageIndex+"");
        JSONObject json = HttpClient.sendRequest(context,"Workflow-GetPendingList",params,null);
        // A missing Data, TotalRecords or GridData key throws JSONException out of this method.
        JSONObject jsonD = json.getJSONObject("Data");
        myList.TotalCount = jsonD.getInt("TotalRecords");
        JSONArray jsonarray = jsonD.getJSONArray("GridData");
        for (int i = 0; i < jsonarray.length(); i++) {
            CommonInfo item = new CommonInfo();
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            // optString, optInt and optBoolean return empty, zero or false for missing fields
            // instead of throwing, so a sparse record still becomes an item. For example, a
            // missing IsInstancy gives urgency 0 and the 普通 style.
            item.setTitle(jsonobj.optString("PendTitle"));
            item.setTime(jsonobj.optString("TxtCreateTime"));
            item.setStepName(jsonobj.optString("ItemName"));
            item.setUrgencyLevel(jsonobj.optInt("IsInstancy"));
            item.setAppRecordID(jsonobj.optString("AppRecordID"));
            // PendID is stored as the item id, separate from the row position.
            item.setItemId(jsonobj.optString("PendID"));
            item.setbCode(jsonobj.optString("BCode"));
            item.setState(jsonobj.optInt("State"));
            item.setCanReadToDeal(jsonobj.optBoolean("CanReadToDeal"));
            myList.lstData.add(item);
        }
        return myList;
    }

    /**
     * Caches the title, time, urgency label, step and frame views of one row.
     */
    class ViewHolder {
        TextView pendTitle;
        TextView txtCreateTime;
        TextView txtIsInstancy;
        TextView itemName;
        FrameLayout item_frame;

        public ViewHolder(View view) {
            pendTitle = (TextView) view.findViewById(R.id.item_tv_title);
            txtCreateTime = (TextView) view.findViewById(R.id.item_tv_time);
            txtIsInstancy = (TextView) view.findViewById(R.id.item_tv_level);
            itemName = (TextView) view.findViewById(R.id.item_tv_setp);
            item_frame = (FrameLayout) view.findViewById(R.id.item_frame);
        }
    }
}
