/*
 * Lets the user browse a department tree fetched level by level from the server, search it, and
 * collect one or more departments into a selection list. Each call to loadData replaces the browse
 * list with the children of a given node, records that level's parent for the back button, and
 * rebuilds both adapters. Tapping a row drills into it, its add action puts it into mSelecet, and
 * tapping a selected row removes it. Confirming stores the selection in the application object and
 * returns result code 1. The navigation fields lastBean, TopBean and intentBean are shared by the
 * load callback and the click handlers.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.T;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.ChooseEnterpriseAdapter;
import com.norlerix.yibinoa.adapter.SelectEnterpriseAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.response.ResponseChoosePerson;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.widgets.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseEnterpriseActivity extends BaseFragmentActivity {
    private ListViewForScrollView mEnterpriseListview, mSelecetListview;
    private ImageView chooseman_btn_back, chooseman_btn_home;
    private ImageView mIv_search;
    private Button mbtn_ok, mbtn_cancle;
    /**
     * mEnterprise is the level currently being browsed and is rebuilt on each load. mSelecet is
     * the user's picks and persists across loads.
     */
    private List<ChoosePersonBean> mEnterprise = new ArrayList<ChoosePersonBean>();
    private List<ChoosePersonBean> mSelecet = new ArrayList<ChoosePersonBean>();
    private ChooseEnterpriseAdapter adapterChoose;
    private SelectEnterpriseAdapter adapterSelect;
    private TextView tv_tipsForSelecet;
    private EditText mEt_search;
    private TextView top_text;
    private boolean isMultiSelect;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_choose_enterprise);
        initView();
        initData();
        // initLoad 0 marks the first load, which records TopBean as the limit for the back button.
        // This call depends on initData having already set intentBean from the intent.
        loadData(intentBean, "", 0);
    }

    private String PDept;

    private void initData() {
        mContext = this;
        top_text.setText("部门选择");

        // Multi-select is the default when the extra is absent. PDept names the departments that
        // cannot be chosen.
        isMultiSelect = getIntent().getBooleanExtra("MultiSelect", true);
        PDept = getIntent().getStringExtra("PDept");
        intentBean = (ChoosePersonBean) getIntent().getExtras().getSerializable("TopBean");
    }


    /**
     * 绑定适配器并显示数据
     */
    private void bindData() {
        // Both adapters are recreated on every load. The selection list survives because mSelecet
        // itself is never cleared here.
        adapterChoose = new ChooseEnterpriseAdapter(mEnterprise, mContext);
        mEnterpriseListview.setAdapter(adapterChoose);
        adapterChoose.setOnItemClickListen(new ChooseEnterpriseAdapter.OnItemClickListen() {
            @Override
            public void onClick(int position, ChoosePersonBean bean) {
                loadData(bean, "", 1);
            }

            @Override
            public void add(int position, ChoosePersonBean bean) {
                addSelected(bean);
            }

        });
        adapterSelect = new SelectEnterpriseAdapter(mSelecet, mContext);
        mSelecetListview.setAdapter(adapterSelect);
        adapterSelect.setOnItemClickListen2(new SelectEnterpriseAdapter.OnItemClickListen2() {
            @Override
            public void onClick(int position, ChoosePersonBean bean) {
                removeSelected(bean);
            }

            @Override
            public void add(int position, ChoosePersonBean bean) {

            }

        });
    }

    /**
     * 适配器中的删除按钮
     *
     * @param bean
     */
    protected void removeSelected(ChoosePersonBean bean) {
        // remove matches the bean by equals. The tip text is shown instead of the list when
        // nothing is left.
        mSelecet.remove(bean);
        adapterSelect.notifyDataSetChanged();
        if (mSelecet.size() == 0) {
            mSelecetListview.setVisibility(View.GONE);
            tv_tipsForSelecet.setVisibility(View.VISIBLE);
        } else {
            mSelecetListview.setVisibility(View.VISIBLE);
            tv_tipsForSelecet.setVisibility(View.GONE);
        }

    }

    /**
     * 添加Bean；如果是单选模式，最多只能添加一个；多选模式，从列表中查重
     *
     * @param bean
     */
    protected void addSelected(ChoosePersonBean bean) {
        // contains is a substring test, so an ID is blocked when it appears anywhere in PDept. For
        // example, an ID "12" is blocked by a PDept of "A12,B3".
        if (bean != null && PDept != null) {
            if (PDept.contains(bean.getID())) {
                T.ShowToast(mContext, "该部门是发起机构不能选择!", 0);
                return;
            }
        }
        if (isMultiSelect) {
            for (int i = 0; i < mSelecet.size(); i++) {
                // Duplicates are found by ID.
                if (TextUtils.equals(bean.getID(), mSelecet.get(i).getID())) {
                    T.ShowToast(mContext, "该部门已经添加!", 0);
                    return;
                }
            }
            mSelecet.add(bean);
            T.ShowToast(mContext, bean.getText() + "添加成功!", 1);
            adapterSelect.notifyDataSetChanged();
            if (mSelecet.size() == 0) {
                mSelecetListview.setVisibility(View.GONE);
                tv_tipsForSelecet.setVisibility(View.VISIBLE);
            } else {
                mSelecetListview.setVisibility(View.VISIBLE);
                tv_tipsForSelecet.setVisibility(View.GONE);
            }
        } else {
            // In single-select mode the previous choice is replaced and the tip text is hidden.
            mSelecet.clear();
            mSelecet.add(bean);
            mSelecetListview.setVisibility(View.VISIBLE);
            tv_tipsForSelecet.setVisibility(View.GONE);
            adapterSelect.notifyDataSetChanged();
        }
    }

    /**
     * lastBean is the parent of the level on screen, which is where the back button goes next.
     * TopBean is the parent seen on the first load. intentBean is the starting node and is
     * replaced in initData.
     */
    private ChoosePersonBean lastBean = new ChoosePersonBean();
    private ChoosePersonBean TopBean = new ChoosePersonBean();
    private ChoosePersonBean intentBean = new ChoosePersonBean();

    /**
     * 加载数据
     */
    private void loadData(ChoosePersonBean bean, final String KeyWord, final int initLoad) {
        // The request is built from the node's ID, the search keyword and the node's type, so the
        // same call serves both browsing and searching.
        RequestParams params = CommonInterface.getChooseEnterprise(bean.getID(), KeyWord, bean.getType() + "");
        HttpClient.sendRequest(mContext, "Accounts-SelectEnterprise", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject data) {
                // The list is emptied before the null check, so it is cleared even when the reply
                // is empty.
                clearData();
                if (data == null) {
                    T.ShowToast(mContext, "服务器返回数据为空", 1);
                    return;
                }
                String str = data.toString();
                Log.d("tag", str);
                ResponseChoosePerson response = GsonTools.getBean(str, ResponseChoosePerson.class);
                // lastBean moves with every reply, including search results and the home reload.
                lastBean = response.getData().getParent();
                if (initLoad == 0) {//第一次加载
                    TopBean = lastBean;
                }
                // With a keyword, only entries of type 2 are appended. Without one, the reply's
                // list replaces mEnterprise entirely.
                if (!StringUtil.isNullOrEmpty(KeyWord)) {
                    for (int i = 0; i < response.getData().getList().size(); i++) {
                        ChoosePersonBean personBean = response.getData().getList().get(i);
                        if (personBean.getType() == 2) {
                            mEnterprise.add(personBean);
                        }
                    }
                } else {
                    mEnterprise = response.getData().getList();

                }
                bindData();
            }
        }, true);
    }

    protected void clearData() {
        mEnterprise.clear();
    }


    private void initView() {
        tv_tipsForSelecet = (TextView) findViewById(R.id.choose_enterprise_selected_tips);
        top_text = (TextView) findViewById(R.id.top_text);
        mEt_search = (EditText) findViewById(R.id.choose_enterprise_et_search);
        mIv_search = (ImageView) findViewById(R.id.choose_enterprise_iv_search);
        mEnterpriseListview = (ListViewForScrollView) findViewById(R.id.choose_enterprise_listview_choose);
        mSelecetListview = (ListViewForScrollView) findViewById(R.id.choose_enterprise_listview_select);
        chooseman_btn_back = (ImageView) findViewById(R.id.choose_enterprise_btn_back);
        chooseman_btn_home = (ImageView) findViewById(R.id.choose_enterprise_btn_home);
        mbtn_ok = (Button) findViewById(R.id.choose_enterprise_btn_ok);
        mbtn_cancle = (Button) findViewById(R.id.choose_enterprise_btn_cancle);
        mIv_search.setOnClickListener(clickListener);
        mbtn_ok.setOnClickListener(clickListener);
        mbtn_cancle.setOnClickListener(clickListener);
        chooseman_btn_back.setOnClickListener(clickListener);
        chooseman_btn_home.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_enterprise_iv_search:
                    String keyword = mEt_search.getText().toString();
                    // A search always starts from the intent's starting node, not from the level
                    // currently shown.
                    loadData(intentBean, keyword, 1);
                    break;
                case R.id.choose_enterprise_btn_ok:
                    result();
                    break;
                case R.id.choose_enterprise_btn_cancle:
                    finish();
                    break;
                case R.id.choose_enterprise_btn_back:
                    // A parent with no ID is treated as "ROOT". Going back stops once the parent
                    // equals the top level's parent recorded on the first load.
                    if (lastBean.getID() == null) {
                        lastBean.setID("ROOT");
                    }
                    if (lastBean.getID().equals(TopBean.getID())) {
                        T.ShowToast(mContext, "已经到达最顶部了", 0);
                        return;
                    }
                    loadData(lastBean, "", 1);
                    break;
                case R.id.choose_enterprise_btn_home:
                    // initLoad 1 leaves TopBean unchanged, so the back limit stays fixed.
                    loadData(intentBean, "", 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The previous shared selection is cleared first, then mSelecet is stored in the application
     * object for the caller to read after receiving result code 1.
     */
    protected void result() {
        if (MyApplication.getInstance().getmSelecet() != null) {
            MyApplication.getInstance().getmSelecet().clear();//防止之前的数据进来
        }
        MyApplication.getInstance().setmSelecet(mSelecet);
        setResult(1);
        finish();
    }

}
