/*
 * Shows the organization tree from the local database for picking departments, with an optional
 * search list and a pull-to-refresh that reloads from the server. The arguments give the pick
 * mode, a choice flag, a top org id and the orgs already chosen. A choice flag of 1 adds the
 * search list and 3 makes tree nodes checkable. The chosen orgs are pre-marked in both the tree
 * and the search results. Picks go out as Organization events on EventBus; in single mode,
 * setSingle also returns the one org as the activity result. A refresh fetches orgs, writes them
 * to the database on a worker thread, and mHandler then rebuilds the tree through initTreeView and
 * the recursive initChildDeptNodeData.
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
import im.norlerix.com.imlib.adapter.DePartHolder;
import im.norlerix.com.imlib.adapter.PickOrgAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.DepartBean;
import im.norlerix.com.imlib.bean.Resp.RespOrgData;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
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

//树状的fragment
public class OrgTreeFragment extends IMBaseFragment implements OnRefreshListener {

    private Context mContext;
    private String userId;
    private View mBaseView;
    SmartRefreshLayout mRefreshLayout;
    SearchEditText mTxtFilterEdit;
    RecyclerView mLvSearch;
    AndroidTreeView treeView;
    RelativeLayout mLayoutSearch,mLinTree;
    private UserInfoDao mUserDao;
    /**
     * Holds the last server result between the network callback and the worker thread that stores
     * it.
     */
    private List<Organization> depLists = new ArrayList<>();
    private PickOrgAdapter mPickOrgAdapter;
    /**
     * Backs the search adapter. It stays null unless choseFlag is 1, and updateUser checks it for
     * null.
     */
    private List<Organization> searchList = null;
    private int mode=0;//101:单选
    private int choseFlag=0;//选择方式 1：显示搜索列表  3：树节点可勾选
    private List<Organization> choosedList = null;//已选部门
    private String orgId;//部门id

    /**
     * The chosen list is cast to Serializable, so the list passed in must be serializable. A null
     * list leaves choosedList null in onCreate.
     */
    public static OrgTreeFragment getInstance(int mode,int choseFlag,String orgId,List<Organization> choosedList){
        OrgTreeFragment fragment=new OrgTreeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("choseFlag", choseFlag);
        bundle.putString("orgId", orgId);
        bundle.putSerializable("choosedList", (Serializable) choosedList);
        fragment.setArguments(bundle);
        return fragment;
    }
    public OrgTreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            mode=getArguments().getInt("mode");
            choseFlag=getArguments().getInt("choseFlag");
            orgId=getArguments().getString("orgId");
            // If no chosen list was stored, choosedList stays null, and checkChoosedList and
            // checkChoosedList2 then mark nothing.
            List<Organization> temp = (List<Organization>) getArguments().getSerializable("choosedList");
            if (temp != null) {
                choosedList = temp;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_contact_tree, null);
        // The order matters here. init creates mUserDao and reads userId, which initData and the
        // search watcher need. initView registers the refresh listener and builds the search list
        // before initData may call finishRefresh.
        findView();
        init();
        initView();
        initData();
        return mBaseView;
    }

    private void findView() {
        mLayoutSearch=(RelativeLayout)  $(mBaseView, R.id.layout_search);
        mTxtFilterEdit=(SearchEditText)  $(mBaseView, R.id.txt_filter_edit);
        mLvSearch=(RecyclerView) $(mBaseView, R.id.lv_search);
        mLinTree=(RelativeLayout) $(mBaseView, R.id.lin_tree);
        mRefreshLayout=(SmartRefreshLayout) $(mBaseView, R.id.refreshLayout);




    }

    /**
     * The tree is built only when the database already holds orgs. With an empty table, only the
     * refresh spinner is stopped, and the tree stays empty until a refresh or an update event.
     */
    private void initData() {
        List<Organization> list = mUserDao.getOrgList();
        if (null == list || list.size() == 0) {
            mRefreshLayout.finishRefresh();
        } else {
            initTreeView(orgId);
        }
    }




    /**
     * Called only when choseFlag is 1. It shows the search layout and binds an adapter whose list
     * is filled by the text watcher.
     */
    private void initSearchView() {
        mLayoutSearch.setVisibility(View.VISIBLE);
        searchList = new ArrayList<>();
        mPickOrgAdapter = new PickOrgAdapter(mContext, searchList, choseFlag);

        mLvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        mLvSearch.setAdapter(mPickOrgAdapter);
        mTxtFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty text replaces the contents of searchList with database matches
                // for the text, re-marks the preselected orgs and hides the tree. Empty text hides
                // the list and shows the tree again, but keeps the old results.
                if (!StringUtils.isEmpty(s.toString())) {
                    mLvSearch.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    searchList.clear();
                    searchList.addAll(mUserDao.getOrgByKey(s.toString()));
                    checkChoosedList2();//检查默认已选
                    mPickOrgAdapter.notifyDataSetChanged();
                } else {
                    mLvSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mPickOrgAdapter.setOnCkClickListener(new OnCKClickListener() {
            @Override
            public void onCheckBoxclick(View view, Object Obj, boolean isSelect) {
                Organization organization = (Organization) Obj;

                // In single mode, a tap ends the screen through setSingle. Otherwise the new check
                // state is stored on the org and posted for the listener to collect.
                if (mode == Constants.PICK_FOR_SINGELE)
                    setSingle(organization);
                else {
                    organization.setChecked(isSelect);
                    EventBus.getDefault().post(organization);
                }

            }
        });

    }

    private void getOrgFromServer(){

        // An empty org tag is sent as "-1".
        UserModel.getOrg(new ReqBaseUser(userId,StringUtils.isEmpty(IMTools.getOrgTag())?"-1":IMTools.getOrgTag()), new ModelListener<RespOrgData>() {
            @Override
            public void onSuccess(RespOrgData data) {
                if (data.getResults() != null) {
                    // Results replace depLists. The DB write runs on a worker thread, and message
                    // 0 then rebuilds the tree on the Handler's thread. When results are null,
                    // message -1 is sent.
                    depLists = data.getResults().getOrg();

                    // The database write runs on a worker thread, so the tree is rebuilt only
                    // after MThread posts message 0.
                    MThread thread = new MThread();
                    new Thread(thread).start();

                } else {
                    mHandler.sendEmptyMessage(-1);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showShort(errorMsg);
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onBackLogin() {
            }
        });

    }

    private void init() {
        mUserDao = new UserInfoDao(mContext);
        userId = IMTools.getUserId();
    }

    /**
     * Writes depLists to the database off the main thread, then posts message 0 so the rebuild
     * runs on the Handler's thread. depLists must already hold the new results when the thread
     * starts.
     */
    private class MThread implements Runnable {
        @Override
        public void run() {
            mUserDao.updateOrg(depLists);
            mHandler.sendEmptyMessage(0);
        }
    }

    private void initView() {

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadmore(false);
        if (choseFlag == 1)
            initSearchView();
        else
            mLayoutSearch.setVisibility(View.GONE);


    }

    /**
     * Only handles unchecks: a checked org is ignored. In the search list, only the first entry
     * with the same org id is cleared and redrawn through rechose. In the tree, every node with
     * that id is deselected.
     */
    public void updateUser(Organization org) {
        if (!org.isChecked()) {
            if (mPickOrgAdapter != null && searchList != null) {
                Organization temp;
                for (int i = 0; i < searchList.size(); i++) {
                    temp = searchList.get(i);
                    if (StringUtils.equals(org.getOrgId(), temp.getOrgId())) {
                        temp.setChecked(false);
                        mPickOrgAdapter.rechose(i);

                        break;
                    }
                }
            }

            //树更新
            List<TreeNode> treeNodes=treeView.getSelected();
            // Only nodes that are still selected and carry a DepartBean with a matching departId
            // are deselected.
            for (TreeNode temp : treeNodes) {
                if(temp.isSelected()&&temp.getValue() instanceof DepartBean){
                    if(StringUtils.equals(org.getOrgId(),((DepartBean)temp.getValue()).departId))
                        treeView.selectNode(temp,false);
                }
            }

        }

    }


    /**
     * An empty topId starts from the children of "root". Each top-level department becomes a node
     * that carries the count of its direct children as a string, and the deeper levels come from
     * initChildDeptNodeData. For example, with an empty topId and two orgs under "root", where the
     * first has three sub-orgs, this builds two top-level nodes, the first carrying "3" and
     * holding three child nodes.
     */
    private  void initTreeView(String topId) {

        List<TreeNode> listNode = new ArrayList<>();
        try {

            TreeNode root = TreeNode.root();

            List<Organization> rootDepts;
            if(StringUtils.isEmpty(topId)){
                rootDepts= mUserDao.getChildOrgById("root");
            }else{
                rootDepts= mUserDao.getChildOrgById(topId);
            }
            Log.e("TreeView","rootDeptsSize:"+rootDepts.size());

            for (int i = 0; i < rootDepts.size(); i++) {
                // This lookup serves twice: its size fills the count, and its contents seed the
                // recursion below.
                List<Organization> childrenDepartment = mUserDao.getChildOrgById(rootDepts.get(i).getOrgId());
                DePartHolder holder = new DePartHolder(getActivity(), choseFlag);

                DepartBean dpBean = new DepartBean(rootDepts.get(i).getOrgId(), rootDepts.get(i).getOrgName(),  childrenDepartment.size() + "", true);

                TreeNode parent = new TreeNode(dpBean).setViewHolder(holder);
                // Preselection is applied before the node is attached, so the new tree starts with
                // the chosen orgs selected.
                checkChoosedList(parent);

                // Only mode 3 wires a checkbox listener. In other modes the holder gets none, so
                // tree taps never reach updatePickResult.
                if (choseFlag == 3) {
                    holder.setOnCheckBoxClickListener(new OnCKClickListener() {
                        @Override
                        public void onCheckBoxclick(View view, Object Obj, boolean isSelect) {
                            updatePickResult(Obj, isSelect);
                        }
                    });

                }


                if (childrenDepartment != null && childrenDepartment.size() > 0) {
                    initChildDeptNodeData(childrenDepartment, parent);
                }
                listNode.add(parent);

            }
            root.addChildren(listNode);
            // This clears the previous tree and its view before it is replaced. Selection mode is switched on
            // first so that selectAll and getSelected can collect every old node for removal.
            if (treeView != null) {
                mLinTree.removeAllViews();
                treeView.setSelectionModeEnabled(true);
                treeView.selectAll(true);
                List<TreeNode> treeNodes = treeView.getSelected();
                if (treeNodes != null) {
                    for (TreeNode temp : treeNodes) {
                        treeView.removeNode(temp);
                    }
                }
                treeView = null;
            }
            // The new view is created from the freshly built root. Selection mode is enabled only
            // for mode 3, so that checkbox states show.
            treeView = new AndroidTreeView(getActivity(), root);
            treeView.setDefaultAnimation(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
            if (choseFlag == 3)
                treeView.setSelectionModeEnabled(true);

            mLinTree.addView(treeView.getView());
            mRefreshLayout.finishRefresh();


        } catch (Exception e) {
            // Any exception while building still stops the spinner, and it is only logged.
            if(mRefreshLayout!=null)
                mRefreshLayout.finishRefresh();
            Log.d("DataException", e.toString());
        }


    }


    /**
     * Builds the levels below the top depth-first, with one database query per node. Child nodes
     * get an empty count string, and each node gets the same preselection and mode-3 checkbox
     * handling as the top level.
     */
    private  void  initChildDeptNodeData(List<Organization> childDepartment, TreeNode parentNode) {
        List<TreeNode> childrenNode = new ArrayList<>();

        for (int i = 0; i < childDepartment.size(); i++) {
            DepartBean dpBean = new DepartBean(childDepartment.get(i).getOrgId(), childDepartment.get(i).getOrgName(),  "");
            DePartHolder holder = new DePartHolder(getActivity(), choseFlag);
            TreeNode child = new TreeNode(dpBean).setViewHolder(holder);
            checkChoosedList(child);
            if (choseFlag == 3) {
                holder.setOnCheckBoxClickListener(new OnCKClickListener() {
                    @Override
                    public void onCheckBoxclick(View view, Object Obj, boolean isSelect) {
                        updatePickResult(Obj, isSelect);
                    }
                });
            }

            //子节点
            List<Organization> subLists = mUserDao.getChildOrgById(childDepartment.get(i).getOrgId());
            if (subLists != null && subLists.size() > 0) {
                initChildDeptNodeData(subLists, child);
            }
            childrenNode.add(child);
        }//end loop
        parentNode.addChildren(childrenNode);

    }

    /**
     * 树的选择回调
     */
    private void updatePickResult(Object value, boolean selected) {
        // Builds a new Organization from just the node's id and name, so the receivers only get
        // those two fields and the check state.
        DepartBean item = (DepartBean) value;
        Organization org;
        org = new Organization();
        org.setOrgId(item.departId);
        org.setOrgName(item.departName);
        if (mode == Constants.PICK_FOR_SINGELE) {
            setSingle(org);

        } else{
            org.setChecked(selected);
            EventBus.getDefault().post(org);
        }

    }

    /**
     * 树中默认已选择
     */
    private void checkChoosedList(TreeNode parent) {

        // A node is marked selected when any chosen org has the same id. Nodes whose value is not
        // a DepartBean are skipped.
        if (choosedList != null && choosedList.size() != 0) {
            for (Organization temp : choosedList) {
                if(parent.getValue() instanceof DepartBean){
                    if(StringUtils.equals(temp.getOrgId(),((DepartBean)parent.getValue()).departId))
                        parent.setSelected(true);
                }

            }

        }

    }

    /**
     *搜索列表中默认已选
     */
    private void checkChoosedList2() {

        // For each chosen org, only the first search result with the same id is marked checked.
        // The loop touches every pairing of the two lists until that match.
        if (choosedList != null && choosedList.size() != 0) {
            for (Organization org1 : choosedList) {
                for (Organization org2 : searchList) {
                    if(StringUtils.equals(org1.getOrgId(),org2.getOrgId())){
                        org2.setChecked(true);
                        break;
                    }
                }
            }

        }

    }




    /**
     * Posts the org, returns it as a one-element list under "org" with result code 0, then
     * finishes the host activity.
     */
    private void setSingle(Organization org) {
        EventBus.getDefault().post(org);
        Intent intent = new Intent();
        List<Organization> sLists = new ArrayList<>();
        sLists.add(org);
        intent.putExtra("org", (Serializable) sLists);
        getActivity().setResult(0, intent);
        getActivity().finish();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getOrgFromServer();

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent updateDataEvent) {
        super.updateUIorData(updateDataEvent);
        try {
            switch (updateDataEvent.getUpdateData()) {
                case UpdateDataEvent.KEY_refresh_update_success:
                    initData();
                    break;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that created the
     * fragment. Message 0 rebuilds the tree, and -1 shows a data error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0://列表数据获取成功
                    initTreeView(orgId);
                    break;
                case -1:
                    ToastUtils.showShort(getString(R.string.http_data_error));

                    break;

            }
            // Runs after every message. For message 0, initTreeView has already stopped the
            // spinner, so this call repeats it.
            mRefreshLayout.finishRefresh();

        }
    };
}
