/*
 * Starts a read-to-do transfer for the document passed in the "Info" extra. On creation it injects
 * views, pre-fills an SMS text from the document title and the user's account data, and requests
 * "WorkFlow-PendingProcessCreate". The returned next steps become radio buttons, and the checked
 * one sets typeCode. The user picks one transactor through ChooseTransactorActivity, whose result
 * is read back from MyApplication, and may pick a common opinion. Submit posts typeCode, the
 * comma-joined person IDs, the opinion and the SMS settings to
 * "WorkFlow-SubmitReadToTurnWorkFlow", and on Code 0 finishes with RESULT_OK.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.GetStepsListAdapter;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.FreeProcessParBean;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.model.PendingProcessInfo;
import com.norlerix.yibinoa.model.ProcessGridBean;
import com.norlerix.yibinoa.model.response.ResponseFreeProcessParBean;
import com.norlerix.yibinoa.model.response.ResponseMeetBean;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅转办界面
 */

public class ReadToDoActivity extends BaseFragmentActivity {
    /**
     * This Activity, set in onCreate; used as the Context for requests, toasts and adapters.
     */
    private Context context;
    /**
     * Read from the "Info" extra in initView and dereferenced at once, so the launching Intent
     * must supply it.
     */
    private CommonInfo info;
    @ViewInject(R.id.top_text)
    private TextView title;
    //流程信息的实体
    private PendingProcessInfo pendingProcessInfo;
    /**
     * Replaced in onActivityResult by the list held in MyApplication. A tap on a grid cell removes
     * that person, and submit joins the IDs of those left.
     */
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<>();
    private List<ChoosePersonBean> mSelecetMan_2 = new ArrayList<>();
    /**
     * Its IDs are joined, each followed by a comma, into the department string sent on submit.
     */
    private List<ChoosePersonBean> mSelecetBumen = new ArrayList<>();

    @ViewInject(R.id.pro_manage_radiogroup)
    private RadioGroup group;

    //过程意见
    @ViewInject(R.id.btn_advice)
    private Button btnOpinions;
    /**
     * Cache of common opinions; only a non-empty list skips the network request in
     * loadDataForOpinions.
     */
    private List<String> Opinions;
    @ViewInject(R.id.et_benmeeting_advice)
    private EditText etOpinions;

    //选择人按钮
    @ViewInject(R.id.btn_chose_person_1)
    private Button btn_choosePerson;
    private Button btnChooseMan_1;
    /**
     * Adapter _1 is created in bindChoosePresonGrid and so stays null until a person has been
     * chosen; the grid has no cells to tap before then.
     */
    private TransactorSelectedAdapter transactorSelectedAdapter_1, transactorSelectedAdapter_2;
    //显示选择人的list
    private GridView gridMan_1;
    //短信
    @ViewInject(R.id.sendSms)
    private RelativeLayout sendSms;
    private EditText etSMS;
    private SwitchCompat btnSMS;

    //提交按钮
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;


