/*
 * Lets the user save a document into a favourites folder. The launching intent supplies the title,
 * a module code and the document ID, and the form lets the user edit the title, add remarks and
 * pick a folder. On creation the folder list is requested from the server into favouriteInfos,
 * which the folder dialog is given when opened. The dialog reports the chosen folder through
 * onChoose, and saving posts the form and returns RESULT_OK to the caller on success.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.TreeFormInfo;
import com.norlerix.yibinoa.widgets.FavouriteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏页面
 */
public class FavouriteActivity extends BaseActivity implements View.OnClickListener, FavouriteDialog.OnChooseCallBack {

    @ViewInject(R.id.top_text)
    private TextView top_text;
    @ViewInject(R.id.edit_title)
    private EditText edit_title;
    @ViewInject(R.id.tv_folder)
    private TextView tv_folder;
    @ViewInject(R.id.tv_manage)
    private TextView tv_manage;
    @ViewInject(R.id.tv_model)
    private TextView tv_model;
    @ViewInject(R.id.edit_remarks)
    private EditText edit_remarks;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.btn_save)
    private Button btn_save;

    /**
     * ID is the document ID from the intent; classID is the folder picked in the dialog and stays
     * null until onChoose runs.
     */
    private String ID, classID;
    private Context context;
    /**
     * Filled asynchronously by getMyFavouriteClassList, so a dialog opened before the reply
     * arrives is handed the list while it is still empty.
     */
    private List<TreeFormInfo> favouriteInfos = new ArrayList<TreeFormInfo>();

    /**
     * model must be non-null, because initView calls equals on it; title and ID fill the form and
     * the request parameters.
     */
    public static void startActivity(Context context, String title, String model, String ID) {
        Intent intent = new Intent(context, FavouriteActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("model", model);
        intent.putExtra("ID", ID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        context = this;
        // Injection fills the @ViewInject fields, so it must run before initView and initEvent
        // touch them.
        ViewUtils.inject(this);
        initView();
        initEvent();
        getMyFavouriteClassList();
    }

    private void initEvent() {
        btn_cancel.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    private void initView() {
        top_text.setText("收藏");
        Intent intent = getIntent();
        // Maps the module code to the label in tv_model: WFB0004 shows 发文 and WFB0007 shows 收文,
        // while any other code leaves the layout's text. addFavourite later derives the Type
        // parameter from this label.
        if (intent.getStringExtra("model").equals("WFB0004")) {
            tv_model.setText("发文");
        } else if (intent.getStringExtra("model").equals("WFB0007")) {
            tv_model.setText("收文");
        }
        edit_title.setText(intent.getStringExtra("title"));
        ID = intent.getStringExtra("ID");
    }

    /**
     * 获取收藏分类列表
     */
    private void getMyFavouriteClassList() {
        // Cleared first so that a repeated call does not append duplicates.
        favouriteInfos.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-GetMyFavouriteClassList", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                try {
                    // A null result is treated as a connection failure; a non-zero Code shows the
                    // server's Msg instead.
                    if (result == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        return;
                    }
                    int errorCode = result.getInt("Code");
                    if (errorCode != 0) {
                        UIHelper.ToastMessage(context, result.optString("Msg"));
                        return;
                    }
                    JSONArray jsonArray = result.optJSONArray("Data");
                    // The null check lets a reply without a Data array add nothing; each element
                    // is converted back to JSON text and parsed by Gson into a TreeFormInfo.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        String json = jsonArray.getJSONObject(i).toString();
                        Gson gson = new Gson();
                        TreeFormInfo info = gson.fromJson(json, TreeFormInfo.class);
                        favouriteInfos.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, true);
    }

    /**
     * 添加收藏
     */
    private void addFavourite() {
        // The progress dialog is closed in the finally block below, which also runs after the
        // early returns.
        showDialog("");
        RequestParams params = new RequestParams();
        // An empty ID is sent for the new record; BID carries the document ID from the intent.
        params.addBodyParameter("ID", "");
        // If no folder was chosen, the record is filed under ClassID -2.
        if (StringUtil.isNullOrEmpty(classID)) {
            params.addBodyParameter("ClassID", "-2");
        } else {
            params.addBodyParameter("ClassID", classID);
        }
        params.addBodyParameter("Tag", edit_title.getText().toString());
        params.addBodyParameter("BID", ID);
        params.addBodyParameter("Memo", edit_remarks.getText().toString());
        // Type follows the module label: 收文 sends 1, 发文 sends 0, and any other label sends no Type
        // at all.
        if (tv_model.getText().toString().equals("收文")) {
            params.addBodyParameter("Type", "1");
        } else if (tv_model.getText().toString().equals("发文")) {
            params.addBodyParameter("Type", "0");
        }
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-FavouriteRecordAdd", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                try {
                    if (result == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        return;
                    }
                    int errorCode = result.getInt("Code");
                    if (errorCode != 0) {
                        UIHelper.ToastMessage(context, result.optString("Msg"));
                        return;
                    }
                    UIHelper.ToastMessage(context, "收藏成功");
                    // RESULT_OK with an empty intent tells the launching screen that the save
                    // succeeded before this screen closes.
                    Intent yIntent = new Intent();
                    FavouriteActivity.this.setResult(RESULT_OK, yIntent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_manage:
                // A new dialog is built on each tap and given the current folder list; this
                // activity receives the choice in onChoose.
                FavouriteDialog favouriteDialog = new FavouriteDialog(context, favouriteInfos);
                favouriteDialog.setOnChooseCallBack(this);
                favouriteDialog.show();
                break;
            case R.id.btn_save:
                addFavourite();
                break;
        }
    }

    @Override
    public void onChoose(String classID, String classText) {
        this.classID = classID;
        tv_folder.setText(classText);
    }
}
