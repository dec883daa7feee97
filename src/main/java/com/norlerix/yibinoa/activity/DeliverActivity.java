/*
 * Drives the screen that passes a draft document on to the next workflow step. onCreate injects
 * the views and wires the listeners. It then requests the draft's workflow data into draftInfo,
 * and the submit button refuses to act until that data has arrived. On submit, the paths cached in
 * ACache under WpsPathList and RealPathList are searched for the current item's ID. If a WPS path
 * matches, the file is uploaded first and the draft is submitted from the upload callback;
 * otherwise the draft is submitted directly. Recipients come from two picker screens whose
 * selections are read back from the application object, and the radio group decides whether people
 * or units are sent.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.model.DraftInfo;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 稿件递送
 */
public class DeliverActivity extends BaseActivity {

    /**
     * Holds the activity itself. It is set in onCreate before any request is made, and every
     * callback and Intent below uses it.
     */
    private Context context;
    @ViewInject(R.id.manageOption)
    TextView tvManageOption;

    @ViewInject(R.id.tv_label_advice)
    private EditText etOpinions;

    @ViewInject(R.id.btn_chose_advice)
    private Button btn_chose_advice;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    @ViewInject(R.id.sendSms)
    private RelativeLayout sendSms;

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    //选择递送单位
    @ViewInject(R.id.rbn_officePerson)
    private RadioButton rbn_officePerson;

    //选择单人
    @ViewInject(R.id.rbn_staff)
    private RadioButton rbn_staff;

    @ViewInject(R.id.title_left)
    private TextView title_left;

    //选择单人按钮，即内部人员
    @ViewInject(R.id.btn_chose_person_1)
    private Button choosePerson;

    //选择企业通讯录
    @ViewInject(R.id.btn_chose_bumen)
    private Button chooseBumen;

    //选择单人的布局
    @ViewInject(R.id.pro_ll_choose_man_1)
    private LinearLayout pro_ll_choose_man_1;

    // 发送对象显示
    @ViewInject(R.id.pro_grid_man_1)
    private GridView gridMan_1;
    //选中对象
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<ChoosePersonBean>();
    /**
     * Adapter for the selected-person grid. It stays null until the first person pick rebuilds it
     * in bindChoosePresonGrid.
     */
    private TransactorSelectedAdapter transactorSelectedAdapter_1;


    //部门
    @ViewInject(R.id.pro_grid_bumen)
    private GridView gridBumen_3;
    //选中
    private List<ChoosePersonBean> mSelecetBumen = new ArrayList<ChoosePersonBean>();
    /**
     * Adapter for the selected-unit grid. It stays null until a unit pick rebuilds it in
     * bindChooseBumenGrid.
     */
    private TransactorSelectedAdapter bumenAdapter;

    //选择单位的布局
    @ViewInject(R.id.pro_ll_choose_bumen)
    private LinearLayout pro_ll_choose_bumen;


    /**
     * Cache of common opinions, filled by a successful GetOpinionList response so that later taps
     * can show the dialog without a new request.
     */
    private List<String> Opinions;

    //返回页面头
    @ViewInject(R.id.top_text)
    private TextView top_text;
    /**
     * 信息 封装类
     */
    private CommonInfo info;

