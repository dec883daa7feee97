/*
 * Shows a searchable, paged list of workflow items in the adapter's "did" mode. Tapping an item
 * opens its detail screen, and the list can revoke a submission. HaveDoneAdapter loads the pages
 * and reports back through onLoadFinished, which PullFlushView uses to update the list footer. The
 * adapter also calls onRevoke, which posts the revoke request and reloads the list when the server
 * accepts it. The list is reloaded on every onResume and on each tap of the search icon.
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
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.HaveDoneDetail;
import com.norlerix.yibinoa.activity.MeetdetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.HaveDoneAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HaveDone_DidFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack, HaveDoneAdapter.OnRevokeCallBack {

    private Context context;
    ImageView img_search;
    EditText edit_keyWord;
    PullToRefreshListView listView;
    HaveDoneAdapter myAdapter;

    View view = null;
    PullFlushView myFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_have_done__did, container, false);
        // context must be set before initView, because the adapter is built with it.
        context = getActivity();
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 减去列表头部
                int index = position - 1;
                // The first row of the pull list is a header, so positions are shifted down by
                // one. The header and any footer row fall outside 0..count-1 and are ignored. For
                // example, position 1 maps to item 0.
                if (index > -1 && index < myAdapter.getCount()) {
                    CommonInfo item = (CommonInfo) myAdapter.getItem(index);
                    // Items without a business code open nothing.
                    if (item.getbCode() == null) {
                        return;
                    }
                    // Items with code "WFB0067" open the meeting detail screen with mode 2. All
                    // others go to HaveDoneDetail, which receives the item under the key "Item".
                    if ("WFB0067".equals(item.getbCode())) {
                        MeetdetailActivity.startActivity(context, item,2);
                    } else {
                        Intent intent = new Intent(context, HaveDoneDetail.class);
                        intent.putExtra("Item", item);
                        startActivity(intent);
                    }
                }
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the list. The adapter was handed the keyword box when it was built.
                myAdapter.InitData();
            }
        });
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.com_pullListView);
        img_search = (ImageView) view.findViewById(R.id.img_list_search);
        edit_keyWord = (EditText) view.findViewById(R.id.edit_list_content);
        // "did" selects which set of items the adapter requests. This fragment is passed both as
        // the load-finished callback and, on the next line, as the revoke callback.
        myAdapter = new HaveDoneAdapter(this,context, edit_keyWord, "did");
        myAdapter.setOnRevokeCallBack(this);
        listView.setAdapter(myAdapter);
        // The footer is tied to both the adapter and the list so it can show paging state for
        // them.
        myFooter = new PullFlushView(getActivity(), myAdapter, listView);
    }


    @Override
    public void onLoadFinished(boolean pageInfoSize) {
        // Called by the adapter after each page loads, and passed on unchanged to the footer.
        myFooter.LoadFinished(pageInfoSize);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in detail screens, such as a revoked
        // item.
        myAdapter.InitData();
    }

    @Override
    public void onRevoke(String id) {
        // The progress dialog stays up until the reply arrives. Every path through the callback
        // below dismisses it.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", id);

        HttpClient.sendRequest(context, "WorkFlow-RevokeSubmit", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams content, JSONObject data) {
                // This branch returns before the try block, so it must dismiss the dialog itself
                // because the finally below does not cover it.
                if (data == null) {
                    UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    dismissDialog();
                    return;
                }
                try {
                    // getInt throws when "Code" is missing. That case is caught, and the finally
                    // still closes the dialog. Only code 0 reloads the list, and both outcomes
                    // show the server's "Msg".
                    if (data.getInt("Code") == 0) {
                        UIHelper.ToastMessage(context,data.optString("Msg"));
                        myAdapter.InitData();
                    } else {
                        UIHelper.ToastMessage(context,data.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        }, true);
    }
}
