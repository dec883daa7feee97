/*
 * Builds the home screen's grid of function tiles and the user greeting, and opens the matching
 * screen when a tile is tapped. When the view is created it loads the account (from file, unless a
 * broadcast already supplied one), registers a local broadcast receiver, fills the tile list and
 * binds it to the adapter. Each onStart asks the server for reminder counts through getNums. A
 * successful reply is stored in numBean, and setData then rebuilds the tiles so their badges show
 * the new counts. The receiver only refreshes the name and department labels. It is unregistered
 * in onDestroyView.
 */
package com.norlerix.yibinoa.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.AddressBookActivity;
import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.BenMeetingActivity;
import com.norlerix.yibinoa.activity.DataChangeActivity;
import com.norlerix.yibinoa.activity.DocuManagementActivity;
import com.norlerix.yibinoa.activity.HaveDoneListActivity;
import com.norlerix.yibinoa.activity.MyFavouriteListActivity;
import com.norlerix.yibinoa.activity.MymeetingActivity;
import com.norlerix.yibinoa.activity.NoticeActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.SigndocActivity;
import com.norlerix.yibinoa.activity.ToReadActivity;
import com.norlerix.yibinoa.adapter.FunctionAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.FunctionInfo;
import com.norlerix.yibinoa.model.NumBean;
import com.norlerix.yibinoa.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionFragment extends BaseFragment {
    //定义GridView
    GridView gridView;
    /**
     * Built in initView around the same list object that setData clears and refills, so the list
     * must exist before setData runs.
     */
    FunctionAdapter adapter;

    //功能列表
    private List<FunctionInfo> list = null;
    TextView tv_userName;

    /**
     * Rebuilds the tile list from the counts held now, without a new request and without calling
     * the adapter.
     */
    @Override
    public void updateData() {
        setData();
    }

    /**
     * Comes from the broadcast extra or from AccountInfo.GetFromFile. Its role flags decide which
     * tiles setData adds and which meeting screen a tap opens.
     */
    private AccountInfo info;
    TextView tv_department;
    /**
     * Kept in a field so onDestroyView can unregister the same instance it registered.
     */
    private BroadcastReceiver myReceiver;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.function_fragment, null,false);
        //注册广播接收者
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches only this one action string, so only local broadcasts sent with it
        // reach the receiver.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //收到账户信息广播时，更新用户名和部门
                info = (AccountInfo) intent.getSerializableExtra("AccountInfo");
                // The sender must put a serializable AccountInfo under the key "AccountInfo". Only
                // the labels change here. The tile list keeps the role-dependent tiles it was
                // built with until setData runs again.
                tv_userName.setText(info.getData().getEmpName() + "，您好！");
                tv_department.setText(info.getData().getFilShort());
            }
        };
        // Registered on every onCreateView and paired with the unregister in onDestroyView, so a
        // rebuilt view holds one receiver at a time.
        manager.registerReceiver(myReceiver, intentFilter);
        // initView must run first because it creates the list and makes sure info is loaded, and
        // setData reads both.
        initView(view);
        setData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The field is cleared after unregistering, so a second call skips it. The next
        // onCreateView registers a fresh receiver.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts are re-fetched each time the fragment becomes visible, so badges refresh when the
        // user comes back from another screen.
        getNums();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * numBean stays null until the first good count reply. num1 to num5 start at 0 and keep their
     * last values whenever numBean is null.
     */
    private NumBean numBean;
    private int num1, num2, num3, num4, num5;
    private void initView(View view) {
        // A value already set by the broadcast is kept. Otherwise the saved account is read from
        // file.
        if (info == null) {
            info = AccountInfo.GetFromFile(getActivity());
        }
        list = new ArrayList<>();
        gridView = (GridView) view.findViewById(R.id.gridview);
        tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        adapter = new FunctionAdapter(getActivity(), list);
        tv_department = (TextView) view.findViewById(R.id.tv_department);
        gridView.setAdapter(adapter);

        tv_userName.setText(info.getData().getEmpName() + "，您好！");
        tv_department.setText(info.getData().getFilShort());

        //添加Item点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = null;
                switch (((FunctionInfo) adapter.getItem(position)).id_Drawble) {
                    case R.drawable.icon_signmeeting:
                        // Conference managers get MymeetingActivity and everyone else
                        // BenMeetingActivity, both from the same tile.
                        if (info.getData().isIsConferManager()) {
                            intent = new Intent(getActivity(), MymeetingActivity.class);
                        } else {
                            intent = new Intent(getActivity(), BenMeetingActivity.class);
                        }
                        break;
                    case R.drawable.icon_notice:
                        intent = new Intent(getActivity(), NoticeActivity.class);
                        break;
                    case R.drawable.ic_favourite:
                        intent = new Intent(getActivity(), MyFavouriteListActivity.class);
                        break;
                    case R.drawable.icon_backlog:
                        intent = new Intent(getActivity(), BacklogActivity.class);
                        break;
                    case R.drawable.icon_havedone:
                        intent = new Intent(getActivity(), HaveDoneListActivity.class);
                        break;
                    case R.drawable.icon_documanage:
                        intent = new Intent(getActivity(), DocuManagementActivity.class);
                        break;
                    case R.drawable.icon_signdocument:
                        intent = new Intent(getActivity(), SigndocActivity.class);
                        break;
                    case R.drawable.icon_contacts:
                        intent = new Intent(getActivity(), AddressBookActivity.class);
                        break;
                    case R.drawable.icon_toread:
                        intent = new Intent(getActivity(), ToReadActivity.class);
                        break;
                    case R.drawable.icon_datachange:
                        intent = new Intent(getActivity(),DataChangeActivity.class);
                        break;
                }
                adapter.notifyDataSetChanged();
                // An icon id matched by no case leaves intent null, so the tap does nothing.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    //添加数据
    private void setData() {
        // Without a reply yet, the tiles reuse the previous counts, which are 0 on first build.
        if (numBean != null) {
            num1 = numBean.getPenddingToDoCount();
            num2 = numBean.getPenddingToReadCount();
            num3 = numBean.getArcCount();
            num4 = numBean.getConferCount();
            num5 = numBean.getDataExchangeMyWaitDataCount();
        }
        // Clearing first keeps repeated calls from duplicating tiles. The order is fixed, with 8
        // tiles always present and 2 more depending on role. For example, a user with neither
        // archive flag gets 8 tiles with favourites at index 7, and a user with both flags gets
        // 10.
        list.clear();
        list.add(new FunctionInfo(R.drawable.icon_backlog, R.string.fun_backlog, num1));
        list.add(new FunctionInfo(R.drawable.icon_toread, R.string.fun_toread, num2));
        list.add(new FunctionInfo(R.drawable.icon_havedone, R.string.fun_havedone, 0));
        list.add(new FunctionInfo(R.drawable.icon_notice, R.string.fun_notice, 0));
        list.add(new FunctionInfo(R.drawable.icon_contacts, R.string.fun_contacts, 0));
        // The sign-document tile, with its badge from num3, is shown only to users whose
        // ArcShouFaManager flag is set.
        if (info.getData().isArcShouFaManager()) {
            list.add(new FunctionInfo(R.drawable.icon_signdocument, R.string.fun_signdocument, num3));
        }
        // The document-management tile is shown only to users whose IsArcManager flag is set, and
        // it never has a badge.
        if (info.getData().isIsArcManager()) {
            list.add(new FunctionInfo(R.drawable.icon_documanage, R.string.fun_documentManage, 0));
        }
        list.add(new FunctionInfo(R.drawable.icon_signmeeting, R.string.fun_signmeeting, num4));
        list.add(new FunctionInfo(R.drawable.icon_datachange, R.string.fun_dataChange, num5));
        list.add(new FunctionInfo(R.drawable.ic_favourite, R.string.fun_favourite, 0));

    }

    private void getNums() {
        RequestParams params = new RequestParams();
        // The session token from the application object is the only request parameter.
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(getActivity(), "Accounts-GetRemindCount", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams content, JSONObject data) {
                // A null reply is ignored without a message, so the badges keep their old counts.
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = data.getJSONObject("Data");
                    // The result code is read from the inner "Data" object, while the error text
                    // is read from the outer reply's "Msg". Any code other than 0 shows that text
                    // and leaves numBean unchanged.
                    if (jsonObject.optInt("Code") != 0) {
                        UIHelper.ToastMessage(getActivity(), data.optString("Msg"));
                        return;
                    }
                    // The whole inner "Data" object is mapped onto NumBean, so the count fields
                    // are expected at that level.
                    numBean = GsonTools.getBean(jsonObject.toString(), NumBean.class);
                    //获取状态数量,并进行修改
                    setData();
                    // The rebuilt list is handed to the adapter so the grid shows the new badge
                    // numbers.
                    adapter.initData(list);
                } catch (JSONException e) {
                    // A reply without a "Data" object ends up here, and the counts stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }, false);
    }

}
