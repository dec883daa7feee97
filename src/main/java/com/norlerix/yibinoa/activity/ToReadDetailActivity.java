/*
 * Shows the detail of a to-read workflow item passed in the launching intent under "Item", along
 * with its process steps, readers and attachments. onCreate injects the views; initView then
 * builds the process and reader list adapters and sends the detail and favourite-state requests,
 * and initListener wires the clicks. The detail response fills the labels, creates a
 * ContentFileTool for the main content file and builds the attachment list. Attachments,
 * process-step files and the content file are all downloaded and opened through the one fileTool
 * field. The user can pick a common opinion and submit it to finish reading, toggle the favourite,
 * or hand off to ReadToDoActivity.
 */
package com.norlerix.yibinoa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.adapter.ProcessListAdapter;
import com.norlerix.yibinoa.adapter.ReaderListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.OpinionBean;
import com.norlerix.yibinoa.model.ProcessDetailInfo;
import com.norlerix.yibinoa.model.ProcessFileListInfo;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.GsonTools;
import com.norlerix.yibinoa.utils.ListDialogFragment;
import com.norlerix.yibinoa.utils.SlidingMenuUtils;
import com.norlerix.yibinoa.widgets.ProcessFileListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待阅事项详情
 */
@ContentView(R.layout.activity_toreaddetail)
public class ToReadDetailActivity extends BaseFragmentActivity implements PullBaseAdapter.PullAdapterCallBack, ProcessListAdapter.OnShowFileListCallBack, ProcessFileListDialog.OnProcessFileListItemDownloadCallBack {
    @ViewInject(R.id.top_text)
    private TextView title_txt;
    @ViewInject(R.id.basic_scroll)
    private ScrollView basic_scorll;
    /**
     * Item from the intent: its app record ID, pending item ID, state and business code key every
     * request this screen sends, and it is handed to both list adapters and to ReadToDoActivity.
     */
    CommonInfo info;
    @ViewInject(R.id.btn_finish_read)
    private Button finishRead;
    @ViewInject(R.id.process_listview)
    private PullToRefreshListView proListView;
    @ViewInject(R.id.reader_listview)
    private PullToRefreshListView reListview;
    @ViewInject(R.id.showAll)
    private TextView showAll;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;
    @ViewInject(R.id.img_focus)
    private ImageView img_focus;
    @ViewInject(R.id.ll_favourite)
    private LinearLayout ll_favourite;
    @ViewInject(R.id.et_benmeeting_advice)
    private EditText etOpinions;
    @ViewInject(R.id.btn_advice)
    private Button btnAdvice;
    @ViewInject(R.id.manageOption)
    TextView tvManageOption;
    /**
     * Common opinions kept after the first successful fetch, so later presses of the advice button
     * open the picker without sending another request.
     */
    private List<String> Opinions;

    @ViewInject(R.id.lin_read_to_do)
    private LinearLayout lin_read_to_do;
    @ViewInject(R.id.btn_read_to_do)
    private Button readToDo;
    private ProcessDetailInfo detailInfo;

    Context context;
    private TextView mTv_degree, mTv_title, Tv_classID, basic_tv_info, basic_classID_left, basic_degree_left;
    private ListView mFileListView;
    private FileListAdapter fAdapter;
    private List<FileBean> fileList;
    private TextView mTv_fileTips;
    ReaderListAdapter readerListAdapter;
    ProcessListAdapter processListAdapter;
    private ListDialogFragment dialogOpinions;


    @Override
    protected void onCreate(Bundle arg0) {
        // ViewUtils.inject must run before initView, because initView reads injected fields such
        // as readToDo, proListView and reListview at once.
        super.onCreate(arg0);
        ViewUtils.inject(this);
        context = this;
        initView();
        title_txt.setText("待阅事项详情");
        initListener();
    }

