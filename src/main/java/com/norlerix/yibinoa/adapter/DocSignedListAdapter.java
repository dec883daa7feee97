/*
 * Loads pages of documents waiting to be signed for, for a pull-to-refresh list. LoadData posts
 * the page size, index, Title filter and token to the "Arc-GetSignList" action, reads
 * Data.TotalRecords into TotalCount, and builds a DocmentBean for each GridData row by hand.
 * getView shows each loaded bean's time and title through a recycled ListItemView.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待签收
 */
public class DocSignedListAdapter extends PullBaseAdapter<DocmentBean> {

    /**
     * Only the three-argument constructor sets this; when set, LoadData reads its text as the Title
     * filter on every page.
     */
    EditText txtKey;

    public DocSignedListAdapter(PullAdapterCallBack callBack, Context context) {
        super(callBack, context);
    }

    public DocSignedListAdapter(PullAdapterCallBack callBack, Context context, EditText txtKey) {
        super(callBack, context);
        this.txtKey = txtKey;
    }

    @Override
    protected EntityList<DocmentBean> LoadData(int pageIndex) throws Exception {
        // Called by PullBaseAdapter with the page to fetch; the returned list holds at most the
        // rows the server sends for that page.
        EntityList<DocmentBean> entityList = new EntityList();
        RequestParams params = new RequestParams();
        // The fixed page size of 15 matches DispatchDocuAdapter; the filter is sent under the key
        // Title, not Keyword.
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", pageIndex + "");
        params.addBodyParameter("Title", this.txtKey == null ? "" : this.txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        JSONObject object = HttpClient.sendRequest(this.context, "Arc-GetSignList", params, null);
        // A missing Data, TotalRecords or GridData key throws a JSONException, which escapes
        // LoadData.
        JSONObject data = object.getJSONObject("Data");
        entityList.TotalCount = data.getInt("TotalRecords");
        JSONArray gridData = data.getJSONArray("GridData");
        for (int i = 0; i < gridData.length(); i++) {
            JSONObject pending = gridData.getJSONObject(i);
            DocmentBean bean = new DocmentBean();
            // optString gives "" for a missing key, so an incomplete row still becomes a bean with
            // blank fields; ExecTimeText is stored as the arc time that getView shows.
            bean.setArcTime(pending.optString("ExecTimeText"));
            bean.setID(pending.optString("ID"));
            bean.setTitle(pending.optString("Title"));
            // The server's PrintOrgID value goes through the setter spelled setPintOrgID.
            bean.setPintOrgID(pending.optString("PrintOrgID"));
            bean.setExigentDegreeName(pending.optString("ExigentDegreeName"));
            bean.setContentFileID(pending.optString("ContentFileID"));
            entityList.lstData.add(bean);
        }
        return entityList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // A row is inflated only when no recycled view is given; the holder stored in its tag
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doc_signed, null);
            listItemView = new ListItemView(convertView);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Reads from the base class's list, so the position must fall within the rows loaded so
        // far.
        DocmentBean bean = myList.lstData.get(position);
        listItemView.txtCreateTime.setText(bean.getArcTime());
        listItemView.pendTitle.setText(bean.getTitle());
        return convertView;
    }

    /**
     * Holds the title and time views of one item_doc_signed row.
     */
    class ListItemView {
        TextView txtCreateTime;
        TextView pendTitle;

        public ListItemView(View view) {
            this.pendTitle = (TextView) view.findViewById(R.id.tv_signdoc_title);
            this.txtCreateTime = (TextView) view.findViewById(R.id.tv_signdoc_time);
        }
    }
}
