/*
 * Shows an address book as a tree that is loaded from the server one level at a time. initDatas
 * fetches the top level and flattens it in pre-order into mDepartmentList, giving each bean an id
 * equal to its 1-based position and a pId pointing at its parent's id. Tapping a node with no
 * children requests either the next enterprise level or a department's contacts, and
 * insertChildren splices the reply into the flat list right after that node, then renumbers ids
 * and shifts parent ids before handing the list to the tree adapter. Tapping a bean with a
 * non-blank employee name opens ContactsDetailActivity with that contact.
 */
package com.norlerix.yibinoa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.ContactsDetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AllBookBaen;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.model.response.GridDataListBean;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.widgets.tree.MySimpleTreeAdapter;
import com.norlerix.yibinoa.widgets.tree.bean.MyTreeListViewAdapter;
import com.norlerix.yibinoa.widgets.tree.bean.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完整版的树形-域分级
 */
public class AddressBookFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack {

    PullFlushView myFooter;
    ImageView img_search;
    private View view;
    private PullToRefreshListView listView;
    private TextView tvEmpty;
    private EditText txtKey;

    /**
     * Tree adapter built over mDepartmentList; after every change to that list it is given the
     * list again through notifyData followed by notifyDataSetChanged.
     */
    private MySimpleTreeAdapter myAdapter;
    /**
     * Ids of nodes whose sub-enterprises were already requested. An id is added before the request
     * is sent, so a node is requested at most once per root load, even when the first reply fails or is empty.
     */
    private List<String> isSelect = new ArrayList<String>();
    /**
     * Scratch buffer for one loaded level: filled by traverseDataList and cleared at the start of
     * each insertChildren run.
     */
    private List<AllBookBaen.ListBean> SelectEnterpriseList = new ArrayList<AllBookBaen.ListBean>();
    /**
     * Flat, pre-ordered list that backs the tree. The bean at 0-based position k carries id k+1;
     * insertChildren relies on this to turn a node id into the insert position right after that
     * node.
     */
    private List<AllBookBaen.ListBean> mDepartmentList = new ArrayList<AllBookBaen.ListBean>();
    String iPID;
    /**
     * Id counter used by traverseNewDataList. It is reset when initDatas rebuilds mDepartmentList,
     * so on a refresh the ids start again from 1.
     */
    int i = 0;
    private View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in a field and inflated only once, so when the fragment's view is
        // created again the existing tree, with the levels already loaded, is returned without a
        // new request.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_addressbook_ben, container, false);
            ViewUtils.inject(this, view);
            initView();
            initDatas();
            initDatasLocalJson();//测试，本地json
        }
        return view;
    }

    /**
     * 绑定监听器
     */
    public void initListener() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 初始化一切view
     */
    private void initView() {
        listView= (PullToRefreshListView)this.view.findViewById(R.id.list_meeting);
        txtKey = (EditText) this.view.findViewById(R.id.edit_meetingkey);
        img_search = (ImageView) view.findViewById(R.id.img_searchkey);
        tvEmpty = (TextView) this.view.findViewById(R.id.tv_empty);

        try {
            // Created only when absent, so the adapter, and the tree state it holds, is not
            // rebuilt. Its constructor declares IllegalAccessException, which is only printed.
            if( myAdapter == null)
                myAdapter = new MySimpleTreeAdapter<AllBookBaen.ListBean>(listView, getActivity(), mDepartmentList,
                        0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        myAdapter.setOnTreeNodeClickListener(new MyTreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // A node that already has children returns here, so it triggers neither a load nor
                // the detail screen.
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    return;
                }
                //没有子集则获取数据
                if (node.getRefBean().PID != null ) {//这里根据本地保存的数据node.getRefBean().PID 是否等于null判断是第一级还是第二级获取数据
                    String id = node.getRefBean().ID;//得到当前id
                    if (!isSelect.contains(id)) {
                        isSelect.add(id);
                        // Type "1" asks the server for the level below this id; the node is passed
                        // along so the reply is inserted beneath it.
                        getSelectEnterprise("Accounts-SelectEnterprise", "1", id, node);
                    }
                }else if(node.getRefBean().PID == null && (node.getChildren() == null || node.getChildren().size() <= 0)){
                    getContactList("Accounts-GetContactList", node);
                }
                // This check runs after any load started above, so a bean with a non-blank EmpName
                // opens the detail screen in the same tap; a null or whitespace-only name stops
                // here.
                if (node != null  && node.getRefBean() != null && node.getRefBean().EmpName != null) {
                    if(node.getRefBean().EmpName.trim().length()<=0){
                        return;
                    }

                    GridDataEntity entity = new GridDataEntity();
                    entity.setEmpName(node.getRefBean().EmpName);
                    entity.setFilName(node.getRefBean().FilName);
                    entity.setDeptName(node.getRefBean().DeptName);
                    entity.setTel(node.getRefBean().Tel);
                    entity.setFilID(node.getRefBean().FilID);
                    entity.setLoginID(node.getRefBean().LoginID);//获取单个员工所带的loginid
                    // The group id is set only when GroupId is non-empty and matches isInteger.
                    // Otherwise the entity is sent without setGroupId being called.
                    if (!TextUtils.isEmpty(node.getRefBean().GroupId) && isInteger(node.getRefBean().GroupId)) {
                        entity.setGroupId(Integer.valueOf(node.getRefBean().GroupId));//获取单个员工所带的goupid
                    }
                    entity.setNewAddress(true);
                    Intent intent = new Intent(getActivity(),
                            ContactsDetailActivity.class);
                    intent.putExtra("Entity", entity);
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(myAdapter);
        listView.setEmptyView(tvEmpty);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas();
                //3秒后结束下拉刷新状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached when the delay ends, and then the indicator
                        // is left as it is. The indicator is cleared after the fixed delay whether
                        // or not the request from initDatas has answered.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        });
                    }
                }, 3000);
            }
        });
    }

    /**
     * Copies one loaded level into SelectEnterpriseList with pId set to the parent node's id and a
     * placeholder id of 0 that insertChildren replaces with the bean's position. Nested lists are
     * flattened into the same level: their beans get the same pId as the top beans, not the id of
     * the bean that holds them. Names are taken from Text only.
     */
    private void traverseDataList(List<AllBookBaen.ListBean> list, int id) {
        //循环添加第二集------------------------
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                AllBookBaen.ListBean listBean = list.get(j);
                listBean.id = 0;
                listBean.pId = id;
                listBean.name = listBean.Text;
                SelectEnterpriseList.add(listBean);
                if (listBean.list != null && listBean.list.size() > 0) {
                    traverseDataList(listBean.list, id);
                }
            }
        }
    }

    /**
     * 添加自定义的每一级ListBean.ListBean
     * list, rootBean.id到数据源，ListBean.ListBean, rootBean作为根节点
     * @param list
     * @param id
     */
    private void traverseNewDataList(List<AllBookBaen.ListBean> list,int id) {
        //循环添加第二集------------------------
        if (list != null && list.size() > 0) {
            // Pre-order numbering: each bean takes the next value of i before its children are
            // visited, and its children get that value as pId. Example with i at 0, roots A
            // (children A1, A2) and B: A is 1 with pId 0, A1 is 2 with pId 1, A2 is 3 with pId 1,
            // B is 4 with pId 0. Beans are added in the same order, so id equals 1-based position
            // when the list and i both started empty.
            for (int j = 0; j < list.size(); j++) {
                AllBookBaen.ListBean listBean = list.get(j);//第一级
                i++;//自动叠加

                /**
                 * listBean.id   节点ID，可随意设置（必须唯一）
                 * listBean.pId  使其成为顶级节点，根节点ID（此参数为了展示节点等级，这里你设置0即可将其成为顶级节点）
                 */
                listBean.id = i;//这里得到的是当前节点的id,叠加赋值
                listBean.pId = id;//得到第一级的父id
                // Enterprise rows carry Text; a bean without Text falls back to the employee name.
                if(listBean.Text != null) {
                    listBean.name = listBean.Text;
                }else {
                    listBean.name = listBean.EmpName;
                }
                mDepartmentList.add(listBean);
                if (listBean.list != null && listBean.list.size() > 0) {
                    traverseNewDataList(listBean.list,i);//先遍历当前节点，再遍历当前节点下的第二级节点
                }
            }
        }
    }

    /**
     * 添加自定义的每一级ListBean.ListBean
     * list, rootBean.id到数据源，ListBean.ListBean, rootBean作为根节点
     * @param list
     * @param id
     */
    private void traverseNewDataList1(List<AllBookBaen.ListBean> list,int id) {
        //循环添加第二集------------------------
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                AllBookBaen.ListBean listBean = list.get(j);//第一级
                i++;//自动叠加

                /**
                 * listBean.id   节点ID，可随意设置（必须唯一）
                 * listBean.pId  使其成为顶级节点，根节点ID（此参数为了展示节点等级，这里你设置0即可将其成为顶级节点）
                 */
                listBean.id = i;//这里得到的是当前节点的id,叠加赋值

                listBean.pId = id;//得到第一级的父id

                mDepartmentList.add(listBean);
                if(listBean.EmpName !=null){
                    listBean.name = listBean.EmpName;//如果联系人为空，则 名称为组织结构名称
                }else{
                    listBean.name = listBean.Text;
                }
                if (listBean.list != null && listBean.list.size() > 0  ) {//如果第二级节点里有内容，接着遍历
                    listBean.SubordinateUser.addAll(listBean.list);
                }
                if (listBean.SubordinateUser != null && listBean.SubordinateUser.size() > 0) {
                    //先遍历当前节点，再遍历当前节点下的第二级节点
                    traverseNewDataList(listBean.SubordinateUser,i);
                }
            }
        }
    }

    /**
     * Requests a department's contacts and inserts them under node. Only the first page of up to
     * 99 entries is asked for, with DeptID set to the bean's ID and FilID and ID left blank. A
     * bean without ID returns before the dialog is shown.
     */
    private void getContactList(final String method, Node node) {
        if (TextUtils.isEmpty(node.getRefBean().ID)) {
            return;
        }
        showDialog("");
        final RequestParams params = new RequestParams();
        params.addBodyParameter("FilID", "");
        params.addBodyParameter("DeptID", node.getRefBean().ID);
        params.addBodyParameter("PageSize", "99");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("ID", "");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), method, params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject responseJson) {
                        try {
                            if (responseJson == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                                dismissDialog();
                                return;
                            }

                            int code = responseJson.getInt("Code");
                            // Code 0 means success; any other code shows the server's Msg as a
                            // toast and closes the dialog.
                            if (code == 0) {
                                JSONObject msgObject = responseJson.optJSONObject("Data");
                                final GridDataListBean gridDataListBean = new Gson().fromJson(msgObject.toString(), GridDataListBean.class);
                                if (gridDataListBean.getGridData() != null && gridDataListBean.getGridData().size() > 0) {
                                    // The beans are built off the main thread. The list changes
                                    // and adapter calls are posted back, because views and the
                                    // shared lists must be touched on the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each GridData row becomes a new bean holding only
                                            // contact fields. GroupId is turned into a string here
                                            // and is parsed back with isInteger and
                                            // Integer.valueOf when the contact is tapped.
                                            List<AllBookBaen.ListBean> modelList = new ArrayList<AllBookBaen.ListBean>();
                                            for (GridDataListBean.GridData data : gridDataListBean.getGridData()) {
                                                AllBookBaen.ListBean listBean = new AllBookBaen.ListBean();
                                                listBean.EmpName = data.EmpName;
                                                listBean.DeptName = data.DeptName;
                                                listBean.FilName = data.FilName;
                                                listBean.Tel = data.Tel;
                                                listBean.LoginID = data.LoginID;
                                                listBean.GroupId = String.valueOf(data.GroupId);
                                                modelList.add(listBean);
                                            }
                                            insertChildren(node, modelList);

                                        }
                                    }).start();
                                } else {
                                    dismissDialog();
                                }

                            } else {
                                UIHelper.ToastMessage(getActivity(), responseJson.optString("Msg"));
                                dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    /**
     * @param method
     * @param type
     * @param parentId 父级ID
     */
    private void getSelectEnterprise(final String method, final String type, final String parentId, Node node) {
        //获取这一级下的数据请求接口
        if (TextUtils.isEmpty(parentId)) {
            return;
        }
        showDialog("");
        final RequestParams params = new RequestParams();
        params.addBodyParameter("ParentID", parentId);
        params.addBodyParameter("Type", type);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), method, params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject responseJson) {
                        try {
                            if (responseJson == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                                dismissDialog();
                                return;
                            }

                            int code = responseJson.getInt("Code");
                            if (code == 0) {
                                JSONObject msgObject = responseJson.optJSONObject("Data");
                                final AllBookBaen allBookBaen = new Gson().fromJson(msgObject.toString(), AllBookBaen.class);
                                // An empty or missing List closes the dialog with nothing
                                // inserted; the id has already been added to isSelect, so this
                                // node is not asked for again until a refresh.
                                if (allBookBaen.List != null && allBookBaen.List.size() > 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            insertChildren(node, allBookBaen.List);

                                        }
                                    }).start();
                                } else {
                                    dismissDialog();
                                }

                            } else {
                                UIHelper.ToastMessage(getActivity(), responseJson.optString("Msg"));
                                dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    private void initDatasLocalJson() {//通讯录列表
        JSONObject data = null;
        try {
            data = new JSONObject("JsonBeanTest.json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        try {
            int code = data.getInt("Code");
            if (code == 0) {
                JSONObject msgObject = data.optJSONObject("Data");
                final AllBookBaen allBookBaen = new Gson().fromJson(msgObject.toString(), AllBookBaen.class);
                if(allBookBaen.List !=null && allBookBaen.List.size()>0){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mDepartmentList.clear();
                            traverseNewDataList( allBookBaen.List ,0);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mDepartmentList.size()>0) {
                                        myAdapter.notifyData(mDepartmentList, 1);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    }).start();



                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the top level (empty ID, Type "0") and rebuilds the tree from scratch. Unlike the
     * per-node loaders it opens no dialog, so none of its branches closes one.
     */
    private void initDatas() {//通讯录列表
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID","");
        params.addBodyParameter("Type", "0");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), "Accounts-GetEnterpriseList", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject responseJson) {
                        try {
                            if (responseJson == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                                return;
                            }

                            int code = responseJson.getInt("Code");
                            if (code == 0) {
                                JSONObject msgObject = responseJson.optJSONObject("Data");
                                final AllBookBaen allBookBaen = new Gson().fromJson(msgObject.toString(), AllBookBaen.class);
                                if(allBookBaen.List !=null && allBookBaen.List.size()>0){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The worker thread only checks that the fragment is
                                            // still attached and posts the rebuild to the UI
                                            // thread.
                                            final Activity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The list, isSelect and i are reset together. A
                                                    // counter left from the last load would start ids
                                                    // above the positions that insertChildren uses as
                                                    // indexes.
                                                    mDepartmentList.clear();
                                                    isSelect.clear();
                                                    i = 0;
                                                    traverseNewDataList( allBookBaen.List ,0);
                                                    // When the traversal adds nothing, the adapter is
                                                    // not notified.
                                                    if(mDepartmentList.size()>0) {
                                                        myAdapter.notifyData(mDepartmentList, 1);
                                                        myAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });

                                        }
                                    }).start();



                                }
                            } else {
                                UIHelper.ToastMessage(getActivity(), responseJson.optString("Msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    /**
     * Inserts a loaded level under node on the UI thread, because views and the shared lists must
     * be touched there. The dialog opened by the request is closed here, after the list update;
     * the other non-exception branches close it directly.
     */
    private void insertChildren(final Node node, final List<AllBookBaen.ListBean> children) {
        // A reply that arrives after the fragment is detached is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iPID = node.getRefBean().PID;
                SelectEnterpriseList.clear();
                // Every child gets pId = node.getId(), so the new level hangs directly under the
                // tapped node.
                traverseDataList(children, node.getId());
                if (SelectEnterpriseList.size() > 0) { //这里将数据塞进源节点的子集去
                    // Example: ids 1, 2, 3 and node 1 receives two children. Beans whose pId is 2
                    // or 3 become 4 or 5. The children carry pId 1, which is not above the index,
                    // so they stay attached to node.
                    shiftParentIds(node.getId(), SelectEnterpriseList.size());
                    // Node's bean sits at position id-1, so index node.getId() is the slot right
                    // after it. In the example the list becomes n1, c1, c2, n2, n3.
                    mDepartmentList.addAll(node.getId(), SelectEnterpriseList);

                    //获取索引从1开始
                    ListIterator iterator = mDepartmentList.listIterator();
                    while (iterator.hasNext()) {
                        AllBookBaen.ListBean listBean = (AllBookBaen.ListBean) iterator.next();
                        listBean.id = iterator.nextIndex();
                    }
                }
                // Runs even when no child was added, so the dialog opened by the request is closed
                // on every path that reaches this block.
                myAdapter.notifyData(mDepartmentList, 1);
                myAdapter.notifyDataSetChanged();
                dismissDialog();
            }
        });
    }

    /**
     * Moves parent ids beyond index up by count, matching the entries that addAll shifts right.
     */
    private void shiftParentIds(int index, int count) {
        for (AllBookBaen.ListBean bean : mDepartmentList) {
            if (bean.pId > index) {
                bean.pId += count;
            }
        }
    }

    /**
     * Accepts an optional leading + or - followed by digits. The digit part uses *, so an empty
     * string also matches; the caller excludes that with TextUtils.isEmpty first.
     */
    public  boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
    @Override
    public void onLoadFinished(boolean hasMore) {

    }
}
