/*
 * Lets the user forward a meeting notice through a workflow step to chosen people and departments.
 * On creation it reads the CommonInfo passed in the intent and sends two requests. One fetches the
 * forwarding workflow data kept in meetingForwardInfo. The other fetches meeting details used to
 * prefill the SMS text. People and departments are picked in separate chooser screens started for
 * result, come back through MyApplication, and are shown in two grids where a tap removes an
 * entry; submitting posts the workflow data, the joined IDs, the explanation and the SMS settings,
 * and closes the screen on success.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.MeetingDetailBean;
import com.norlerix.yibinoa.model.MeetingForwardInfo;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingForwardActivity extends BaseActivity {
    private Context context;
    private CommonInfo info;
    private AccountInfo userInfo;
    private MeetingForwardInfo meetingForwardInfo;
    @ViewInject(R.id.rbn_nextStep)
    private RadioButton radioButton;     //下一步流向
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.top_text)
    private TextView top_text;

    @ViewInject(R.id.btn_chose_bumen)
    private Button chooseBumen; //选择部门
    @ViewInject(R.id.pro_grid_bumen)
    private GridView gridBumen_3; //选择的部门
    /**
     * Created only in bindChooseBumenGrid, after a department selection comes back; until then the
     * grid has no adapter and no cells, so its item listener cannot run while this is still null.
     */
    private TransactorSelectedAdapter bumenAdapter;

    @ViewInject(R.id.pro_ll_choose_man_1)
    private LinearLayout pro_ll_choose_man_1; //选择人的整体布局
    @ViewInject(R.id.pro_ll_choose_bumen)
    private LinearLayout pro_ll_choose_bumen; //选择部门的整体布局


    @ViewInject(R.id.edit_explain)
    private EditText editExplain;//说明

    @ViewInject(R.id.btn_chose_person_1)
    private Button choosePerson; //选择人员
    @ViewInject(R.id.pro_grid_man_1)
    private GridView gridMan_1; //人员
    /**
     * Created only in bindChoosePresonGrid, after a person selection comes back; until then the
     * person grid has no cells to tap.
     */
    private TransactorSelectedAdapter transactorSelectedAdapter_1; //选择的人员

    /**
     * Replaced by the list from MyApplication when the person chooser returns; its IDs become
     * SelectedUserIDs on submit.
     */
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<ChoosePersonBean>();  //人员选中的

    /**
     * Replaced by the list from MyApplication when the department chooser returns; its IDs become
     * SelectFilIDs on submit.
     */
    private List<ChoosePersonBean> mSelecetBumen = new ArrayList<ChoosePersonBean>();  //部门选中的

    // 短信
    @ViewInject(R.id.sendSms)
    private RelativeLayout sendSms; //是否发短信的整体布局
    @ViewInject(R.id.togbtn_msn)
    private SwitchCompat btnSMS; //短信开关
    @ViewInject(R.id.fragment_pro_sms_et)
    private EditText etSMS;//短信

    /**
     * Filled by loadingData; only its start time and place are read, to build the SMS text.
     */
    private MeetingDetailBean.DataBean bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_forward);
        ViewUtils.inject(this);
        // context must be set before initView, which passes it to AccountInfo.GetFromFile, and
        // before any request or click handler uses it.
        context = this;
        // initView sets info and userInfo, which loadForward, loadingData and the person chooser
        // all read, so it has to run first.
        initView();
        initEvent();
        // The two requests are sent one after the other without waiting, so either response may
        // arrive first; submit is refused until the loadForward response has set
        // meetingForwardInfo.
        loadForward();
        loadingData();
    }

    private void initEvent() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForward();
            }
        });
        //点击事件-选择人
        choosePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks the person chooser, the only code onActivityResult accepts
                // with RESULT_OK; the chooser is given the current user's FilID as its TopBean.
                Intent intent = new Intent(context, ChooseTransactorActivity.class);
                intent.putExtra("MultiSelect", true);//多选
                ChoosePersonBean topBean = new ChoosePersonBean();
                topBean.setID(userInfo.getData().getFilID());
                intent.putExtra("TopBean", topBean);
                startActivityForResult(intent, 0);
            }
        });

        //点击事件-选择部门
        chooseBumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toIntent = new Intent(context, ChooseEnterpriseActivity.class);
                toIntent.putExtra("MultiSelect", true);
                toIntent.putExtra("TopBean", new ChoosePersonBean());
                // Request code 1; onActivityResult picks the department branch by result code 1
                // and does not look at this request code.
                startActivityForResult(toIntent, 1);

            }
        });

        btnSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only shows or hides the SMS box; submitForward sends the box's text
                // whether or not the switch is on, with IsSendMsg telling the server which.
                if (isChecked) {
                    etSMS.setVisibility(View.VISIBLE);
                } else {
                    etSMS.setVisibility(View.GONE);
                }
            }
        });

        // position indexes the list that was handed to the adapter in bindChoosePresonGrid, so
        // removing by it and then notifying keeps the grid and the selection in step.
        gridMan_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 移除人员
                mSelecetMan_1.remove(position);
                transactorSelectedAdapter_1.notifyDataSetChanged();
            }
        });

        // Same removal rule as the person grid, applied to the department list and its adapter.
        gridBumen_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 移除部门
                mSelecetBumen.remove(position);
                bumenAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadingData() {
        showDialog("数据载入中...");
        String type = "";   //默认
        RequestParams requestParams = CommonInterface.getMeetDetails(info.getMeetId(), type);
        HttpClient.sendRequest(context, "Conference-GetDetail", requestParams, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams ps, JSONObject obj) {
                dismissDialog();
                // dismissDialog has already run above, so every path out of this callback leaves
                // the dialog closed.
                if (obj == null) {
                    UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                    return;
                }
                int code = obj.optInt("Code");
                if (code != 0) {
                    UIHelper.ToastMessage(context, obj.optString("Msg"));
                    return;
                }
                MeetingDetailBean detailBean = GsonTools.getBean(obj.toString(), MeetingDetailBean.class);
                bean = detailBean.getData();
                // With title T, start time S, place P and user name N the text becomes
                // 转发会议通知：《T》-召开时间：S-会议地点：P(--来自会议转发，转发人：N).
                String subject = "转发会议通知：" + "《" + info.getTitle() + "》";
                String startTime = bean.getStartTime();
                String place = bean.getPlace();
                // The closing parenthesis is added to the name so it pairs with the "(" placed
                // after the meeting place.
                String empName = userInfo.getData().getEmpName() + ")";
                etSMS.setText(subject + "-"  + "召开时间：" + startTime + "-"  + "会议地点：" + place + "(-" + "-来自会议转发，转发人：" + empName);
            }
        }, false);
    }

    private void initView() {
        top_text.setText("会议转发");
        info = (CommonInfo) getIntent().getSerializableExtra("info");
        userInfo = AccountInfo.GetFromFile(context);

        gridMan_1.requestDisallowInterceptTouchEvent(false);
        gridBumen_3.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * 下一步流向数据载入
     */
    private void loadForward() {
        showDialog("");
        RequestParams params = new RequestParams();
        // The meeting ID, a fixed BCode and a title built from the meeting title select the
        // forwarding workflow data to fetch.
        params.addBodyParameter("ID", info.getMeetId());
        params.addBodyParameter("BCode", "WFB0067");
        params.addBodyParameter("PendTitle", "会议转发-" + info.getTitle());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());

        HttpClient.sendRequest(context, "WorkFlow-PendingProcessFenYue", params, null, new HttpClient.HttpNewCallback() {

            @Override
            public void execute(RequestParams ps, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    // getInt throws JSONException when Code is missing or not a number; that case
                    // is only logged.
                    int code = object.getInt("Code");
                    if (code != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        return;
                    }
                    JSONObject data = object.optJSONObject("Data");
                    // The Data object becomes meetingForwardInfo, which submitForward reads for
                    // AppRecordID, BCode, PendTitle, iImperative and the step list.
                    meetingForwardInfo = GsonTools.getBean(data.toString(), MeetingForwardInfo.class);
                    // The radio button shows only the first step's text; the code actually
                    // submitted is taken in submitForward from the steps flagged as selected.
                    radioButton.setText(meetingForwardInfo.getNextStep().get(0).getText());//下一步流向

                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * 提交会议转发
     */
    private void submitForward() {
        // Either a person or a department is enough; the check fails only when both lists are
        // empty.
        if (mSelecetMan_1.size() == 0 && mSelecetBumen.size() == 0) {
            UIHelper.showToast(context, "请选择办理人/办理单位!");
            return;
        }
        if (meetingForwardInfo == null) {
            UIHelper.showToast(context, "数据载入中，请稍后再试！");
            return;
        }
        showDialog("");
        RequestParams params = new RequestParams();
        // meetingForwardInfo comes from loadForward, so submitting is refused until that response
        // has arrived.
        params.addBodyParameter("AppRecordID", meetingForwardInfo.getAppRecordID());
        params.addBodyParameter("BCode", meetingForwardInfo.getBCode());
        params.addBodyParameter("PendTitle", meetingForwardInfo.getPendTitle());
        params.addBodyParameter("iImperative", meetingForwardInfo.getIImperative() + "");
        String nextTypeCode = "";
        // If several steps are flagged as selected the last one wins; if none is, NextTypeCode is
        // sent as the empty string it starts as.
        for (int i = 0; i < meetingForwardInfo.getNextStep().size(); i++) {
            MeetingForwardInfo.NextStepBean stepBean = meetingForwardInfo.getNextStep().get(i);
            if (stepBean.isSelected()) {
                nextTypeCode = stepBean.getValue();
            }
        }
        params.addBodyParameter("NextTypeCode", nextTypeCode);

        // Each ID is followed by a comma, so IDs 12 and 34 give "12,34," with a trailing comma,
        // and an empty list gives an empty string.
        StringBuilder userIDBuilder = new StringBuilder();
        if (mSelecetMan_1.size() > 0) {
            for (int i = 0; i < mSelecetMan_1.size(); i++) {
                userIDBuilder.append(mSelecetMan_1.get(i).getID() + ",");
            }
        }//人员ID集合
        StringBuilder bumenIDBuilder = new StringBuilder();
        if (mSelecetBumen.size() > 0) {
            for (int i = 0; i < mSelecetBumen.size(); i++) {
                bumenIDBuilder.append(mSelecetBumen.get(i).getID() + ",");
            }
        }//部门ID集合

        params.addBodyParameter("SelectedUserIDs", userIDBuilder.toString());
        params.addBodyParameter("SelectFilIDs", bumenIDBuilder.toString());

        // PlanLen is always sent empty.
        params.addBodyParameter("PlanLen", "");  //期限
        params.addBodyParameter("DoInfoForNext", editExplain.getText().toString());  //意见说明

        String msnContent = etSMS.getText().toString();
        params.addBodyParameter("IsSendMsg", btnSMS.isChecked() ? "yes" : "no"); //是否发短信
        params.addBodyParameter("Msg", msnContent);  //短信内容
        // HH is the 24-hour clock in the device's default time zone, so half past two in the
        // afternoon is written 14:30:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        String ndate = df.format(new Date(System.currentTimeMillis()));
        params.addBodyParameter("Ndate", ndate);
        // ID is sent as the fixed string "0" for this request.
        params.addBodyParameter("ID", "0");

        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "WorkFlow-SendFenYueProcess", params, null, new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams ps, JSONObject obj) {
                        try {
                            if (obj == null) {
                                UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                                dismissDialog();
                                return;
                            }
                            int code = obj.getInt("Code");
                            if (code != 0) {
                                UIHelper.ToastMessage(context, obj.optString("Msg"));
                                dismissDialog();
                                return;
                            }
                            UIHelper.ToastMessage(context, "会议转发成功!");
                            // The dialog is closed on every exit from this callback, including the
                            // JSONException path.
                            finish();
                            dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissDialog();
                        }
                    }
                }, true);
    }


    /**
     * Entry point for callers; initView reads the CommonInfo back under the same "info" key, and
     * both requests sent in onCreate depend on it.
     */
    public static void startActivity(Context context, CommonInfo info) {
        Intent intent = new Intent(context, MeetingForwardActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    /**
     * 绑定人员GridView数据
     */
    private void bindChoosePresonGrid() {
        // A new adapter is built each time because onActivityResult may have swapped the list
        // object itself; the grid's remove handler then uses this newest adapter.
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, context);
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
    }

    /**
     * 绑定部门GridView数据
     */
    private void bindChooseBumenGrid() {
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, context);
        gridBumen_3.setAdapter(bumenAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Selected lists are read from MyApplication rather than from the returned intent. The
        // branch is chosen by resultCode: RESULT_OK for people, 1 for departments; RESULT_OK counts
        // only for the person request.
        switch (resultCode) {
            case RESULT_OK://人员结构
                if (requestCode != 0) {
                    return;
                }
                // A null result returns early, leaving the previous list and grid as they were.
                mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_1 == null) {
                    return;
                }
                bindChoosePresonGrid();
                break;
            case 1://部门结构
                mSelecetBumen = MyApplication.getInstance().getmSelecet();
                if (mSelecetBumen == null) {
                    return;
                }
                bindChooseBumenGrid();
                break;
        }
    }

}
