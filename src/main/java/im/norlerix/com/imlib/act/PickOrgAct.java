/*
 * Lets the user pick organizations from a tree fragment, shows the picks in a four-column grid,
 * and hands them back to the caller. A caller starts it through one of the startActivityForResult
 * helpers, which pack the mode, the tree flag, an optional org id and the already chosen list into
 * the intent; onCreate reads these back before it builds the fragment and the grid. The single
 * pickLists object is the shared state: it is handed to OrgTreeFragment and PickedOrgAdapter, and
 * update adds or removes entries by org id when Organization events arrive. Tapping a grid cell
 * unchecks that entry, tells the tree fragment and posts the change, and commit returns the list
 * in the result intent and on EventBus.
 */
package im.norlerix.com.imlib.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.PickedOrgAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.fragment.OrgTreeFragment;
import im.norlerix.com.imlib.inteface.OnRecyclerViewItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/**
 * 选择机构/部门
 *
 */
public class PickOrgAct extends IMBaseActivity implements OnRecyclerViewItemClickListener {

    /**
     * Intent extra keys written by the launchers and read back in initTitleBar; both sides must
     * use the same strings.
     */
    private static final String KEY_MODE = "MODE";
    private static final String KEY_ORG = "org";
    private static final String KEY_CHOSED = "choosed";
    private static final String KEY_ISTREE = "isTree";
    RecyclerView mGridOrg;
    Button mBtnSend;
    private PickedOrgAdapter mPickedOrgAdapter;
    private OrgTreeFragment mTreeFragment;
    private GridLayoutManager mGridLayoutManager;
    /**
     * These defaults are overwritten in initTitleBar from the intent, where mode falls back to 0
     * rather than PICK_FOR_MORE when the extra is missing.
     */
    private boolean isTree = true;
    private int mode = Constants.PICK_FOR_MORE;
    private String orgId = null;

    /**
     * Selected organizations, at most one entry per org id as update keeps it. The same list
     * object is passed to the tree fragment and to the adapter, so changes made here show in the
     * grid after notifyDataSetChanged.
     */
    private List<Organization> pickLists = new ArrayList<>();

