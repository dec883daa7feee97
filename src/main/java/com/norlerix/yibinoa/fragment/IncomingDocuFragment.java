/*
 * Shows a searchable, paged list of incoming documents and opens a document's detail screen when
 * it is tapped. The xUtils ViewUtils.inject call fills the annotated list field and binds the
 * annotated click method. IncomingDocuAdapter loads the pages and reports each finished page
 * through onLoadFinished to the PullFlushView footer. The list reloads on every onResume and on
 * each search-icon tap.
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
import com.norlerix.yibinoa.adapter.IncomingDocuAdapter;
import com.norlerix.yibinoa.model.IncomingDocuManageInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class IncomingDocuFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {
    Context context;
    View view = null;
    TextView top_text;
    private ImageView img_search;
    EditText edit_key;

    @ViewInject(R.id.incoming_listview)
    PullToRefreshListView myListView;
    IncomingDocuAdapter myAdapter;
    PullFlushView myFooter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_incoming_docu, null);
        // Injection has to run before the list is used below, because it fills myListView and
        // connects onItemClick to that list.
        ViewUtils.inject(this, view);

        context = getActivity();
        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);

        // The adapter gets the keyword box and this fragment, which serves as its page-loaded
        // callback.
        myAdapter = new IncomingDocuAdapter(this,  context, edit_key);
        myListView.setAdapter(myAdapter);
        myFooter = new PullFlushView(getActivity(), myAdapter, myListView);
        initEvent();
        return view;
    }

    private void initEvent() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search tap reloads the list through the adapter.
                myAdapter.InitData();
            }
        });

    }

    @OnItemClick(R.id.incoming_listview)
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 减去列表头部
        int index = i - 1;
        // The list's first row is a header, so the adapter index is the position minus one. For
        // example, position 1 opens item 0. Out-of-range taps are ignored.
        if (index > -1 && index < myAdapter.getCount()) {
            IncomingDocuManageInfo item = (IncomingDocuManageInfo) myAdapter.getItem(index);
            Intent intent = new Intent(getActivity(), DocuManageDetailActivity.class);
            intent.putExtra("ID", item.getID());
            // Only the document's ID is passed, along with type 0 for this incoming list.
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, including on first display.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean pageInfoSize) {
        // Forwards the adapter's page result to the footer.
        myFooter.LoadFinished(pageInfoSize);
    }


}
