/*
 * Pages through incoming documents that match a keyword, fetched from ArcManage-GetRecZaiBanList,
 * and shows each document's title and execution-time text. LoadData asks for 15 rows per page,
 * sending the page index, the current keyword and the app token. Gson then maps each GridData
 * entry straight onto IncomingDocuManageInfo. getView reads those rows from the base adapter's
 * myList.lstData.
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
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.IncomingDocuManageInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncomingDocuAdapter extends PullBaseAdapter<IncomingDocuManageInfo> {
    private EditText txtKey;

    public IncomingDocuAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    /**
     * LoadData reads the edit text, and only this constructor sets it.
     */
    public IncomingDocuAdapter(PullAdapterCallBack callBack, Context context, EditText editText) {
        super(callBack, context);
        txtKey = editText;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in its tag, so only fresh rows are inflated and have
        // their views looked up.
        if (null == convertView) {
            convertView = inflater.inflate(
                    R.layout.item_doc_signed, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IncomingDocuManageInfo item = myList.lstData.get(i);
        viewHolder.pendTitle.setText(item.getTitle());
        viewHolder.txtCreateTime.setText(item.getExecTimeText());
        return convertView;
    }


    /**
     * Page 2 sends PageIndex "2" with PageSize "15", and the keyword is read from the box when the
     * request is made. A reply without Data, TotalRecords or GridData throws and fails the load.
     */
    @Override
    protected EntityList<IncomingDocuManageInfo> LoadData(int pageIndex) throws Exception {
        EntityList<IncomingDocuManageInfo> entityList = new EntityList<IncomingDocuManageInfo>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", "" + pageIndex);
        params.addBodyParameter("Keyword", txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        JSONObject object = HttpClient.sendRequest(context,
                "ArcManage-GetRecZaiBanList", params, null);
        object = object.getJSONObject("Data");
        entityList.TotalCount = object.getInt("TotalRecords");
        JSONArray array = object.getJSONArray("GridData");

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Gson fills fields whose names match the JSON keys. Keys with no matching field are
            // ignored, and fields absent from the JSON keep their defaults.
            IncomingDocuManageInfo info = new Gson().fromJson(obj.toString(), IncomingDocuManageInfo.class);
            entityList.lstData.add(info);
        }
        return entityList;
    }

    /**
     * Holds the title and time views, found once per inflated row.
     */
    class ViewHolder {
        TextView pendTitle;
        TextView txtCreateTime;

        public ViewHolder(View convertView) {
            pendTitle = (TextView) convertView.findViewById(R.id.tv_signdoc_title);
            txtCreateTime = (TextView) convertView.findViewById(R.id.tv_signdoc_time);
        }
    }

}
