/*
 * Lists the user's completed workflow items in a pull-to-refresh list backed by HaveDoneAdapter,
 * which is also given the keyword box. The list reloads on every resume and when the search icon
 * is tapped. Tapping a row opens either the meeting detail or the general completed-item detail.
 * The adapter's revoke callback posts a revoke request and reloads on success, and load completion
 * from the adapter is passed on to the footer view.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.HaveDoneAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已办事项列表
 *
 */
public class HaveDoneActivity extends BaseActivity implements PullBaseAdapter.PullAdapterCallBack, HaveDoneAdapter.OnRevokeCallBack {
    EditText edit_keyWord;
    TextView tv_top;
    PullToRefreshListView listView;
    PullFlushView myFooter;
    HaveDoneAdapter myAdapter;
    ImageView img_back, img_top, img_search;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_list_activity);
        context = this;
        initView();
        initListener();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter index is one less than the list position, so position 0 and any
                // position past the adapter's count are ignored; for example, a tap at position 3
                // opens adapter item 2.
                position = position - 1;
                if (position > -1 && position < myAdapter.getCount()) {
                    CommonInfo item = (CommonInfo) myAdapter.getItem(position);
                    // Items without a business code cannot be routed and are ignored.
                    if (item.getbCode() == null) {
                        return;
                    }
                    // Items with code WFB0067 open the meeting detail in mode 2; every other code
                    // opens HaveDoneDetail with the item passed as the Item extra.
                    if ("WFB0067".equals(item.getbCode())) {
                        MeetdetailActivity.startActivity(context, item, 2);
                    } else {
                        Intent intent = new Intent(HaveDoneActivity.this, HaveDoneDetail.class);
                        intent.putExtra("Item", item);
                        HaveDoneActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        img_search = (ImageView) findViewById(R.id.img_list_search);
        img_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search reloads the list through the adapter, which was given edit_keyWord when
                // it was built.
                myAdapter.InitData();
            }
        });
        edit_keyWord = (EditText) findViewById(R.id.edit_list_content);
        tv_top = (TextView) findViewById(R.id.top_text);
        listView = (PullToRefreshListView) findViewById(R.id.com_pullListView);
        tv_top.setText("已办事项");
        // This activity serves as the adapter's load callback here and as its revoke callback on
        // the next line.
        myAdapter = new HaveDoneAdapter(this, this, edit_keyWord, "did");
        myAdapter.setOnRevokeCallBack(this);
        listView.setAdapter(myAdapter);
        // The footer is tied to both the adapter and the list; onLoadFinished passes load results
        // to it.
        myFooter = new PullFlushView(this, myAdapter, listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers the first display, since onResume follows onCreate, and also
        // refreshes the list after returning from a detail screen.
        myAdapter.InitData();
    }

    @Override
    public void onLoadFinished(boolean isLast) {
        // isLast is passed to the footer unchanged.
        myFooter.LoadFinished(isLast);
    }

    @Override
    public void onRevoke(String ID) {
        // The dialog is dismissed on every path: directly for a null result, and otherwise in the
        // finally block.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", ID);
        HttpClient.sendRequest(
                getApplicationContext(), "WorkFlow-RevokeSubmit", params,
                null, new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        if (result == null) {
                            UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                            dismissDialog();
                        } else {
                            try {
                                int errorCode = result.getInt("Code");
                                // Code 0 means the revoke went through, so the list is reloaded to
                                // reflect it; in both branches the server's Msg is shown.
                                if (errorCode == 0) {
                                    UIHelper.ToastMessage(context, result.optString("Msg"));
                                    myAdapter.InitData();
                                } else {
                                    UIHelper.ToastMessage(context, result.optString("Msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                dismissDialog();
                            }
                        }
                    }
                }, true);
    }
}
