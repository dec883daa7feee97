/*
 * Shows a searchable, paged contact list whose loading is done by AddressCollectAdapter, which
 * gets this fragment as its load callback and the search box to read the key from. The list
 * reloads when the search icon is tapped and on every resume, and onLoadFinished passes the
 * adapter's more-data flag on to the PullFlushView footer. Tapping a row copies that contact into
 * a GridDataEntity and opens ContactsDetailActivity.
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
import com.norlerix.yibinoa.adapter.AddressCollectAdapter;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.model.response.GridDataBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class AddressCollectFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack{

    @ViewInject(R.id.doc_signed_listview)
    private PullToRefreshListView docListView;
    private ImageView img_search;
    private EditText edit_key;
    View view = null;
    Context context;
    private AddressCollectAdapter adapter;
    private PullFlushView myFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doc_signed, null);
        // Fills the @ViewInject list field and binds the @OnItemClick handler below; docListView
        // is null until this runs.
        ViewUtils.inject(this, view);
        context = getActivity();
        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        edit_key = (EditText) view.findViewById(R.id.edit_meetingkey);
        adapter = new AddressCollectAdapter(this,context,edit_key);
        docListView.setAdapter(adapter);
        // onLoadFinished forwards to this footer, which exists only after onCreateView has run.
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
        // Reloading on every resume means that coming back from the detail screen shows fresh
        // data.
        adapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        myFooter.LoadFinished(hasMore);

    }

    @OnItemClick(R.id.doc_signed_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of adapter positions, so row 3 maps to item 2. Position 0
        // and positions past the adapter's count are ignored.
        int adaptPosition = position - 1;
        if (adaptPosition > -1 && adaptPosition < adapter.getCount()) {
            GridDataBean bean = (GridDataBean) adapter.getItem(adaptPosition);
            GridDataEntity entity = new GridDataEntity();
            entity.setEmpName(bean.getEmpName());
            // The entity gets the short company and department names, not the full ones.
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
