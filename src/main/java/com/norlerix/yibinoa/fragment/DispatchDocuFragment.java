/*
 * Shows dispatched documents in a pull-to-refresh list with a keyword search and a load-more
 * footer. DispatchDocuAdapter does the loading and reads the keyword from the search field, and
 * the footer is told when a load ends through onLoadFinished. The list reloads on every resume and
 * each time the search icon is tapped. Tapping a document row opens its detail screen with the
 * document ID and type 1.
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.activity.DocuManageDetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.DispatchDocuAdapter;
import com.norlerix.yibinoa.model.DispatchDocuManageInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class DispatchDocuFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {
    View view = null;
    Context context;
    DispatchDocuAdapter myAdapter;
    @ViewInject(R.id.dispatch_listview)
    PullToRefreshListView myListView;
    PullFlushView myFooter;
    //标题栏
    TextView top_text;
    private ImageView img_search;
    private EditText edit_key;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dispatch_docu, null);
        // Injection fills the @ViewInject list field and binds the @OnItemClick handler, so
        // myListView can only be used after this call.
        ViewUtils.inject(this, view);
        context = getActivity();

        img_search = view.findViewById(R.id.img_searchkey);
        edit_key = view.findViewById(R.id.edit_meetingkey);
        // The adapter is given the keyword field and reads the search text itself when loading.
        myAdapter = new DispatchDocuAdapter(this, context,edit_key);
        myListView.setAdapter(myAdapter);
        // The footer wraps both the adapter and the list, and onLoadFinished forwards each load
        // result to it.
        myFooter = new PullFlushView(getActivity(), myAdapter, myListView);

        initEvent();
        return view;
    }

    private void initEvent() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Searching is a full reload through the adapter, which picks up the current
                    // keyword.
                    myAdapter.InitData();
            }
        });
    }


    @OnItemClick(R.id.dispatch_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one because position 0 is not a data row, and positions at or
        // beyond the count, such as the footer, are ignored; for example position 3 opens item 2.
        int pos = position - 1;
        if (pos > -1 && pos < myAdapter.getCount()) //移除最后一行的点击事件
        {
            DispatchDocuManageInfo info = (DispatchDocuManageInfo) myAdapter.getItem(pos);
            Intent intent = new Intent(getActivity(),DocuManageDetailActivity.class);
            intent.putExtra("ID", info.getID());
            intent.putExtra("type", 1);
            startActivity(intent);

        }

    }
    /**
     * 进入页面时自动刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the detail screen, so changes made
        // there show up.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        // Called by the adapter after each load; hasMore decides whether the footer still offers
        // more rows.
        myFooter.LoadFinished(hasMore);
    }

}
