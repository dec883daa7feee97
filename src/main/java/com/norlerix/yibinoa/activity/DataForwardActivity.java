/*
 * Form for forwarding an exchanged file to chosen recipients. The spinner picks between two
 * groups, each with its own picker button, selection list and grid. Each picker opens
 * ChooseTransactorActivity under its own request code, and onActivityResult swaps in the selection
 * held by MyApplication and rebinds that group's grid. On submit, only the visible group's IDs are
 * joined with commas and posted with title, password, remark, optional SMS text, token and the
 * file ID passed in through the intent. A result Code of 0 closes the screen.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.T;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.TransactorSelectedAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.AccountInfo;
import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资料转发界面
 */
public class DataForwardActivity extends BaseActivity {

    @ViewInject(R.id.top_text)
    private TextView topText;
    /**
     * Unlike the annotated fields, the two grids are looked up by hand in initView.
     */
    private GridView gridMan_1;
    private GridView gridMan_2;
    @ViewInject(R.id.btn_chose_person_2)
    private Button btnChooseMan_2;
    @ViewInject(R.id.spinner)
    private Spinner spinner;
    /**
     * Spinner labels. Both the spinner listener and submitForward compare the selection to the
     * first label's literal text.
     */
    private List<String> dataList=new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @ViewInject(R.id.pro_ll_choose_man_1)
    private LinearLayout chooseLayout_1;
    @ViewInject(R.id.pro_ll_choose_man_2)
    private LinearLayout chooseLayout_2;
    @ViewInject(R.id.btn_forward)
    private Button btnForward;
    @ViewInject(R.id.edit_title)
    private EditText editTitle;
    @ViewInject(R.id.edit_password)
    private EditText editPassword;
    @ViewInject(R.id.edit_description)
    private EditText editDescription;
    @ViewInject(R.id.btn_chose_person_1)
    private Button btnChooseMan_1;
    @ViewInject(R.id.togbtn_msn)
    private SwitchCompat btnSMS;
    @ViewInject(R.id.sendSms)
    private RelativeLayout sendSms;

    /**
     * Selections for the two groups. onActivityResult replaces these references, so any adapter
     * built on an old list must be rebuilt.
     */
    private List<ChoosePersonBean> mSelecetMan_1 = new ArrayList<>();
    private List<ChoosePersonBean> mSelecetMan_2 = new ArrayList<>();

