/*
 * Lists the members of the signed-in user's own department. onCreateView runs findView, init,
 * initView and initData in that order; initView must create the adapter before initData calls
 * notifyDataSetChanged on it. initData finds the user's own record by business id and copies that
 * department's users into a list shared with the adapter. Pull-to-refresh and the update-success
 * event both run initData again, and tapping a row opens the contact detail screen.
 */
package im.norlerix.com.imlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.adapter.BaseContactAdapter;
import im.norlerix.com.imlib.base.IMBaseFragment;
import im.norlerix.com.imlib.bean.eventbus.UpdateDataEvent;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepartFragment extends IMBaseFragment implements OnRefreshListener ,OnRecyclerViewItemClickListener {


    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    private Context context;
    private View mBaseView;


    private String userId;
    /**
     * Shared with mBaseContactAdapter, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<User> lists = new ArrayList<User>();
    BaseContactAdapter mBaseContactAdapter;
    UserInfoDao mUserInfoDao;
    User myInfo;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBaseView = inflater.inflate(R.layout.fragment_my_depart, null);
        context = getActivity();
        findView();

        init();
        initView();
        initData();
        return mBaseView;
    }


    private void findView() {
        mRecyclerView = $(mBaseView, R.id.recyclerView);
        mRefreshLayout = $(mBaseView, R.id.refreshLayout);
    }

    private void init() {
        mUserInfoDao = new UserInfoDao(context);
        // Holds the business id, not the user id, because initData looks the record up with
        // getUserInfoByBusId.
        userId = IMTools.getBussnessId();
    }

    private void initData() {
        try {
             // If no record matches, myInfo is null, the getOrgId call throws, and the catch block
             // leaves the list as it was.
             myInfo = mUserInfoDao.getUserInfoByBusId(userId);
            List<User> tempList = mUserInfoDao.getUserListByOrgById(myInfo.getOrgId());
            // A null result keeps the previous list instead of emptying it.
            if (tempList != null) {
                lists.clear();
                lists.addAll(tempList);
            }
            mBaseContactAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initSmartRefreshLayout(context, mRefreshLayout, false, null);
        mRefreshLayout.setOnRefreshListener(this);
       mBaseContactAdapter = new BaseContactAdapter(context, lists);
        mBaseContactAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mBaseContactAdapter);
        mRecyclerView.setFocusableInTouchMode(false);
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // initData runs synchronously, so the refresh indicator is closed right after the reload.
        initData();
        setLoadComplete(mRefreshLayout);
    }

    @Override
    public void onItemClick(View view, Object obj) {
        User mUser = (User)obj;
        ContactDetailAct.startActivity(context, mUser);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUIorData(UpdateDataEvent event) {
        // Only the update-success key reloads the list; other keys are ignored.
        try {
            if (event.getUpdateData() == UpdateDataEvent.KEY_refresh_update_success){
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