    /**
     * @param activity
     * @param mode
     * @param requestCode
     * @param isTree      是否分组显示
     */
    public static void startActivityForResult(Activity activity, int mode, int requestCode, boolean isTree) {
        // Without a chosen list the activity starts with an empty selection, and with no org id
        // extra orgId stays null.
        Intent intent = new Intent(activity, PickOrgAct.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_ISTREE, isTree);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param activity
     * @param mode
     * @param requestCode
     * @param isTree      是否分组显示
     * @param choosedList 已选择部门列表
     */
    public static void startActivityForResult(Activity activity, int mode, int requestCode, boolean isTree, List<Organization> choosedList) {
        Intent intent = new Intent(activity, PickOrgAct.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_ISTREE, isTree);
        // The cast relies on the list being Serializable, as ArrayList is; initTitleBar reads it
        // back with getSerializableExtra.
        intent.putExtra(KEY_CHOSED, (Serializable) choosedList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param activity
     * @param orgId       机构id
     * @param mode
     * @param requestCode
     * @param isTree      是否分组显示
     * @param choosedList 已选择部门列表
     */
    public static void startActivityForResult(Activity activity, String orgId, int mode, int requestCode, boolean isTree, List<Organization> choosedList) {
        Intent intent = new Intent(activity, PickOrgAct.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_ORG, orgId);
        intent.putExtra(KEY_ISTREE, isTree);
        intent.putExtra(KEY_CHOSED, (Serializable) choosedList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_org);
        // Order matters: findView must run first because initTitleBar sets the button text, and
        // initTitleBar must run before initFragment because the fragment is built from mode,
        // isTree, orgId and the prefilled pickLists.
        findView();
        initTitleBar();
        initFragment();
        initPickedPerList();
    }

    private void findView() {
        mBtnSend = (Button) findViewById(R.id.btn_commit);
        mGridOrg = (RecyclerView) findViewById(R.id.grid_org);

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void initPickedPerList() {
        // Four picks per row in the grid of selected organizations.
        mGridLayoutManager = new GridLayoutManager(this, 4);
        mGridOrg.setLayoutManager(mGridLayoutManager);
        mPickedOrgAdapter = new PickedOrgAdapter(mContext, pickLists);
        mPickedOrgAdapter.setOnItemClickListener(this);
        mGridOrg.setAdapter(mPickedOrgAdapter);
    }

    private void initFragment() {

        // When isTree is false no fragment is added, so mTreeFragment stays null and onItemClick
        // skips it.
        if (isTree) {
            // 初始化UI界面
            mTreeFragment = OrgTreeFragment.getInstance(mode, 3, orgId, pickLists);
            getSupportFragmentManager().beginTransaction().add(R.id.fm_org, mTreeFragment).commit();
        }
    }

    private void initTitleBar() {
        initToolbar("选择部门");
        mode = getIntent().getIntExtra(KEY_MODE, 0);
        isTree = getIntent().getBooleanExtra(KEY_ISTREE, true);
        orgId = getIntent().getStringExtra(KEY_ORG);
        // For example, two preset organizations make the button read 确定(2). When the extra is
        // absent the button keeps its text from the layout.
        List<Organization> orgs = (List<Organization>) getIntent().getSerializableExtra(KEY_CHOSED);
        if (orgs != null) {
            pickLists.addAll(orgs);
            mBtnSend.setText(pickLists.size() == 0 ? "确定" : ("确定" + "(" + pickLists.size() + ")"));
        }

    }

    private void refresh() {
        mBtnSend.setText(pickLists.size() == 0 ? "确定" : ("确定" + "(" + pickLists.size() + ")"));
        mPickedOrgAdapter.notifyDataSetChanged();
        // Scrolls so the most recently added pick is visible, which is the last index, count - 1.
        mGridLayoutManager.scrollToPosition(mPickedOrgAdapter.getItemCount() - 1);
    }


    public void commit() {
        // An empty selection shows a toast and leaves the activity open.
        if (pickLists.size() == 0) {
            ToastUtils.showShort("请选择部门");
            return;

        }
        // In single pick mode, more than one organization blocks the commit with a toast.
        if (mode == Constants.PICK_FOR_SINGELE && pickLists.size() > 1) {
            ToastUtils.showShort("只能选择一个组织机构");
            return;
        }
        Intent intent = new Intent();
        // The result carries the whole list under "org", and the same list is also posted on
        // EventBus to subscribers of List events.
        intent.putExtra("org", (Serializable) pickLists);
        setResult(RESULT_CANCELED, intent);
        EventBus.getDefault().post(pickLists);
        btnBackClick(mBtnSend);
    }

    /**
     * 接收成员变更的消息
     *
     * @param organization
     */
    @Subscribe
    public void onEventMainThread(Organization organization) {
        LogUtil.d("onEventMainThread收到了消息：" + organization.getOrgName());
        update(organization);
    }


    /**
     * 删除或添加成员
     */
    public void update(Organization organization) {
        // An unchecked organization is removed by org id. The break right after remove ends the
        // for-each before the iterator can see the changed list, which avoids a
        // ConcurrentModificationException.
        if (!organization.isChecked()) {
            for (Organization o : pickLists) {
                if (StringUtils.equals(organization.getOrgId(), o.getOrgId())) {
                    pickLists.remove(o);
                    break;
                }
            }
        } else {
            // A checked organization is added only if no entry has the same org id, so repeated
            // events don't duplicate it; a duplicate returns without calling refresh.
            boolean isExist = false;
            for (Organization o : pickLists) {
                if (StringUtils.equals(organization.getOrgId(), o.getOrgId())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                return;
            }
            pickLists.add(organization);
        }
        refresh();
    }

    /**
     * 删除成员
     *
     * @param view
     * @param object 被点击的Organization
     */
    @Override
    public void onItemClick(View view, Object object) {

        Organization o = (Organization) object;
        // Unchecks the tapped item so that, when the posted event is handled, update treats it as
        // a removal.
        o.setChecked(false);
        if (null != mTreeFragment) {
            // Keeps the tree's check marks in step with the grid.
            mTreeFragment.updateUser(o);
        }
        /**
         * 发送变更消息
         */
        EventBus.getDefault().post(object);
    }
}
