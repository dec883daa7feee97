/*
 * Shows the user's pending workflow items, each with an urgency background and label, a bracketed
 * step name, a title and a creation time. LoadData builds the request with
 * CommonInterface.searchKeyWord from the search text and page index, then calls
 * Workflow-GetPendingList. Each GridData entry is mapped into a CommonInfo, which also keeps
 * PendID, TypeCode, BCode, AppRecordID, Enable and State; the row never displays these. The result
 * carries the server's TotalRecords, and getView reads rows from the inherited myList.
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
 * 功能：待办事宜适配器
 */
public class BacklogListAdapter extends PullBaseAdapter<CommonInfo> {
    /**
     * Search box read on each load. Only the three-argument constructor sets it.
     */
    private EditText txtKey;

    public BacklogListAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    public BacklogListAdapter(PullAdapterCallBack callBack, Context context, EditText txtKey) {
        super(callBack, context);
        this.txtKey = txtKey;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.backlog_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CommonInfo info = myList.lstData.get(position);
        // Urgency 0 maps to the level_third background and 普通, 1 to level_second and 加急, and 2 to
        // level_first and 特急. An entry without IsInstancy parses as 0 through optInt, so it shows
        // as 普通.
        if (info.getUrgencyLevel() == 0) {
            holder.item_frame.setBackgroundResource(R.drawable.level_third);
            holder.txtIsInstancy.setText("普通");
        } else if (info.getUrgencyLevel() == 1) {
            holder.item_frame.setBackgroundResource(R.drawable.level_second);
            holder.txtIsInstancy.setText("加急");
        } else if (info.getUrgencyLevel() == 2) {
            holder.item_frame.setBackgroundResource(R.drawable.level_first);
            holder.txtIsInstancy.setText("特急");
        }

        // The step name is wrapped in brackets, so an ItemName of 审核 shows as "[审核]". An empty
        // name gives "[]".
        holder.itemName.setText("[" + info.getStepName() + "]");
        holder.pendTitle.setText(info.getTitle());
        holder.txtCreateTime.setText(info.getTime());
        return view;
    }

    @Override
    protected EntityList<CommonInfo> LoadData(int page) throws Exception {
        EntityList<CommonInfo> list = new EntityList<>();
        // searchKeyWord receives "0", the search text and the page index, each as a string. Its
        // parameters are passed straight to sendRequest.
        RequestParams params = CommonInterface.searchKeyWord("0", txtKey.getText()
                .toString(), page + "");
        // A missing Data, TotalRecords or GridData throws JSONException and fails the load.
        // Per-row fields use opt* defaults instead.
        JSONObject responseContent = HttpClient.sendRequest(context, "Workflow-GetPendingList", params, null);
        JSONObject data = responseContent.getJSONObject("Data");
        list.TotalCount = data.getInt("TotalRecords");
        JSONArray array = data.getJSONArray("GridData");
        for (int i = 0; i < array.length(); i++) {
            CommonInfo info = new CommonInfo();
            JSONObject o = array.getJSONObject(i);

            info.setTitle(o.optString("PendTitle"));
            info.setTime(o.optString("TxtCreateTime"));
            info.setStepName(o.optString("ItemName"));
            info.setItemId(o.optString("PendID"));
            info.setTypeCode(o.optString("TypeCode"));
            // The server's IsInstancy becomes the urgency level that getView switches on.
            info.setUrgencyLevel(o.optInt("IsInstancy"));
            info.setbCode(o.optString("BCode"));
            info.setAppRecordID(o.optString("AppRecordID"));
            info.setEnable(o.optBoolean("Enable"));
            info.setState(o.optInt("State"));

            list.lstData.add(info);
        }
        return list;
    }

    /**
     * Caches the four text views and the frame of backlog_item. It is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView itemName, pendTitle, txtCreateTime, txtIsInstancy;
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
