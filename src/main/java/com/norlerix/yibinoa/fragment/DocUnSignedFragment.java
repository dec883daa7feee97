/*
 * Shows a searchable, paged pull-to-refresh list of unsigned documents and opens the tapped one in
 * UnSignedDocActivity. The nested adapter fetches one page per LoadData call from
 * Arc-GetNotSignList, filtering by the search box text. Loading is restarted by the search icon
 * and on every onResume, so coming back from the detail screen reloads the list. The adapter
 * reports completion through onLoadFinished, which passes hasMore to the footer view.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.UnSignedDocActivity;
import com.norlerix.yibinoa.adapter.DocSignedListAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未签收公文列表（与已签收列表DocSignedFragment同样的搜索和分页），点击打开待签收公文详情
 */
public class DocUnSignedFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {
    private Context context;
    private UnSignedListAdapter adapter;
    private PullToRefreshListView docListView;
    private PullFlushView myFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of fragment_doc_signed are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_doc_signed, null);
        context = getActivity();
        docListView = (PullToRefreshListView) view.findViewById(R.id.doc_signed_listview);
        ImageView img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        EditText edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);
        // The adapter reads edit_key's text on every page load, so typing alone does not filter;
        // the list changes only when a load is triggered.
        adapter = new UnSignedListAdapter(this, context, edit_key);
        docListView.setAdapter(adapter);
        // The footer shows the paging state for this adapter and list, and onLoadFinished updates
        // it.
        myFooter = new PullFlushView(getActivity(), adapter, docListView);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InitData restarts loading with the current keyword, so a new search replaces the
                // previous results.
                adapter.InitData();
            }
        });
        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 列表第一行是下拉刷新的头部
                int pos = position - 1;
                // The header shifts rows by one: position 1 maps to item 0, and the header row
                // (position 0 → -1) and any row past the data are ignored.
                if (pos > -1 && pos < adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), UnSignedDocActivity.class);
                    // The whole DocmentBean is passed, so the detail screen gets ID, title and
                    // file ID without another request.
                    intent.putExtra("itemId", (DocmentBean) adapter.getItem(pos));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including the first time it is shown.
        adapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        // hasMore decides whether the footer offers another page.
        myFooter.LoadFinished(hasMore);
    }

    /**
     * 待签收公文：Arc-GetNotSignList，参数和返回与Arc-GetSignList相同；行布局沿用已签收列表
     */
    static class UnSignedListAdapter extends DocSignedListAdapter {
        /**
         * Keeps its own reference to the search box so LoadData can read the keyword on each page
         * request.
         */
        private EditText key;

        UnSignedListAdapter(PullAdapterCallBack callBack, Context context, EditText key) {
            super(callBack, context, key);
            this.key = key;
        }

        @Override
        protected EntityList<DocmentBean> LoadData(int pageIndex) throws Exception {
            EntityList<DocmentBean> entityList = new EntityList<DocmentBean>();
            RequestParams params = new RequestParams();
            // Pages are 15 rows each, so for example 32 records come back as pages of 15, 15 and
            // 2.
            params.addBodyParameter("PageSize", "15");
            params.addBodyParameter("PageIndex", pageIndex + "");
            // An empty search box sends an empty Title.
            params.addBodyParameter("Title", key.getText().toString());
            params.addBodyParameter("Token", MyApplication.getInstance().getToken());
            // The call returns the parsed response synchronously, so LoadData must not run on the
            // main thread.
            JSONObject data = HttpClient.sendRequest(context, "Arc-GetNotSignList", params, null)
                    .getJSONObject("Data");
            // getJSONObject, getInt and getJSONArray throw if Data, TotalRecords or GridData is
            // missing, and that exception leaves LoadData, while missing row fields become empty
            // strings through optString.
            entityList.TotalCount = data.getInt("TotalRecords");
            JSONArray gridData = data.getJSONArray("GridData");
            for (int i = 0; i < gridData.length(); i++) {
                JSONObject item = gridData.getJSONObject(i);
                DocmentBean bean = new DocmentBean();
                // The list shows ExecTimeText as the bean's ArcTime.
                bean.setArcTime(item.optString("ExecTimeText"));
                bean.setID(item.optString("ID"));
                bean.setTitle(item.optString("Title"));
                // The server key PrintOrgID is stored through setPintOrgID.
                bean.setPintOrgID(item.optString("PrintOrgID"));
                bean.setExigentDegreeName(item.optString("ExigentDegreeName"));
                bean.setContentFileID(item.optString("ContentFileID"));
                entityList.lstData.add(bean);
            }
            return entityList;
        }
    }
}