    /**
     * Entry point for callers. The CommonInfo goes under the extra key "info", which initView
     * reads back with getSerializableExtra, so the two keys must match.
     */
    public static void startActivity(Context context, CommonInfo info) {
        Intent intent = new Intent(context, DeliverActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    //短信
    @ViewInject(R.id.togbtn_msn)
    private SwitchCompat btnSMS;

    @ViewInject(R.id.fragment_pro_sms_et)
    private EditText etSMS;

    //当前用户 和 草稿信息
    private AccountInfo userInfo;
    /**
     * Workflow data for this item, null until loadDraft succeeds. submitDraft reads the next
     * steps, the plan length and the step flags from it.
     */
    private DraftInfo draftInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must be injected before initView touches them, and
        // initView sets info and aCache before initEvent's listeners or loadDraft can use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);
        ViewUtils.inject(this);
        context = this;
        initView();
        initEvent();
        //加载稿件信息
        loadDraft();
    }


    //加载草稿信息
    private void loadDraft() {
        // Shows the progress dialog; each early return in the callback dismisses it again.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getItemId());
        // The load request sends this fixed sub-workflow type code, while the submit request sends
        // the code returned in the draft data.
        params.addBodyParameter("SubWFTypeCode", "WFS0335");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "WorkFlow-WorkflowProcessLoadDraft", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    // A non-zero Code means the server refused. Its Msg is shown and draftInfo
                    // stays null, so the submit button keeps showing its not-loaded message.
                    if (object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        dismissDialog();
                        return;
                    }
                    JSONObject jsonObject = object.optJSONObject("Data");
                    // Gson maps the Data object onto DraftInfo; this is the only place draftInfo
                    // is assigned.
                    draftInfo = new Gson().fromJson(jsonObject.toString(), DraftInfo.class);
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * File cache used to read and rewrite the WpsPathList and RealPathList path lists; it is
     * obtained in initView.
     */
    private ACache aCache;
    /**
     * Cached local paths of edited WPS files and of the matching real files. Both lists are
     * reloaded from the cache on each submit tap.
     */
    private ArrayList<String> wpsPathList;
    private ArrayList<String> realPathList;

    /**
     * Decides whether a submit tap uploads the WPS file before submitting the draft.
     */
    private boolean isNeedUploadFile;

    /**
     * The cache entries chosen for this item; after a successful submit, submitDraft removes them
     * from their lists.
     */
    private String wpsPath;
    private String realPath;

    //提交  稿件递送
    private void submitDraft(final File wpsFile, final File realFile) {
        // Called either directly with two nulls or from the upload callback with the uploaded WPS
        // file and the optional real file. Those files are deleted only after the server accepts
        // the submission.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("PendID", info.getItemId());
        // draftInfo is only assigned when the load request returns Code 0; until then the submit
        // button only shows a message.
        params.addBodyParameter("AppID", draftInfo.getAppID());
        params.addBodyParameter("AppRecordID", info.getAppRecordID());
        params.addBodyParameter("BCode", info.getbCode());
        params.addBodyParameter("PendTitle", info.getTitle());
        params.addBodyParameter("iImperative", info.getUrgencyLevel() + "");
        String nextTypeCode = "";
        // Walks every next step and keeps the value of the last one marked selected. For example,
        // steps A (unselected), B (selected) and C (selected) send C's value, and no selected step
        // sends an empty string.
        for (int i = 0; i < draftInfo.getNextStep().size(); i++) {
            DraftInfo.NextStepBean nextStepBean = draftInfo.getNextStep().get(i);
            if (nextStepBean.isSelected()) {
                nextTypeCode = nextStepBean.getValue();
            }
        }
        params.addBodyParameter("NextTypeCode", nextTypeCode);
        // Person IDs are appended in selection order with nothing between them, so a single pick
        // sends just that person's ID.
        StringBuilder selectedUserIDs = new StringBuilder();
        //判断有无选中人员
        if (mSelecetMan_1.size() > 0) {
            for (int m = 0; m < mSelecetMan_1.size(); m++) {
                ChoosePersonBean bean = mSelecetMan_1.get(m);
                selectedUserIDs.append(bean.getID());
            }
        }
        StringBuilder parentID = new StringBuilder();
        //拼接选中单位
        for (int n = 0; n < mSelecetBumen.size(); n++) {
            ChoosePersonBean bean = mSelecetBumen.get(n);
            parentID.append(bean.getID());
        }
        //未选中的一方传递空参数
        if (rbn_officePerson.isChecked()) {
            //选择单位时不传人员
            selectedUserIDs = new StringBuilder();
        } else {
            //选择人员时不传单位
            parentID = new StringBuilder();
        }
        // Only the list matching the checked radio button is sent, because the other one was
        // cleared just above. For example, with the unit option checked, SelectedUserIDs is empty
        // even if people were picked earlier.
        params.addBodyParameter("SelectedUserIDs", selectedUserIDs.toString());
        params.addBodyParameter("SelectFilIDs", parentID.toString());
        // PlanLen and IsMoCST are turned into strings by appending an empty string; the other
        // draft fields are passed as the getters return them.
        params.addBodyParameter("PlanLen", draftInfo.getPlanLen() + "");
        String text = etOpinions.getText().toString();
        params.addBodyParameter("DoResult", text);
        params.addBodyParameter("DoInfoForNext", "");
        String msg = etSMS.getText().toString();
        // The switch maps to the literal strings yes or no, and the SMS text is sent either way.
        String m = "no";
        if (btnSMS.isChecked()) {
            m = "yes";
        }
        params.addBodyParameter("IsSendMsg", m);
        params.addBodyParameter("Msg", msg);
        // These step fields are sent back exactly as the load request returned them.
        params.addBodyParameter("CurrentItemID", draftInfo.getCurrentItemID());
        params.addBodyParameter("IsMoCST", draftInfo.getIsMoCST() + "");
        params.addBodyParameter("RejectID", draftInfo.getRejectID());
        params.addBodyParameter("IsCurrentStepSubWF", draftInfo.getIsCurrentStepSubWF());
        params.addBodyParameter("IsStepSubWFExposure", draftInfo.getIsStepSubWFExposure());
        params.addBodyParameter("IsoneStepSubWFExposure", draftInfo.getIsoneStepSubWFExposure());
        params.addBodyParameter("IsOtherStepSubWFExposure", draftInfo.getIsOtherStepSubWFExposure());
        params.addBodyParameter("CurrentTypeCode", draftInfo.getCurrentTypeCode());
        params.addBodyParameter("ProcessType", "0");
        params.addBodyParameter("SubWFTypeCode", draftInfo.getSubWFTypeCode());
        // ID is always sent as 0 here, whereas the load request sends the item ID under the same
        // key.
        params.addBodyParameter("ID", "0");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "WorkFlow-SubmitDraftSubmit", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    if (object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        dismissDialog();
                        return;
                    }
                    UIHelper.ToastMessage(context, "稿件递送成功!");
                    // After success the local WPS file is deleted and its path is removed from the
                    // cached list. The list is then written back, so a later lookup no longer
                    // finds this item's path.
                    if (wpsFile != null) {
                        wpsFile.delete();
                        wpsPathList.remove(wpsPath);
                        aCache.put("WpsPathList", wpsPathList);
                    }
                    // The real file's path is removed only if it is still in the cached list, and
                    // the list is written back only in that case.
                    if (realFile != null) {
                        realFile.delete();
                        if (realPathList != null && realPathList.contains(realPath)) {
                            realPathList.remove(realPath);
                            aCache.put("RealPathList", realPathList);
                        }
                    }
                    Intent intent = new Intent();
                    // -1 is Activity.RESULT_OK and tells the caller that the draft was passed on;
                    // the activity then closes.
                    DeliverActivity.this.setResult(-1, intent);
                    DeliverActivity.this.finish();
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }, true);
    }

