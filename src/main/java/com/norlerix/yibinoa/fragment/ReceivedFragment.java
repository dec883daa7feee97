/*
 * Shows a fixed list of sample meeting entries and opens the meeting detail screen when any row is
 * tapped. onCreateView builds the data and the list only on first inflation, then keeps returning
 * the same view.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlerix.yibinoa.activity.MeetdetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.utils.CommonAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReceivedFragment extends BaseFragment {
    private View view;
    private ListView listView;
    private MyAdapter myAdapter;
    private List<CommonInfo> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_meeting_received, container, false);
            // getData must run before initView, because the adapter is created from the datas
            // list.
            this.getData();
            this.initView();
        }
        return view;
    }

    private void getData() {
        this.datas = new ArrayList<>();
        CommonInfo t = new CommonInfo();
        // All 20 entries refer to one CommonInfo object holding the same title and time, so every
        // row shows identical text.
        for (int i = 0; i < 20; i++) {
            t.setTitle("市政府召开例会  安排部署10月份工作");
            t.setTime("2015-10-02 10:10");
            this.datas.add(t);
        }
    }

    private void initView() {
        this.listView = (ListView) this.view.findViewById(R.id.lv_havesignmeeting);
        this.myAdapter = new MyAdapter(this.getActivity(), this.datas, R.layout.item_havesign);
        this.listView.setAdapter(this.myAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent( ReceivedFragment.this.getActivity(), MeetdetailActivity.class);
                ReceivedFragment.this.startActivity(intent);
            }
        });
    }

    /*
* 自定义adapter
* */
    class MyAdapter extends CommonAdapter<CommonInfo> {

        public MyAdapter(Context context, List<CommonInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CommonInfo commonInfo) {
            holder
                    .setText(R.id.tv_item_havesign_title, commonInfo.getTitle())
                    .setText(R.id.tv_item_havesign_time, commonInfo.getTime());
        }
    }
}
