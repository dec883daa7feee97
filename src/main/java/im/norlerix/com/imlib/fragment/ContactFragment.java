/*
 * Shows the contact list of users, read from the local database and fetched from the server only
 * when the database has none or on pull-to-refresh. A server reply is written to the database on a
 * worker thread, and mHandler then refills the list on the main thread. searchList is the one list
 * the adapter draws from, and every refresh, filter or reload clears and refills it in place. In
 * pick mode a checkbox tap either returns one user to the calling activity or posts the user on
 * EventBus, and updateUser clears a check from outside.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import im.norlerix.com.imlib.adapter.PickPersonAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.Resp.RespUserListData;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.bean.req.ReqBaseUser;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.inteface.OnCKClickListener;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.model.UserModel;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.ListSortUtil;
import im.norlerix.com.imlib.widget.SearchEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */

public class ContactFragment extends IMBaseFragment implements OnRefreshListener {
    RecyclerView mListview;
    private SmartRefreshLayout mRefreshLayout;
    RelativeLayout mLayoutSearch;
    SearchEditText mTxtFilterEdit;
    private View mBaseView;
    private Context mContext;
    private PickPersonAdapter mPickPersonAdapter;

    private UserInfoDao mUserInfoDao;
    private RespUserListData mRespUserListData;
    /**
     * Full unfiltered user list; it is replaced whenever the database or server is read, and
     * restores the list when the filter text is emptied.
     */
    private List<User> usersList=new ArrayList<>();
    /**
     * Backing list handed to PickPersonAdapter, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<User> searchList=new ArrayList<>();
    private List<User> choosedList=null;
    private List<Organization> orgList=new ArrayList<>();

    // 101:单选
    private int mode=0;
    // 选择标记 0:不显示  1:显示
    private int choseFlag=0;

    /**
     * The list is cast to Serializable, so a non-null choosedList must be a serializable List such
     * as ArrayList, or the cast throws ClassCastException; null is stored as is.
     */
    public static ContactFragment getInstance(int mode, int choseFlag,List<User> choosedList){
        ContactFragment mContactFragment=new ContactFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("mode",mode);
        bundle.putInt("choseFlag",choseFlag);
        bundle.putSerializable("choosedList", (Serializable) choosedList);
        mContactFragment.setArguments(bundle);
        return mContactFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode and choseFlag stay 0 and choosedList stays null.
        if (getArguments()!=null){
            mode=getArguments().getInt("mode");
            choseFlag=getArguments().getInt("choseFlag");
            List<User> choosed= (List<User>) getArguments().getSerializable("choosedList");
            if (choosed!=null)  choosedList=choosed;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext=getActivity();
        // Inflated with a null parent, so the root layout params come from the XML alone.
        mBaseView=inflater.inflate(R.layout.fragment_contact, null);
        // The order matters: init creates the DAO that initData reads, and initView builds the
        // adapter over the still-empty searchList before initData fills it.
        findView();
        init();
        initView();
        initData();
        return mBaseView;
    }

    private void findView() {
        mTxtFilterEdit = (SearchEditText) $(mBaseView,R.id.txt_filter_edit);
        mListview = (RecyclerView) $(mBaseView,R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) $(mBaseView,R.id.refreshLayout);
        mLayoutSearch = (RelativeLayout) $(mBaseView,R.id.layout_search);
    }

    private void initData() {
        // initView has already built the adapter, so the initListView call below only triggers
        // notifyDataSetChanged.
        usersList=mUserInfoDao.findAllUser();
        if (usersList==null||usersList.size()==0){
            // An empty database triggers a server fetch, and the list stays empty until save posts
            // its result through mHandler.
            getUserFromServer();
        }else {
            searchList.addAll(usersList);
            initListView();
        }
    }

    /**
     * Runs on the main thread and receives what=1 from save; a null obj leaves the lists unchanged
     * and only redraws them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1) {
                if (msg.obj!=null){
                    usersList= (List<User>) msg.obj;
                    searchList.clear();
                    searchList.addAll(usersList);
                }
                initListView();
            }
        }
    };

    private void initListView() {
        // The adapter and its listeners are created once; later calls only notify it of changes to
        // searchList.
        if (mPickPersonAdapter==null){
            mPickPersonAdapter=new PickPersonAdapter(mContext,searchList,choseFlag);
            mListview.setLayoutManager(new LinearLayoutManager(mContext));
            mListview.setAdapter(mPickPersonAdapter);
            mPickPersonAdapter.setOnCkClickListener(new OnCKClickListener() {
                @Override
                public void onCheckBoxclick(View v, Object object, boolean isCked) {
                    User user= (User) object;
                    // Single-pick mode returns this user and closes the activity; any other mode
                    // sets the user's checked state to the box and broadcasts the user.
                    if (mode==Constants.PICK_FOR_SINGELE){
                        setSingle(user);
                    }else {
                        user.setChecked(isCked);
                        EventBus.getDefault().post(user);
                    }
                }
            });
            mPickPersonAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, Object object) {
                    User user= (User) object;
                    ContactDetailAct.startActivity(mContext,user);
                }
            });
        }
        mPickPersonAdapter.notifyDataSetChanged();
    }

    private void getUserFromServer() {
        // An empty org tag is sent as "-1".
        String orgTag=StringUtils.isEmpty(IMTools.getOrgTag())?"-1":IMTools.getOrgTag();
        ReqBaseUser baseUser=new ReqBaseUser(IMTools.getUserId(),orgTag);
        UserModel.getUserList(baseUser, new ModelListener<RespUserListData>() {
            @Override
            public void onSuccess(RespUserListData obj) {
                mRefreshLayout.finishRefresh();
                mRespUserListData=obj;
                // When results are null, the refresh indicator stops and neither the database nor
                // the list changes.
                if (mRespUserListData.getResults()!=null){
                    usersList = mRespUserListData.getResults().getMembers();
                    orgList = mRespUserListData.getResults().getOrgs();
                    save();
                }
            }
            @Override
            public void onFail(String msg) {
                mRefreshLayout.finishRefresh();
                ToastUtils.showShort(msg);
            }
            @Override
            public void onBackLogin() {

            }
        });
    }

    private void init() {
        mUserInfoDao=new UserInfoDao(mContext);
    }

    private void initView() {
        if (choseFlag==1){
            mLayoutSearch.setVisibility(View.VISIBLE);
        }else {
            mLayoutSearch.setVisibility(View.GONE);
        }
        mRefreshLayout.setOnRefreshListener(this);
        initSmartRefreshLayout(mContext,mRefreshLayout,false,null);

        initListView();
        mTxtFilterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is matched by a database query rather than an in-memory filter
                // over usersList; empty text restores the full list.
                searchList.clear();
                if (!StringUtils.isEmpty(s.toString())){
                    searchList.addAll(mUserInfoDao.getUserByKey(s.toString()));
                }else {
                    if (usersList!=null){
                        searchList.addAll(usersList);
                    }
                }
                mPickPersonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Acts only when the given user is unchecked. It unchecks the first entry in searchList with
     * the same userId and calls rechose on that position, so users hidden by the current filter
     * are not touched.
     */
    public void updateUser(User user) {
        if (user.isChecked())return;
        if (mPickPersonAdapter==null||searchList==null)  return;
        for (int i = 0; i < searchList.size(); i++) {
            User user1 = searchList.get(i);
            if (StringUtils.equals(user1.getUserId(),user.getUserId())){
                user1.setChecked(false);
                mPickPersonAdapter.rechose(i);
                break;
            }
        }
    }

    /**
     * Posts the user on EventBus, then returns it to the host activity as a one-element list under
     * the extra "user" with result code 0, and finishes that activity.
     */
    private void setSingle(User user) {
        EventBus.getDefault().post(user);
        Intent intent=new Intent();
        List<User> list=new ArrayList<>();
        list.add(user);
        intent.putExtra("user", (Serializable) list);
        getActivity().setResult(0,intent);
        getActivity().finish();
    }

    /**
     * Runs off the main thread: it writes users and orgs to the database, then sorts a copy by user
     * name and hands it to the handler, which refills searchList. With a null usersList only the
     * database write happens and the UI is not refreshed.
     */
    private void save(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 保存到数据库
                mUserInfoDao.updateContact(usersList,orgList);
                if (usersList!=null){
                    List<User> sorted=new ArrayList<>(usersList);
                    ListSortUtil.sortByUserName(sorted);
                    mHandler.obtainMessage(1, sorted).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh always goes to the server, even when the database already holds users.
        getUserFromServer();
    }

    /**
     * Reloads from the database without sorting, unlike the server path in save, and refills
     * searchList in place.
     */
    private void refreshFromDB(){
        // 查询数据库更新数据源
        usersList=mUserInfoDao.findAllUser();
        searchList.clear();
        searchList.addAll(usersList);
        mPickPersonAdapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent updateDataEvent) {
        try {
            // Only the refresh-success event reloads the list. Any exception from the reload is
            // printed and dropped.
            if (updateDataEvent.getUpdateData()== UpdateDataEvent.KEY_refresh_update_success){
                refreshFromDB();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
