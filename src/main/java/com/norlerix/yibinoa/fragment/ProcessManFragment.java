/*
 * Routes a workflow item to its next step: the user picks a fixed or custom (自定义) next step,
 * chooses handlers and departments, writes an opinion and optional SMS text, then submits.
 * onCreateView injects views, wires listeners and starts loadWorkflowProcessData, whose response
 * drives bindNextOperation; that fetches the custom step list, and the checked custom step's
 * parameters (loadFreeProcessPar) decide which pickers ControlDisplayView shows. The person and
 * department choosers report back through onActivityResult, which reads the chosen lists from
 * MyApplication. A submit either first uploads the edited body found through the ACache path lists
 * and calls submitProcessMan once that upload succeeds, or calls submitProcessMan directly.
 * submitProcessMan then finishes the step through finishSubmit or sends the full routing request,
 * and a successful reply closes the hosting activity.
 */
package com.norlerix.yibinoa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.ChooseEnterpriseActivity;
import com.norlerix.yibinoa.activity.ChooseTransactorActivity;
import com.norlerix.yibinoa.activity.ManagerOptionActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.GetStepsListAdapter;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.FreeProcessParBean;
import com.norlerix.yibinoa.model.MessageInfo;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.model.ProcessDetailInfo;
import com.norlerix.yibinoa.model.ProcessGridBean;
import com.norlerix.yibinoa.model.response.ResponseFreeProcessParBean;
import com.norlerix.yibinoa.model.response.ResponseGetStepsList;
import com.norlerix.yibinoa.model.response.ResponseMeetBean;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;
import com.norlerix.yibinoa.widgets.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the inherited showDialog, dismissDialog and showListDialog helpers; state is kept in
 * fields so the HTTP callbacks and click listeners can reach it.
 */
public class ProcessManFragment extends BaseFragment {
    private View view = null;
    private Button btnSumbit;

    private Context context;
    /**
     * ViewInject fields are filled by ViewUtils.inject in onCreateView, so they are null before
     * that call.
     */
    @ViewInject(R.id.btn_chose_advice)
    private Button btnOpinions;

    /**
     * Opinion text, sent as the opinion in submitProcessMan and as DoResult in finishSubmit;
     * mandatory when the step's OpinionRequired is "yes".
     */
    @ViewInject(R.id.tv_label_advice)
    private EditText etOpinions;


    private Button btnChooseMan_1;
    private Button btnChooseMan_2;
    private Button btnChooseMan_bumen;

    private GridView gridMan_1;
    private GridView gridMan_2;
    private GridView gridBumen_3;

    /**
     * Chosen handlers (first grid), a second handler grid, and chosen departments; tapping a chip
     * removes it. onActivityResult replaces the first and third list objects, and
     * ControlDisplayView empties all three when a step's parameters arrive.
     */
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<>();
    private List<ChoosePersonBean> mSelecetMan_2 = new ArrayList<>();
    private List<ChoosePersonBean> mSelecetBumen = new ArrayList<>();

    /**
     * Each adapter stays bound to the list object it was built with, so whenever a list field is
     * replaced the adapter must be rebuilt too (bindChoosePresonGrid, bindChooseBumenGrid).
     */
    private TransactorSelectedAdapter transactorSelectedAdapter_1;
    private TransactorSelectedAdapter transactorSelectedAdapter_2;
    private TransactorSelectedAdapter bumenAdapter;

    private SwitchCompat btnSMS;
    private EditText etSMS;

    private ACache aCache;
    private LinearLayout chooseLayout_1;
    private LinearLayout chooseLayout_2;
    private LinearLayout chooseLayout_bumen;
    private AccountInfo userInfo;


    /**
     * Common opinions from the first successful fetch, reused while non-empty.
     */
    private List<String> Opinions;
    private String realPath;
    private String wpsPath;
    /**
     * Set when a cached WPS path contains the item ID; decides whether submit uploads the body
     * before submitting.
     */
    private boolean isNeedUploadFile;
    /**
     * Read from the ACache keys "WpsPathList" and "RealPathList" on submit; after a successful
     * submit the used entries are removed and the lists written back.
     */
    ArrayList<String> wpsPathList;
    ArrayList<String> realPathList;
    private CommonInfo info;
    /**
     * Null until loadFreeProcessPar succeeds; choosePerson and chooseBumen do nothing while it is
     * null.
     */
    private FreeProcessParBean processParBean; //新建流程解析后的bean
    private RadioButton rb_1;
    private RadioButton rb_2;
    /**
     * NextTypeCode_rb holds the value of the fixed next step, NextTypeCode_grid the code of the
     * last custom step requested; submitProcessMan sends one of them depending on isNextTypeCode.
     */
    private String NextTypeCode_rb = "";
    private String NextTypeCode_grid = "";
    /**
     * Parsed WorkflowProcessLoad response; null until it arrives, so a submit click is refused
     * before then.
     */
    private ProcessDetailInfo detailInfo;
    @ViewInject(R.id.pro_manage_radiogroup)
    private RadioGroup group;
    private GridViewForScrollView gridView;
    private GetStepsListAdapter stepsListAdapter;
    private LinearLayout pro_ll_get_man;
    private LinearLayout pro_ll_choose_ll;
    @ViewInject(R.id.manageOption)
    TextView tvManageOption;
    @ViewInject(R.id.sc_process)
    private ScrollView sc_process;
    @ViewInject(R.id.tv_current_process)
    private TextView tv_current_process;

