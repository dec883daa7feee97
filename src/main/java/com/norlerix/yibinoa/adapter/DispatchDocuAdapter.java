/*
 * Loads pages of dispatched documents for a pull-to-refresh list. PullBaseAdapter calls LoadData
 * with a page index. LoadData posts the page size, index, keyword and token to the
 * "ArcManage-GetArcZaiBanList" action and maps each GridData entry to a DispatchDocuManageInfo
 * with Gson. It stores the server's TotalRecords in TotalCount. getView then shows each row's
 * title and time from myList.lstData, which the base class fills.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DispatchDocuManageInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分发文档
 */
public class DispatchDocuAdapter extends PullBaseAdapter<DispatchDocuManageInfo> {

    /**
     * Only the three-argument constructor sets this; when set, LoadData reads its current text for
     * every page.
     */
    private EditText txtKey;

    public DispatchDocuAdapter(PullBaseAdapter.PullAdapterCallBack back, Context context) {
        super(back, context);
    }

    public DispatchDocuAdapter(PullBaseAdapter.PullAdapterCallBack back, Context context, EditText txtKey) {
        super(back, context);
        this.txtKey = txtKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard row recycling: a row is inflated once and keeps its ViewHolder in its tag for
        // later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_signed, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the base class's loaded list, so it must be below lstData's current
        // size.
        DispatchDocuManageInfo bean = myList.lstData.get(position);
        holder.pendTitle.setText(bean.getTitle());
        holder.txtCreateTime.setText(bean.getArcTime());
        return convertView;
    }

    @Override
    protected EntityList<DispatchDocuManageInfo> LoadData(int pageIndex) throws Exception {
        EntityList<DispatchDocuManageInfo> entityList = new EntityList();
        RequestParams params = new RequestParams();
        // Each request asks for 15 rows; page n is sent as its decimal string, for example "3".
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", pageIndex + "");
        // Without an EditText the keyword is an empty string; otherwise it is the field's current
        // text each time a page loads.
        params.addBodyParameter("Keyword", txtKey == null ? "" : txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        JSONObject object = HttpClient.sendRequest(context, "ArcManage-GetArcZaiBanList", params, null);
        // getJSONObject, getInt and getJSONArray throw if a key is missing or has the wrong type;
        // LoadData passes that exception to its caller.
        JSONObject data = object.getJSONObject("Data");
        entityList.TotalCount = data.getInt("TotalRecords");
        JSONArray gridData = data.getJSONArray("GridData");
        for (int i = 0; i < gridData.length(); i++) {
            JSONObject pending = gridData.getJSONObject(i);
            // Each row is turned back into text and given to Gson, which fills the
            // DispatchDocuManageInfo fields whose names match the JSON keys.
            Gson gson = new Gson();
            DispatchDocuManageInfo bean = gson.fromJson(pending.toString(), DispatchDocuManageInfo.class);
            entityList.lstData.add(bean);
        }
        return entityList;
    }


    /**
     * Caches the title and time views of the item_doc_signed layout, the same layout
     * DocSignedListAdapter uses.
     */
    class ViewHolder {
        TextView txtCreateTime;
        TextView pendTitle;

        public ViewHolder(View view) {
            pendTitle = (TextView) view.findViewById(R.id.tv_signdoc_title);
            txtCreateTime = (TextView) view.findViewById(R.id.tv_signdoc_time);
        }
    }
}