    private TransactorSelectedAdapter transactorSelectedAdapter_1;
    private TransactorSelectedAdapter transactorSelectedAdapter_2;
    @ViewInject(R.id.fragment_pro_sms_et)
    private EditText etSMS;
    @ViewInject(R.id.btn_close)
    private Button btnClose;
    private String title;
    private AccountInfo info;
    private Context context;
    /**
     * File identifier taken from the launching intent and sent as the "ID" body parameter.
     */
    private String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_forward);
        // Injection fills the @ViewInject fields from the layout just set. initView and initEvent
        // dereference them, so these three calls must stay in this order.
        ViewUtils.inject(this);
        context=this;
        initView();
        initEvent();
    }

    private void initEvent() {
        btnChooseMan_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses info, which initView loads before initEvent registers this listener.
                choosePerson(info.getData().getFilID());
            }
        });

        btnChooseMan_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 in choosePerson2 routes the result to the second group's list.
                choosePerson2("");
            }
        });

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForward();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataForwardActivity.this.finish();
            }
        });

        // Tapping a person in the first grid drops them from mSelecetMan_1. This stays in step
        // with the grid because bindChoosePresonGrid always builds adapter 1 on the current list
        // object.
        gridMan_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelecetMan_1.remove(position);
                transactorSelectedAdapter_1.notifyDataSetChanged();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selects= adapter.getItem(position);
                // The first label shows the own-unit picker. Any other selection shows the
                // external picker.
                if (selects.equals("本单位员工")){
                    chooseLayout_1.setVisibility(View.VISIBLE);
                    chooseLayout_2.setVisibility(View.GONE);
                }else {
                    chooseLayout_1.setVisibility(View.GONE);
                    chooseLayout_2.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UIHelper.showToast(context,"请选择单位员工");

            }
        });

        btnSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes visibility. submitForward separately reads the switch and sends an
                // empty Msg when it is off.
                if(isChecked ){
                    etSMS.setVisibility(View.VISIBLE);
                }
                else{
                    etSMS.setVisibility(View.GONE);
                }
            }
        });
    }

    private void submitForward() {
        // The dialog opens before validation, so every exit path below, including the early
        // return, must dismiss it.
        showDialog("转发中，请稍候...");
        // Discards picks from the group that is not shown. For example, people chosen in the
        // own-unit group and then the spinner switched to external: mSelecetMan_1 is cleared and
        // only external IDs are sent.
        if (spinner.getSelectedItem().equals("本单位员工")){
            mSelecetMan_2.clear();
        }else {
            mSelecetMan_1.clear();
        }

        StringBuilder builder=new StringBuilder();
        // After the clear above, at most one list is non-empty. IDs 12 and 15 produce "12,15,"
        // with a trailing comma.
        if (mSelecetMan_1.size()>0){
            for (int i = 0; i < mSelecetMan_1.size(); i++) {

                builder.append(mSelecetMan_1.get(i).getID()+ ",");

            }
        }else if (mSelecetMan_2.size()>0){
            for (int i = 0; i < mSelecetMan_2.size(); i++) {

                builder.append(mSelecetMan_2.get(i).getID()+ ",");
            }
        }else {
            UIHelper.showToast(this, "请选择办理人!");
            dismissDialog();
            return;
        }


        RequestParams params = new RequestParams();
        if(btnSMS.isChecked())
            params.addBodyParameter("Msg", etSMS.getText().toString());
        else
            params.addBodyParameter("Msg","");
        params.addBodyParameter("PhyName",editTitle.getText().toString());
        params.addBodyParameter("ReceiveID", builder.toString());
        params.addBodyParameter("Password",editPassword.getText().toString());
        params.addBodyParameter("Remark",editDescription.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID",ID);
        // The callback covers three outcomes: a null result means no usable response, Code 0
        // closes the form, and any other code shows the server's Msg. dismissDialog runs after
        // each of them.
        HttpClient.sendRequest(context, "DataExchange-DataFileForward", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                if (result==null){
                    T.ShowToast(context,"服务器连接异常，请稍后再试！",1);
                }else if (result.optInt("Code") == 0){
                    T.ShowToast(context,"资料转发成功",1);
                    finish();
                }else {
                    T.ShowToast(context,result.optString("Msg"),1);
                }
                dismissDialog();
            }
        },true);
    }

    private void initView() {
        gridMan_1 = (GridView) findViewById(R.id.pro_grid_man_1);
        gridMan_2 = (GridView) findViewById(R.id.pro_grid_man_2);
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, this);
        transactorSelectedAdapter_2 = new TransactorSelectedAdapter(mSelecetMan_2, this);
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
        gridMan_2.setAdapter(transactorSelectedAdapter_2);

        dataList.add("本单位员工");
        dataList.add("外单位员工");
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,dataList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Both extras are the ones put by the static startActivity helper below.
        title = getIntent().getStringExtra("title");
        ID = getIntent().getStringExtra("ID");

        topText.setText("资料转发");
        info=AccountInfo.GetFromFile(this);
        // The default SMS text is built from the stored account's unit and employee names.
        etSMS.setText("《"+info.getData().getFilName()+"》"+info.getData().getEmpName()+"在资料交换中给你转发了一份文件，请及时处理！");
        // Prevents a doubled prefix: "[转发]报告" is kept as is, while "报告" becomes "[转发]报告".
        if (title.startsWith("[转发]")){
            editTitle.setText(title);
        }else
            editTitle.setText("[转发]"+title);

        // The change listener fires only on later toggles, so the initial visibility is matched to
        // the switch's starting state here.
        if(btnSMS.isChecked())
            etSMS.setVisibility(View.VISIBLE);
        else
            etSMS.setVisibility(View.GONE);
    }


    /**
     * 选择办理人员
     */
    protected void choosePerson(String filID) {
        // Starts the picker in multi-select mode with a type-0 top node carrying the given ID.
        // Request code 0 marks the result for the first group.
        ChoosePersonBean bean = new ChoosePersonBean();
        bean.setType(0);
        bean.setID(filID);
        Intent intent = new Intent(this, ChooseTransactorActivity.class);
        intent.putExtra("MultiSelect", true);
        intent.putExtra("TopBean", bean);
        startActivityForResult(intent, 0);
    }

    protected void choosePerson2(String filID) {
        // Same picker setup as choosePerson, but request code 1 sends the result to the second
        // group.
        ChoosePersonBean bean = new ChoosePersonBean();
        bean.setType(0);
        bean.setID(filID);
        Intent intent = new Intent(this, ChooseTransactorActivity.class);
        intent.putExtra("MultiSelect", true);
        intent.putExtra("TopBean", bean);
        startActivityForResult(intent, 1);
    }

    /**
     * 绑定已选中办理人员的表格
     */
    private void bindChoosePresonGrid() {
        // Builds a new adapter instead of notifying the old one, because mSelecetMan_1 now points
        // to a different list than the one the previous adapter wraps.
        transactorSelectedAdapter_1 = new TransactorSelectedAdapter(mSelecetMan_1, this);
        gridMan_1.setAdapter(transactorSelectedAdapter_1);
    }
    /**
     * 绑定已选中办理人员的表格
     */
    private void bindChoosePresonGrid2() {
        // Rebuilt for the same reason as the first grid, after mSelecetMan_2 has been replaced.
        transactorSelectedAdapter_2 = new TransactorSelectedAdapter(mSelecetMan_2, this);
        gridMan_2.setAdapter(transactorSelectedAdapter_2);
    }

    /**
     * 说明:启动本Activity
     */
    public static void startActivity(Context context, String title, String id) {
        // The extra keys "title" and "ID" must match the ones read in initView.
        Intent intent = new Intent(context, DataForwardActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests go to the person picker; a cancel keeps the lists as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                // The selection comes from the application-wide holder, not from data. The field
                // is replaced, not merged.
                mSelecetMan_1 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_1 == null) {
                    return;
                }
                bindChoosePresonGrid();
                break;
            case 1:
                // Reads the same application holder as case 0, but stores the selection in the
                // external-group list.
                mSelecetMan_2 = MyApplication.getInstance().getmTransactorSelecet();
                if (mSelecetMan_2 == null) {
                    return;
                }
                bindChoosePresonGrid2();
                break;
            default:
                break;
        }
    }

}