    //流程网格
    private GridViewForScrollView gridView;
    private String NextTypeCode_rb = "";
    private String NextTypeCode_grid = "";
    /**
     * Holds the Data part of a successful "WorkFlow-GetFreeProcessPar" response.
     */
    private FreeProcessParBean processParBean;
    private GetStepsListAdapter stepsListAdapter;
    /**
     * In bindDataToGrid, each entry flagged isSelchecked triggers a loadFreeProcessPar call with
     * its type code.
     */
    private List<ProcessGridBean> gridBeans = new ArrayList<>();
    /**
     * Code of the currently checked next step, set by the radio listeners; it stays null if no
     * step is checked when submit runs.
     */
    private String typeCode;
    /**
     * Loaded from file in initView; supplies the short names and employee name in the SMS text.
     */
    private AccountInfo userInfo;
    private boolean isNextTypeCode = true;
    //常用意见操作界面
    @ViewInject(R.id.manageOption)
    TextView tvManageOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_to_do);
        context = this;
        // Must run before initView, since fields such as title, sendSms and group are bound by
        // @ViewInject and used right away.
        ViewUtils.inject(this);
        initView();
        // Follows initView because listeners are attached to views that initView looks up, such as
        // gridMan_1 and btnSMS.
        initEvent();
    }

    private void initView() {
        title.setText("发起阅转办");
        userInfo = AccountInfo.GetFromFile(context);
        Intent intent = getIntent();
        info = (CommonInfo) intent.getSerializableExtra("Info");

        btnChooseMan_1 = (Button) findViewById(R.id.btn_chose_person_1);
        gridMan_1 = (GridView) findViewById(R.id.pro_grid_man_1);
        gridView = (GridViewForScrollView) findViewById(R.id.process_grid_customize);
        //消息推送
        btnSMS = (SwitchCompat) findViewById(R.id.togbtn_msn);
        etSMS = (EditText) findViewById(R.id.fragment_pro_sms_et);

        info.getUrgencyLevel();
        // The SMS row is hidden. The text field's visibility tracks the switch, matched here at
        // start and later by the listener in initEvent.
        sendSms.setVisibility(View.GONE);
        if (btnSMS.isChecked()) {
            etSMS.setVisibility(View.VISIBLE);

        } else {
            etSMS.setVisibility(View.GONE);
        }
        // E.g. title "T", FilShort "A", DeptShort "B" and EmpName "C" give 请及时处理《T》公文！--（A-B)C.
        String text = "请及时处理《"
                + info.getTitle() + "》公文！--（"+userInfo.getData().getFilShort()+"-" +userInfo.getData().getDeptShort()
                + ")"+userInfo.getData().getEmpName();
        etSMS.setText(""+text);

        // Fetches the next steps once the views exist, because the callback adds radio buttons to
        // group.
        loadPendingProcessCreate();
    }

    private void loadPendingProcessCreate() {
        // dismissDialog sits in finally, so the dialog closes whether the request succeeds, fails
        // or throws while parsing.
        showDialog("");
        String id = info.getItemId();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "WorkFlow-PendingProcessCreate", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
            try {
                if (result != null) {
                    // getInt throws JSONException if "Code" is missing; that is only logged, and
                    // no step buttons appear.
                    if (result.getInt("Code") == 0) {
                        String json = result.toString();
                        pendingProcessInfo = GsonTools.getBean(json, PendingProcessInfo.class);
                        //动态绑定nextStep到单选组件上
                        bindNextOperation();
                    } else {
                        UIHelper.ToastMessage(context, result.optString("Msg"));
                        // A server error closes the screen. A null result only shows a toast and
                        // leaves the screen open.
                        finish();
                    }
                } else {
                    UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
            dismissDialog();
            }
            }
        }, true);
    }

    private void initEvent() {
        tvManageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerOptionActivity.startActivityThis(context, "0");
            }
        });
        //选中人员删除
        gridMan_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped cell's index in the list, so that person is removed and
                // the adapter is told to redraw.
                mSelecetMan_1.remove(position);//点击选中的主办头像，页面布局消失
                transactorSelectedAdapter_1.notifyDataSetChanged();
            }
        });
        //选择办理人
        btn_choosePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePerson();
            }
        });

        // Only visibility changes here; submit reads the switch itself to send "yes" or "no".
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
        //常用意见
        btnOpinions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataForOpinions();
            }
        });
        //提交按钮
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitProcessMan();
            }
        });
    }


    /**
     * 获取NextStep
     */
    protected void bindNextOperation() {
        // Adds one radio button per next step in the order the server sent them. The listener is
        // attached before setChecked, so a step flagged isSelchecked sets typeCode without any
        // user action. If several are flagged, the group keeps the last one checked and typeCode
        // ends with its code.
        for (int i = 0; i < pendingProcessInfo.getData().getNextSteps().size(); i++) {
            final RadioButton rb = new RadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            rb.setPadding(10, 10, 10, 10);
            rb.setText(pendingProcessInfo.getData().getNextSteps().get(i).getTypeName());
            group.addView(rb, params);
            // Copied into a final local so the anonymous listener can capture this iteration's
            // index.
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        typeCode = pendingProcessInfo.getData().getNextSteps().get(finalI).getTypeCode();//获取选择的标识，用于阅转办
                    }
                }
            });
            if (pendingProcessInfo.getData().getNextSteps().get(i).isSelchecked()) {
               rb.setChecked(true);
            }
        }
    }

    /**
     * Opens the transactor picker in single-select mode, with a type-0 top bean whose ID is the
     * user's FilID. onActivityResult ignores the request code 0.
     */
    protected void choosePerson() {
        AccountInfo userInfo = AccountInfo.GetFromFile(context);

        ChoosePersonBean bean = new ChoosePersonBean();
        //单选
        bean.setType(0);
        bean.setID(userInfo.getData().getFilID());
        Intent intent = new Intent(context, ChooseTransactorActivity.class);
        intent.putExtra("MultiSelect", false);
        intent.putExtra("TopBean", bean);
        startActivityForResult(intent, 0);
    }

    /**
     * 提交办理人
     */
    protected void submitProcessMan() {
        showDialog("");
        String itemId = info.getItemId();
        String appRecordID = info.getAppRecordID();
        String bCode = info.getbCode();
        String title = info.getTitle();
        // Appending "" turns the urgency level into the string the request builder expects.
        String urgencyLevel = info.getUrgencyLevel() + "";


        // Each ID is followed by a comma, so IDs 12 and 7 give "12,7,", and an empty list gives
        // "".
        StringBuilder sb = new StringBuilder();
        if (mSelecetMan_1.size() > 0) {
            for (int i = 0; i < mSelecetMan_1.size(); i++) {
                sb.append(mSelecetMan_1.get(i).getID() + ",");
            }
        }
        StringBuilder sBumen = new StringBuilder();
        for (int i = 0; i < mSelecetBumen.size(); i++) {
            sBumen.append(mSelecetBumen.get(i).getID() + ",");
        }
        String opinion = etOpinions.getText().toString();
        String smsContent = etSMS.getText().toString();
        // The SMS text is sent whatever the switch says; types tells the server whether to use it.
        String types = btnSMS.isChecked() ? "yes" : "no";
        //保存
        RequestParams params = CommonInterface.getSubmitReadToTurnWorkFlow(appRecordID, bCode, title, urgencyLevel, typeCode, sb.toString(), sBumen.toString(), "0", opinion, "", types, smsContent, "", itemId);
        HttpClient.sendRequest(context, "WorkFlow-SubmitReadToTurnWorkFlow", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                if (result == null) {
                    T.ShowToast(context, "服务器连接异常，请稍后再试！", 1);
                } else {
                    // Code 0 shows a toast, returns RESULT_OK and closes the screen; any other
                    // code shows the server's Msg. The dialog is closed after every branch.
                    ResponseMeetBean bean = GsonTools.getBean(result.toString(), ResponseMeetBean.class);
                    if (bean.getCode() == 0) {
                        T.ShowToast(context, "提交完成", 1);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        T.ShowToast(context, bean.getMsg(), 1);
                    }
                }
                dismissDialog();
            }
        }, true);
    }

    /**
     * The free-process requests are asynchronous, so the adapter is set before any of their
     * responses arrive.
     */
    private void bindDataToGrid() {
        for (int i = 0; i < gridBeans.size(); i++) {
            if (gridBeans.get(i).isSelchecked()) {
                loadFreeProcessPar(gridBeans.get(i).getTypeCode());
            }
        }
        stepsListAdapter = new GetStepsListAdapter(gridBeans, context);
        gridView.setAdapter(stepsListAdapter);

    }

    /**
     * Records the requested code in NextTypeCode_grid and stores the response Data on Code 0. No
     * loading dialog is shown for this request.
     */
    protected void loadFreeProcessPar(String typeCode) {
        NextTypeCode_grid = typeCode;
        RequestParams params = CommonInterface.getFreeProcessPar(typeCode, info.getItemId());
        HttpClient.sendRequest(context, "WorkFlow-GetFreeProcessPar", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams requestParams, JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    if (jsonObject.getInt("Code") == 0) {
                        String json = jsonObject.toString();
                        ResponseFreeProcessParBean par = GsonTools.getBean(json, ResponseFreeProcessParBean.class);
                        processParBean = par.getData();

                    } else {
                        UIHelper.ToastMessage(context, jsonObject.optString("Msg"));
                    }
                } else {
                    UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        }, true);
    }

    /**
     * A new adapter is built each time because onActivityResult replaces mSelecetMan_1 with
     * another list reference.
     */
    private void bindChoosePresonGrid() {
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, context);
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
    }

    /**
     * 常用意见
     */
    protected void loadDataForOpinions() {
        if (Opinions != null && Opinions.size() != 0) {
            //如果list 有数据， 就不用重新去请求常用意见接口。
            showListDialog("常用意见", Opinions, etOpinions);
        } else {
            RequestParams params = CommonInterface.getOpinions("0");
            HttpClient.sendRequest(context, "Accounts-GetOpinionList", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject result) {
                try {
                    if (result != null && result.getInt("Code") == 0) {
                        String json = result.toString();
                        OpinionBean opinionBean = GsonTools.getBean(json, OpinionBean.class);
                        Opinions = opinionBean.getData();
                        // An empty result only shows a toast; Opinions stays empty, so the next
                        // tap requests again.
                        if (Opinions.size() == 0) {
                            T.ShowToast(context, "没有常用意见数据", 1);
                            return;
                        }
                        showListDialog("常用意见", Opinions, etOpinions);
                    } else if (result != null && result.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, result.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
            }, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is accepted. The chosen persons come from MyApplication,
        // not from the Intent, and a null list does not rebind the grid.
        if (resultCode == RESULT_OK) {
            mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
            if (mSelecetMan_1 == null) {
                return;
            }
            bindChoosePresonGrid();
        }
    }
}
