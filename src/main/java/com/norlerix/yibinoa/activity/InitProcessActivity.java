/*
 * Starts a document workflow. On create it reads the logged-in account and the intent extras
 * (document, registration, urgency, type code), fills in an SMS reminder text, and requests the
 * list of workflow steps. Choosing a step, or a step the server marks as checked, requests that
 * step's parameters. Those parameters set processParBean, decide which of the person row,
 * department row and SMS toggle are shown, and clear earlier selections. The person and department
 * pickers return their results through MyApplication. Submit turns the selected IDs into comma
 * lists and posts the start request, then opens MainActivity on success.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.GetStepsListAdapter;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.model.DocmentRegisBean;
import com.norlerix.yibinoa.model.FreeProcessParBean;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.model.ProcessGridBean;
import com.norlerix.yibinoa.model.response.ResponseFreeProcessParBean;
import com.norlerix.yibinoa.model.response.ResponseGetStepsList;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//发起公文流程
public class InitProcessActivity extends BaseFragmentActivity{
    /**
     * Set to this activity in onCreate before anything else runs; callbacks use it for toasts,
     * dialogs and intents.
     */
    private Context context;
    TextView tv_top;
    private Button btn_chose_suggest, btn_sunmit,btn_regdoc_choseMan,btn_regdoc_choseDep;
    private LinearLayout layot_chooseMan, layout_department;
    private EditText edit_suggest, edit_msg_content;//手机短信内容
    private ToggleButton btn_sms;//发送手机短信
    private GridViewForScrollView pro_regdoc_man,pro_regdoc_dep;//选中的人员，部门 gridview
    private AccountInfo userInfo;//当前登录用户信息
    private List<String> Opinions;//常用意见
    /**
     * Used only for its title in the SMS text, so the "DocmentRegisBean" extra must be present or
     * initData throws a NullPointerException.
     */
    private DocmentRegisBean regisBean;//公文实体
    /**
     * Supplies the ID and title sent on submit; the "DocmentBean" extra must be present before
     * submit.
     */
    private DocmentBean bean;
    /**
     * Read from the "STUTASID" extra and sent unchanged as the urgency value (docNeed) in
     * initProcess.
     */
    private String exigentDegreeName;//是否紧急

    private TransactorSelectedAdapter transactorSelectedAdapter_1;//人员适配器

    /**
     * Replaced outright in onActivityResult by the list held in MyApplication, so the adapter is
     * rebuilt whenever this reference changes.
     */
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<ChoosePersonBean>();//选中的人员
    private List<ChoosePersonBean> mSelecetBumen = new ArrayList<ChoosePersonBean>();//选中的部门
    private TransactorSelectedAdapter bumenAdapter;//部门适配
    private String typeCode;
    /**
     * Sent with typeCode to fetch the step list; initProcess sends the same literal as docCode.
     */
    private String BCode = "WFB0007";
    /**
     * Null until the first successful loadFreeProcessPar response; both choosers treat null as 0
     * and return without opening a picker.
     */
    private FreeProcessParBean processParBean;//选择人员和部门条件选择

    /**
     * Starts empty, so the bindGridChoose call in initData only installs an empty adapter until
     * getSteps returns.
     */
    private List<ProcessGridBean> gridChooseData = new ArrayList<ProcessGridBean>();
    private GridViewForScrollView reg_gridView;
    private GetStepsListAdapter gridChooseAdapter;
    /**
     * Code of the step most recently requested in loadFreeProcessPar. It is set before the
     * response arrives, so it is submitted even if that request fails. It stays empty if no step
     * was ever requested.
     */
    private String NextTypeCode_grid = "";
    private TextView tvManageOpinion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initprocessl);
        context=this;
        initView();
        initData();
    }
    private void initData() {
        userInfo= AccountInfo.GetFromFile(context);
        Intent intent = getIntent();
        exigentDegreeName = intent.getStringExtra("STUTASID");
        bean = (DocmentBean) intent.getSerializableExtra("DocmentBean");
        regisBean = (DocmentRegisBean) intent.getSerializableExtra("DocmentRegisBean");
        typeCode = intent.getStringExtra("TypeCode");
        // Example: title X, FilShort A, DeptShort B and EmpName C give "请及时处理《X》公文！--（A-B)C";
        // userInfo.getData() must be non-null here.
        String smsContent = "请及时处理《" + regisBean.getTitle() + "》公文！--（" + userInfo.getData().getFilShort() + "-"
                + userInfo.getData().getDeptShort() + ")" + userInfo.getData().getEmpName();
        edit_msg_content.setText("" + smsContent);

        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, context);
        pro_regdoc_man.setAdapter(transactorSelectedAdapter_1);
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, context);
        pro_regdoc_dep.setAdapter(bumenAdapter);
        // At this point gridChooseData is still the empty initial list, so no parameter request
        // runs; getSteps later fills the list and calls bindGridChoose again.
        bindGridChoose();
        getSteps();
    }
    /**
     * 选择办理人员
     */
    protected void choosePerson() {
        // This needs processParBean from loadFreeProcessPar. Mapping: 0 means no person choice; 1
        // is single select under the user's own FilID; 3 is single select from an empty top node; 4 is
        // multi select from an empty top node; 2 and any other value are multi select under FilID.
        int selectPerson = processParBean == null ? 0 : processParBean.getSelectPerson();
        if (selectPerson == 0) { //隐藏
            return;
        }
        // Reads the account from file again rather than using userInfo; the default top node is
        // type 0 with the user's FilID.
        AccountInfo account = AccountInfo.GetFromFile(context);
        ChoosePersonBean topBean = new ChoosePersonBean();
        topBean.setType(0);
        topBean.setID(account.getData().getFilID());
        boolean multiSelect = true;
        switch (selectPerson) {
            case 1:
                multiSelect = false;
                break;
            case 3:
                // Cases 3 and 4 replace the node with a fresh bean that has no type or ID set.
                topBean = new ChoosePersonBean();
                multiSelect = false;
                break;
            case 4:
                topBean = new ChoosePersonBean();
                break;
            default:break;
        }
        Intent intent = new Intent(context, ChooseTransactorActivity.class);
        intent.putExtra("MultiSelect", multiSelect);
        intent.putExtra("TopBean", topBean);
        // Request code 0 routes the picker's result to the person branch of onActivityResult.
        startActivityForResult(intent, 0);
    }
    /**
     * 机构选择
     */
    protected void chooseBumen() {
        // This needs processParBean. Mapping: 0 means no department choice; 1 is single select
        // with a top node of type 0; 2 is multi select with that node; 3 is single select from an
        // empty top node; 4 is multi select from an empty top node; any other value is multi select with the
        // node.
        int hdSelectFilValue = processParBean == null ? 0 : processParBean.getHdSelectFilValue();
        if (hdSelectFilValue == 0) { //隐藏
            return;
        }
        AccountInfo.GetFromFile(context);
        ChoosePersonBean topBean = new ChoosePersonBean();
        boolean multiSelect = false;
        // Only the default node gets type 0; cases 3 and 4 replace it with a blank bean.
        topBean.setType(0);
        switch (hdSelectFilValue) {
            case 1:
                break;
            case 2:
                multiSelect = true;
                break;
            case 3:
                topBean = new ChoosePersonBean();
                break;
            case 4:
                topBean = new ChoosePersonBean();
                multiSelect = true;
                break;
            default:
                multiSelect = true;
                break;
        }
        Intent intent = new Intent(context, ChooseEnterpriseActivity.class);
        intent.putExtra("MultiSelect", multiSelect);
        intent.putExtra("TopBean", topBean);
        // Request code 1 routes the picker's result to the department branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    // 获取列表
    private void getSteps() {
        showDialog("载入中...");
        // Asks for the steps that follow typeCode in the BCode workflow.
        RequestParams param = CommonInterface.getNextSteps(BCode, typeCode);
        HttpClient.sendRequest(context, "WorkFlow-GetStepsList", param, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams parmer, JSONObject object) {
                // A null response means the request failed; the loading dialog is dismissed on
                // this path as well as after parsing.
                if (object == null) {
                    UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试!");
                    dismissDialog();
                    return;
                }
                ResponseGetStepsList response = (ResponseGetStepsList) GsonTools.getBean(object.toString(),
                        ResponseGetStepsList.class);
                // The list reference is replaced, so bindGridChoose must build a new adapter; the
                // old one would keep showing the old list.
                gridChooseData = response.getData();
                bindGridChoose();
                dismissDialog();
            }
        },false);
    }
    // 步骤
    protected void bindGridChoose() {
        // Each step the server flags as checked starts a parameter request. If several are
        // flagged, NextTypeCode_grid ends at the last one, and processParBean holds whichever
        // response arrives last.
        for (int i = 0; i < gridChooseData.size(); i++) {
            if (gridChooseData.get(i).isSelchecked()) {
                loadFreeProcessPar(gridChooseData.get(i).getTypeCode());
            }
        }
        // A new adapter is built every time because gridChooseData may now be a different list.
        gridChooseAdapter = new GetStepsListAdapter(gridChooseData, context);
        reg_gridView.setAdapter(gridChooseAdapter);
    }

    private void initView() {
        tvManageOpinion = (TextView) findViewById(R.id.manageOption);
        tvManageOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerOptionActivity.startActivityThis(context,"0");
            }
        });
        reg_gridView=(GridViewForScrollView) findViewById(R.id.reg_gridView);
        tv_top=(TextView)findViewById(R.id.top_text);
        tv_top.setText("发起流程");
        pro_regdoc_man = (GridViewForScrollView) findViewById(R.id.pro_regdoc_man);
        pro_regdoc_man.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen person removes that person; position indexes mSelecetMan_1,
                // which the current adapter wraps because bindChoosePresonGrid rebuilds the
                // adapter whenever the list is replaced.
                mSelecetMan_1.remove(position);
                transactorSelectedAdapter_1.notifyDataSetChanged();
            }
        });
        pro_regdoc_dep = (GridViewForScrollView) findViewById(R.id.pro_regdoc_dep);
        pro_regdoc_dep.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same removal as for people, applied to the department list and its adapter.
                mSelecetBumen.remove(position);
                bumenAdapter.notifyDataSetChanged();
            }
        });
        btn_sunmit=(Button)findViewById(R.id.btn_submit);
        layot_chooseMan = (LinearLayout) findViewById(R.id.pro_choose_man);
        btn_regdoc_choseMan=(Button)findViewById(R.id.btn_regdoc_choseMan);
        btn_regdoc_choseDep=(Button) findViewById(R.id.btn_regdoc_choseDep);
        btn_chose_suggest=(Button)findViewById(R.id.btn_chose_suggest);
        edit_suggest=(EditText)findViewById(R.id.edit_suggest);
        btn_sms=(ToggleButton)findViewById(R.id.togbtn_ismsg);
        edit_msg_content = (EditText) findViewById(R.id.edit_msg_content);
        // Initial visibility follows the toggle's state from the layout. The listener below keeps
        // it in step afterwards, and ControlDisplayView sets it again for each step.
        if(btn_sms.isChecked()){
            edit_msg_content.setVisibility(View.VISIBLE);
        }else{
            edit_msg_content.setVisibility(View.GONE);
        }
        btn_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edit_msg_content.setVisibility(View.VISIBLE);
                } else {
                    edit_msg_content.setVisibility(View.GONE);
                }
            }
        });
        layout_department = (LinearLayout) findViewById(R.id.layout_doc_choseDp);
        reg_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first so that exactly one step is marked, and that step's
                // parameters are then requested.
                for (int i = 0; i < gridChooseData.size(); i++) {
                    gridChooseData.get(i).setSelchecked(false);
                }
                gridChooseData.get(position).setSelchecked(true);
                gridChooseAdapter.notifyDataSetChanged();
                loadFreeProcessPar(gridChooseData.get(position).getTypeCode());
            }
        });
        btn_regdoc_choseMan.setOnClickListener(buttonClickListener);
        btn_regdoc_choseDep.setOnClickListener(buttonClickListener);
        btn_chose_suggest.setOnClickListener(buttonClickListener);
        btn_sunmit.setOnClickListener(buttonClickListener);
        btn_regdoc_choseDep.setOnClickListener(buttonClickListener);
    }
    //根据流程步骤获取该流程需要的参数
    protected void loadFreeProcessPar(String code) {
        RequestParams param = CommonInterface.getFreeProcessPar(code, "");
        // Recorded before the request is sent, so the chosen step is kept even when the response
        // has a non-zero Code or never arrives.
        NextTypeCode_grid = code;
        HttpClient.HttpNewCallback callback = new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams parmer, JSONObject object) {
                try {
                    // Code 0 means success; a non-zero Code shows the server's Msg; a null
                    // response is ignored. A missing Code makes getInt throw JSONException, which
                    // is caught and printed.
                    if (object != null && object.getInt("Code") == 0) {
                        ResponseFreeProcessParBean response = (ResponseFreeProcessParBean) GsonTools.getBean(
                                object.toString(), ResponseFreeProcessParBean.class);
                        processParBean = response.getData();
                        //根据返回参数判断选择什么选择项
                        ControlDisplayView();
                    } else if (object != null && object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        HttpClient.sendRequest(context, "WorkFlow-GetFreeProcessPar", param, null, callback,true);
    }

    //根据返回参数判断选择什么选择项
    protected void ControlDisplayView() {
        // The person row is shown only when the step allows choosing a person.
        if (processParBean.getSelectPerson() == 0) {
            layot_chooseMan.setVisibility(View.GONE);
        } else {
            layot_chooseMan.setVisibility(View.VISIBLE);
        }
        // Earlier selections were made under the previous step's rules, so both lists are cleared
        // and their current adapters are refreshed.
        mSelecetMan_1.clear();
        transactorSelectedAdapter_1.notifyDataSetChanged();
        //hd_SelectFilValue 可以选择部门
        if (processParBean.getHdSelectFilValue() == 0) {
            layout_department.setVisibility(View.GONE);
        } else {
            layout_department.setVisibility(View.VISIBLE);
        }
        mSelecetBumen.clear();
        bumenAdapter.notifyDataSetChanged();

        // Only the exact string "inline" turns the SMS toggle on; any other value, including null,
        // turns it off and hides the message field.
        String smsBtnValue = processParBean.getRemindDisplay();
        if ("inline".equals(smsBtnValue)) {
            btn_sms.setChecked(true);
            edit_msg_content.setVisibility(View.VISIBLE);
        } else {
            btn_sms.setChecked(false);
            edit_msg_content.setVisibility(View.GONE);
        }
        Log.w("tag", "smsBtnValue:" + smsBtnValue);
    }
    //点击选择意见
    protected void loadDataForOpinions() {
        // The opinion list is cached after the first successful fetch; a null or empty cache
        // triggers a new request, and otherwise the dialog opens at once.
        if (Opinions == null || Opinions.size() == 0) {
            RequestParams param = CommonInterface.getOpinions("0");
            HttpClient.sendRequest(context, "Accounts-GetOpinionList", param, null, new HttpClient.HttpNewCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void execute(RequestParams parmer, JSONObject object) {
                    try {
                        if (object != null && object.getInt("Code") == 0) {
                            OpinionBean response = (OpinionBean) GsonTools.getBean(object.toString(),
                                    OpinionBean.class);
                            Opinions  = response.getData();
                            // Passes edit_suggest as the field that the list dialog works with.
                            showListDialog("常用意见", Opinions, edit_suggest);
                        } else if (object != null && object.getInt("Code") != 0) {
                            UIHelper.ToastMessage(context, object.optString("Msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },false);
        } else {
            showListDialog("常用意见", Opinions, edit_suggest);
        }
    }
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks from views with other IDs fall through and do nothing.
            switch (v.getId()) {
                case R.id.btn_regdoc_choseDep:
                    chooseBumen();
                    break;
                case R.id.btn_regdoc_choseMan:
                    choosePerson();
                    break;
                case R.id.btn_chose_suggest:
                    loadDataForOpinions();
                    break;
                case R.id.btn_submit:
                    initProcess();
                    break;
            }
        }
    };
    /** 发起流程 */
    private void initProcess() {
        showDialog("提交中，请稍候...");
        String docId = bean.getID();//ID
        String docCode = "WFB0007";//公文流程
        String docName = bean.getTitle();// 标题

        String docNeed = exigentDegreeName;//紧急程度
        // The chosen step code is sent in the argument named selectPerson.
        String selectPerson = NextTypeCode_grid;// 选中步骤id

        StringBuilder sbFun = new StringBuilder();// 选中人员的ID
        // Example: people with IDs a and b give "a,b," with a trailing comma; an empty selection
        // gives "".
        for (int i = 0; i < mSelecetMan_1.size(); i++) {
            sbFun.append(mSelecetMan_1.get(i).getID() + ",");
        }
        StringBuilder sbDept = new StringBuilder();// 选中部门的ID
        for (int i = 0; i < mSelecetBumen.size(); i++) {
            sbDept.append(mSelecetBumen.get(i).getID() + ",");
        }

        String suggst = edit_suggest.getText().toString();// 流程意见

        String isSendMsg = btn_sms.isChecked() ? "yes" : "no";// 是否发送短信
        // When the toggle is off, an empty message is sent whatever the text field holds.
        String msg = btn_sms.isChecked() ? edit_msg_content.getText().toString() : "";// 短信内容

        RequestParams params = CommonInterface.getStartWorkFlowSubmit(docId, docCode, docName, docNeed, selectPerson, sbFun
                        .toString(), sbDept.toString(), "", suggst, isSendMsg,
                msg);

        HttpClient.HttpNewCallback callBack = new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams parmer, JSONObject object) {
                try {
                    // The finally block dismisses the dialog on every path, including a null
                    // response and JSONException.
                    if (object == null) {
                        UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                    } else {
                        if (object.getInt("Code") == 0) {
                            UIHelper.ToastMessage(context, "发起流程成功!");
                            // On success it opens MainActivity and finishes this screen, so back
                            // does not return to the submitted form.
                            Intent intent =new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            UIHelper.ToastMessage(context,
                                    object.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        };
        HttpClient.sendRequest(this, "WorkFlow-StartWorkFlowSubmit", params, null,
                callBack,false);
    }
    /**
     * requestCode 0 为选择人员，1 为选择部门，选择结果从 MyApplication 中取得
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Selections come from the MyApplication singleton rather than from the data Intent; a
        // null list returns early and keeps the previous selection and adapter.
        switch (requestCode) {
            case 0:
                // 审批人
                if (resultCode != RESULT_OK) {
                    return;
                }
                mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_1 == null) {
                    return;
                }
                bindChoosePresonGrid();
                break;
            case 1:
                //受文单位
                mSelecetBumen = MyApplication.getInstance().getmSelecet();
                if (mSelecetBumen == null) {
                    return;
                }
                bindChooseBumenGrid();
                break;
        }
    }
    //选择部门
    private void bindChooseBumenGrid() {
        // A new adapter is needed because mSelecetBumen now refers to a different list object than
        // the previous adapter wraps.
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, context);
        pro_regdoc_dep.setAdapter(bumenAdapter);
    }
    //选择人员
    private void bindChoosePresonGrid() {
        // Rebuilt for the same reason: the old adapter still wraps the replaced person list.
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, context);
        pro_regdoc_man.setAdapter(transactorSelectedAdapter_1);
    }


}