    private void initView() {
        // initView reads info straight away, so the launching intent has to carry a CommonInfo
        // under "Item".
        info = (CommonInfo) getIntent().getSerializableExtra("Item");

        // The hand-off button only appears when the item allows reading to be turned into
        // handling; its click goes to readToDo below.
        if (info.isCanReadToDeal()) {
            readToDo.setVisibility(View.VISIBLE);
        } else {
            readToDo.setVisibility(View.GONE);
        }
        mTv_degree = (TextView) findViewById(R.id.basic_degree_right);
        basic_tv_info = (TextView) findViewById(R.id.basic_tv_info);
        mTv_title = (TextView) findViewById(R.id.basic_title_right);
        Tv_classID = (TextView) findViewById(R.id.basic_classID_right);
        basic_classID_left = (TextView) findViewById(R.id.basic_classID_left);
        basic_degree_left = (TextView) findViewById(R.id.basic_degree_left);
        mTv_fileTips = (TextView) findViewById(R.id.basic_tv_filetips);
        mFileListView = (ListView) findViewById(R.id.basic_listview);
        // Both adapters receive this activity as their first argument; as a PullAdapterCallBack it
        // offers onLoadFinished, which resizes both lists. The process adapter also calls back
        // into showFileList through the registered listener.
        processListAdapter = new ProcessListAdapter(this, context, info);
        processListAdapter.setOnShowFileListCallBack(this);
        readerListAdapter = new ReaderListAdapter(this, context, info);
        proListView.setAdapter(processListAdapter);
        reListview.setAdapter(readerListAdapter);
        // Data loading starts only after each adapter is attached to its list view.
        processListAdapter.InitData();
        readerListAdapter.InitData();
        // The detail request and the favourite check are sent one after the other without waiting,
        // so their callbacks may arrive in either order; each one touches different views.
        initDetails();
        checkHasCollected();

    }

    /**
     * Request code 100 is matched in onActivityResult, which closes this screen as well when
     * ReadToDoActivity returns RESULT_OK.
     */
    @OnClick(R.id.btn_read_to_do)
    public void readToDo(View v) {
        Intent intent = new Intent(this, ReadToDoActivity.class);
        intent.putExtra("Info", info);
        startActivityForResult(intent, 100);
    }

    /**
     * Set from the detail response's ContentFileID, then replaced by the ID that ContentFileTool
     * reports through isFileExist.
     */
    private String contentFileId;
    private ContentFileTool fileTool;

    @OnClick(R.id.basic_btn_open_file)
    private void openFile(View v) {
        // fileTool stays null until a detail response or a file click creates it, so pressing open
        // before then does nothing.
        if (fileTool == null)
            return;
        fileTool.startOpenFile(true);
    }


