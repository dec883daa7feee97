/*
 * Shows an organization's departments and members as an expandable tree built from the local
 * contact database, and lets the user either open a contact's details or pick contacts. Arguments
 * set at creation choose the starting department, whether checkboxes and a search box appear,
 * whether a single pick ends the host activity, and which users start out selected. The tree is
 * built by walking departments recursively through the DAO and attaching member nodes beneath
 * them. Pull-to-refresh fetches lists from the server, a worker thread writes them to the
 * database, and a Handler message then rebuilds the tree; an EventBus refresh event rebuilds it
 * from local data as well. Multi-select picks are posted as User events, and updateUser lets
 * outside code clear a pick in both the tree and the search results.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.adapter.DePartHolder;
import im.norlerix.com.imlib.adapter.ItemNodeHolder;
import im.norlerix.com.imlib.adapter.PickPersonAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.DepartBean;
import im.norlerix.com.imlib.bean.Resp.RespUserListData;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.widget.SearchEditText;
import im.norlerix.com.imlib.widget.treeview.model.TreeNode;
import im.norlerix.com.imlib.widget.treeview.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactTreeFragment extends IMBaseFragment implements OnRefreshListener {

    private Context mContext;
    private View mBaseView;

    private String orgId;
    private UserInfoDao mUserDao;
    /**
     * Both lists are replaced by the server response in getUserFromServer and read by the MThread
     * worker, which writes them into the database.
     */
    private List<Organization> depLists = new ArrayList<>();
    private List<User> usersList = new ArrayList<>();
    /**
     * Null until the first successful initTreeView; each rebuild creates a new instance.
     */
    AndroidTreeView treeView;
    private String userId;

    /**
     * Stays null unless choseFlag is 1, because only initSearchView creates it. The adapter keeps
     * this same list object, so searches refill it in place rather than reassigning it.
     */
    private List<User> searchList = null;
    private PickPersonAdapter mPickPersonAdapter;

    RelativeLayout mLayoutSearch;
    SearchEditText mTxtFilterEdit;
    RecyclerView mLvSearch;
    RelativeLayout mLinTree;
    SmartRefreshLayout mRefreshLayout;

    //101: 单选后直接返回结果
    private int mode = 0;

    //1: 可勾选并显示搜索
    private int choseFlag = 0;

    /**
     * Users that start out selected. It stays null when no list was passed in the arguments.
     */
    private List<User> choosedList = null;

    /**
     * Runs the step that follows a server fetch: what 0 starts from the worker thread, and what -1
     * starts after a failed or empty response. Whatever the message, it stops the refresh
     * indicator, so the pull gesture never stays spinning.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //服务器数据已写入本地
                case 0:
                    initTreeView(orgId);
                    break;
                case -1:
                    ToastUtils.showShort(getString(R.string.http_data_error));
                    break;
            }
            mRefreshLayout.finishRefresh();
        }
    };

    /**
     * 创建实例
     *
     * @param mode
     * @param choseFlag
     * @param orgId
     * @param choosedList
     * @return
     */
    public static ContactTreeFragment getInstance(int mode, int choseFlag, String orgId, List<User> choosedList) {
        // The choseFlag value is stored under "choseFlag"; 1 turns on checkboxes and search. A mode of
        // 101 makes a single pick return at once.
        ContactTreeFragment fragment = new ContactTreeFragment();
        // The list is cast to Serializable so it can go into the Bundle; onCreate reads every key
        // back under the same name.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("choseFlag", choseFlag);
        bundle.putString("orgId", orgId);
        bundle.putSerializable("choosedList", (Serializable) choosedList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
            choseFlag = getArguments().getInt("choseFlag");
            orgId = getArguments().getString("orgId");
            List<User> lt = (List<User>) getArguments().getSerializable("choosedList");
            // A missing list leaves choosedList null, and the selection checks then skip their
            // work.
            if (lt != null) {
                choosedList = lt;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The order matters: findView binds the views, init creates the DAO and user id, initView
        // depends on the views and on choseFlag, and initData needs the DAO.
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_contact_tree, null);
        findView();
        init();
        initView();
        initData();
        return mBaseView;
    }

    private void findView() {
        mLayoutSearch = (RelativeLayout) $(mBaseView, R.id.layout_search);
        mTxtFilterEdit = (SearchEditText) $(mBaseView, R.id.txt_filter_edit);
        mLvSearch = (RecyclerView) $(mBaseView, R.id.lv_search);
        mLinTree = (RelativeLayout) $(mBaseView, R.id.lin_tree);
        mRefreshLayout = (SmartRefreshLayout) $(mBaseView, R.id.refreshLayout);
    }

    /**
     * 获取本地数据
     */
    private void initData() {
        // If either the department table or the user table is empty, no tree is built and only the
        // refresh indicator is stopped; the tree appears after a pull-to-refresh fills the
        // database.
        List<Organization> ls = mUserDao.getOrgList();
        List<User> us = mUserDao.findAllUser();
        if (ls == null || ls.size() == 0 || us == null || us.size() == 0) {
            mRefreshLayout.finishRefresh();
        } else {
            initTreeView(orgId);
        }
    }


    private void initSearchView() {
        // Shown only when choseFlag is 1; initView hides the search layout otherwise.
        mLayoutSearch.setVisibility(View.VISIBLE);
        searchList = new ArrayList<>();
        mPickPersonAdapter = new PickPersonAdapter(mContext, searchList, choseFlag);
        mLvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        mLvSearch.setAdapter(mPickPersonAdapter);
        mTxtFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any text swaps the tree out for the result list. The results come from
                // the DAO's key lookup, and pre-chosen users are marked before the adapter is
                // notified. Clearing the text brings the tree back.
                if (!StringUtils.isEmpty(s.toString())) {
                    mLvSearch.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    searchList.clear();
                    searchList.addAll(mUserDao.getUserByKey(s.toString()));
                    checkChoosedList2();
                    mPickPersonAdapter.notifyDataSetChanged();
                } else {
                    mLvSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mPickPersonAdapter.setOnCkClickListener(
                new OnCKClickListener() {
                    @Override
                    public void onCheckBoxclick(View v, Object object, boolean checked) {
                        User user = (User) object;
                        if (mode == Constants.PICK_FOR_SINGELE) setSingle(user);
                        else {
                            user.setChecked(checked);
                            EventBus.getDefault().post(user);
                        }
                    }
                }
        );
    }


    /**
     * 从服务器端获取数据
     */
    private void getUserFromServer() {
        // An empty org tag is sent as "-1".
        ReqBaseUser req = new ReqBaseUser(userId, StringUtils.isEmpty(IMTools.getOrgTag()) ? "-1" : IMTools.getOrgTag());
        UserModel.getUserList(req, new ModelListener<RespUserListData>() {
            @Override
            public void onSuccess(RespUserListData data) {
                // The database write happens on a separate thread, and its completion message 0
                // brings the rebuild back onto the handler's thread. A response with null results
                // is treated like a failure.
                if (data.getResults() != null) {
                    usersList = data.getResults().getMembers();
                    depLists = data.getResults().getOrgs();
                    MThread thread = new MThread();
                    new Thread(thread).start();
                } else {
                    mHandler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onBackLogin() {
            }
        });
    }

    private void init() {
        // The DAO and the user id are set here before initData and getUserFromServer use them.
        mUserDao = new UserInfoDao(mContext);
        userId = IMTools.getUserId();
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
        if (choseFlag == 1) {
            //搜索功能
            initSearchView();
        } else {
            mLayoutSearch.setVisibility(View.GONE);
        }
    }

    public void updateUser(User user) {
        // Acts only when a user has been unchecked elsewhere. The first search row with the same
        // user id is cleared and redrawn, and every selected tree node holding that user id is
        // deselected.
        if (!user.isChecked()) {
            if (mPickPersonAdapter != null && searchList != null) {
                for (int i = 0; i < searchList.size(); i++) {
                    User u = searchList.get(i);
                    if (StringUtils.equals(user.getUserId(), u.getUserId())) {
                        u.setChecked(false);
                        mPickPersonAdapter.rechose(i);
                        break;
                    }
                }
            }
            for (TreeNode node : treeView.getSelected()) {
                if (node.isSelected()) {
                    if (node.getValue() instanceof User) {
                        if (StringUtils.equals(user.getUserId(), ((User) node.getValue()).getUserId()))
                            treeView.selectNode(node, false);
                    }
                }
            }
        }
    }

    /**
     * 设置树形视图
     *
     * @param orgId
     */
    private void initTreeView(String orgId) {
        // Each entry of the starting list becomes a department node. Its count label is the number
        // of child departments when it has any (for example 3 sub-departments gives "3"),
        // otherwise the number of users added directly under it (for example 5 users gives "5").
        List<TreeNode> nodeList = new ArrayList<>();
        try {
            TreeNode root = TreeNode.root();
            List<Organization> rootDeptlist;
            // With no orgId, the tree starts at the children of "root".
            if (StringUtils.isEmpty(orgId)) {
                rootDeptlist = mUserDao.getChildOrgById("root");
            } else {
                rootDeptlist = mUserDao.getChildOrgById(orgId);
            }
            Log.e("TreeView", "rootDeptsSize:" + rootDeptlist.size());
            for (int i = 0; i < rootDeptlist.size(); i++) {
                List<Organization> childrenDepts = mUserDao.getChildOrgById(rootDeptlist.get(i).getOrgId());
                Organization dep = rootDeptlist.get(i);
                DePartHolder holder = new DePartHolder(getActivity(), choseFlag);
                DepartBean bean = new DepartBean(dep.getOrgId(),
                        dep.getOrgName(), childrenDepts.size() + "");
                // The DePartHolder renders the department row; it gets choseFlag so that it can
                // show a checkbox.
                TreeNode deptNode = new TreeNode(bean).setViewHolder(holder);
                if (choseFlag == 1) {
                    holder.setOnCheckBoxClickListener(new OnCKClickListener() {
                        @Override
                        public void onCheckBoxclick(View v, Object object, boolean checked) {

                        }
                    });
                }
                //若无子部门,直接在该部门下添加人员
                if (childrenDepts == null || childrenDepts.size() == 0) {
                    String count = initMemberNodeData(dep.getOrgId(), null, deptNode);
                    bean.setDepartUSize(count);
                } else {
                    initChildDeptNodeData(childrenDepts, deptNode);
                }
                nodeList.add(deptNode);
            }
            // Any previous tree leaves mLinTree and has all its nodes selected and removed before it is replaced. The
            // new view is then added to mLinTree.
            root.addChildren(nodeList);
            if (treeView != null) {
                mLinTree.removeAllViews();
                treeView.setSelectionModeEnabled(true);
                treeView.selectAll(true);
                List<TreeNode> selectedNodes = treeView.getSelected();
                if (selectedNodes != null) {
                    for (TreeNode node : selectedNodes) {
                        treeView.removeNode(node);
                    }
                }
                treeView = null;
            }
            // Selection mode is turned on only in checkbox mode; otherwise member taps open the
            // detail screen.
            treeView = new AndroidTreeView(getActivity(), root);
            treeView.setDefaultAnimation(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            if (choseFlag == 1) {
                treeView.setSelectionModeEnabled(true);
            }
            mLinTree.addView(treeView.getView());
            mRefreshLayout.finishRefresh();
        } catch (Exception ex) {
            mRefreshLayout.finishRefresh();
            Log.d("DataException", ex.toString());
        }
    }

    /**
     * 加载部门的子部门
     *
     * @param depts
     * @param pNode
     */
    private void initChildDeptNodeData(List<Organization> depts, TreeNode pNode) {
        // Recurses depth-first, so the whole subtree is built before the nodes are attached to
        // pNode in a single call.
        List<TreeNode> nodeList = new ArrayList<>();
        for (int i = 0; i < depts.size(); i++) {
            DepartBean bean = new DepartBean(depts.get(i).getOrgId(), depts.get(i).getOrgName(), "");
            DePartHolder holder = new DePartHolder(getActivity(), choseFlag);
            TreeNode node = new TreeNode(bean).setViewHolder(holder);
            if (choseFlag == 1) {
                holder.setOnCheckBoxClickListener(new OnCKClickListener() {
                    @Override
                    public void onCheckBoxclick(View v, Object object, boolean checked) {

                    }
                });
            }
            List<Organization> childrenDepts = mUserDao.getChildOrgById(depts.get(i).getOrgId());
            if (childrenDepts == null || childrenDepts.size() == 0) {
                String count = initMemberNodeData(depts.get(i).getOrgId(), null, node);
                bean.setDepartUSize(count);
            } else {
                initChildDeptNodeData(childrenDepts, node);
                String count = initMemberNodeData(depts.get(i).getOrgId(), null, node);
                // Parsing is safe because initMemberNodeData always returns a decimal count
                // string.
                int size = childrenDepts.size() + Integer.parseInt(count);
                bean.setDepartUSize(size + "");
            }
            nodeList.add(node);
        }
        pNode.addChildren(nodeList);
    }

    /**
     * 根据部门ID获取部门用户数据
     *
     * @param orgId
     * @param nodeList
     * @param node
     * @return 用户数量
     */
    private String initMemberNodeData(String orgId, List<TreeNode> nodeList, TreeNode node) {
        // Every call in this class passes null for nodeList, so the nodes are attached only to the
        // given node. With no users it returns "0" and adds nothing.
        List<User> UserData = mUserDao.getUserListByOrgById(orgId);
        if (UserData == null || UserData.size() <= 0) {
            return "0";
        }
        List<TreeNode> treeNodeUser = new ArrayList<>();
        for (int i = 0; i < UserData.size(); i++) {
            ItemNodeHolder holder = new ItemNodeHolder(getActivity(), choseFlag);
            TreeNode treeNode = new TreeNode(UserData.get(i)).setViewHolder(holder);
            // Pre-chosen users start out selected in the tree.
            checkChoosedList(treeNode);
            if (choseFlag == 1) {
                holder.setOnCheckBoxClickListener(
                        new OnCKClickListener() {
                            @Override
                            public void onCheckBoxclick(View v, Object object, boolean checked) {
                                User user = (User) object;
                                if (mode == Constants.PICK_FOR_SINGELE) setSingle(user);
                                else {
                                    user.setChecked(checked);
                                    EventBus.getDefault().post(user);
                                }
                            }
                        }
                );
            } else {
                // Outside checkbox mode, tapping a member opens that contact's detail screen
                // instead of picking it.
                treeNode.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {
                        User user = (User) value;
                        ContactDetailAct.startActivity(mContext, user);
                    }
                });
            }
            treeNodeUser.add(treeNode);
        }
        if (node != null) node.addChildren(treeNodeUser);
        if (nodeList != null) nodeList.addAll(treeNodeUser);
        return UserData.size() + "";
    }


    private void checkChoosedList(TreeNode node) {
        // Marks the node selected if its User matches any pre-chosen user id; nodes that hold a
        // department are left alone.
        if (choosedList != null && choosedList.size() != 0) {
            for (User user : this.choosedList) {
                if (node.getValue() instanceof User) {
                    if (StringUtils.equals(user.getUserId(), ((User) node.getValue()).getUserId()))
                        node.setSelected(true);
                }
            }
        }
    }

    private void checkChoosedList2() {
        // For each pre-chosen user, only the first search result with the same id is marked
        // checked. Flags that are already set are never cleared here.
        if (choosedList != null && choosedList.size() != 0) {
            for (User user : this.choosedList) {
                for (User u : searchList) {
                    if (StringUtils.equals(user.getUserId(), u.getUserId())) {
                        u.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    private void setSingle(User user) {
        // Posts the user for subscribers and also hands it back to the host activity. The result
        // is a one-element list under "user" with result code 0, and the host activity is then
        // finished.
        EventBus.getDefault().post(user);
        Intent intent = new Intent();
        List<User> list = new ArrayList<>();
        list.add(user);
        intent.putExtra("user", (Serializable) list);
        getActivity().setResult(0, intent);
        getActivity().finish();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator is stopped later by mHandler, or right away when initTreeView
        // fails.
        getUserFromServer();
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class MThread implements Runnable {

        public MThread() {
        }

        @Override
        public void run() {
            // Runs off the main thread because it writes both server lists to the database.
            // Message 0 is sent only after the write returns, so the rebuild reads the new data.
            mUserDao.updateContact(usersList, depLists);
            mHandler.sendEmptyMessage(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void updateUIorData(UpdateDataEvent event) {
        super.updateUIorData(event);
        try {
            // A successful-refresh event rebuilds from the local data through the same check as
            // the first load; any exception is printed rather than thrown to EventBus.
            if (event.getUpdateData() == UpdateDataEvent.KEY_refresh_update_success) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
