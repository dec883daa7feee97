/*
 * Lists who received a data-exchange item and their download status, loaded from
 * DataExchange-GetMyDataReciveList for the ID given at construction. LoadData sends the token and
 * ID, records TotalRecords, and Gson-maps each GridData entry to MyDataReceiveInfo. getView then
 * writes department, receiver, section, first-download time, download count and deletion state
 * into labelled text views.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.MyDataReceiveInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDataReceiveListAdapter extends PullBaseAdapter<MyDataReceiveInfo> {

    /**
     * Identifies the item whose receivers are listed; it is sent as the ID body parameter.
     */
    private String ID;

    /**
     * Sets the ID that LoadData sends with each request.
     */
    public MyDataReceiveListAdapter(PullAdapterCallBack callBack, Context context, String ID) {
        super(callBack, context);
        this.ID = ID;
    }


    public MyDataReceiveListAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }


    /**
     * Data, TotalRecords and GridData must all be present. If any is missing, getJSONObject,
     * getInt or getJSONArray throws and the load fails.
     */
    @Override
    protected EntityList<MyDataReceiveInfo> LoadData(int pageIndex) throws Exception {
        EntityList<MyDataReceiveInfo> entityList = new EntityList<MyDataReceiveInfo>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", ID);
        JSONObject object = HttpClient.sendRequest(context, "DataExchange-GetMyDataReciveList", params, null);
        object = object.getJSONObject("Data");
        entityList.TotalCount = object.getInt("TotalRecords");
        JSONArray array = object.getJSONArray("GridData");

        for (int i = 0; i < array.length(); i++) {

            // object now points at each row in turn, since Data has already been read from it.
            object = array.getJSONObject(i);
            MyDataReceiveInfo info = new Gson().fromJson(object.toString(), MyDataReceiveInfo.class);
            entityList.lstData.add(info);
        }

        return entityList;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final MyDataReceiveListAdapter.ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder stored in its tag; only a fresh row is inflated and
        // tagged.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_mydatareceive, null);
            viewHolder = new MyDataReceiveListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyDataReceiveListAdapter.ViewHolder) convertView.getTag();
        }
        MyDataReceiveInfo info = myList.lstData.get(i);
        // Each value is written after a fixed label in the same TextView.
        viewHolder.department.setText("部门：" + info.getFilName());
        viewHolder.name.setText("接收人：" + info.getEmpName());
        viewHolder.keShi.setText("所属科室：" + info.getDeptName());
        viewHolder.time.setText("首次下载时间：" + info.getInitDownLoadTime());
        viewHolder.number.setText("下载次数：" + info.getIsDownload());

        // Only 1 counts as deleted; 0 or any other value shows the not-deleted text.
        if (info.getIsDelete() == 1) {
            viewHolder.isDelete.setText("是否删除：已删除");
        } else {
            viewHolder.isDelete.setText("是否删除：未删除");
        }

        return convertView;
    }

    /**
     * Finds the six text views once per inflated row, so getView only sets text.
     */
    class ViewHolder {
        TextView name, department, time, number, isDelete, keShi;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            department = (TextView) convertView.findViewById(R.id.department);
            keShi = (TextView) convertView.findViewById(R.id.keShi);
            time = (TextView) convertView.findViewById(com.zhihu.matisse.R.id.time);
            number = (TextView) convertView.findViewById(R.id.number);
            isDelete = (TextView) convertView.findViewById(R.id.isDelete);
        }
    }
}