    /**
     * 详情的接口
     */
    private void initDetails() {
        // The loading dialog is dismissed on every path of the matching callback: in the two early
        // returns, and otherwise in the finally block.
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("PendID", info.getItemId());
        // The numeric state is appended to an empty string so it can be sent as a text body
        // parameter.
        params.addBodyParameter("PendState", info.getState() + "");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // Only these two business codes send a request. The branches differ in endpoint, in the
        // captions set on the left-hand labels, and in which Data fields fill the right-hand
        // labels.
        if ("WFB0004".equals(info.getbCode())) {
            basic_tv_info.setText("发文信息");
            HttpClient.sendRequest(context, "Arc-GetDispatchDetail", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject object) {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    if (object.optInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        dismissDialog();
                        return;
                    }
                    JSONObject json;
                    try {
                        // getJSONObject throws JSONException when Data is missing; the catch logs
                        // it and the finally still dismisses the loading dialog.
                        json = object.getJSONObject("Data");
                        mTv_title.setText(json.optString("Title"));
                        Tv_classID.setText(json.optString("ClassID"));
                        mTv_degree.setText(json.optString("ExigentDegreeName"));
                        contentFileId = json.optString("ContentFileID");
                        // getFile runs before the attachments are parsed, so the content-file tool
                        // exists even when AttachmentList is missing, getJSONArray throws, and
                        // initFileList is skipped.
                        getFile();
                        JSONArray fileArr = json.getJSONArray("AttachmentList");
                        fileList = getFileList(fileArr);
                        initFileList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }

                }

            }, true);
        } else if (info.getbCode().equals("WFB0007")) {

            // The receipt branch reuses the same labels but relabels the two left-hand captions,
            // and fills them from ExecTimeText and PrintOrgID instead of ClassID and
            // ExigentDegreeName.
            basic_tv_info.setText("收文信息");
            basic_classID_left.setText("收文时间");
            basic_degree_left.setText("来文单位");
            HttpClient.sendRequest(context, "Arc-GetReceipDetail", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject object) {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    if (object.optInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        dismissDialog();
                        return;
                    }
                    JSONObject json;
                    try {
                        json = object.getJSONObject("Data");
                        mTv_title.setText(json.optString("Title"));
                        Tv_classID.setText(json.optString("ExecTimeText"));
                        mTv_degree.setText(json.optString("PrintOrgID"));
                        contentFileId = json.optString("ContentFileID");
                        // Same order as in the dispatch branch: the content-file tool is created
                        // before attachment parsing can fail.
                        getFile();
                        JSONArray fileArr = json.getJSONArray("AttachmentList");
                        fileList = getFileList(fileArr);
                        initFileList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }

                }

            }, true);
        }


    }

    /**
     * 获取文件
     */
    protected void getFile() {
        // Each call replaces fileTool with a new tool for the current contentFileId, dropping any
        // tool created earlier by an attachment click.
        fileTool = new ContentFileTool(contentFileId, this, "", "");
        fileTool.setOnFileListen(new ContentFileTool.OnFileListen() {

            @Override
            public void isFileExist(Boolean isExist, String fileId) {
                // When the file exists, the reported fileId is taken over into contentFileId; the
                // upload button is hidden in both outcomes.
                if (isExist) {
                    btnUploadText.setVisibility(View.GONE);
                    contentFileId = fileId;
                } else {
                    btnUploadText.setVisibility(View.GONE);
                }
            }
        });
    }

    @ViewInject(R.id.basic_btn_upload_file)
    private Button btnUploadText;
    @ViewInject(R.id.basic_btn_open_file)
    private Button btnOpenText;

    private void initListener() {

        tvManageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the management-options screen, passing the same "1" argument that
                // loadDataForOpinions passes to CommonInterface.getOpinions.
                ManagerOptionActivity.startActivityThis(context, "1");
            }
        });

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted down by one before indexing the adapter. For example,
                // a click at position 1 reads item 0, while position 0 becomes -1 and is ignored,
                // as is any position at or past getCount.
                position -= 1;
                if (position > -1 && position < processListAdapter.getCount()) {
                    ProcessInfo processInfo = (ProcessInfo) processListAdapter.getItem(position);
                    // A dialog only appears when the step carries a non-empty advice text.
                    if (!StringUtil.isNullOrEmpty(processInfo.getAdvice())) {
                        UIHelper.ShowMessage(context, processInfo.getAdvice(), "意见说明:");
                    }
                }
            }

        });

        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-place shift as the process list. The local info declared below hides
                // the activity's info field inside this listener only.
                position -= 1;
                if (position > -1 && position < readerListAdapter.getCount()) {
                    ProcessInfo info = (ProcessInfo) readerListAdapter.getItem(position);
                    if (!StringUtil.isNullOrEmpty(info.getAdvice()))
                        UIHelper.ShowMessage(context, info.getAdvice(), "意见:");
                }

            }

        });


        showAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle decides what to do from its own current text. Each press switches the
                // process adapter between showing all steps and showing some, and swaps the label;
                // any other text leaves it unchanged.
                if (showAll.getText().toString().equals("显示全部流程")) {
                    processListAdapter.showAllList(true);
                    showAll.setText("显示部分流程");
                } else if (showAll.getText().toString().equals("显示部分流程")) {
                    processListAdapter.showAllList(false);
                    showAll.setText("显示全部流程");
                }
            }
        });

        ll_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text holds the favourite state. The collected label asks for
                // confirmation before cancelling; the uncollected label opens FavouriteActivity
                // with request code 0, whose OK result onActivityResult turns into the collected
                // look.
                if (tv_focus.getText().equals("取消收藏")) {
                    showCancelDialog();
                } else if (tv_focus.getText().equals("收藏")) {
                    Intent intent = new Intent(context, FavouriteActivity.class);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("model", info.getbCode());
                    intent.putExtra("ID", info.getAppRecordID());
                    startActivityForResult(intent, 0);

                }
            }
        });
    }

    protected void loadDataForOpinions() {
        // Cached path: the list fetched earlier is shown directly. A null or empty list falls
        // through to a fresh request.
        if (Opinions != null && Opinions.size() != 0) {
            dialogOpinions = ListDialogFragment.getInstance();
            dialogOpinions.setTitle("常用意见:");
            dialogOpinions.setDatas(Opinions);
            // Choosing an entry replaces the whole opinion text field with that entry rather than
            // appending to it.
            dialogOpinions.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
                @Override
                public void onCall(ListDialogFragment dialog, String name) {
                    etOpinions.setText(name);
                }
            });
            dialogOpinions.show(getSupportFragmentManager(), "dialogOpinions");
        } else {
            // Fetch path: on Code 0 the opinions are stored in Opinions and shown in the same
            // picker. A non-zero Code shows the server message, and a null response shows nothing.
            RequestParams params = CommonInterface.getOpinions("1");
            HttpClient.sendRequest(context, "Accounts-GetOpinionList", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams params, JSONObject object) {
                    try {
                        // getInt throws JSONException when Code is absent; the catch only logs it,
                        // so no picker or message appears.
                        if (object != null && object.getInt("Code") == 0) {
                            OpinionBean opinionBean = GsonTools.getBean(object.toString(), OpinionBean.class);
                            Opinions = opinionBean.getData();

                            dialogOpinions = ListDialogFragment.getInstance();
                            dialogOpinions.setTitle("常用意见:");
                            dialogOpinions.setDatas(Opinions);
                            dialogOpinions.setOnChooseListen(new ListDialogFragment.OnChooseListen() {
                                @Override
                                public void onCall(ListDialogFragment dialog, String name) {
                                    etOpinions.setText(name);
                                }
                            });
                            dialogOpinions.show(getSupportFragmentManager(), "dialogOpinions");

                        } else if (object != null && object.getInt("Code") != 0) {
                            UIHelper.ToastMessage(context, object.optString("Msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        }
    }

    @Override
    public void btnShowMenu(View v) {
        // A new SlidingMenuUtils is built on each press and asked to open its left layout.
        SlidingMenuUtils menu = new SlidingMenuUtils(this);
        menu.openLeftLayout();

    }

    @Override
    public void onLoadFinished(boolean success) {
        // The success flag is not read; both pull lists are passed to
        // setListViewHeightBasedOnChildren on every call.
        WindowUtil.setListViewHeightBasedOnChildren(proListView);
        WindowUtil.setListViewHeightBasedOnChildren(reListview);
    }

    @OnClick(R.id.btn_advice)
    public void getAdvice(View v) {
        loadDataForOpinions();
    }

    @OnClick(R.id.btn_finish_read)
    public void finishRead(View v) {
        // The submission sends the opinion text as DoResult, even when it is empty, and keys the
        // item by its pending item ID rather than its app record ID.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("DoResult", etOpinions.getText().toString());
        params.addBodyParameter("ID", info.getItemId());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "WorkFlow-RedFenYueSubmit", params, null, new HttpClient.HttpNewCallback() {

            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                        dismissDialog();
                        return;
                    }
                    if (object.optInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                        dismissDialog();
                        return;
                    }
                    // On Code 0 the screen closes with a slide animation. The finally still
                    // dismisses the dialog, and the early returns above also dismiss it before
                    // they leave.
                    UIHelper.ToastMessage(context, "操作成功");
                    finish();
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }

            }
        }, true);
    }

    /**
     * 附件列表
     */
    private void initFileList() {
        // With a null or empty list, the attachment list is hidden and the tip text is shown in
        // its place.
        if (fileList == null || fileList.size() == 0) {
            mTv_fileTips.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.GONE);
        } else {
            mTv_fileTips.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);
            fAdapter = new FileListAdapter(this, fileList);
            mFileListView.setAdapter(fAdapter);
            // The list is resized after the adapter is set, so its children exist at that point.
            WindowUtil.setListViewHeightBasedOnChildren(mFileListView);
            mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This plain ListView indexes fileList directly with the click position, with
                    // no shift as in the pull lists.
                    FileBean fb = fileList.get(position);
                    // If the detail response has not yet created fileTool, a tool without a
                    // content file is created here. The attachment is then downloaded and opened
                    // by its title.
                    if (fileTool == null)
                        fileTool = new ContentFileTool(ToReadDetailActivity.this);
                    fileTool.downFile(fb.getFileTitle(), fb.getUrl());
                    fileTool.startOpenFile(fb.getFileTitle());
                }
            });
        }
    }

    /**
     * 获取附件列表集合
     *
     * @param fileArr 来自json数据
     */
    private List<FileBean> getFileList(JSONArray fileArr) {
        // Always returns a list, never null. Entries are read one by one, and a bad entry is
        // skipped on its own: an array of three where the second is not an object yields two
        // beans.
        List<FileBean> list = new ArrayList<>();
        if (fileArr == null || fileArr.length() == 0) {
            return list;
        }
        for (int i = 0; i < fileArr.length(); i++) {
            try {
                JSONObject item = fileArr.getJSONObject(i);
                FileBean file = new FileBean();
                // optString returns an empty string for a missing key, so a bean is still built
                // when some fields are absent.
                file.setFileTitle(item.optString("Title"));
                file.setCreateTime(item.optString("CreateTime"));
                file.setUrl(item.optString("Url"));
                file.setSize(item.optString("Size"));
                file.setAuthor(item.optString("Author"));
                list.add(file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * A single list is shared between requests and handed to each new ProcessFileListDialog;
     * showFileList clears it before every fetch.
     */
    private List<ProcessFileListInfo> fileListInfos = new ArrayList<>();
    ProcessFileListDialog dialog;

    @Override
    public void showFileList(String id) {

        // Clearing first stops a second opening from appending to the entries of the first.
        fileListInfos.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "SystemAccessories-GetPendingFileList", params, null, new HttpClient.HttpNewCallback() {

            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else if (object.getInt("Code") == 0) {
                        JSONArray jsonArray = object.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each Data element is converted with Gson into a ProcessFileListInfo.
                            // A JSONException partway through skips the dialog but keeps the
                            // entries already added.
                            ProcessFileListInfo info = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ProcessFileListInfo.class);
                            fileListInfos.add(info);
                        }
                        dialog = new ProcessFileListDialog(context, fileListInfos);
                        // This activity receives the dialog's download clicks through
                        // onItemDownload.
                        dialog.setOnProcessFileListItemDownloadCallBack(ToReadDetailActivity.this);
                        dialog.show();
                    } else if (object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

        }, true);

    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Confirming calls cancelFavourite; the negative button only closes the dialog.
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
     * 取消收藏
     */
    private void cancelFavourite() {
        // On Code 0 the four favourite views return to the uncollected look, which is the label
        // text the favourite click handler checks.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CancelFavouriteRecord", params, null, new HttpClient.HttpNewCallback() {

            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else if (object.getInt("Code") == 0) {
                        UIHelper.ToastMessage(context, "取消成功！");

                        tv_focus.setText("收藏");
                        tv_focus.setTextColor(getResources().getColor(R.color.blue));
                        ll_favourite.setBackgroundResource(R.drawable.unfavourite_bg);
                        img_focus.setImageResource(R.drawable.ic_focused);

                    } else if (object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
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
     * 检查收藏状态
     */
    private void checkHasCollected() {
        // Code 0 switches the favourite views to the collected look, and Code 100 returns without
        // changes or message. Any other code shows the server message.
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(context, "Favourite-CheckHasCollected", params, null, new HttpClient.HttpNewCallback() {

            @Override
            public void execute(RequestParams params, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    } else if (object.getInt("Code") == 0) {

                        tv_focus.setText("取消收藏");
                        tv_focus.setTextColor(getResources().getColor(R.color.grey));
                        ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
                        img_focus.setImageResource(R.drawable.ic_unfocus);

                    } else if (object.getInt("Code") == 100) {
                        // Returning from inside the try still runs the finally block, so
                        // dismissDialog is called on this path too.
                        return;
                    } else if (object.getInt("Code") != 0) {
                        UIHelper.ToastMessage(context, object.optString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }


        }, true);

    }

    @Override
    public void onItemDownload(ProcessFileListInfo info) {
        // This follows the same lazy-creation, download-then-open path as an attachment click,
        // keyed by the process file's title and URL.
        if (fileTool == null)
            fileTool = new ContentFileTool(ToReadDetailActivity.this);
        fileTool.downFile(info.getTitle(), info.getUrl());
        fileTool.startOpenFile(info.getTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved favourite (request 0, RESULT_OK) switches the button to the collected state.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            tv_focus.setText("取消收藏");
            tv_focus.setTextColor(getResources().getColor(R.color.grey));
            ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
            img_focus.setImageResource(R.drawable.ic_unfocus);
        } else if (requestCode == 100 && resultCode == -1) {
            finish();
        }
    }
}
