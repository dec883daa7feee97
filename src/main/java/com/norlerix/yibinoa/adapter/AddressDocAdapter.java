/*
 * Loads the contact list for the signed-in user's FilID from Accounts-GetContactList and shows
 * each person as a name row with the post title in parentheses. LoadData reads the account saved
 * by AccountInfo.GetFromFile and posts its FilID with the search text, page index and app token.
 * It maps every GridData entry to a GridDataBean and returns them with the server's TotalRecords.
 * getView draws rows from the inherited myList.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.response.GridDataBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：通讯录
 */
public class AddressDocAdapter extends PullBaseAdapter<GridDataBean> {
    /**
     * Search box sent as Title on each load. It is set only by the three-argument constructor.
     */
    private EditText txtKey;

    public AddressDocAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    public AddressDocAdapter(PullAdapterCallBack callBack, Context context, EditText txtKey) {
        super(callBack, context);
        this.txtKey = txtKey;
    }

    @Override
    protected EntityList<GridDataBean> LoadData(int page) throws Exception {
        AccountInfo user = AccountInfo.GetFromFile(context);
        user.getData().getDeptID();
        // The FilID from the stored account is added to the request. The account file is read
        // again on every load, not cached in the adapter.
        String filid = user.getData().getFilID();

        EntityList<GridDataBean> list = new EntityList<>();

        RequestParams params = new RequestParams();
        // With PageSize fixed at 999, one request per page index returns up to 999 contacts.
        params.addBodyParameter("PageSize", "999");
        params.addBodyParameter("PageIndex", page + "");
        params.addBodyParameter("FilID", filid);
        params.addBodyParameter("Title", txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        // A response without Data, TotalRecords or GridData throws and ends the load. Per-row
        // fields default to "" or 0 through opt* calls.
        JSONObject responseContent = HttpClient.sendRequest(context, "Accounts-GetContactList", params, null);
        JSONObject data = responseContent.getJSONObject("Data");
        list.TotalCount = data.getInt("TotalRecords");
        JSONArray array = data.getJSONArray("GridData");
        for (int i = 0; i < array.length(); i++) {
            GridDataBean m = new GridDataBean();
            JSONObject o = array.getJSONObject(i);

            m.setEmpName(o.optString("EmpName"));
            m.setFilName(o.optString("FilName"));
            m.setDeptName(o.optString("DeptName"));
            m.setTel(o.optString("Tel"));
            m.setFilID(o.optString("FilID"));
            m.setGroupId(o.optInt("GroupId"));
            m.setLoginID(o.optString("LoginID"));
            m.setFilShort(o.optString("FilShort"));
            m.setDeptShort(o.optString("DeptShort"));
            m.setPostName(o.optString("PostName"));

            list.lstData.add(m);
        }
        return list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AddressDocAdapter.ListItemView views = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addressdoc, null);
            views = new AddressDocAdapter.ListItemView(convertView);
            convertView.setTag(views);
        } else {
            views = (AddressDocAdapter.ListItemView) convertView.getTag();
        }
        GridDataBean data = myList.lstData.get(position);
        views.tvName.setText(data.getEmpName());
        String type = data.getPostName();
        // An empty PostName, or one that optString rendered as "null" from a JSON null, gives a
        // blank. A PostName of Clerk shows as "(Clerk)".
        if (!TextUtils.isEmpty(type) && !type.equals("null")) {
            views.tvPhone.setText("(".concat(type).concat(")"));
        } else {
            views.tvPhone.setText("");
        }
        return convertView;
    }

    /**
     * Holds the name and post text views of one row. It is kept as the row view's tag for reuse.
     */
    class ListItemView {
        private TextView tvName, tvPhone;

        public ListItemView(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        }
    }
}
