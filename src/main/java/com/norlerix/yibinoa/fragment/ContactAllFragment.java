/*
 * Shows an organisation tree of departments and people, fetched from the server one level at a
 * time, with a keyword search that rebuilds the tree from a filtered query. The factory methods
 * store the selection mode, the single/multi flag, a tag and pre-chosen users as arguments, and
 * onCreate reads them back. onCreateView binds the views, wires the search and refresh controls in
 * initView, and then initData creates a fresh root and fetches the top level. Every fetch goes
 * through getDataByOrgId, whose callback hangs department nodes and user nodes under the node it
 * was given. Department nodes fetch their own children on first tap, and user nodes open a contact
 * detail screen. The root field and the treeView built over it are shared by all these paths, so
 * treeView must exist before any callback adds nodes, because the adding methods expand through
 * it.
 */
package com.norlerix.yibinoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norlerix.comm.util.ImeUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.ContactsDetailActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.DePartHolder;
import com.norlerix.yibinoa.adapter.UserItemHolder;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.GridDataEntity;
import com.norlerix.yibinoa.model.UnitBean;
import com.norlerix.yibinoa.model.UnitListBean;
import com.norlerix.yibinoa.model.User;
import com.norlerix.yibinoa.model.UserList;

import im.norlerix.com.imlib.adapter.PickPersonAdapter;
import im.norlerix.com.imlib.bean.DepartBean;
import im.norlerix.com.imlib.widget.SearchEditText;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;
import im.norlerix.com.imlib.widget.treeview.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * onRefresh reloads the whole tree, but initView switches the pull gesture off.
 */
public class ContactAllFragment extends BaseFragment implements OnRefreshListener {

    SearchEditText mTxtFilterEdit;
    SmartRefreshLayout mRefreshLayout;
    /**
     * Read only by updateUser, and only together with mPickPersonAdapter; that part of updateUser
     * runs only when both are non-null.
     */
    private List<User> searchList = null;

    private View mBaseView;
    AndroidTreeView treeView;
    private Context mContext;
    RelativeLayout mLayoutSearch;
    RelativeLayout mLinTree;
    RecyclerView mLvSearch;
    private PickPersonAdapter mPickPersonAdapter;
    /**
     * Overwritten in onCreate whenever arguments exist, so the value 100 survives only for an
     * instance created without arguments.
     */
    private int mode = 100;
    /**
     * A value of 1 or 4 turns on checkbox selection in initTreeView; the value is also handed to
     * every department and user holder.
     */
    private int choseFlag = 0;
    /**
     * Users to show as already selected; checkChoosedList matches tree users against this list by
     * businessId.
     */
    private List<User> choosedList = null;
    /**
     * Replaced by initData on each full reload, while keyword searches reuse the existing node.
     */
    private TreeNode root = null;
    private int tag;
    private ImageView img_search;
    private EditText edit_key;

    /**
     * Delegates with tag 1, so mode and choseFlag end up 0 in onCreate because their keys are
     * absent.
     */
    public static ContactAllFragment getInstance() {
        return getInstance(1);
    }

