/*
 * Pages through the contact list from Accounts-GetContactList and shows DeptShort, EmpName and
 * FilShort for each person. LoadData sends the search text and page index through
 * CommonInterface.getContactsList. It maps each GridData entry into a GridDataEntity holding
 * DeptName, DeptShort, FilName, FilShort, EmpName and Tel. The entries are returned with the
 * server's TotalRecords, and getView reads them from the inherited myList.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListAdapter extends PullBaseAdapter<GridDataEntity> {
    /**
     * Search box whose text is sent with each load. Only the three-argument constructor sets it,
     * and LoadData reads it on every load when it is set.
     */
    private EditText editText;

    public ContactsListAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    public ContactsListAdapter(PullAdapterCallBack callBack, Context context, EditText editText) {
        super(callBack, context);
        this.editText = editText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder.tvDeptShort = (TextView) convertView.findViewById(R.id.item_contact_DeptShort);
            holder.tvEmpName = (TextView) convertView.findViewById(R.id.item_contact_EmpName);
            holder.tvFilShort = (TextView) convertView.findViewById(R.id.item_contact_FilShort);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only DeptShort, EmpName and FilShort are drawn. DeptName, FilName and Tel are parsed
        // into the entity but not shown in this row.
        GridDataEntity contactAdapter = myList.lstData.get(position);
        holder.tvDeptShort.setText(contactAdapter.getDeptShort());
        holder.tvEmpName.setText(contactAdapter.getEmpName());
        holder.tvFilShort.setText(contactAdapter.getFilShort());

        return convertView;
    }

    @Override
    protected EntityList<GridDataEntity> LoadData(int page) throws Exception {
        EntityList<GridDataEntity> list = new EntityList<>();

        // With the two-argument constructor, editText is null and the keyword sent is the empty
        // string.
        String keyword = editText == null ? "" : editText.getText().toString();
        // The page index is sent as text, so page 3 becomes "3".
        RequestParams params = CommonInterface.getContactsList(keyword, String.valueOf(page));


        // 解析后台传回的联系人列表
        JSONObject responseContent = HttpClient.sendRequest(context, "Accounts-GetContactList", params, null);
        // A missing Data, TotalRecords or GridData throws JSONException and ends the load. A field
        // missing from a row entry becomes "" through optString.
        JSONObject data = responseContent.getJSONObject("Data");
        list.TotalCount = data.getInt("TotalRecords");
        JSONArray array = data.getJSONArray("GridData");

        for (int i = 0; i < array.length(); i++) {
            GridDataEntity addressBookEntity = new GridDataEntity();
            JSONObject o = array.getJSONObject(i);

            addressBookEntity.setDeptName(o.optString("DeptName"));
            addressBookEntity.setDeptShort(o.optString("DeptShort"));
            addressBookEntity.setFilName(o.optString("FilName"));
            addressBookEntity.setFilShort(o.optString("FilShort"));
            addressBookEntity.setEmpName(o.optString("EmpName"));
            addressBookEntity.setTel(o.optString("Tel"));

            list.lstData.add(addressBookEntity);
        }
        return list;
    }

    /**
     * Static holder for the three row text views, kept as the row view's tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView tvDeptShort, tvEmpName, tvFilShort;
    }
}
