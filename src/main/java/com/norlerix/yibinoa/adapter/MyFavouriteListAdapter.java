/*
 * Pages through the user's favourites, filtered by a class ID and a keyword, and lets each row
 * cancel its favourite. LoadData posts ClassID, PageSize 15, the page index, the keyword and the
 * token to Favourite-GetMyFavouriteList, then Gson-maps each GridData entry to FavouriteInfo.
 * getView shows the creation time, the tag as the title and the module name in brackets. Its
 * delete button passes the row's BID to the OnCancelCallBack.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.FavouriteInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavouriteListAdapter extends PullBaseAdapter<FavouriteInfo> {

    private EditText txtKey;
    /**
     * Sent as ClassID with every page request, so a new value takes effect on the next LoadData.
     */
    private String classID;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public MyFavouriteListAdapter(PullAdapterCallBack callBack, Context context, EditText editText) {
        super(callBack, context);
        txtKey = editText;
    }

    /**
     * Must be set before any delete button is tapped, because onClick calls the stored callback
     * directly.
     */
    public void setOnCancelCallBack(OnCancelCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Separate from the PullAdapterCallBack passed to the constructor, which goes only to the base
     * class.
     */
    private OnCancelCallBack callBack;

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_my_favourite, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FavouriteInfo model = myList.lstData.get(i);
        viewHolder.tv_time.setText(model.getCreateTime());
        // The title view shows the favourite's tag, and the type view shows its module name in
        // brackets; a module named "Notice" appears as "[Notice]".
        viewHolder.tv_title.setText(model.getTag());
        viewHolder.tv_type.setText("[" + model.getModuleName() + "]");
        // The listener is replaced on every bind, so a recycled row cancels the item it now shows
        // by passing that item's BID.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onCancel(model.getBID());
            }
        });
        return convertView;
    }

    /**
     * Page 1 with keyword "abc" sends ClassID, an empty ID, PageSize "15", PageIndex "1", Keyword
     * "abc" and the token. A reply without Data, TotalRecords or GridData throws and fails the
     * load.
     */
    @Override
    protected EntityList<FavouriteInfo> LoadData(int pageIndex) throws Exception {

        EntityList<FavouriteInfo> entityList = new EntityList<FavouriteInfo>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ClassID", classID);
        params.addBodyParameter("ID", "");
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", "" + pageIndex);
        params.addBodyParameter("Keyword", txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        JSONObject object = HttpClient.sendRequest(context, "Favourite-GetMyFavouriteList", params, null);
        object = object.getJSONObject("Data");
        entityList.TotalCount = object.getInt("TotalRecords");
        JSONArray array = object.getJSONArray("GridData");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            FavouriteInfo model = new Gson().fromJson(obj.toString(), FavouriteInfo.class);
            entityList.lstData.add(model);
        }
        return entityList;
    }

    /**
     * Holds the row's three text views and delete button, found once per inflated row.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_type;
        Button btn_delete;

        public ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Host callback that receives the BID of the favourite to cancel.
     */
    public interface OnCancelCallBack {
        void onCancel(String id);
    }

}