    /**
     * 生成树型选人fragment
     */
    public static ContactAllFragment getInstance(int tag) {
        ContactAllFragment fragment = new ContactAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param mode 启用模式
     * @param choseFlag 单选多选
     * @param tag 标记
     * @param list 已选人员列表
     */
    public static ContactAllFragment getInstance(int mode, int choseFlag, int tag, List<User> list) {

        // The cast needs the passed List to be Serializable at runtime (an ArrayList is),
        // otherwise it throws here; a null list is stored as null.
        ContactAllFragment fragment = new ContactAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("choseFlag", choseFlag);
        bundle.putInt("tag", tag);
        bundle.putSerializable("choosedList", (Serializable) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so the one-argument factory yields mode 0 and
            // choseFlag 0, not the field defaults.
            this.mode = getArguments().getInt("mode");
            this.choseFlag = getArguments().getInt("choseFlag");
            // Falls back to 1 only when the key is absent, matching the default used by
            // getInstance().
            this.tag = getArguments().getInt("tag", 1);
            List<User> list = (List<User>) getArguments().getSerializable("choosedList");
            // A missing list leaves choosedList null, which checkChoosedList treats as nothing
            // pre-selected.
            if (list != null) {
                choosedList = list;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // Inflating with a null parent means layout parameters from the XML root are not applied
        // against the container.
        mBaseView = inflater.inflate(R.layout.fragment_contact_tree_all, null);

        mTxtFilterEdit = (SearchEditText) mBaseView.findViewById(R.id.txt_filter_edit);
        mLayoutSearch = (RelativeLayout) mBaseView.findViewById(R.id.layout_search);
        mLinTree = (RelativeLayout) mBaseView.findViewById(R.id.lin_tree);
        mRefreshLayout = mBaseView.findViewById(R.id.refreshLayout);
        mLvSearch = mBaseView.findViewById(R.id.lv_search);
        img_search = mBaseView.findViewById(R.id.img_searchkey);
        edit_key = mBaseView.findViewById(R.id.edit_meetingkey);
        ImeUtil.hideSoftKeyboard(edit_key);
        // initView must run after the views are bound, and initData after initView, because the
        // tree is placed into mLinTree and the search listeners read edit_key.
        initView();
        initData();

        return mBaseView;
    }

    private void initData() {
        if (root != null) {
            root = null;
        }
        // A fresh root drops every node from the previous load before the top level is fetched
        // again.
        root = TreeNode.root();

        // The view is rebuilt before the request is sent because the response callbacks call
        // treeView.expandNode.
        initTreeView();
        // Full top-level load: fixed ParentID, Type "0" and an empty keyword.
        getDataByOrgId("En00365", "0", root, "");
    }

    private void initView() {
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only keyword does nothing; otherwise the trimmed text is
                // sent.
                if (!TextUtils.isEmpty(edit_key.getText().toString().trim())) {
                    initTreeView();
                    // Search sends an empty ParentID and Type with the keyword, and the results
                    // are added under the current root after initTreeView has cleared the old
                    // view.
                    getDataByOrgId("", "", root, edit_key.getText().toString().trim());
                } else {
                    return;
                }
            }
        });

        edit_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field, for example by deleting the last character, reloads the full
                // tree, so leaving search needs no extra button.
                if (TextUtils.isEmpty(editable.toString())) {
                    initTreeView();
                    getDataByOrgId("En00365", "0", root, "");
                } else {
                    return;
                }
            }
        });


        // Pull-to-refresh stays off, yet a header and listener are still installed so that
        // enabling it needs no other change.
        mRefreshLayout.setEnableRefresh(false);
        // A bare header whose only visible part is the pull_to_refresh_head layout; every state
        // and animation callback does nothing.
        mRefreshLayout.setRefreshHeader(new RefreshHeader() {
            @Override
            public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

            }

            @Override
            public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

            }

            @Override
            public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

            }

            @Override
            public void setPrimaryColors(int... colors) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public int onFinish(RefreshLayout layout, boolean success) {
                return 0;
            }

            @Override
            public boolean isSupportHorizontalDrag() {
                return false;
            }

            @Override
            public SpinnerStyle getSpinnerStyle() {
                return null;
            }

            @Override
            public View getView() {
                LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh_head, null);
                return view;
            }

            @Override
            public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onRefreshReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadmore(false);
    }

    private void initTreeView() {
        try {
            if (treeView != null) {
                //非单选模式
                treeView.setSelectionModeEnabled(true);
                // Selection mode is forced on here whatever choseFlag is, because selectAll and
                // getSelected are used to collect every node of the old view.
                treeView.selectAll(true);
                List<TreeNode> selectList = treeView.getSelected();
                if (selectList != null) {
                    // Each node of the old view is removed before it is discarded, so that nodes
                    // shown before a search do not reappear under the shared root.
                    for (TreeNode node : selectList) {
                        treeView.removeNode(node);
                    }
                }

                treeView = null;
            }
            /**
             * 初始化树形
             */
            treeView = new AndroidTreeView(mContext, root);
            treeView.setDefaultAnimation(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            // Only flags 1 and 4 allow multiple selection; any other value leaves the tree without
            // selection mode.
            if (choseFlag == 1 || choseFlag==4) {
                //非单选模式
                treeView.setSelectionModeEnabled(true);
            }
            // The container holds only the current tree view; the previous one is removed first.
            mLinTree.removeAllViews();
            mLinTree.addView(treeView.getView());
        } catch (Exception e) {

            // Any failure is only logged, so the container may keep the previous view or be left
            // empty.
            Log.d("DataException", e.toString());
        }
    }

    /**
     * 获取部门信息并初始化部门节点
     *
     * @param orgId 组织ID
     */
    private void getDataByOrgId(String orgId, String type, final TreeNode root, String rootname) {
        //读取网络数据时显示读取进度条
        showDialog("读取中...");

        // The parameter rootname carries the search keyword; orgId and type identify the node
        // whose children are wanted, and the results attach under the given node.
        RequestParams params = new RequestParams();

        params.addBodyParameter("KeyWord", rootname);
        params.addBodyParameter("ParentID", orgId);
        params.addBodyParameter("Type", type);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), "Accounts-GetEnterpriseOrDepartmentOrUserList", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject json) {
                // The progress dialog is closed before the null check so that it also closes when
                // the connection fails.
                dismissDialog();
                // A null JSON object is treated as a connection failure; the user sees a toast and
                // the tree is left unchanged.
                if (json == null) {
                    UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                    return;
                }
                // On code 0 the data object is read without a null check; any other code shows the
                // server's message instead.
                UnitListBean unitListBean = new Gson().fromJson(json.toString(), UnitListBean.class);
                // 0代表操作成功
                if (unitListBean.getCode() == 0) {
                    // Departments are added before users, so inside a department its
                    // sub-departments are listed above its people.
                    List<UnitBean> childList = unitListBean.getData().getList();
                    List<User> memList = unitListBean.getData().getUserlist();
                    if (childList != null && childList.size() > 0) {
                        // The same node passed to getDataByOrgId receives the children, so a
                        // tapped department gets its own sub-tree.
                        initChildDeptNodeData(childList, root);
                    }
                    if (memList != null && memList.size() > 0) {
                        initMemberNodeData(memList, root);
                    }
                } else {
                    UIHelper.ToastMessage(getActivity(), unitListBean.getMsg());
                }
            }
        }, true);
    }

    /**
     * 初始化子部门节点
     * treeview使用DepartBean部门类型
     */
    private void initChildDeptNodeData(final List<UnitBean> list, final TreeNode root) {
        /**
         * 遍历部门列表，把部门列表的值赋给treeview默认的部门存储类型DepartBean
         */
        for (int i = 0; i < list.size(); i++) {
            final UnitBean bean = list.get(i);
            final DepartBean departBean = new DepartBean(bean.getId(), bean.getShortName(), bean.getTel());
            final DePartHolder departViewH = new DePartHolder(getActivity(), choseFlag);
            // Each department gets its own holder built with choseFlag, wrapping a DepartBean made
            // from the unit's id, short name and phone.
            final TreeNode p = new TreeNode(departBean).setViewHolder(departViewH);
             p.setClickListener(new TreeNode.TreeNodeClickListener() {
                 @Override
                 public void onClick(TreeNode treeNode, Object o) {
                    // Children are fetched only while the node has none, so later taps do not
                    // refetch; a department that returned nothing fetches again on every tap.
                    if(treeNode.getChildren().size()<=0) {
                        // The department's own id and type become ParentID and Type, and the
                        // results land under the tapped node.
                        getDataByOrgId(departBean.departId, String.valueOf(bean.getType()), treeNode, "");
                    }
                 }
             });
            root.addChild(p);
        }

        // Expanding the parent makes the new children visible at once; this needs treeView to be
        // non-null.
        treeView.expandNode(root);
    }

    /**
     * 初始化成员节点
     */
    private void initMemberNodeData(List<User> userList, TreeNode root) {
        // Null or empty lists add nothing and leave the tree unexpanded.
        if (userList != null && userList.size() > 0) {
            List<TreeNode> nodeList = new ArrayList<TreeNode>();
            for (int i = 0; i < userList.size(); i++) {
                UserItemHolder itemViewHolder = new UserItemHolder(getActivity(), choseFlag);
                TreeNode node1 = new TreeNode(userList.get(i)).setViewHolder(itemViewHolder);
                // Pre-chosen users are marked before the node is attached, so they appear checked
                // from the start.
                checkChoosedList(node1);
                node1.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode treeNode, Object o) {
                        // The click value is the User stored in this node, and its fields are
                        // copied into a GridDataEntity for the detail screen.
                        User user = (User) o;
                        GridDataEntity gridDataEntity = new GridDataEntity();
                        gridDataEntity.setEmpName(user.getEmpName());
                        gridDataEntity.setFilName(user.getFilShort());
                        gridDataEntity.setDeptName(user.getDeptShort());
                        gridDataEntity.setTel(user.getTel());
                        gridDataEntity.setFilID(user.getFilID());
                        gridDataEntity.setNewAddress(true);
                        gridDataEntity.setLoginID(user.getLoginID());
                        gridDataEntity.setGroupId(user.getGroupId());
                        gridDataEntity.setPostName(user.getPostName());

                        Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                        intent.putExtra("Entity", gridDataEntity);
                        startActivity(intent);
                    }
                });
                nodeList.add(node1);
            }
            //将获取到的成员信息节点添加到根节点下
            if (root != null) {
                // All user nodes of one response are added in a single call, after any department
                // nodes added from the same response.
                root.addChildren(nodeList);
            }
            treeView.expandNode(root);
        }
    }

    /**
     * 检查已选节点列表
     */
    private void checkChoosedList(TreeNode node) {
        // An empty or null chosen list selects nothing; only nodes holding a User are compared.
        if (this.choosedList != null && this.choosedList.size() != 0) {
            for (User user : choosedList) {
                if (node.getValue() instanceof User) {
                    // Chosen users with an empty businessId never match. For example, a chosen
                    // user with id "A" selects a node whose user id is "A", and a duplicate "A"
                    // just sets selected again.
                    if (StringUtils.isEmpty(user.getBusinessId())
                            || !StringUtils.equals(user.getBusinessId(), ((User) node.getValue()).getBusinessId())) {
                        continue;
                    }
                    node.setSelected(true);
                }
            }
        }
    }

    /**
     * 获取联系人
     *
     * @param orgId 组织ID
     */
    private void getContactUserList(String orgId, String type, TreeNode root) {
        //读取网络数据时显示读取进度条
        if (root != this.root) {
            // The dialog is shown only when loading under a node other than the tree root.
            showDialog("读取中...");
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("DeptID", orgId);
        // Requests only the first page of at most 99 contacts.
        params.addBodyParameter("PageSize", "99");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("Type", type);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), "Accounts-GetContactList", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams requestParams, JSONObject json) {
                dismissDialog();
                if (json == null) {
                    UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                    return;
                }
                UserList userList1 = new Gson().fromJson(json.toString(), UserList.class);
                if (userList1.getCode() == 0) {
                    List<User> userList = userList1.getData().getGridData();
                    // An empty result returns quietly with no message, and the node keeps no
                    // children.
                    if (userList == null || userList.size() == 0) {
                        return;
                    } else {
                        initMemberNodeData(userList, root);
                    }
                } else {
                    UIHelper.ToastMessage(getActivity(), userList1.getMsg());
                }
            }
        }, true);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // The reload starts a request, but finishRefresh runs right away without waiting for the
        // response.
        initData();
        mRefreshLayout.finishRefresh();
    }

    public void changeOrgId() {
        // Public hook that reloads the tree from the top level, discarding loaded and searched
        // nodes.
        initData();
    }

    public void updateUser(User user) {
        // Acts only when the given user has been unchecked; checking a user changes nothing here.
        if (user.isChecked() != true) {
            if (mPickPersonAdapter != null && searchList != null) {
                // Only the first search entry with the same businessId is unchecked, and the
                // adapter refreshes that position.
                for (int i = 0; i < searchList.size(); i++) {
                    User u = searchList.get(i);
                    if (StringUtils.equals(user.getBusinessId(), u.getBusinessId())) {
                        u.setChecked(false);
                        mPickPersonAdapter.rechose(i);
                        break;
                    }
                }
            }

            List<TreeNode> selectList = treeView.getSelected();
            // Every selected tree node holding a user with the same businessId is deselected, so a
            // person listed under several departments is cleared everywhere.
            for (TreeNode node : selectList) {
                if (node.isSelected()) {
                    if (node.getValue() instanceof User) {
                        if (StringUtils.equals(user.getBusinessId(), ((User) node.getValue()).getBusinessId())) {
                            treeView.selectNode(node, false);
                        }
                    }
                }
            }
        }
    }

    //返回单个选中人员并关闭页面
    private void setSingle(User user) {
        // The chosen user is posted on the EventBus and also returned as a one-element list under
        // "user" with result code 0 before the host activity closes; this needs an attached
        // activity.
        EventBus.getDefault().post(user);
        Intent data = new Intent();
        List<User> list = new ArrayList<User>();
        list.add(user);
        data.putExtra("user", (Serializable) list);
        getActivity().setResult(0, data);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