    private void initEvent() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the tap before loadDraft has filled draftInfo, which submitDraft reads
                // field by field.
                if (draftInfo == null) {
                    UIHelper.ToastMessage(context, "流程数据未加载，请稍后再试！");
                    return;
                }
                //稿件递送
                wpsPathList = (ArrayList<String>) aCache.getAsObject("WpsPathList");
                realPathList = (ArrayList<String>) aCache.getAsObject("RealPathList");
                // Takes the first cached path that contains the item ID as a substring; for
                // example, item ID 42 matches a path ending in 42.doc.
                if (realPathList != null) {
                    for (int i = 0; i < realPathList.size(); i++) {
                        if (realPathList.get(i).contains(info.getItemId())) {
                            realPath = realPathList.get(i);
                            break;
                        }
                    }
                }
                // A matching WPS path turns on the upload; a matching real path alone does not.
                if (wpsPathList != null) {
                    for (int i = 0; i < wpsPathList.size(); i++) {
                        if (wpsPathList.get(i).contains(info.getItemId())) {
                            wpsPath = wpsPathList.get(i);
                            isNeedUploadFile = true;
                            break;
                        }
                    }
                }
                // On the upload path, uploadFile posts the WPS file and calls submitDraft with
                // both files from its success callback.
                if (isNeedUploadFile) {
                    uploadFile();
                } else {
                    submitDraft(null, null);
                }
            }
        });
        btn_chose_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载常用意见
                loadDataForOpinions();
            }
        });
        /**
         * 常用意见,意见管理
         */
        tvManageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见管理
                ManagerOptionActivity.startActivityThis(context, "0");
            }
        });
        /**
         * 切换选择递送单位或单人
         */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button changes only the label and which picker layout is visible.
                // Both selected lists are kept, and submitDraft picks which one to send.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbn_officePerson: //选择单位
                        title_left.setText("递送单位");
                        pro_ll_choose_man_1.setVisibility(View.GONE);
                        pro_ll_choose_bumen.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbn_staff: //单人（选择人员）
                        title_left.setText("发送对象");
                        pro_ll_choose_man_1.setVisibility(View.VISIBLE);
                        pro_ll_choose_bumen.setVisibility(View.GONE);
                        break;
                }
            }
        });

        //选择 内部人员 进入页面
        choosePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePersonBean s = new ChoosePersonBean();
                Intent intent = new Intent(context, ChooseTransactorActivity.class);
                // The picker opens in single-select mode with an empty top-level bean. Request
                // code 0 tells onActivityResult that RESULT_OK is a person pick.
                intent.putExtra("MultiSelect", false);
                intent.putExtra("TopBean", s);
                startActivityForResult(intent, 0);
            }
        });

        //选择企业通讯录 进入页面
        chooseBumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePersonBean s = new ChoosePersonBean();
                Intent intent = new Intent(context, ChooseEnterpriseActivity.class);
                // Uses the same single-select setup as the person picker, but opens the unit
                // picker with request code 1.
                intent.putExtra("MultiSelect", false);
                intent.putExtra("TopBean", s);
                startActivityForResult(intent, 1);
            }
        });

        //短信提示是否发送
        btnSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // The SMS text box is visible only while the switch is on, and its prefilled text
                // is kept either way.
                if (isChecked) {
                    etSMS.setVisibility(View.VISIBLE);
                } else {
                    etSMS.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initView() {
        // aCache and info are set first because the SMS text below and every later request read
        // them.
        aCache = ACache.get(context);
        top_text.setText("稿件递送");
        info = (CommonInfo) getIntent().getSerializableExtra("info");
        //加载默认不显示
        pro_ll_choose_man_1.setVisibility(View.GONE);
        // Current account loaded from local storage. Its short unit name, short department name
        // and employee name go into the SMS text.
        userInfo = AccountInfo.GetFromFile(context);
        gridMan_1.requestDisallowInterceptTouchEvent(false);
        gridBumen_3.requestDisallowInterceptTouchEvent(false);
        // Both adapter fields are still null at this point; the grids get real adapters when a
        // pick result calls the bind methods.
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
        gridBumen_3.setAdapter(bumenAdapter);
        // Example: title T, unit F, department D and name E give 请及时处理《T》公文！--（F-D)E.
        String smsText = "请及时处理《" + info.getTitle() + "》公文！--（" + userInfo.getData().getFilShort()+"-"+userInfo.getData().getDeptShort() + ")" + userInfo.getData().getEmpName();
        etSMS.setText(smsText);
        // The whole SMS block starts hidden, and nothing in this class makes it visible again.
        sendSms.setVisibility(View.GONE);
    }


    //提交附件
    protected void uploadFile() {
        showDialog("");
        // The stored content file ID and the token are passed as the trailing arguments of
        // sendRequest, next to the file map, rather than inside params.
        String ID = SharedPrefUtilis.getContentFileID();
        final RequestParams params = new RequestParams();
        // realPath is null when no cached real path matched. wpsPath was set by the submit tap
        // that led here.
        final File realFile = realPath == null ? null : new File(realPath);
        final File wpsFile = new File(wpsPath);
        // A missing WPS file stops the whole submission: a message is shown and submitDraft is not
        // called.
        if (wpsFile.exists()) {
            final HashMap<String, File> files = new HashMap<>();
            files.put("file", wpsFile);
            String Token = MyApplication.getInstance().getToken();
            // The WPS file is sent under the form field name file.
            HttpClient.sendRequest(context, "Arc-Save", params, files, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject object) {
                    try {
                        if (object == null) {
                            UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                            dismissDialog();
                            return;
                        }
                        // Only a zero Code continues to submitDraft, which keeps the progress
                        // dialog up and dismisses it itself.
                        if (object.getInt("Code") == 0) {
                            UIHelper.showToast(context, "文件上传成功!");
                            submitDraft(wpsFile, realFile);
                        } else {
                            UIHelper.ToastMessage(context, object.optString("Msg"));
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        e.printStackTrace();
                    }
                }
            }, true, ID, Token);
        } else {
            UIHelper.showToast(context, "没有可提交文件");
            dismissDialog();
        }

    }

    //加载 常用意见
    protected void loadDataForOpinions() {
        // A request is made only while the opinion cache is null or empty. An empty server list is
        // cached as empty, so the next tap requests again.
        if (Opinions == null || Opinions.size() == 0) {
            String sTypeCode = "0";
            RequestParams params = CommonInterface.getOpinions(sTypeCode);
            // No progress dialog is shown for this request, and a null response is ignored without
            // a message.
            HttpClient.sendRequest(context, "Accounts-GetOpinionList", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject object) {
                    try {
                        if (object != null && object.getInt("Code") == 0) {
                            OpinionBean opinionBean = GsonTools.getBean(object.toString(), OpinionBean.class);
                            Opinions = opinionBean.getData();
                            // An empty list shows a toast instead of the dialog.
                            if (Opinions.size() == 0) {
                                T.ShowToast(context, "没有常用意见数据", 1);
                                return;
                            }
                            showListDialog("常用意见", Opinions, etOpinions);
                        } else if (object != null && object.getInt("Code") != 0) {
                            UIHelper.ToastMessage(context, object.optString("Msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } else {
            // Cached opinions go straight to the list dialog, which is given etOpinions as its
            // target.
            showListDialog("常用意见", Opinions, etOpinions);
        }
    }


    /**
     * 用GridView显示选中的人员
     */
    private void bindChoosePresonGrid() {
        // Builds a new adapter around the list now held in mSelecetMan_1, which onActivityResult
        // has just replaced.
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, context);
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
    }


    private void bindChooseBumenGrid() {
        // Builds a new adapter around the list now held in mSelecetBumen, which onActivityResult
        // has just replaced.
        bumenAdapter = new TransactorSelectedAdapter(mSelecetBumen, context);
        gridBumen_3.setAdapter(bumenAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switches on the result code. The picker must return RESULT_OK to refresh the person
        // list or 1 to refresh the unit list; RESULT_OK counts only for the person request. The
        // selection itself is read from the application object, not from the returned Intent.
        switch (resultCode) {
            //选择内部人员（点选）
            case RESULT_OK:
                // A RESULT_OK from any request other than the person picker is ignored.
                if (requestCode != 0) {
                    return;
                }
                // The picks are read from the application object. A null list returns before the
                // grid is rebuilt.
                mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_1 == null) {
                    return;
                }
                bindChoosePresonGrid();
                break;
            //选择单位
            case 1:
                // Result code 1 refreshes the units whatever the request code was, and the list
                // comes from a different getter than the person list.
                mSelecetBumen = MyApplication.getInstance().getmSelecet();
                if (mSelecetBumen == null) {
                    return;
                }
                bindChooseBumenGrid();
                break;
        }

    }
}
