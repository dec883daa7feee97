/*
 * Shows a searchable, paged contact list loaded by AddressDocAdapter, which gets this fragment as
 * its load callback and the search box holding the key. Tapping the search icon or resuming the
 * fragment reloads the list from the start, and onLoadFinished passes the adapter's more-data flag
 * to the PullFlushView footer. Tapping a row builds a GridDataEntity from that contact and opens
 * ContactsDetailActivity.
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
import com.norlerix.yibinoa.activity.ContactsDetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.AddressDocAdapter;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.model.response.GridDataBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class AddressDepartFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack{

    @ViewInject(R.id.doc_signed_listview)
    private PullToRefreshListView docListView;
    View view = null;
    Context context;
    AddressDocAdapter adapter;
    private ImageView img_search;
    private EditText edit_key;
    private PullFlushView myFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doc_signed, null);
        // Injects docListView and binds the @OnItemClick handler; both are used only after this
        // call.
        ViewUtils.inject(this, view);
        context = getActivity();
        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);
        adapter = new AddressDocAdapter(this,context,edit_key);
        docListView.setAdapter(adapter);
        // The footer wraps the adapter and the list and is the target of onLoadFinished, so it
        // exists only once onCreateView has run.
        myFooter = new PullFlushView(getActivity(),adapter,docListView);
        initEvent();
        return view;
    }


    private void initEvent() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.InitData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list, so data changed while the detail screen was open is shown
        // on return.
        adapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        myFooter.LoadFinished(hasMore);

    }

    @OnItemClick(R.id.doc_signed_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are one ahead of adapter positions, so tapping row 1 reads item 0.
        // Position 0 and any position past the adapter's count do nothing.
        int adaptPosition = position -1;
        if (adaptPosition > -1 && adaptPosition < adapter.getCount()) {
            GridDataBean bean = (GridDataBean) adapter.getItem(adaptPosition);
            GridDataEntity entity = new GridDataEntity();
            entity.setEmpName(bean.getEmpName());
            // The short company and department names are what the detail entity receives.
            entity.setFilName(bean.getFilShort());
            entity.setDeptName(bean.getDeptShort());
            entity.setPostName(bean.getPostName());
            entity.setTel(bean.getTel());
            entity.setFilID(bean.getFilID());
            entity.setNewAddress(true);
            entity.setLoginID(bean.getLoginID());
            entity.setGroupId(bean.getGroupId());
            Intent intent = new Intent(context,
                    ContactsDetailActivity.class);
            intent.putExtra("Entity", entity);
            startActivity(intent);
        }
    }
}
