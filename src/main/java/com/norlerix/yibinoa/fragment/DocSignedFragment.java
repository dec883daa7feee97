/*
 * Shows signed documents in a pull-to-refresh list with a keyword search and a load-more footer.
 * DocSignedListAdapter loads the rows and reads the keyword from the search field, and it reports
 * each finished load back through onLoadFinished to the footer. Data reloads on every resume and
 * on each search-icon tap. Tapping a row opens the registration screen with the whole document
 * bean.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.RegDocActivity;
import com.norlerix.yibinoa.adapter.DocSignedListAdapter;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class DocSignedFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {
    View view = null;
    Context context;
    DocSignedListAdapter adapter;
    @ViewInject(R.id.doc_signed_listview)
    private PullToRefreshListView docListView;
    private ImageView img_search;
    private EditText edit_key;
    private PullFlushView myFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doc_signed, null);
        // Injection fills docListView and binds the @OnItemClick handler, so the list can be used
        // only after this call.
        ViewUtils.inject(this, view);
        context = getActivity();
        img_search = view.findViewById(R.id.img_searchkey);
        edit_key = view.findViewById(R.id.edit_meetingkey);
        // The adapter receives the keyword field and reads the search text itself on each load.
        adapter = new DocSignedListAdapter(this, context, edit_key);
        docListView.setAdapter(adapter);
        myFooter = new PullFlushView(getActivity(), adapter, docListView);
        initEvent();
        return view;
    }

    private void initEvent() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search is a full reload, so paging starts again from the beginning with the
                // current keyword.
                adapter.InitData();
            }
        });
    }

    @OnItemClick({R.id.doc_signed_listview})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is not a data row, and positions at or beyond the count are skipped; position
        // 1 opens item 0.
        int pos = position - 1;
        if (pos > -1 && pos < adapter.getCount()) {
            DocmentBean info = (DocmentBean) adapter.getItem(pos);
            Intent intent = new Intent(getActivity(), RegDocActivity.class);
            // The whole bean is passed under "docregister" rather than just an ID.
            intent.putExtra("docregister", info);
            startActivity(intent);
        }

    }

    /**
     * 进入页面时自动刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on the registration screen.
        adapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        // The adapter calls this after each load, and hasMore controls whether the footer keeps
        // offering more.
        myFooter.LoadFinished(hasMore);
    }
}
