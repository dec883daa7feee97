/*
 * Shows, in a pull-to-refresh list, the entries that the adapter loads for the ID given in the
 * intent. The adapter does the loading and reports back through onLoadFinished, which passes the
 * flag to the load-more footer.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.adapter.MyDataReceiveListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;

public class MyDataReceiveListActivity extends BaseFragmentActivity implements PullBaseAdapter.PullAdapterCallBack {
    private String ID;
    private PullToRefreshListView listView;
    private MyDataReceiveListAdapter myAdapter;
    private PullFlushView myFooter;
    private TextView top_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data_receive_list);
        initView();
        initEvent();
    }

    private void initEvent() {

    }

    /**
     * Callers pass the ID here; initView reads it back under the same "ID" key.
     */
    public static void startActivity(Context context, String ID) {
        Intent intent = new Intent(context, MyDataReceiveListActivity.class);
        intent.putExtra("ID", ID);
        context.startActivity(intent);
    }

    private void initView() {
        ID = getIntent().getStringExtra("ID");
        top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("查看下载");
        listView =(PullToRefreshListView) findViewById(R.id.refreshListView);
        // The activity is passed twice, since it is both a Context and the PullAdapterCallBack
        // whose onLoadFinished drives the footer.
        myAdapter = new MyDataReceiveListAdapter(this, this, ID);
        listView.setAdapter(myAdapter);
        //加载更多
        myFooter = new PullFlushView(this, myAdapter, listView);
    }

    @Override
    public void onLoadFinished(boolean loadFinished) {
        // Passes the adapter's load-finished flag on to the footer.
        myFooter.LoadFinished(loadFinished);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load also happens here, since onResume follows onCreate, and each return to
        // this screen loads the data again.
        myAdapter.InitData();
    }
}
