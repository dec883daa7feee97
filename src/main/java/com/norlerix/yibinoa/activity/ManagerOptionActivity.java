/*
 * Loads the opinion list for an ID from the server, shows it in a RecyclerView, and lets rows be
 * edited, deleted or added. initView must run before initData because the load callback writes
 * into mAdapter. Editing and adding open ChangeOrAddOptionActivity. A result code of 1002 coming
 * back, or a successful delete, triggers a fresh call to initData, so the list is refetched from
 * the server rather than patched locally.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.ManagerOptionAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.OpinionInfo;
import com.norlerix.yibinoa.model.response.OpinionList;
import com.norlerix.yibinoa.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManagerOptionActivity extends BaseActivity {

    @ViewInject(R.id.rvContainer)
    RecyclerView rvContainer;
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    private Context context;

    ManagerOptionAdapter mAdapter;
    List<OpinionInfo> mData = new ArrayList<>();
    /**
     * Sent as the request's ID and passed on to the add and edit screens; it falls back to "0"
     * when the launch intent carries no usable ID.
     */
    private String ID = "0";

    public static void startActivityThis(Context context) {
        Intent intent = new Intent(context, ManagerOptionActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityThis(Context context, String ID) {
        Intent intent = new Intent(context, ManagerOptionActivity.class);
        intent.putExtra("ID", ID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_option);
        ViewUtils.inject(this);
        context = this;

        initView();
        initData();
    }

    private void initData() {
        // The one-argument startActivityThis puts no extra, so getStringExtra returns null here
        // and the null-or-empty check below turns it into "0".
        ID = getIntent().getStringExtra("ID");
        if (StringUtil.isNullOrEmpty(ID)) {
            ID = "0";
        }
        showDialog("数据加载中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", ID);
        // Posts Token and ID. The callback receives null when the server could not be reached;
        // that case only toasts and closes the dialog.
        HttpClient.sendRequest(context, "Accounts-GetOpinionListLC", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject response) {
                try {
                    if (response == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    // getInt throws JSONException when Code is absent; the catch below then just
                    // closes the dialog, so a malformed reply leaves the list unchanged.
                    int code = response.getInt("Code");
                    if (code != 0) {
                        UIHelper.ToastMessage(context, response.optString("Msg"));
                        dismissDialog();
                    } else {
                        Log.e("HTTP_YBOA", response.toString());
                        OpinionList opinionList = GsonTools.getBean(response.toString(), OpinionList.class);
                        // mData is replaced by the parsed list rather than refilled, so the
                        // adapter must be handed the new list through setmDatas; the list given to
                        // its constructor is no longer updated.
                        mData = opinionList.getData();
                        mAdapter.setmDatas(mData);
                        dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }, true);
    }

    /**
     * Row-action callbacks handed to ManagerOptionAdapter: edit opens the editor with the row's
     * OpinionInfo, and delete goes straight to the server without a confirmation step.
     */
    private ManagerOptionAdapter.OpintionOptionClick ooc = new ManagerOptionAdapter.OpintionOptionClick() {
        @Override
        public void modifyOpintion(OpinionInfo opinionInfo) {
            ChangeOrAddOptionActivity.startActivityThis(ManagerOptionActivity.this, 1, opinionInfo, 1001, ID);
        }

        @Override
        public void deleteOption(OpinionInfo opinionInfo) {
            doDeleteOpintion(opinionInfo);
        }
    };

    /**
     * Deletes one opinion on the server by its own ID (not the list ID). On success it reloads the
     * whole list through initData instead of removing the row locally.
     */
    private void doDeleteOpintion(final OpinionInfo opinionInfo) {
        showDialog("删除中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", opinionInfo.getID());
        HttpClient.sendRequest(context, "Accounts-DelOpinion", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject response) {
                try {
                    if (response == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    int code = response.getInt("Code");
                    if (code != 0) {
                        UIHelper.ToastMessage(context, response.optString("Msg"));
                        dismissDialog();
                    } else {
                        dismissDialog();
                        // dismissDialog runs first because initData immediately shows its own
                        // loading dialog.
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }, true);
    }

    @ViewInject(R.id.top_text)
    private TextView top_text;
    @ViewInject(R.id.title_left)
    private TextView title_left;
    private void initView() {
        top_text.setText("常用意见管理");

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvContainer.setLayoutManager(manager);
        // The adapter starts with the empty mData list; rows appear only after initData's callback
        // calls setmDatas.
        mAdapter = new ManagerOptionAdapter(context, mData, ooc);
        rvContainer.setAdapter(mAdapter);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor in mode 0 with no OpinionInfo, passing the current list ID so
                // the new entry belongs to the same list.
                ChangeOrAddOptionActivity.startActivityThis(ManagerOptionActivity.this, 0, ID);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1002 triggers a reload; cancelling or any other code leaves the shown
        // list as it was.
        if (resultCode == 1002) {
            initData();
        }
    }
}
