/*
 * Edits or adds one "common opinion" text and submits it to the server through the
 * Accounts-EditOrAddOpinionInfo request. The caller chooses the mode with the "type" extra, where
 * 1 means edit, and for editing passes the existing OpinionInfo so the field is prefilled and its
 * ID is sent. When the server replies with Code 0, the screen returns result code 1002 to the
 * caller and closes.
 */
package com.norlerix.yibinoa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.OpinionInfo;

import org.json.JSONObject;

public class ChangeOrAddOptionActivity extends BaseActivity {

    @ViewInject(R.id.title_left)
    private TextView title_left;
    @ViewInject(R.id.btConfirm)
    Button btConfirm;
    @ViewInject(R.id.top_text)
    private TextView top_text;
    @ViewInject(R.id.etContent)
    private EditText etContent;


    private Context mContext;

    OpinionInfo opinionInfo;

    /**
     * Opens the screen with no model, so the text field starts empty. The caller receives the
     * result under request code 1001.
     */
    public static void startActivityThis(Activity aty, int type, String ID) {
        Intent intent = new Intent(aty, ChangeOrAddOptionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ID", ID);

        aty.startActivityForResult(intent, 1001);
    }

    /**
     * This variant passes the existing opinion as the "model" extra and lets the caller choose the
     * request code.
     */
    public static void startActivityThis(Activity aty, int type, OpinionInfo data, int code, String ID) {
        Intent intent = new Intent(aty, ChangeOrAddOptionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("model", data);
        intent.putExtra("ID", ID);

        aty.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_option);
        ViewUtils.inject(this);
        mContext = this;

        initView();
        initData();
    }

    /**
     * Prefills the field only when a model was passed. The opinionInfo field it sets is reused in
     * doModify to send OpId.
     */
    private void initData() {
        opinionInfo = (OpinionInfo) getIntent().getSerializableExtra("model");
        if (opinionInfo != null){
            etContent.setText(opinionInfo.getInfo());
        }
    }

    private void initView() {
        // A missing extra defaults to 0, and every value other than 1 is shown and sent as an add.
        final int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            top_text.setText("修改常用意见");
        } else {
            top_text.setText("新增常用意见");
        }

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             doModify(type);
            }
        });
    }

    /**
     * The empty check uses the trimmed text, but OpMsg is sent as typed. Type is sent as the
     * number itself, and ID comes from the launching intent.
     */
    private void doModify(int type) {
        String content = etContent.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(content)) {
            UIHelper.ShowMessage(mContext, "修改内容不能为空");
            return;
        }
        showDialog("删除中...");

        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("Type", type + "");
        String ID = getIntent().getStringExtra("ID");
        params.addBodyParameter("ID", ID);
        // OpId is added only in edit mode and only when a model exists.
        if (type == 1){//修改
            if (opinionInfo != null)
                params.addBodyParameter("OpId", opinionInfo.getID());
        }
        params.addBodyParameter("OpMsg", etContent.getText().toString());
        // Each branch of the callback dismisses the progress dialog. A null reply shows a
        // connection error. A non-zero Code shows the server's Msg and leaves the screen open.
        // Code 0 sets result 1002 and finishes.
        HttpClient.sendRequest(mContext, "Accounts-EditOrAddOpinionInfo", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject data) {
                try {
                    if (data == null){
                        UIHelper.ToastMessage(mContext, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    int code = data.getInt("Code");
                    if (code != 0) {
                        String Msg = data.optString("Msg");
                        UIHelper.ToastMessage(mContext, Msg);
                        dismissDialog();
                        return;
                    }
                    dismissDialog();
                    setResult(1002);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }, true);
    }

}