    @ViewInject(R.id.sendSms)
    private RelativeLayout sendSms;

    @ViewInject(R.id.btn_re_chose)
    private Button btnReChose;

    /**
     * Changed by the step radio listener in initView and by bindNextOperation.
     */
    private boolean isNextTypeCode = true; //为 false 时表示选择了自定义步骤

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pro_manage, null);
        // The arguments must carry a CommonInfo under "YBOA"; its item ID, title, business code
        // and urgency level are read throughout the fragment.
        info = (CommonInfo) getArguments().getSerializable("YBOA");
        context = getActivity();
        // Injection has to come before initView, which registers listeners on injected views such
        // as group, btnOpinions, tvManageOption and sendSms.
        ViewUtils.inject(this, view);
        // initView has to run before initData, which fills etSMS and sets adapters on the grids
        // initView looks up.
        initView();
        initData();
        // aCache is read only on a submit click and in the submit callback, so creating it after
        // initData is enough.
        aCache = ACache.get(context);
        return view;
    }

    private void initData() {
        userInfo = AccountInfo.GetFromFile(context);

        // Default SMS text built from the item title: a title "Budget" gives 请及时处理《Budget》公文！. The
        // user may edit it before submitting.
        String msg = "请及时处理《" + info.getTitle() + "》公文！";

        etSMS.setText(msg + "");
        // Starts the chain that ends in ControlDisplayView, which refreshes the three adapters
        // created below, so those adapters must exist by the time that response is handled.
        loadWorkflowProcessData();

        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, getActivity());
        transactorSelectedAdapter_2 = new TransactorSelectedAdapter(mSelecetMan_2, getActivity());
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, getActivity());
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
        gridMan_2.setAdapter(transactorSelectedAdapter_2);
        gridBumen_3.setAdapter(bumenAdapter);


        // Each of the three grid listeners reads its list and adapter fields at tap time, so it
        // follows onActivityResult when that swaps in a new list and adapter.
        gridMan_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelecetMan_1.remove(position);
                transactorSelectedAdapter_1.notifyDataSetChanged();
            }
        });

        gridMan_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelecetMan_2.remove(position);
                transactorSelectedAdapter_2.notifyDataSetChanged();
            }
        });

        gridBumen_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelecetBumen.remove(position);
                bumenAdapter.notifyDataSetChanged();
            }
        });


    }

    private void loadWorkflowProcessData() {

        String nowItemId = info.getItemId();
        RequestParams params = new RequestParams();
        // The item ID and session token are all WorkflowProcessLoad needs.
        params.addBodyParameter("ID", nowItemId);
        final String token = MyApplication.getInstance().getToken();
        params.addBodyParameter("Token", token);
        HttpClient.sendRequest(context, "WorkFlow-WorkflowProcessLoad", params, null,
                new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams requestParams, JSONObject result) {
                        try {
                            // A null result counts as a connection failure, and a non-zero Code
                            // shows the server's Msg. Both stop here, so bindNextOperation never
                            // runs and detailInfo is not set.
                            if (result == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                                return;
                            }

                            // getInt throws JSONException when Code is missing; the catch below
                            // only prints it.
                            int code = result.getInt("Code");
                            if (code != 0) {
                                UIHelper.ToastMessage(getActivity(), result.optString("Msg"));
                                return;
                            }

                            final String jsonStr = result.toString();
                            detailInfo = GsonTools.getBean(jsonStr, ProcessDetailInfo.class);

                            // Posts the ArcCanDrafts flag, wrapped in a MessageInfo, to the
                            // default EventBus for any subscriber.
                            EventBus.getDefault().post(new MessageInfo(detailInfo.getData().isArcCanDrafts()));

                            tv_current_process.setText(detailInfo.getData().getStepName());


                            // Has to follow the detailInfo assignment, since bindNextOperation and
                            // everything it starts read that field.
                            bindNextOperation();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, true);
    }

    protected void bindNextOperation() {
        // With both sub-workflow exposure flags set ("true" and "1"), the item has no routing to
        // choose, so every step and handler control is hidden. submitProcessMan tests the same two
        // flags to call finishSubmit, so the two checks must stay identical.
        if (detailInfo.getData().getIsoneStepSubWFExposure().equals("true") && detailInfo.getData().getIsStepSubWFExposure().equals("1")) {
            group.setVisibility(View.GONE);
            rb_1.setVisibility(View.GONE);
            rb_2.setVisibility(View.GONE);
            chooseLayout_1.setVisibility(View.GONE);
            chooseLayout_2.setVisibility(View.GONE);
            chooseLayout_bumen.setVisibility(View.GONE);
            pro_ll_get_man.setVisibility(View.GONE);
            pro_ll_choose_ll.setVisibility(View.GONE);
        } else {

            // Only the first two next steps get radio buttons: none hides the group, one shows
            // rb_1, two show both; other sizes leave the buttons as laid out. Each button's tag
            // carries the step value the group listener stores.
            if (detailInfo.getData().getNextStep().size() == 0) {
                group.setVisibility(View.GONE);
            } else if (detailInfo.getData().getNextStep().size() == 1) {
                rb_1.setVisibility(View.VISIBLE);
                rb_2.setVisibility(View.GONE);
                rb_1.setText(detailInfo.getData().getNextStep().get(0).getText());
                // Checking a button here also fires the group listener set in initView, which
                // updates isNextTypeCode, NextTypeCode_rb and the grid visibility; the loop below
                // then sets them again from the server's selection.
                rb_1.setChecked(detailInfo.getData().getNextStep().get(0).isSelected());
                rb_1.setTag(detailInfo.getData().getNextStep().get(0).getValue());
            } else if (detailInfo.getData().getNextStep().size() == 2) {
                rb_1.setVisibility(View.VISIBLE);
                rb_2.setVisibility(View.VISIBLE);
                rb_1.setText(detailInfo.getData().getNextStep().get(0).getText());
                rb_1.setTag(detailInfo.getData().getNextStep().get(0).getValue());
                rb_1.setChecked(detailInfo.getData().getNextStep().get(0).isSelected());

                rb_2.setText(detailInfo.getData().getNextStep().get(1).getText());
                rb_2.setTag(detailInfo.getData().getNextStep().get(1).getValue());
                rb_2.setChecked(detailInfo.getData().getNextStep().get(1).isSelected());
            }
            // The custom steps are fetched whichever step is selected, so the grid is filled if
            // the user later switches to 自定义.
            getStepList();

            // NextTypeCode_rb ends up as the value of the checked step not labelled "自定义", or of
            // the first such step when none is checked; later checks update it. For steps
            // [A (value "x"), 自定义] it is "x", whichever one is checked, so it is what a fixed-step
            // submit sends.
            for (int i = 0; i < detailInfo.getData().getNextStep().size(); i++) {
                if (!"自定义".equals(detailInfo.getData().getNextStep().get(i).getText())
                        && (detailInfo.getData().getNextStep().get(i).isSelected() || StringUtil.isNullOrEmpty(NextTypeCode_rb))) {
                    NextTypeCode_rb = detailInfo.getData().getNextStep().get(i).getValue();
                }

                // A selected 自定义 step shows the custom grid and makes submit use
                // NextTypeCode_grid; any other selected step hides the grid and handler rows and
                // makes it use NextTypeCode_rb. With no step selected, isNextTypeCode keeps its
                // value, initially true.
                if (detailInfo.getData().getNextStep().get(i).isSelected() && "自定义".equals(detailInfo.getData().getNextStep().get(i).getText())) {
                    gridView.setVisibility(View.VISIBLE);
                    isNextTypeCode = false;
                } else if (detailInfo.getData().getNextStep().get(i).isSelected() && !"自定义".equals(detailInfo.getData().getNextStep().get(i).getText())) {
                    isNextTypeCode = true;
                    gridView.setVisibility(View.GONE);
                    pro_ll_choose_ll.setVisibility(View.GONE);
                }
            }

        }

    }


    protected void loadFreeProcessPar(String nowItemID) {
        // The step code is recorded before the request is sent, so NextTypeCode_grid changes even
        // when this response fails. The request parameters combine the step code with the item ID.
        NextTypeCode_grid = nowItemID;
        RequestParams params = CommonInterface.getFreeProcessPar(nowItemID, info.getItemId());

        HttpClient.sendRequest(context, "WorkFlow-GetFreeProcessPar", params, null,
                new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams requestParams, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                                return;
                            }
                            int code = result.getInt("Code");
                            if (code != 0) {
                                UIHelper.ToastMessage(getActivity(), result.optString("Msg"));
                                return;
                            }
                            final String jsonStr = result.toString();
                            // This local variable shadows the field; the next line stores only its
                            // data part in the field.
                            ResponseFreeProcessParBean processParBean = GsonTools.getBean(jsonStr, ResponseFreeProcessParBean.class);

                            ProcessManFragment.this.processParBean = processParBean.getData();

                            // Runs after the field is updated, since ControlDisplayView reads it.
                            ControlDisplayView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, true);


    }

    /**
     * Reconfigures the handler, department and SMS controls from the chosen custom step's
     * parameters. Handler selection has three modes: 0 hides it, 1 with the chooser button hidden
     * builds an inline radio list, and anything else shows the first chooser row. Earlier choices
     * are discarded on every call, since they belonged to the previous step.
     */
    protected void ControlDisplayView() {

        //控制是否选人 1 单选  2 多选 隐藏掉
        if (processParBean.getSelectPerson() == 0) {
            chooseLayout_1.setVisibility(View.GONE);
            chooseLayout_2.setVisibility(View.GONE);
            pro_ll_get_man.setVisibility(View.GONE);
        } else if (1 == processParBean.getSelectPerson() && !processParBean.isBtnSelectPersonVisible()) {
            pro_ll_get_man.setVisibility(View.VISIBLE);

            // 清除掉单选按钮
            RadioGroup rg_group = (RadioGroup) view.findViewById(R.id.manGroup);
            rg_group.removeAllViews();
            edit_getbtn_text.setText("");
            edit_getbtn_text.setTag(null);


            chooseLayout_1.setVisibility(View.GONE);
            chooseLayout_2.setVisibility(View.GONE);

            // list and map feed submitProcessMan when the first grid is empty. map is not cleared
            // here, so it keeps value-to-text pairs from earlier steps, but submit looks up only
            // values of the current list.
            list = processParBean.getSelectuserlist();


            for (int i = 0; i < list.size(); i++) {
                String text = list.get(i).getText();
                String value = list.get(i).getValue();
                // Each radio button shows the handler's text and carries its value as tag;
                // RadioGroup gives it a generated ID when added, which the listener uses to find
                // it.
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(text);
                radioButton.setTag(value);
                map.put(value, text);

                rg_group.addView(radioButton);
            }
            //设置单个按钮监听事件
            rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton button = (RadioButton) group.findViewById(checkedId);
                    // The checked button's text and value are kept; submit matches both, so only
                    // the chosen entry matches even when two entries share the same text.
                    edit_getbtn_text.setText(button.getText().toString());
                    edit_getbtn_text.setTag(button.getTag());

                }
            });
        } else {
            chooseLayout_1.setVisibility(View.VISIBLE);
            chooseLayout_2.setVisibility(View.GONE);
            pro_ll_get_man.setVisibility(View.GONE);
        }

        // Person choices are emptied in every mode, and department choices below likewise, so
        // nothing picked under another step is sent.
        mSelecetMan_1.clear();
        mSelecetMan_2.clear();
        transactorSelectedAdapter_1.notifyDataSetChanged();
        transactorSelectedAdapter_2.notifyDataSetChanged();

        // 控制 部门 选择
        if (processParBean.getHdSelectFilValue() == 0) {
            chooseLayout_bumen.setVisibility(View.GONE);
        } else {
            chooseLayout_bumen.setVisibility(View.VISIBLE);
        }
        mSelecetBumen.clear();
        bumenAdapter.notifyDataSetChanged();

        // 控制短信按钮

        String smsBtnValue = processParBean.getRemindDisplay();
        // The step's remind display value "inline" turns the SMS switch on, unless the urgency
        // level is 0 and the SMS row is hidden; any other value, including null, turns it off.
        if ("inline".equals(smsBtnValue) && info.getUrgencyLevel() != 0) {
            btnSMS.setChecked(true);
            etSMS.setVisibility(View.VISIBLE);
        } else {
            btnSMS.setChecked(false);
            etSMS.setVisibility(View.GONE);
        }
        Log.w("tag", "smsBtnValue:" + smsBtnValue);
    }

    private void initView() {

        // Every lookup below depends on the inflated root.
        if (view == null) {
            return;
        }


        btnSumbit = (Button) view.findViewById(R.id.process_man_btn_submit);

        gridView = (GridViewForScrollView) view.findViewById(R.id.process_grid_customize);
        //选人和选部门
        btnChooseMan_1 = (Button) view.findViewById(R.id.btn_chose_person_1);
        btnChooseMan_2 = (Button) view.findViewById(R.id.btn_chose_person_2);
        btnChooseMan_bumen = (Button) view.findViewById(R.id.btn_chose_bumen);

        gridMan_1 = (GridView) view.findViewById(R.id.pro_grid_man_1);
        gridMan_2 = (GridView) view.findViewById(R.id.pro_grid_man_2);
        gridBumen_3 = (GridView) view.findViewById(R.id.pro_grid_bumen);

        // Passing false leaves the parent ScrollView free to intercept touches that start on the
        // grids.
        gridMan_1.requestDisallowInterceptTouchEvent(false);
        gridMan_2.requestDisallowInterceptTouchEvent(false);
        gridBumen_3.requestDisallowInterceptTouchEvent(false);

        chooseLayout_1 = (LinearLayout) view.findViewById(R.id.pro_ll_choose_man_1);
        chooseLayout_2 = (LinearLayout) view.findViewById(R.id.pro_ll_choose_man_2);
        chooseLayout_bumen = (LinearLayout) view.findViewById(R.id.pro_ll_choose_bumen);
        pro_ll_choose_ll = (LinearLayout) view.findViewById(R.id.pro_ll_choose_ll);
        pro_ll_get_man = (LinearLayout) view.findViewById(R.id.pro_ll_get_man);


        //选人的edittext选项
        edit_getbtn_text = (EditText) view.findViewById(R.id.edit_getbtn_text);
        btnSMS = (SwitchCompat) view.findViewById(R.id.togbtn_msn);

        // 流转的选项
        rb_1 = (RadioButton) view.findViewById(R.id.pro_manage_rb_1);
        rb_2 = (RadioButton) view.findViewById(R.id.pro_manage_rb_2);

        etSMS = (EditText) view.findViewById(R.id.fragment_pro_sms_et);

        // The SMS box follows the switch's initial state from the layout; ControlDisplayView later
        // sets both from the step's remind setting.
        if (btnSMS.isChecked()) {
            etSMS.setVisibility(View.VISIBLE);
        } else {
            etSMS.setVisibility(View.GONE);
        }


        //紧急程度为0时隐藏发送短信
        if (info.getUrgencyLevel() == 0) {
            sendSms.setVisibility(View.GONE);
        }

        btnSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etSMS.setVisibility(View.VISIBLE);
                } else {
                    etSMS.setVisibility(View.GONE);
                }
            }
        });

        //新建流程的RadioButton设置监听事件

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks the checked button up through the fragment's root view. 自定义 switches to
                // the custom grid and submit then uses NextTypeCode_grid; any other step hides the
                // grid and stores its tag as NextTypeCode_rb, keeping the old value when the tag
                // is null.
                RadioButton rb = (RadioButton) view.findViewById(checkedId);

                if ("自定义".equals(rb.getText().toString())) {
                    gridView.setVisibility(View.VISIBLE);
                    pro_ll_choose_ll.setVisibility(View.VISIBLE);

                    isNextTypeCode = false;

                } else {
                    isNextTypeCode = true;
                    if (rb.getTag() != null) {
                        NextTypeCode_rb = rb.getTag().toString();
                    }
                    gridView.setVisibility(View.GONE);
                    pro_ll_choose_ll.setVisibility(View.GONE);

                }
            }
        });
        // Makes the tapped custom step the only checked one and loads its parameters, which also
        // sets NextTypeCode_grid. gridBeans is read at tap time, so it is the list from the latest
        // getStepList response.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < gridBeans.size(); i++) {
                    gridBeans.get(i).setSelchecked(false);
                }

                gridBeans.get(position).setSelchecked(true);

                stepsListAdapter.notifyDataSetChanged();

                loadFreeProcessPar(gridBeans.get(position).getTypeCode());

            }
        });

        // 所有按钮监听事件
        btnSumbit.setOnClickListener(clickListener);
        // The submit button and these share clickListener, which dispatches on the view ID.
        btnOpinions.setOnClickListener(clickListener);
        btnChooseMan_1.setOnClickListener(clickListener);
        btnChooseMan_2.setOnClickListener(clickListener);
        btnChooseMan_bumen.setOnClickListener(clickListener);

        tvManageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerOptionActivity.startActivityThis(context, "0");
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.process_man_btn_submit:
                    // submitProcessMan reads detailInfo first, so a submit before
                    // WorkflowProcessLoad has answered is refused here.
                    if (detailInfo == null) {
                        UIHelper.ToastMessage(getActivity(), "流程数据未加载，请稍后再试！");
                        return;
                    }
                    // This dialog is closed by the upload or submit callbacks, or by
                    // submitProcessMan when a required opinion is missing.
                    showDialog("提交中，请稍候...");

                    // Only a writable item with business code WFB0004 goes through the body upload
                    // check; every other item goes straight to submitProcessMan.
                    if (!ContentFileTool.isReadOnly && info.getbCode().equals("WFB0004")) {//正文发文
                        try {
                            // Both lists come from the ACache; with no WPS list or no opened body
                            // there is nothing to upload and the item is submitted straight away.
                            wpsPathList = (ArrayList<String>) aCache.getAsObject("WpsPathList");
                            realPathList = (ArrayList<String>) aCache.getAsObject("RealPathList");
                            if (wpsPathList == null || realPathList == null) {
                                showDialog("提交中,请稍候...");
                                submitProcessMan(null, null);
                                return;
                            } else {
                                // The first path in each list that contains the item ID is used;
                                // for item 42, the list [a/17.doc, b/42.doc] gives b/42.doc. Only
                                // a WPS match sets isNeedUploadFile; a real-path match alone does
                                // not.
                                for (int i = 0; i < realPathList.size(); i++) {
                                    if (realPathList.get(i).contains(info.getItemId())) {
                                        realPath = realPathList.get(i);
                                        break;
                                    }
                                }
                                for (int i = 0; i < wpsPathList.size(); i++) {
                                    if (wpsPathList.get(i).contains(info.getItemId())) {
                                        wpsPath = wpsPathList.get(i);
                                        isNeedUploadFile = true;
                                        break;
                                    }
                                }
                            }
                            if (isNeedUploadFile) {
                                uploadFile();
                            } else {
                                showDialog("提交中,请稍候...");
                                submitProcessMan(null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // submitProcessMan finishes a hidden-routing step through finishSubmit.
                        submitProcessMan(null, null);
                    }
                    break;
                case R.id.btn_chose_advice:
                    // Opens the common-opinion list for etOpinions.
                    loadDataForOpinions();
                    break;
                case R.id.btn_chose_person_1: // 选人

                    choosePerson();
                    break;
                case R.id.btn_chose_bumen: // 选部门
                    chooseBumen();
                    break;
            }
        }
    };


    private void finishSubmit() {
        // Finishes the current step sending only the opinion as DoResult, for items whose routing
        // is hidden. A Code 0 reply closes the hosting activity; any other reply leaves it open
        // with the server's message.
        showDialog("提交中,请稍候...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("DoResult", etOpinions.getText().toString());
        params.addBodyParameter("ID", info.getItemId());
        HttpClient.sendRequest(context, "WorkFlow-FinishSubmit", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams requestParams, JSONObject result) {
                if (result == null) {
                    T.ShowToast(context, "服务器连接异常，请稍后再试！", 1);
                    dismissDialog();
                } else {
                    ResponseMeetBean responseSimple = GsonTools.getBean(result.toString(), ResponseMeetBean.class);
                    if (responseSimple.getCode() == 0) {
                        T.ShowToast(context, "提交完成", 1);
                        getActivity().finish();
                    } else {
                        T.ShowToast(context, responseSimple.getMsg(), 1);
                    }
                }
                dismissDialog();
            }
        }, true);
    }


    /**
     * 获取常用意见
     */
    protected void loadDataForOpinions() {
        // A non-empty list from an earlier fetch is reused; a missing or empty one triggers a
        // fresh request with argument "0".
        if (Opinions != null && Opinions.size() != 0) {
            showListDialog("常用意见", Opinions, etOpinions);
        } else {
            RequestParams params = CommonInterface.getOpinions("0");
            HttpClient.sendRequest(getActivity(), "Accounts-GetOpinionList", params, null,
                    new HttpClient.HttpNewCallback() {
                        @Override
                        public void execute(RequestParams requestParams, JSONObject result) {
                            try {
                                if (result != null) {
                                    int code = result.getInt("Code");
                                    if (code == 0) {
                                        String jsonStr = result.toString();

                                        OpinionBean opinionBean = GsonTools.getBean(jsonStr, OpinionBean.class);

                                        // The fetched list is kept even when empty, so an empty
                                        // reply makes the next tap request again.
                                        Opinions = opinionBean.getData();
                                        if (Opinions.size() == 0) {
                                            T.ShowToast(context, "没有常用意见数据", 1);
                                            return;
                                        }
                                        showListDialog("常用意见", Opinions, etOpinions);
                                    }else  if(code!=0){
                                        UIHelper.ToastMessage(getActivity(), result.optString("Msg"));
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
        }
    }

    /**
     * 提交
     */
    protected void submitProcessMan(final File wpsFile, final File realFile) {
        // Builds the DealSubmitFP request; the new file argument is always sent as "". The two
        // files are non-null only after a successful upload and are deleted once the submit
        // succeeds. With routing hidden (the flags of bindNextOperation), only the opinion is sent,
        // through finishSubmit, with no step, handlers or departments; also after a body upload.
        if (detailInfo.getData().getIsoneStepSubWFExposure().equals("true") && detailInfo.getData().getIsStepSubWFExposure().equals("1")) {
            finishSubmit();
            return;
        }
        String nowItemID = info.getItemId();
        String AppRecordID = info.getAppRecordID();

        String bCode = info.getbCode();
        String title = info.getTitle();
        String urgencyLevel = info.getUrgencyLevel() + "";
        // isNextTypeCode chooses between the fixed step value and the custom step code: with 自定义
        // selected and custom step "T2" tapped, NextTypeCode is "T2".
        String NextTypeCode = isNextTypeCode ? NextTypeCode_rb : NextTypeCode_grid;

        StringBuilder Man_IDs = new StringBuilder();
        // Handlers from the first grid are sent as comma-terminated IDs: IDs 7 and 9 give "7,9,".
        int size1 = mSelecetMan_1.size();
        if (size1 > 0) {
            for (int i = 0; i < mSelecetMan_1.size(); i++) {
                Man_IDs.append(mSelecetMan_1.get(i).getID() + ",");
            }
        } else {

            // With the grid empty, the inline radio list is used: an entry matches when the
            // field's text equals its text and the tag is absent or equals its value. Picking the
            // second of two entries both named Li, with values u1 and u2, sets the tag u2, so only
            // "u2" is appended, with no trailing comma. Text that no entry has adds nothing.
            if(list!=null){
                for (int i = 0; i < list.size(); i++) {
                    if (edit_getbtn_text.getText().toString().equals(map.get(list.get(i).getValue()))
                            && (edit_getbtn_text.getTag() == null || edit_getbtn_text.getTag().equals(list.get(i).getValue()))) {
                        Man_IDs.append(list.get(i).getValue());
                    }
                }
            }

        }

        // Departments use the same comma-terminated form as handlers.
        StringBuilder Depart_IDs = new StringBuilder();
        for (int i = 0; i < mSelecetBumen.size(); i++) {
            Depart_IDs.append(mSelecetBumen.get(i).getID() + ",");
        }

        String PlanLen = detailInfo.getData().getPlanLen() + "";
        String Opinions = etOpinions.getText().toString();
        // Only the exact value "yes" makes the opinion mandatory; an empty opinion then stops here
        // and closes the dialog shown by the click handler.
        boolean opinionRequired = "yes".equals(detailInfo.getData().getOpinionRequired());
        if (opinionRequired && StringUtil.isNullOrEmpty(Opinions)) {
            T.ShowToast(context, "办理意见不能为空", 1);
            dismissDialog();
            return;
        }
        String smsContent = etSMS.getText().toString();
        // The flag is "yes" or "no" from the switch; the SMS text is sent either way.
        String smsFlag = btnSMS.isChecked() ? "yes" : "no";

        // These step flags are passed back to the server unchanged from the WorkflowProcessLoad
        // response.
        String currentItemID = detailInfo.getData().getCurrentItemID();
        String isMoCST = detailInfo.getData().getIsMoCST();
        String rejectID = detailInfo.getData().getRejectID();
        String isCurrentStepSubWF = detailInfo.getData().getIsCurrentStepSubWF();
        String isStepSubWFExposure = detailInfo.getData().getIsStepSubWFExposure();
        String isoneStepSubWFExposure = detailInfo.getData().getIsoneStepSubWFExposure();
        String isOtherStepSubWFExposure = detailInfo.getData().getIsOtherStepSubWFExposure();
        String appID = detailInfo.getData().getAppID();
        String currentTypeCode = detailInfo.getData().getCurrentTypeCode();

        // The argument order must match the parameter order of CommonInterface.getSubmitFP.
        final RequestParams params = CommonInterface.getSubmitFP(nowItemID, AppRecordID, bCode,
                title, urgencyLevel, NextTypeCode,
                Man_IDs.toString(), Depart_IDs.toString(), PlanLen,
                Opinions, "", smsFlag,
                smsContent, currentItemID, isMoCST, rejectID, isCurrentStepSubWF, isStepSubWFExposure,
                isoneStepSubWFExposure, isOtherStepSubWFExposure, appID, currentTypeCode);

        HttpClient.sendRequest(context, "WorkFlow-DealSubmitFP", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams requestParams, JSONObject result) {
                        if (result == null) {
                            T.ShowToast(context, "服务器连接异常，请稍后再试！", 1);
                        } else {
                            ResponseMeetBean responseSimple = GsonTools.getBean(result.toString(), ResponseMeetBean.class);

                            if (responseSimple.getCode() == 0) {
                                T.ShowToast(context, "提交完成", 1);

                                // On success the stored WPS save path is cleared before the
                                // uploaded files are removed.
                                SharedPrefUtilis.saveWpsSavePath("");
                                //提交成功后删除WPS中文件 和本地提交文件
                                if (wpsFile != null) {
                                    // wpsFile is non-null only on the upload path, which runs only
                                    // after wpsPathList was read non-null, so the list can be
                                    // changed and written back here.
                                    wpsFile.delete();
                                    wpsPathList.remove(wpsPath);
                                    aCache.put("WpsPathList", wpsPathList);
                                }

                                if (realFile != null) {
                                    realFile.delete();
                                    // The real path is removed from the cached list only if
                                    // present, and the list is written back so later searches of
                                    // the cache no longer find it.
                                    if (realPathList != null && realPathList.contains(realPath)) {
                                        realPathList.remove(realPath);
                                        aCache.put("RealPathList", realPathList);
                                    }
                                }

                                getActivity().finish();

                            } else {
                                T.ShowToast(context, responseSimple.getMsg(), 1);
                            }
                        }
                        // The dialog is dismissed whatever the outcome; on failure the activity
                        // stays open for another attempt.
                        dismissDialog();
                    }
                }, true);
    }

    /**
     * 上传文件
     */
    protected void uploadFile() {
        final String fileCode = SharedPrefUtilis.getContentFileID();
        RequestParams params = new RequestParams();
        // The body is read from FileUtil.SDPATH plus the matched real path. Only this file is
        // uploaded, under the form name "file", together with the stored file code and token; the
        // WPS file is only passed on so the submit can delete it.
        final File realFile = new File(FileUtil.SDPATH + realPath);
        final File wpsFile = new File(wpsPath);
        if (realFile.exists()) {
            HashMap<String, File> files = new HashMap<>();
            files.put("file", realFile);
            String token = MyApplication.getInstance().getToken();
            // A Code 0 reply chains into submitProcessMan with both files; the finally block
            // dismisses the dialog on every outcome, including after that submit has started.
            HttpClient.sendRequest(getActivity(), "Arc-Save", params, files, new HttpClient.HttpNewCallback() {

                @Override
                public void execute(RequestParams params, JSONObject result) {
                    try {
                        if (result != null) {
                            int code = result.getInt("Code");
                            if (code == 0) {
                                UIHelper.showToast(context, "文件上传成功!");
                                submitProcessMan(wpsFile, realFile);
                            } else{
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                        } else {
                            UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }, true, fileCode, token);
        } else {
            // With no body file on disk nothing is submitted; the user gets only a toast.
            UIHelper.showToast(context, "没有可提交文件");
            dismissDialog();
        }
    }

    /**
     * 选择部门
     */
    protected void chooseBumen() {
        // Does nothing until step parameters have loaded, or when departments are not selectable
        // (0).
        if (processParBean == null) {
            return;
        }
        int hdSelectFilValue = processParBean.getHdSelectFilValue();
        if (hdSelectFilValue == 0) {
            return;
        }
        boolean multiSelect = true;
        AccountInfo.GetFromFile(getActivity());
        ChoosePersonBean topBean = new ChoosePersonBean();

        topBean.setType(0);
        // 1 and 3 open the chooser single-select, 2 and 4 multi-select; 1 and 2 pass a top bean of
        // type 0, 3 and 4 a fresh bean with no type set. Values outside 0 to 4 fall back to
        // multi-select with the type-0 bean.
        switch (hdSelectFilValue) {
            case 1: // 单选
                multiSelect = false;
                break;
            case 2: // 多选
                break;
            case 3: // 单选
                topBean = new ChoosePersonBean();
                multiSelect = false;
                break;
            case 4: // 多选
                topBean = new ChoosePersonBean();
                break;
        }
        Intent intent = new Intent(context, ChooseEnterpriseActivity.class);
        intent.putExtra("MultiSelect", multiSelect);

        intent.putExtra("TopBean", topBean);
        // PDept falls back to an empty string when getPDepartment returns null or no data is
        // loaded.
        if (detailInfo != null && detailInfo.getData() != null && detailInfo.getData().getPDepartment() != null) {
            intent.putExtra("PDept", detailInfo.getData().getPDepartment());
        } else {
            intent.putExtra("PDept", "");
        }
        // Request code 1 is not checked on return; onActivityResult reacts to result code 1
        // instead.
        startActivityForResult(intent, 1);
    }

    /**
     * 选择人
     */
    protected void choosePerson() {
        if (processParBean == null) {
            return;
        }
        int selectPerson = processParBean.getSelectPerson();
        if (selectPerson == 0) {
            return;
        }
        boolean multiSelect = true;
        AccountInfo accountInfo = AccountInfo.GetFromFile(getActivity());
        ChoosePersonBean topBean = new ChoosePersonBean();
        topBean.setType(0);
        // Modes 1 and 2 root the chooser at the current account's FilID with type 0; modes 3 and 4
        // pass an empty bean. 1 and 3 are single-select, any other non-zero value multi-select.
        topBean.setID(accountInfo.getData().getFilID());
        switch (selectPerson) {
            case 1: // 单选
                multiSelect = false;
                break;
            case 2: // 多选
                break;
            case 3: // 单选
                topBean = new ChoosePersonBean();
                multiSelect = false;
                break;
            case 4: // 多选
                topBean = new ChoosePersonBean();
                break;
        }
        Intent intent = new Intent(context, ChooseTransactorActivity.class);
        intent.putExtra("MultiSelect", multiSelect);

        intent.putExtra("TopBean", topBean);
        // Request code 0 must match the check in onActivityResult for the chosen handlers to be
        // applied.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, so each chooser must finish with RESULT_OK (person) or 1
        // (department) for its choice to be picked up; RESULT_OK counts only for the person
        // request. The chosen list is read from
        // MyApplication, not from the returned Intent.
        switch (resultCode) {
            case Activity.RESULT_OK: // 选人
                if (requestCode != 0) {
                    return;
                }
                mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_1 == null) {
                    return;
                }
                bindChoosePresonGrid();
                break;
            case 1: // 选择部门
                mSelecetBumen = MyApplication.getInstance().getmSelecet();
                if (mSelecetBumen == null) {
                    return;
                }
                bindChooseBumenGrid();
                break;
        }
    }

    private void bindChooseBumenGrid() {
        // A new adapter is needed because onActivityResult replaced the list object the old
        // adapter was built on; the tap listener in initData picks up the new fields.
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, getActivity());
        gridBumen_3.setAdapter(bumenAdapter);
    }

    private void bindChoosePresonGrid() {
        // Same reason as for departments: the handler list field now points to a new object.
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, getActivity());
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
    }

    /**
     * Custom steps from WorkFlow-GetStepsList, replaced wholesale by each response and read by the
     * grid's tap listener.
     */
    private List<ProcessGridBean> gridBeans = new ArrayList<>();

    private void getStepList() {
        // Needs the loaded process for the current type code and info for the business code; if
        // either is missing, nothing is requested.
        if (detailInfo == null) {
            return;
        }
        if (info == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("NowTypeCode", detailInfo.getData().getCurrentTypeCode());
        params.addBodyParameter("BCode", info.getbCode());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(getActivity(), "WorkFlow-GetStepsList", params, null,
                new HttpClient.HttpNewCallback() {
                    @Override
                    public void execute(RequestParams requestParams, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍候再试！");
                                return;
                            }
                            int code = result.getInt("Code");
                            if (code != 0) {
                                UIHelper.ToastMessage(getActivity(), result.optString("Msg"));
                                return;
                            }
                            final String jsonStr = result.toString();
                            ResponseGetStepsList responseGetStepsList = GsonTools.getBean(jsonStr, ResponseGetStepsList.class);
                            // gridBeans is replaced before bindDataToGrid, so the new adapter and
                            // the tap listener both see the new list.
                            gridBeans = responseGetStepsList.getData();

                            bindDataToGrid();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, false);
    }

    protected void bindDataToGrid() {

        // Each step the server marks as checked triggers loadFreeProcessPar. With several,
        // NextTypeCode_grid ends as the last one in list order, while processParBean comes from
        // whichever response arrives last.
        for (int i = 0; i < gridBeans.size(); i++) {
            if (gridBeans.get(i).isSelchecked()) {
                loadFreeProcessPar(gridBeans.get(i).getTypeCode());
            }
        }

        // A new adapter is built because gridBeans is a new list object after each response.
        stepsListAdapter = new GetStepsListAdapter(gridBeans, context);
        gridView.setAdapter(stepsListAdapter);

    }

    /**
     * Inline handler entries of the current step, set by ControlDisplayView; while null, submit
     * skips the inline match.
     */
    List<FreeProcessParBean.SelectuserlistEntity> list = null;
    /**
     * Holds the chosen inline handler's text, with its value as tag; both are cleared when a new
     * inline step loads.
     */
    private EditText edit_getbtn_text;
    /**
     * Maps each inline handler's value to its text; submit compares the looked-up text with the
     * field's text.
     */
    HashMap<String, String> map = new HashMap<>();

}
