/*
 * Registers one incoming official document. onCreate reads the document bean from the launching
 * intent and starts three server calls: the urgency list (degreeData), the sign detail with its
 * attachments (getDatas, then getFile), and the favourite check (checkHasCollected, called from
 * initView). The network callbacks either update views directly or post handler messages 0 and 2,
 * which refill the header and rebind the urgency spinner. Registering (submit) sends the detail's
 * ID with the chosen urgency and receipt type, then uses handler message 3 to open
 * InitProcessActivity. The shared fields regisBean, spinner_list, STUTASID and TypeCode carry data
 * between these steps, so submit relies on getDatas having already filled regisBean.
 */
package com.norlerix.yibinoa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.model.DocmentRegisBean;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.StutasEntity;
import com.norlerix.yibinoa.utils.CommonAdapter;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.ListDialogFragment;
import com.norlerix.yibinoa.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文登记
 */
@ContentView(R.layout.activity_docregister_detail)
public class RegDocActivity extends BaseActivity {
    View view = null;
    private TextView bt_title, tv_from, tv_receId, tv_receive, tv_stutas,
            tv_annex;
    private Spinner spinner;
    private int DOCTYPE = 0;// 收文类型
    private int STUTASID = 0;// 紧急程度ID
    /**
     * Replaced wholesale by the Gson result in getDatas; until then its ID is whatever a fresh
     * DocmentRegisBean holds, and that ID is what submit sends and what InitProcessActivity
     * receives.
     */
    private DocmentRegisBean regisBean = new DocmentRegisBean();
    @ViewInject(R.id.rb_docreg_yuewen)
    private RadioButton rb_yuewen;
    @ViewInject(R.id.rb_docreg_banwen)
    private RadioButton rb_banwen;
    @ViewInject(R.id.sc_docreg_process)
    private ScrollView sc_doc;
    @ViewInject(R.id.ll_favourite)
    private LinearLayout ll_favourite;
    @ViewInject(R.id.img_focus)
    private ImageView img_focus;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;
    /**
     * Replaced in onCreate by the intent extra; its ID keys the sign-detail request and both
     * favourite requests.
     */
    private DocmentBean bean=new DocmentBean();
    /**
     * Appended to once per successful degreeData response; the spinner adapter is rebuilt over
     * this same list in initDegree.
     */
    private List<StutasEntity> spinner_list = new ArrayList<>();// 紧急程度集合
    private StutasEntity stutasEntity;
    private ListDialogFragment dialogOpinions;
    private MySpinnerAdapter mySpinnerAdapter;
    private TextView btn_degree;
    private String stutasSTR = "";// 紧急程度文字说明
    /**
     * Taken from the Arc-Regist response in submit and forwarded to InitProcessActivity.
     */
    private String TypeCode = "";// typecode
    private List<FileBean> fileList;// 附件集合
    @ViewInject(R.id.doc_reg_annex_listview)
    private ListView fileListview;
    private FileListAdapter fAdapter;
    private TextView btn_register;
    @ViewInject(R.id.reg_btn_open_file)
    private Button reg_btn_open_file;
    @ViewInject(R.id.reg_btn_upload_file)
    private Button reg_btn_upload_file;
    /**
     * Built in getFile for the body file once the detail arrives, or lazily in the attachment
     * click handler; the open-file button does nothing while it is null.
     */
    private ContentFileTool fileTool;
    @ViewInject(R.id.top_text)
    private TextView txtTitle;
    /**
     * Set only when ContentFileTool reports that the body file exists locally.
     */
    private String ContentFilePath;
    private String ContentFileID;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        context=this;
        // Requires the launching intent to carry extras with a serializable "docregister" entry;
        // every request started below reads bean.getID().
        bean = (DocmentBean) getIntent().getExtras().getSerializable(
                "docregister");
        // initView must run before initDegree, because initDegree uses the spinner field that
        // initView looks up; at this point spinner_list is usually still empty, so degreeData's
        // callback posts message 2 to bind it again.
        degreeData();
        getDatas();
        initView();
        initDegree();
    }

    /**
     * Created on the thread that runs onCreate, so every message is handled on the UI thread: 0
     * fills the header from regisBean, 2 rebinds the urgency spinner, 3 launches the process
     * screen, and 1 does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bt_title.setText(regisBean.getTitle());
                    tv_from.setText(regisBean.getPrintOrgID());
                    tv_receId.setText(regisBean.getFormerNum());
                    break;
                case 1:
                    break;
                case 2:
                    initDegree();
                    break;
                case 3:
                    Intent intent = new Intent(RegDocActivity.this,
                            InitProcessActivity.class);
                    intent.putExtra("TypeCode", TypeCode);
                    // The ID is turned into text, so urgency 3 travels as "3".
                    intent.putExtra("STUTASID", STUTASID + "");
                    intent.putExtra("DocmentBean", bean);
                    intent.putExtra("DocmentRegisBean", regisBean);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Posts WorkFlow-GetIsInstancyList with the token; on Code 0 the Data value is read as text
     * and reparsed as an array of objects with ID and Name fields, one StutasEntity per entry.
     */
    private void degreeData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(RegDocActivity.this,
                "WorkFlow-GetIsInstancyList", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                                return;
                            }
                            // A non-zero Code shows the server's Msg, and the list stays as it
                            // was.
                            if (result.getInt("Code") != 0) {
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                            System.out.println(result.toString());
                            JSONArray array = new JSONArray(result.getString("Data"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                stutasEntity = new StutasEntity();
                                stutasEntity.setID(obj.getInt("ID"));
                                stutasEntity.setName(obj.getString("Name"));
                                spinner_list.add(stutasEntity);
                            }
                            System.out.println(spinner_list);
                            // Rebinding through the handler swaps in a new adapter that sees the
                            // entries just added.
                            handler.sendEmptyMessage(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * Looks up the views that are not injected and wires the buttons; the favourite area chooses
     * its action from the current label text, so the labels set in checkHasCollected,
     * cancelFavourite and onActivityResult control what a tap does.
     */
    private void initView() {
        txtTitle.setText("公文登记");
        bt_title = (TextView) findViewById(R.id.docreg_title_right);
        tv_from = (TextView) findViewById(R.id.docreg_come_right);
        tv_receId = (TextView) findViewById(R.id.docreg_code_right);
        tv_annex = (TextView) findViewById(R.id.docreg_tv_filetips);
        spinner = (Spinner) findViewById(R.id.docreg_spinner);
        btn_register = (TextView) findViewById(R.id.btn_docreg_reg);
        reg_btn_open_file.setOnClickListener(clickListener);
        btn_register.setOnClickListener(clickListener);
        reg_btn_upload_file.setOnClickListener(clickListener);
        ll_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "取消收藏" is the label shown once the record is collected, so a tap asks to cancel;
                // "收藏" means it is not collected yet, so a tap opens FavouriteActivity with
                // request code 0, whose result onActivityResult handles.
                if (tv_focus.getText().equals("取消收藏")) {
                    showCancelDialog();
                } else if (tv_focus.getText().equals("收藏")) {
                    Intent i = new Intent(context, FavouriteActivity.class);
                    i.putExtra("title", bean.getTitle());
                    i.putExtra("model", "WFB0007");
                    i.putExtra("ID", bean.getID());
                    startActivityForResult(i, 0);
                }
            }
        });
        checkHasCollected();
    }

    /**
     * Builds a new adapter over spinner_list on every call; the selection listener copies the
     * chosen entry's ID and Name into STUTASID and stutasSTR, so if nothing is ever selected
     * submit sends ExigentDegree "0".
     */
    private void initDegree() {
        mySpinnerAdapter = new MySpinnerAdapter(this, spinner_list,
                R.layout.item_event);
        spinner.setAdapter(mySpinnerAdapter);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int position, long id) {
                STUTASID = spinner_list.get(position).getID();
                stutasSTR = spinner_list.get(position).getName();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reg_btn_open_file://  查看文件
                    // fileTool exists only after a successful detail response or an attachment
                    // tap.
                    if (fileTool != null) {
                        fileTool.startOpenFile(true);
                    }
                    break;
                case R.id.btn_docreg_reg:// 登记
                    submit();
                    break;
            }
        }
    };

    // adapter
    class MySpinnerAdapter extends CommonAdapter<StutasEntity> {

        public MySpinnerAdapter(Context context, List<StutasEntity> mDatas,
                                int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, StutasEntity item) {
            helper.setText(R.id.tv_item_event, item.getName());
        }
    }

    /**
     * Maps the receipt-type radios to the code submit sends: banwen gives 1, yuewen gives 2,
     * neither gives 0; banwen is tested first, so it wins if both report checked.
     */
    private int getCheck() {
        int typeId = 0;
        if (rb_banwen.isChecked()) {
            typeId = 1;
        } else if (rb_yuewen.isChecked()) {
            typeId = 2;
        }
        return typeId;
    }


    /**
     * Confirmation step before cancelFavourite; the negative button only closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定要取消收藏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFavourite();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Shows a loading dialog, posts Favourite-CancelFavouriteRecord for the document ID and always
     * dismisses the dialog in finally.
     */
    private void cancelFavourite() {
        showDialog("");
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ID", bean.getID());
        requestParams.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CancelFavouriteRecord", requestParams, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                try {
                    if (result == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = result.getInt("Code");
                        if (Code == 0) {
                            UIHelper.ToastMessage(context, "取消成功！");
                            // Resetting the label to "收藏" makes the next tap on the favourite area
                            // open FavouriteActivity again.
                            tv_focus.setText("收藏");
                            tv_focus.setTextColor(getResources().getColor(R.color.blue));
                            ll_favourite.setBackgroundResource(R.drawable.unfavourite_bg);
                            img_focus.setImageResource(R.drawable.ic_focused);
                        } else {
                            UIHelper.ToastMessage(context, result.optString("Msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }

            }
        }, true);
    }

    /**
     * Asks whether the document is already collected: Code 0 switches the favourite area to its
     * collected look, Code 100 leaves the uncollected look silently, and any other code shows the
     * server message.
     */
    private void checkHasCollected() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ID", bean.getID());
        requestParams.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CheckHasCollected", requestParams, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                try {
                    if (result == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else {
                        int Code = result.getInt("Code");
                        if (Code == 0) {
                            tv_focus.setText("取消收藏");
                            tv_focus.setTextColor(getResources().getColor(R.color.grey));
                            ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
                            img_focus.setImageResource(R.drawable.ic_unfocus);
                        } else if (Code == 100) {

                        } else {
                            UIHelper.ToastMessage(context, result.optString("Msg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every outcome and closes whatever loading dialog is currently
                    // showing.
                    dismissDialog();
                }
            }
        }, true);
    }

    /**
     * Shows a loading dialog and posts Arc-GetSignDetail for the document ID; on Code 0, Data is
     * parsed twice: once by Gson into regisBean, and once as a JSONObject to reach AttachmentList.
     */
    private void getDatas() {
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", bean.getID());
        HttpClient.sendRequest(RegDocActivity.this, "Arc-GetSignDetail", params,
                null, new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                                return;
                            }
                            if (result.getInt("Code") != 0) {
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                            JSONObject data = result.getJSONObject("Data");
                            Gson gson = new Gson();
                            regisBean = gson.fromJson(result.getString("Data"), DocmentRegisBean.class);
                            // getFile reads ContentFileID, so the ID has to be assigned before the
                            // call.
                            ContentFileID=regisBean.getContentFileID();
                            getFile();
                            // The header message goes out before the attachment array is read, so
                            // a response without AttachmentList still fills the header; the
                            // JSONException that follows is caught and the file list is not built.
                            handler.sendEmptyMessage(0);
                            JSONArray fileArray = data
                                    .getJSONArray("AttachmentList");// 附件
                            fileList = getFileList(fileArray);
                            initFileList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // The loading dialog closes on every path, including the early returns
                            // above.
                            dismissDialog();
                        }
                    }
                }, false);
    }

    /**
     * Builds the tool for the body file and records its local path when the tool reports that the
     * file exists; the upload button is hidden in both outcomes.
     */
    protected void getFile() {
        fileTool = new ContentFileTool(ContentFileID, context, "", "");
        fileTool.setOnFileListen(new ContentFileTool.OnFileListen() {
            @Override
            public void isFileExist(Boolean isFileExist, String filePath) {
                if (isFileExist) {
                    reg_btn_upload_file.setVisibility(View.GONE);
                    ContentFilePath = filePath;
                } else {
                    reg_btn_upload_file.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks the receipt type, then posts Arc-Regist with regisBean's ID, the urgency ID and the
     * type; for example, banwen checked and urgency ID 2 give ExigentDegree "2" and ReceiptType
     * "1".
     */
    private void submit() {
        showDialog("数据加载中...");
        DOCTYPE = getCheck();
        // With neither radio checked, the dialog shown a moment ago is closed and no request is
        // sent.
        if (DOCTYPE == 0) {
            UIHelper.ToastMessage(RegDocActivity.this, "请勾选收文类型");
            dismissDialog();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", regisBean.getID());
        params.addBodyParameter("ExigentDegree", String.valueOf(STUTASID));
        params.addBodyParameter("ReceiptType", String.valueOf(DOCTYPE));
        HttpClient.sendRequest(RegDocActivity.this, "Arc-Regist", params, null,
                new HttpClient.HttpNewCallback() {

                    @Override
                    public void execute(RequestParams params, JSONObject result) {
                        try {
                            if (result == null) {
                                UIHelper.ToastMessage(context, "网络连接异常，请稍后再试！");
                                return;
                            }
                            if (result.getInt("Code") != 0) {
                                UIHelper.ToastMessage(context, result.optString("Msg"));
                                return;
                            }
                            JSONObject data = result.getJSONObject("Data");
                            // A Data object without TypeCode throws here, so message 3 is never
                            // sent and the process screen does not open.
                            TypeCode = data.getString("TypeCode");
                            handler.sendEmptyMessage(3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            dismissDialog();
                        }
                    }
                }, false);
    }

    // 附件列表
    private void initFileList() {
        // An empty list shows the no-attachment tip and hides the list view; otherwise the list is
        // bound and WindowUtil sizes it from its children.
        if (fileList == null || fileList.size() == 0) {
            tv_annex.setVisibility(View.VISIBLE);
            fileListview.setVisibility(View.GONE);
        } else {
            tv_annex.setVisibility(View.GONE);
            fileListview.setVisibility(View.VISIBLE);
            fAdapter = new FileListAdapter(this, fileList);
            fileListview.setAdapter(fAdapter);
            WindowUtil.setListViewHeightBasedOnChildren(fileListview);
            fileListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileBean fileBean = fileList.get(position);
                    // Attachments can be tapped even when getFile never ran, so a tool bound only
                    // to this activity is created on demand.
                    if (fileTool == null) {
                        fileTool = new ContentFileTool(RegDocActivity.this);
                    }
                    // Downloads the attachment by its title and URL, then asks the tool to open
                    // the file under that title.
                    fileTool.downFile(fileBean.getFileTitle(), fileBean.getUrl());
                    fileTool.startOpenFile(fileBean.getFileTitle());
                }
            });
        }
    }

    /**
     * Converts each attachment object into a FileBean; optString gives an empty string for missing
     * keys, and an entry that is not an object is skipped while the rest are kept. A null or empty
     * array gives an empty list, never null.
     */
    private List<FileBean> getFileList(JSONArray fileArray) {
        List<FileBean> lists = new ArrayList<>();
        if (fileArray != null && fileArray.length() != 0) {
            for (int j = 0; j < fileArray.length(); j++) {
                try {
                    JSONObject jo = fileArray.getJSONObject(j);
                    FileBean fileBean = new FileBean();
                    fileBean.setFileTitle(jo.optString("Title"));
                    fileBean.setCreateTime(jo.optString("CreateTime"));
                    fileBean.setUrl(jo.optString("Url"));
                    fileBean.setSize(jo.optString("Size"));
                    fileBean.setAuthor(jo.optString("Author"));
                    lists.add(fileBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return lists;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with request code 0 and RESULT_OK marks the record as collected.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // These are the same views and values checkHasCollected uses for Code 0, so the next
            // tap on the favourite area opens the cancel dialog.
            tv_focus.setText("取消收藏");
            tv_focus.setTextColor(getResources().getColor(R.color.grey));
            ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
            img_focus.setImageResource(R.drawable.ic_unfocus);
        }
    }
}
