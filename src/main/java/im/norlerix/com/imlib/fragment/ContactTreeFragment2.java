/*
 * Shows an organization tree read from the local UserInfoDao, with departments as expandable nodes
 * and users as leaves, plus a search list over users when choseFlag is 1. onCreateView runs
 * findView, init, initView and initData in that order, so the views and the DAO exist before the
 * first query. A department's subdepartments and members are added on its first click, except that
 * departments without subdepartments get their members when they are built. Picking a user posts
 * it on EventBus in multi-pick mode, or returns it to the host activity and finishes it in
 * single-pick mode. Pull-to-refresh asks for a data update, and a success event rebuilds the tree.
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
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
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

public class ContactTreeFragment2 extends IMBaseFragment implements OnRefreshListener {


    SearchEditText mTxtFilterEdit;
    RecyclerView mLvSearch;

    RelativeLayout mLinTree;
    SmartRefreshLayout mRefreshLayout;
    RelativeLayout mLayoutSearch;

    private List<Organization> depLists = new ArrayList<Organization>();
    private List<User> usersList = new ArrayList<User>();
    /**
     * Stays null until initSearchView runs, and after that the same list object is shared with
     * mPickPersonAdapter.
     */
    private List<User> searchList = null;


    private Context mContext;
    private View mBaseView;
    private PickPersonAdapter mPickPersonAdapter;


    /**
     * Stays null until the first initTreeView call, and each later call replaces it with a new
     * tree.
     */
    AndroidTreeView treeView;

    private UserInfoDao mUserDao;
    /**
     * orgId is the department whose children form the top level of the tree; an empty value means
     * the "root" id.
     */
    private String userId, orgId;
    private int mode = Constants.PICK_FOR_MORE, choseFlag = 0;//choseFlag 是否是选择通讯录模式 0不是 1是
    /**
     * Users chosen before this screen opened: tree nodes are preselected by businessId and search
     * rows by userId.
     */
    private List<User> choosedList = null;//已选人员


    /**
     * choosedList is cast to Serializable, so the caller must pass a serializable list such as
     * ArrayList or the cast throws ClassCastException; a null list is stored as null.
     */
    public static ContactTreeFragment2 getInstance(int mode, int choseFlag, String orgId, List<User> choosedList) {
        ContactTreeFragment2 mContext = new ContactTreeFragment2();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("choseFlag", choseFlag);
        args.putString("orgId", orgId);
        args.putSerializable("choosedList", (Serializable) choosedList);
        mContext.setArguments(args);

        return mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, which runs before onCreateView, so mode and choseFlag
        // are set before any view or node is built.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
            choseFlag = getArguments().getInt("choseFlag");
            orgId = getArguments().getString("orgId");
            List<User> choosedList = (List<User>) getArguments().getSerializable("choosedList");
            if (choosedList != null) this.choosedList = choosedList;
        }
    }


    @Override
    protected void lazyLoad() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContext comes from getActivity, so it is only non-null while the fragment is attached.
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_contact_tree, null);
        findView();

        // init must run before initView and initData, because both reach mUserDao, which init
        // creates.
        init();
        initView();
        initData();

        return mBaseView;
    }

    private void findView() {
        mLayoutSearch = $(mBaseView, R.id.layout_search);
        mTxtFilterEdit = $(mBaseView, R.id.txt_filter_edit);
        mLvSearch = $(mBaseView, R.id.lv_search);
        mLinTree = $(mBaseView, R.id.lin_tree);
        mRefreshLayout = $(mBaseView, R.id.refreshLayout);
    }

    private void initData() {
        // An empty organization table only stops the refresh spinner and leaves any existing tree
        // on screen; otherwise the tree is rebuilt from orgId.
        List<Organization> temp = mUserDao.getOrgList();
        if (temp == null || temp.size() == 0) {
            mRefreshLayout.finishRefresh();
        } else {
            initTreeView(orgId);
        }
    }

    /**
     * Only called from initView when choseFlag is 1.
     */
    private void initSearchView() {
//        人员搜索
        mLayoutSearch.setVisibility(View.VISIBLE);
        searchList = new ArrayList<User>();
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
                // Non-empty text hides the tree and shows the result list; clearing the text shows
                // the tree again without touching the results.
                if (!StringUtils.isEmpty(s.toString())) {
                    mLvSearch.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    // Cleared and refilled in place rather than reassigned, because the adapter
                    // holds this same list object.
                    searchList.clear();
                    if (choseFlag != 0) {
                        searchList.addAll(mUserDao.getUserByKey(s.toString(), orgId, 2));
                    } else {
                        searchList.addAll(mUserDao.getUserByKey(s.toString(), orgId));
                    }

                    // Marks results that are already in choosedList before the list is redrawn.
                    checkChoosedList2();
                    mPickPersonAdapter.notifyDataSetChanged();
                } else {
                    mLvSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Result rows use the same pick rule as member nodes in the tree: single pick returns at
        // once, multi pick records the check state and posts the user.
        mPickPersonAdapter.setOnCkClickListener(new OnCKClickListener() {
            @Override
            public void onCheckBoxclick(View view, Object item, boolean isChecked) {
                User clickuser = (User) item;
                if (mode == Constants.PICK_FOR_SINGELE) {
//                    单选
                    setSingle(clickuser);
                } else {
                    clickuser.setChecked(isChecked);
                    EventBus.getDefault().post(clickuser);
                }
            }
        });
    }


    private void init() {
        mUserDao = new UserInfoDao(mContext);
        userId = IMTools.getUserId();
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; load-more is switched off.
        mRefreshLayout.setEnableLoadmore(false);
        if (choseFlag==1){
            initSearchView();
        }else {
            mLayoutSearch.setVisibility(View.GONE);
        }


    }


    /**
     * Lets the host uncheck a user in both the search list and the tree, matching by userId; a
     * user that is still checked is ignored. In the search list only the first match is cleared
     * and redrawn through rechose, while in the tree every selected User node with that id is
     * deselected.
     */
    public void updateUser(User clickuser) {
        if (!clickuser.isChecked()) {
            //            修改searchlist
            if (mPickPersonAdapter != null && searchList != null) {
                for (int i = 0; i < searchList.size(); i++) {
                    User searchuser = searchList.get(i);
                    if (StringUtils.equals(clickuser.getUserId(), searchuser.getUserId())) {
                        searchuser.setChecked(false);
                        mPickPersonAdapter.rechose(i);
                        break;
                    }
                }
            }

//            修改treeview
            for (TreeNode treeNode : treeView.getSelected()) {
                if (treeNode.isSelected() && treeNode.getValue() instanceof User) {
                    if (StringUtils.equals(clickuser.getUserId(), ((User) treeNode.getValue()).getUserId()))
                        treeView.selectNode(treeNode, false);
                }
            }
        }


    }


    /**
     * Builds one node for each child of parentId, queries its subdepartments once, and keeps them
     * for both the size label and the click handler.
     */
    private void initTreeView(String parentId) {
        final List<TreeNode> nodes = new ArrayList<TreeNode>();
        try {
            TreeNode root = TreeNode.root();
            List<Organization> temp;
            if (StringUtils.isEmpty(parentId)) {
                temp = mUserDao.getChildOrgById("root");
            } else {
                temp = mUserDao.getChildOrgById(parentId);
            }

            for (int i = 0; i < temp.size(); i++) {
                final String deptId = temp.get(i).getOrgId();
                final List<Organization> childDepts = mUserDao.getChildOrgById(temp.get(i).getOrgId());
                final DePartHolder mDepartHolder = new DePartHolder(getActivity(), choseFlag);
                // The label starts as the number of subdepartments; for example, 3 subdepartments
                // show "3".
                DepartBean mDepartBean = new DepartBean(temp.get(i).getOrgId(), temp.get(i).getOrgName(), "" + childDepts.size());
                final TreeNode childNode = new TreeNode(mDepartBean).setViewHolder(mDepartHolder);
                if (choseFlag == 1)
                    mDepartHolder.setOnCheckBoxClickListener(new OnCKClickListener() {
                        @Override
                        public void onCheckBoxclick(View view, Object item, boolean isChecked) {
                        }
                    });
                // A department with no subdepartments gets its member nodes now, and its label
                // becomes the member count, for example "5".
                if (childDepts == null || childDepts.size() == 0) {
                    mDepartBean.setDepartUSize(initMemberNodeData(temp.get(i).getOrgId(), null, childNode));
                }

                // Expands on the first click only: the getChildren check stops a second click from
                // adding the same nodes again. Subdepartments are added before members, so they
                // are listed first.
                childNode.setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {
                        if (childDepts != null && childDepts.size() != 0) {
                            if (node.getChildren().size() == 0) {
                                initChildDeptNodeData(childDepts, childNode);
                                initMemberNodeData(deptId, null, childNode);
                            }
                        }
                    }
                });

                nodes.add(childNode);
            }

            root.addChildren(nodes);


            // The old tree is cleared by selecting and removing every node, and its view is taken
            // out of mLinTree, so only the new tree is shown.
            if (treeView != null) {
                mLinTree.removeAllViews();
                treeView.setSelectionModeEnabled(true);
                treeView.selectAll(true);
                List<TreeNode> l = treeView.getSelected();
                if (l != null) {
                    for (TreeNode t : l) {
                        treeView.removeNode(t);
                    }
                }
                treeView = null;
            }

            treeView = new AndroidTreeView(getActivity(), root);
            treeView.setDefaultAnimation(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            // Node selection, and with it checkbox picking, is only enabled in pick mode.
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
     * Builds one node per child department and appends them all to childNode at the end, each with
     * the same lazy expansion as the top level.
     */
    private void initChildDeptNodeData(final List<Organization> childOrgs, final TreeNode childNode) {
        List<TreeNode> nodeLists = new ArrayList<TreeNode>();
        for (int i = 0; i < childOrgs.size(); i++) {
            final DepartBean mDepartBean = new DepartBean(childOrgs.get(i).getOrgId(), childOrgs.get(i).getOrgName(), "");
            final DePartHolder mDepartHolder = new DePartHolder(getActivity(), choseFlag);

            final TreeNode org_childNode = new TreeNode(mDepartBean).setViewHolder(mDepartHolder);
            if (choseFlag == 1)
                mDepartHolder.setOnCheckBoxClickListener(new OnCKClickListener() {
                    @Override
                    public void onCheckBoxclick(View view, Object item, boolean isChecked) {
                    }
                });

            final String childOrgId = childOrgs.get(i).getOrgId();
            final List<Organization> grandChilds = mUserDao.getChildOrgById(childOrgs.get(i).getOrgId());

            if (grandChilds == null || grandChilds.size() == 0) {
                // A department with no subdepartments gets its members now, and its label shows
                // the member count.
                mDepartBean.setDepartUSize(initMemberNodeData(childOrgs.get(i).getOrgId(), null, org_childNode));
            } else {
                // With a null target node, initMemberNodeData only counts members and attaches
                // nothing. The label is subdepartments plus members: 2 subdepartments and 5
                // members show "7".
                String memberSize = initMemberNodeData(childOrgs.get(i).getOrgId(), null, null);
                // memberSize is always a decimal count string from initMemberNodeData, so parseInt
                // receives a number.
                mDepartBean.setDepartUSize("" + (grandChilds.size() + Integer.parseInt(memberSize)));
            }
            org_childNode.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {
                    if (grandChilds != null && grandChilds.size() != 0) {
                        if (node.getChildren().size() == 0) {
                            initChildDeptNodeData(grandChilds, org_childNode);
                            initMemberNodeData(childOrgId, null, org_childNode);
                        }
                    }
                }
            });
            nodeLists.add(org_childNode);

        }
        childNode.addChildren(nodeLists);
    }


    /**
     * Builds a node for each member of orgId, adds the nodes to rootNode and to nodeList when they
     * are non-null, and returns the member count as a string.
     */
    private String initMemberNodeData(final String orgId, List<TreeNode> nodeList, final TreeNode rootNode) {
        List<User> smallTempList = null;
        // choseFlag 0 or 4 uses the one-argument query; every other value passes false as a second
        // argument.
        if (choseFlag == 0 || choseFlag == 4) {
            smallTempList = mUserDao.getUserListByOrgById(orgId);
        } else {
            smallTempList = mUserDao.getUserListByOrgById(orgId, false);
        }

        if (smallTempList != null && smallTempList.size() > 0) {
            List<TreeNode> treeNodes = new ArrayList<TreeNode>();
            for (int j = 0; j < smallTempList.size(); j++) {
                ItemNodeHolder mItemNodeHolder = new ItemNodeHolder(getActivity(), choseFlag);
                TreeNode grand_childNode = new TreeNode((User) smallTempList.get(j)).setViewHolder(mItemNodeHolder);
                // Preselects the node if this user is in choosedList.
                checkChoosedList(grand_childNode);
                // In pick mode the checkbox does the picking; in other modes a tap on the node
                // opens the contact detail screen.
                if (choseFlag == 1) {
                    mItemNodeHolder.setOnCheckBoxClickListener(new OnCKClickListener() {
                        @Override
                        public void onCheckBoxclick(View view, Object item, boolean isChecked) {
                            User clickuser = (User) item;
                            if (mode == Constants.PICK_FOR_SINGELE) {
//                    单选
                                setSingle(clickuser);
                            } else {
                                clickuser.setChecked(isChecked);
                                EventBus.getDefault().post(clickuser);
                            }
                        }
                    });
                } else {
                    grand_childNode.setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            User user = (User) value;
                            ContactDetailAct.startActivity(mContext, user);
                        }
                    });
                }
                treeNodes.add(grand_childNode);
            }

            if (rootNode != null) {
                rootNode.addChildren(treeNodes);
            }
            if (nodeList != null) {
                nodeList.addAll(treeNodes);
            }
            return "" + smallTempList.size();
        }

        // Returns "0" when the department has no members or the query returns null.
        return "" + 0;
    }


    /**
     * Matches by businessId and skips chosen users whose businessId is empty, so two empty ids
     * never match. It only ever sets selection to true and never clears it.
     */
    private void checkChoosedList(TreeNode node) {
        if (choosedList == null || choosedList.size() == 0) return;
        for (User user : choosedList) {
            if (node.getValue() instanceof User) {
                if (!StringUtils.isEmpty(user.getBusinessId()) && StringUtils.equals(user.getBusinessId(), ((User) node.getValue()).getBusinessId())) {
                    node.setSelected(true);
                }
            }
        }
    }

    /**
     * Matches search results by userId; for each chosen user only the first matching result is
     * checked.
     */
    private void checkChoosedList2() {
        if (choosedList == null || choosedList.size() == 0) return;
        for (User user : choosedList) {
            for (User user1 : searchList) {
                if (StringUtils.equals(user.getUserId(), user1.getUserId())) {
                    user1.setChecked(true);
                    break;
                }
            }
        }
    }


    /**
     * Posts the user, then returns it to the host activity as a one-element list under "user" with
     * result code 0 and finishes the activity, so the fragment must be attached.
     */
    private void setSingle(User user) {
        EventBus.getDefault().post(user);
        Intent intent = new Intent();
        List<User> list = new ArrayList<User>();
        list.add(user);
        intent.putExtra("user", (Serializable) list);
        getActivity().setResult(0, intent);
        getActivity().finish();
    }


    /**
     * The tree is not reloaded here: an update request is posted, and the spinner closes after
     * 3000 ms unless an update event finishes it sooner through initData.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        EventBus.getDefault().post(new UpdateDataEvent(UpdateDataEvent.KEY_refresh_updatebook));
        mRefreshLayout.finishRefresh(3000);
    }


    /**
     * A success event rebuilds the tree and shows a toast, a failure event only shows a toast, and
     * other keys are left to the base class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent event) {
        super.updateUIorData(event);
        try {
            if (event.getUpdateData() == UpdateDataEvent.KEY_refresh_update_success){
                initData();
                ToastUtils.showShort("通讯录已更新");
            }else if (event.getUpdateData() == UpdateDataEvent.KEY_refresh_updatebook_failed){
                ToastUtils.showShort("通讯录更新失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id is ignored; otherwise the tree is rebuilt at once from the new department.
     */
    public void changeOrgId(String orgId) {
        if (!StringUtils.isEmpty(orgId)) {
            this.orgId = orgId;
            initTreeView(orgId);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initTreeView(orgId);
                    break;

                case -1:
                    ToastUtils.showShort(getString(R.string.http_data_error));
                    break;

                default:
                    break;
            }
            mRefreshLayout.finishRefresh();
        }

    };

}
