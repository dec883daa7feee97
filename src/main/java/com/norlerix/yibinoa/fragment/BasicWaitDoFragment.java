/*
 * Shows the details of one pending work item, which arrives as a CommonInfo under the "YBOA"
 * argument, and picks what to load from its business code. Dispatch and receipt documents come
 * from HttpClient requests, while the two event codes go through a two-step lookup against the
 * event host. Next to the details it fills a process list and a reader list through their
 * adapters, checks the favourite state, and wires buttons that open the content file, upload an
 * edited report or start delivery. The open button, the ACache keys "filePath" and "RealPathList"
 * and incoming WPS save events all share mDowOrOpenFilePath, so a saved document is copied back
 * over the file that was opened. ViewUtils injection has to run before initView, and initView has
 * to run before any listener or request callback touches the views.
 */
package com.norlerix.yibinoa.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.DeliverActivity;
import com.norlerix.yibinoa.activity.FavouriteActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.adapter.ProcessListAdapter;
import com.norlerix.yibinoa.adapter.ReaderListAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.MessageInfo;
import com.norlerix.yibinoa.model.ProcessFileListInfo;
import com.norlerix.yibinoa.model.ProcessInfo;
import com.norlerix.yibinoa.model.WpsSaveAction;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.utils.AppIPConfig;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.DownloadFile;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;
import com.norlerix.yibinoa.widgets.ProcessFileListDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the pull adapters' load-finished listener, the process adapter's file-list listener
 * and the file-list dialog's download listener, so all three callbacks arrive at methods of this
 * fragment.
 */
public class BasicWaitDoFragment extends BaseFragment implements PullBaseAdapter.PullAdapterCallBack, ProcessListAdapter.OnShowFileListCallBack, ProcessFileListDialog.OnProcessFileListItemDownloadCallBack {

    /**
     * Root view kept across view recreation, so inflation, reading the arguments and injection
     * happen only the first time onCreateView runs.
     */
    private View mView;
    private Context mContext;
    private TextView mTv_title;
    private TextView mTv_degree, mTv_degree_left;
    private ListView mFileListView;
    private TextView mTv_fileTips;

    private String ContentFileID;// 公文内容文件ID
    /**
     * Content-file helper. getFile builds it for the two document codes, and onItemDownload builds
     * a plain one if it is still null. Item clicks and the open button use it, so it is null until
     * one of those has set it.
     */
    private ContentFileTool fileTool;
    /**
     * Attachments parsed from the detail response. getFileList replaces the whole list, and the
     * file list's click handler reads it by position.
     */
    private List<FileBean> fileList = new ArrayList<FileBean>();
    private FileListAdapter fAdapter;
    private ACache aCache;
    private boolean isReadOnly = true;
    private List<String> realPathList = new ArrayList<String>();
    /**
     * Path, relative to FileUtil.SDPATH, of the content file that fileTool last reported as
     * existing. EventMsgApply copies saved WPS output onto it; it stays null until the open button
     * has found a file.
     */
    private String mDowOrOpenFilePath;

    private TextView Tv_classID, basic_classID_left;
    @ViewInject(R.id.basic_scroll)
    private ScrollView scroll;
    private TextView basic_tv_info;
    @ViewInject(R.id.basic_title_left)
    private TextView basic_title_left;
    private LinearLayout reader_list_layout;
    /**
     * True for codes WFB0084 and WFB0085. It makes the open button download eventUrl instead of
     * going through the content-file tool, and onDestroy resets it.
     */
    private boolean isEvent;
    /**
     * Attachment address taken from the event detail's "accfil" field; set only when "isaccfil" is
     * anything other than "false".
     */
    private String eventUrl;
    @ViewInject(R.id.basic_layout_casualties)
    private LinearLayout basic_layout_casualties;
    @ViewInject(R.id.basic_layout_level)
    private LinearLayout basic_layout_level;
    @ViewInject(R.id.basic_layout_person)
    private LinearLayout basic_layout_person;
    @ViewInject(R.id.basic_layout_property)
    private LinearLayout basic_layout_property;
    @ViewInject(R.id.basic_layout_type)
    private LinearLayout basic_layout_type;
    @ViewInject(R.id.basic_view_casualties)
    private View basic_view_casualties;
    @ViewInject(R.id.basic_view_eventLevel)
    private View basic_view_eventLevel;
    @ViewInject(R.id.basic_view_eventType)
    private View basic_view_eventType;
    @ViewInject(R.id.basic_view_person)
    private View basic_view_person;
    @ViewInject(R.id.basic_view_property)
    private View basic_view_property;
    @ViewInject(R.id.basic_casualties_right)
    private TextView basic_casualties_right;//伤亡人数
    @ViewInject(R.id.basic_eventLevel_right)
    private TextView basic_eventLevel_right;//事件级别
    @ViewInject(R.id.basic_eventType_right)
    private TextView basic_eventType_right;//事故类别
    @ViewInject(R.id.basic_property_right)
    private TextView basic_property_right;//损失财产
    @ViewInject(R.id.basic_person_right)
    private TextView basic_person_right;//参与人员
    @ViewInject(R.id.basic_btn_open_file)
    private Button btnOpenText;
    @ViewInject(R.id.basic_btn_upload_file)
    private Button btnUploadText;
    @ViewInject(R.id.btn_deliver)
    private Button btn_deliver;
    @ViewInject(R.id.basic_layout_content)
    private LinearLayout basic_layout_content;
    @ViewInject(R.id.basic_view_content)
    private View basic_view_content;
    @ViewInject(R.id.basic_content_right)
    private TextView basic_content_right;//事件内容
    /**
     * Work item read from the fragment arguments. Its record ID, pending item ID, state, business
     * code and type code feed every request in this class.
     */
    CommonInfo info;
    @ViewInject(R.id.showAll)
    private TextView tv_showAll;
    @ViewInject(R.id.process_listview)
    private PullToRefreshListView proListView;
    @ViewInject(R.id.reader_listview)
    private PullToRefreshListView reListview;
    @ViewInject(R.id.ll_favourite)
    private LinearLayout ll_favourite;
    @ViewInject(R.id.img_focus)
    private ImageView img_focus;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;
    ReaderListAdapter readerListAdapter;
    ProcessListAdapter processListAdapter;
    ProcessFileListDialog dialog;

    /**
     * Full local path of the report to upload, built from SDPATH plus the cached "filePath".
     */
    private String wordPath;
    /**
     * Reused buffer for the file dialog; showFileList clears it before each fetch so that repeated
     * taps do not pile up old entries.
     */
    private List<ProcessFileListInfo> fileListInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens only on the first inflation, yet initView and initListener run on
        // every call, so adapters, listeners, requests and the EventBus registration are rebuilt
        // each time the view is recreated; onDestroyView undoes the registration.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_basic_waitdo, null);
            mContext = getActivity();
            Bundle bundle = getArguments();
            // The fragment must be created with arguments that hold a CommonInfo under "YBOA".
            // initView uses info right away with no null check.
            info = (CommonInfo) bundle.getSerializable("YBOA");
            ViewUtils.inject(this, mView);
        }
        initView();
        initListener();
        // Set after initView, which is fine because nothing in initView reads this field at once;
        // the open-file handler reads it only when a later click arrives.
        aCache = ACache.get(getContext());
        return mView;
    }

    /**
     * Gives the title view focus. The two focusable flags are set first because requestFocus fails
     * in touch mode on a view that is not focusable in touch mode. Does nothing before initView
     * has found the title.
     */
    public void initScorll() {
        if (mTv_title != null) {
            mTv_title.setFocusable(true);
            mTv_title.setFocusableInTouchMode(true);
            mTv_title.requestFocus();
        }
    }


    private void initView() {
        mTv_degree = (TextView) mView.findViewById(R.id.basic_degree_right);
        basic_tv_info = (TextView) mView.findViewById(R.id.basic_tv_info);
        mTv_title = (TextView) mView.findViewById(R.id.basic_title_right);
        Tv_classID = (TextView) mView.findViewById(R.id.basic_classID_right);
        basic_classID_left = (TextView) mView.findViewById(R.id.basic_classID_left);
        mTv_degree_left = (TextView) mView.findViewById(R.id.basic_degree_left);
        mTv_fileTips = (TextView) mView.findViewById(R.id.basic_tv_filetips);
        mFileListView = (ListView) mView.findViewById(R.id.basic_listview);
        reader_list_layout = (LinearLayout) mView.findViewById(R.id.reader_list_layout);
        btnOpenText.setOnClickListener(buttonClickListener);
        btnUploadText.setOnClickListener(buttonClickListener);
        btn_deliver.setOnClickListener(buttonClickListener);
        // Puts the scroll container back at the top each time the view is set up.
        scroll.smoothScrollTo(0, 0);

        // Both adapters get this fragment as their PullAdapterCallBack, so onLoadFinished runs
        // when either one finishes. Only the process adapter gets the file-list callback.
        processListAdapter = new ProcessListAdapter(this, mContext, info);
        processListAdapter.setOnShowFileListCallBack(this);
        readerListAdapter = new ReaderListAdapter(this, mContext, info);
        proListView.setAdapter(processListAdapter);
        reListview.setAdapter(readerListAdapter);

        processListAdapter.InitData();
        readerListAdapter.InitData();
        initDetails();
        checkHasCollected();

        // Paired with the unregister in onDestroyView, so onEvent receives MessageInfo posts only
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it changes view visibility. A message whose isArcCanDrafts
     * is true reveals the deliver button; a false one leaves the button as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo mess) {
        if (mess.isArcCanDrafts()) {
            btn_deliver.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checks registration first, so unregister is called only for a subscriber EventBus
        // actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The loading dialog shown here is closed in the finally block of whichever callback answers,
     * so it closes on success, on an error code, on a null response and on a JSON failure alike.
     * Four codes are handled; for any other code no detail request is sent.
     */
    private void initDetails() {
        showDialog("数据载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("PendID", info.getItemId());
        // The state is turned into a string by concatenation, so state 2 is sent as "2".
        params.addBodyParameter("PendState", info.getState() + "");
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        // getbCode() must not be null, since equals is called on it for each branch.
        if (info.getbCode().equals("WFB0004")) {
            basic_tv_info.setText("发文信息");
            // Dispatch documents have no reader list, so that section is hidden.
            reader_list_layout.setVisibility(View.GONE);
            HttpClient.sendRequest(mContext, "Arc-GetDispatchDetail", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams param, JSONObject object) {
                    try {
                        if (object == null) {
                            UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                        } else {
                            // Code 0 means success, and any other code toasts the server's Msg. A
                            // missing "Code" makes getInt throw; the catch swallows it and finally
                            // still closes the dialog.
                            int code = object.getInt("Code");
                            if (code == 0) {
                                JSONObject jObject = object.getJSONObject("Data");
                                mTv_title.setText(jObject.optString("Title"));
                                Tv_classID.setText(jObject.optString("ClassID"));
                                mTv_degree.setText(jObject.optString("ExigentDegreeName"));
                                // ContentFileID must be set before getFile, which builds the
                                // content tool from it. initFileList below also needs that tool
                                // for its item clicks.
                                ContentFileID = jObject.optString("ContentFileID");

                                getFile();

                                // If "AttachmentList" is missing, getJSONArray throws. The title,
                                // class and degree already set stay on screen, but the file list
                                // is not shown and the two SharedPrefUtilis values are not saved.
                                JSONArray array = jObject.getJSONArray("AttachmentList");
                                fileList = getFileList(array);
                                // Only the dispatch branch stores these values in shared
                                // preferences; the receipt branch skips them.
                                SharedPrefUtilis.saveTrue(true);
                                SharedPrefUtilis.saveContentFileID(ContentFileID);
                                initFileList();
                            } else {
                                String msg = object.optString("Msg");
                                UIHelper.ToastMessage(getActivity(), msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }, true);
        } else if (info.getbCode().equals("WFB0007")) {
            basic_tv_info.setText("收文信息");
            // Receipts reuse the dispatch rows with new labels: the class row shows the receipt
            // time and the degree row shows the sending unit.
            basic_classID_left.setText("收文时间");
            mTv_degree_left.setText("来文单位");
            HttpClient.sendRequest(mContext, "Arc-GetReceipDetail", params, null, new HttpClient.HttpNewCallback() {
                @Override
                public void execute(RequestParams param, JSONObject object) {
                    try {
                        if (object == null) {
                            UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                        } else {
                            int code = object.getInt("Code");
                            if (code == 0) {
                                JSONObject jObject = object.getJSONObject("Data");
                                mTv_title.setText(jObject.optString("Title"));
                                Tv_classID.setText(jObject.optString("ExecTimeText"));
                                mTv_degree.setText(jObject.optString("PrintOrgID"));
                                ContentFileID = jObject.optString("ContentFileID");

                                getFile();

                                JSONArray array = jObject.getJSONArray("AttachmentList");
                                fileList = getFileList(array);
                                initFileList();
                            } else {
                                String msg = object.optString("Msg");
                                UIHelper.ToastMessage(getActivity(), msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        dismissDialog();
                    }
                }
            }, true);
        } else if (info.getbCode().equals("WFB0084")) {
            // Both event codes take the same path; the event host's answer decides which detail
            // request follows.
            isEvent = true;
            layoutViewShow();
            getIsEvent();
        } else if (info.getbCode().equals("WFB0085")) {
            isEvent = true;
            layoutViewShow();
            getIsEvent();
        }

    }

    /**
     * Posts {"method":"iseventorxb","id":recordID} as the body parameter "m" to the event host. A
     * result of 1 leads to getEventDetail. Any other value, including a missing key (optInt gives
     * 0), leads to getContinueDetail. The finally closes the loading dialog before the second
     * request answers.
     */
    private void getIsEvent() {
        Map map = new HashMap();
        map.put("method", "iseventorxb");
        map.put("id", info.getAppRecordID());
        JSONObject jSonParam = new JSONObject(map);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("m", jSonParam.toString());
        String methodUrl = AppIPConfig.getEventHost();
        http.send(HttpRequest.HttpMethod.POST, methodUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jSonInfo = new JSONObject(result);
                    int is = jSonInfo.optInt("result");
                    if (is == 1) {//突发事件
                        getEventDetail();
                    } else {
                        getContinueDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The string from toString is thrown away, so a failure only closes the dialog and
                // shows nothing to the user.
                error.toString();
                dismissDialog();
            }
        });
    }

    /**
     * Labels are set before the request, so they show even if it fails. The request is sent as
     * method "eventdetail" with the type code as "wfs".
     */
    private void getEventDetail() {
        basic_tv_info.setText("应急信息");
        basic_classID_left.setText("事发时间");
        basic_title_left.setText("事件标题");
        mTv_degree_left.setText("事发地点");
        Map map = new HashMap();
        map.put("method", "eventdetail");
        map.put("wfs", info.getTypeCode());
        map.put("id", info.getAppRecordID());
        JSONObject jSonParam = new JSONObject(map);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("m", jSonParam.toString());
        String methodUrl = AppIPConfig.getEventHost();
        http.send(HttpRequest.HttpMethod.POST, methodUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jSonInfo = new JSONObject(result);
                    JSONObject obj = jSonInfo.optJSONObject("result");
                    // A missing or non-object "result" leaves the labels set above and every value
                    // empty; finally still closes the dialog.
                    if (obj == null) {
                        return;
                    }
                    mTv_title.setText(obj.optString("name"));
                    Tv_classID.setText(obj.optString("happentime"));
                    mTv_degree.setText(obj.optString("address"));
                    // With injured "3", death "0", missing "1" and trapped "0" this gives
                    // "受伤:3人,死亡:0人,失踪:1人,被困:0人". A missing key leaves an empty gap between its
                    // labels, because optString falls back to "".
                    basic_casualties_right.setText("受伤:" + obj.optString("injured") + "人,死亡:" + obj.optString("death") + "人,失踪:" + obj.optString("missing") + "人,被困:" + obj.optString("trapped") + "人");
                    basic_eventLevel_right.setText(obj.optString("levelname"));
                    basic_eventType_right.setText(obj.optString("typename"));
                    basic_property_right.setText(obj.optString("assetsloss"));
                    basic_person_right.setText(obj.optString("teamon"));
                    basic_content_right.setText(obj.optString("content"));

                    // Only the exact string "false" hides the open button. Any other value,
                    // including an absent key (optString gives ""), keeps the button, stores
                    // accfil in eventUrl and shows the upload button.
                    if (obj.optString("isaccfil").equals("false")) {
                        btnOpenText.setVisibility(View.GONE);
                    } else {
                        eventUrl = obj.optString("accfil");
                        btnUploadText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.toString();
                dismissDialog();

            }
        });
    }

    /**
     * Does the same as getEventDetail, except that it calls method "eventxbdetail" and labels the
     * title as a follow-up. The response is parsed field for field the same way, so a change to
     * one parser usually belongs in both.
     */
    private void getContinueDetail() {
        basic_tv_info.setText("应急信息");
        basic_classID_left.setText("事发时间");
        basic_title_left.setText("续报标题");
        mTv_degree_left.setText("事发地点");
        Map map = new HashMap();
        map.put("method", "eventxbdetail");
        map.put("wfs", info.getTypeCode());
        map.put("id", info.getAppRecordID());
        JSONObject jSonParam = new JSONObject(map);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("m", jSonParam.toString());
        String methodUrl = AppIPConfig.getEventHost();
        http.send(HttpRequest.HttpMethod.POST, methodUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jSonInfo = new JSONObject(result);
                    JSONObject obj = jSonInfo.optJSONObject("result");
                    if (obj == null) {
                        return;
                    }
                    mTv_title.setText(obj.optString("name"));
                    Tv_classID.setText(obj.optString("happentime"));
                    mTv_degree.setText(obj.optString("address"));
                    basic_casualties_right.setText("受伤:" + obj.optString("injured") + "人,死亡:" + obj.optString("death") + "人,失踪:" + obj.optString("missing") + "人,被困:" + obj.optString("trapped") + "人");
                    basic_eventLevel_right.setText(obj.optString("levelname"));
                    basic_eventType_right.setText(obj.optString("typename"));
                    basic_property_right.setText(obj.optString("assetsloss"));
                    basic_person_right.setText(obj.optString("teamon"));
                    basic_content_right.setText(obj.optString("content"));
                    if (obj.optString("isaccfil").equals("false")) {
                        btnOpenText.setVisibility(View.GONE);
                    } else {
                        eventUrl = obj.optString("accfil");
                        btnUploadText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.toString();
                dismissDialog();

            }
        });
    }

    /**
     * A null or empty list shows the tip text in place of the list. Otherwise the adapter is set
     * before the height helper runs, and an item click downloads the file by title and URL and
     * then opens it by title. fileTool was set by getFile in the same callback before this method
     * ran.
     */
    private void initFileList() {
        if (fileList == null || fileList.size() == 0) {
            mTv_fileTips.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.GONE);
        } else {
            mTv_fileTips.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);

            fAdapter = new FileListAdapter(getActivity(), fileList);
            mFileListView.setAdapter(fAdapter);
            WindowUtil.setListViewHeightBasedOnChildren(mFileListView);
            mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileBean file = fileList.get(position);
                    fileTool.downFile(file.getFileTitle(), file.getUrl());
                    fileTool.startOpenFile(file.getFileTitle());

                }
            });
        }
    }

    /**
     * Returns a new list that is never null; a null or empty array gives an empty list. An element
     * that is not a JSON object is skipped by the catch, so a three-element array with a string in
     * the middle yields two beans. Missing fields become "" through optString.
     */
    private List<FileBean> getFileList(JSONArray array) {
        List<FileBean> fileList = new ArrayList<FileBean>();
        if (array == null || array.length() == 0) {

        } else {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    FileBean fileBean = new FileBean();
                    fileBean.setFileTitle(jsonObject.optString("Title"));
                    fileBean.setCreateTime(jsonObject.optString("CreateTime"));
                    fileBean.setUrl(jsonObject.optString("Url"));
                    fileBean.setSize(jsonObject.optString("Size"));
                    fileBean.setAuthor(jsonObject.optString("Author"));
                    fileList.add(fileBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileList;
    }

    /**
     * Makes the six event rows and their six separator views visible. Only the two event codes
     * call this, and they call it before getIsEvent so the rows are already shown while data
     * loads.
     */
    private void layoutViewShow() {
        basic_layout_casualties.setVisibility(View.VISIBLE);
        basic_layout_level.setVisibility(View.VISIBLE);
        basic_layout_person.setVisibility(View.VISIBLE);
        basic_layout_property.setVisibility(View.VISIBLE);
        basic_layout_type.setVisibility(View.VISIBLE);
        basic_layout_content.setVisibility(View.VISIBLE);
        basic_view_casualties.setVisibility(View.VISIBLE);
        basic_view_eventLevel.setVisibility(View.VISIBLE);
        basic_view_eventType.setVisibility(View.VISIBLE);
        basic_view_person.setVisibility(View.VISIBLE);
        basic_view_property.setVisibility(View.VISIBLE);
        basic_view_content.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the content tool from ContentFileID. Receipts pass an empty type code and dispatches
     * pass the item's type code; for any other code fileTool is left as it was.
     */
    protected void getFile() {
        if (info.getbCode().equals("WFB0007")) {
            fileTool = new ContentFileTool(ContentFileID, mContext, "", info.getItemId());
        } else if (info.getbCode().equals("WFB0004")) {
            fileTool = new ContentFileTool(ContentFileID, mContext, info.getTypeCode(), info.getItemId());
        }

    }


    //上传文本
    protected void uploadFile() {
        // Every early return below closes this dialog before leaving.
        showDialog("");
        // This local ACache shadows the field. The success callback captures it to remove the key.
        final ACache aCache = ACache.get(getActivity());
        String path = aCache.getAsString("filePath");
        if (StringUtil.isNullOrEmpty(path)) {
            Toast.makeText(getActivity(), "没有文件需要上传！", Toast.LENGTH_SHORT).show();
            dismissDialog();
            return;
        } else {
            // The cached path is relative, so a cached "doc/a.doc" becomes SDPATH followed by
            // "doc/a.doc".
            wordPath = FileUtil.SDPATH + path;
        }
        // The body parameter "m" carries JSON with method "uploadreport", the record ID as
        // "eventid" and the business code as "bcode"; the file goes in a separate "file" part.
        Map map = new HashMap();
        map.put("method", "uploadreport");
        map.put("eventid", info.getAppRecordID());
        map.put("bcode", info.getbCode());
        JSONObject jSonParam = new JSONObject(map);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("m", jSonParam.toString());
        File file = new File(wordPath);
        // If the file is gone, nothing is sent and the cached path is kept.
        if (file.exists()) {
            params.addBodyParameter("file", file);
        } else {
            Toast.makeText(getActivity(), "没有文件需要上传！", Toast.LENGTH_SHORT).show();
            dismissDialog();
            return;
        }
        String methodUrl = AppIPConfig.getEventHost();
        // On success the "filePath" key is removed, so the next tap reports that there is nothing
        // to upload. On failure the key stays, so a later tap sends the same file again.
        http.send(HttpRequest.HttpMethod.POST, methodUrl, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo arg0) {
                UIHelper.ToastMessage(getActivity(), "文件上传成功");
                aCache.remove("filePath");
                dismissDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String e) {
                arg0.printStackTrace();
                dismissDialog();
            }
        });
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons and dispatches on the view id.
            switch (v.getId()) {
                case R.id.basic_btn_open_file:
                    if (isEvent) {
                        // Event items download eventUrl into "YBdownload/File" through
                        // DownloadFile instead of the content tool.
                        DownloadFile downloadFile = new DownloadFile(getActivity(), eventUrl, "", "YBdownload/File", "");
                        downloadFile.startDownFile(eventUrl);
                    } else {
                        // The listener is set before startOpenFile, so the tool reports the found
                        // path through it.
                        fileTool.setOnFileListen(new ContentFileTool.OnFileListen() {

                            @Override
                            public void isFileExist(Boolean isExist, String path) {
                                if (isExist) {
                                    // The path is recorded for every business code, so
                                    // EventMsgApply can copy saves back. The list below is kept
                                    // only for dispatches.
                                    mDowOrOpenFilePath = path;//获取打开文件的路径
                                    if (!info.getbCode().equals("WFB0004")) return;
                                    // ContentFileTool.isReadOnly is a static flag shared with the
                                    // tool, so files opened for viewing are not added to the list.
                                    if (ContentFileTool.isReadOnly) return;  //查看的状态不记录
                                    // The list is read from the cache, extended and written back,
                                    // and each path appears in it once: opening the same file
                                    // twice leaves one entry.
                                    ArrayList<String> realPathList = (ArrayList<String>) aCache.getAsObject("RealPathList");
                                    if (realPathList == null) {
                                        realPathList = new ArrayList<>();
                                    }
                                    if (!realPathList.contains(path)) {
                                        realPathList.add(path);
                                    }
                                    aCache.put("RealPathList", realPathList);     //记录打开文件地址
                                }
                            }
                        });
                        fileTool.startOpenFile(ContentFileTool.isReadOnly);
                    }
                    break;
                case R.id.basic_btn_upload_file:
                    uploadFile();
                    break;
                case R.id.btn_deliver:
                    Intent intent = new Intent(getActivity(), DeliverActivity.class);
                    // Passes the work item along. Request code 1 makes onActivityResult close the
                    // host activity when delivery returns RESULT_OK.
                    intent.putExtra("info",info);
                    startActivityForResult(intent,1);
                    break;
            }
        }
    };

    private void initListener() {
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Shifts the position by one: a tap at position 0, before the first row, becomes
                // -1 and is ignored, and position 3 reads adapter item 2. The upper bound ignores
                // positions past the last item.
                pos = pos - 1;
                if (pos > -1 && pos < processListAdapter.getCount()) {
                    ProcessInfo mItem = (ProcessInfo) processListAdapter.getItem(pos);
                    // The advice dialog opens only for items that have non-empty advice text.
                    if (!StringUtil.isNullOrEmpty(mItem.getAdvice())) {
                        UIHelper.ShowMessage(mContext, mItem.getAdvice(), "意见说明:");
                    }
                }
            }
        });
        reListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                pos = pos - 1;
                if (pos > -1 && pos < readerListAdapter.getCount()) {
                    ProcessInfo mItem = (ProcessInfo) readerListAdapter.getItem(pos);
                    if (!StringUtil.isNullOrEmpty(mItem.getAdvice())) {
                        UIHelper.ShowMessage(mContext, mItem.getAdvice(), "意见:");
                    }
                }
            }
        });

        tv_showAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label text is the only toggle state. "显示全部流程" expands the list and swaps the
                // label; any other text does nothing.
                if (tv_showAll.getText().toString().equals("显示全部流程")) {
                    processListAdapter.showAllList(true);
                    tv_showAll.setText("显示部分流程");
                } else if (tv_showAll.getText().toString().equals("显示部分流程")) {
                    processListAdapter.showAllList(false);
                    tv_showAll.setText("显示全部流程");
                }
            }
        });

        ll_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite state is read from the tv_focus label. checkHasCollected,
                // cancelFavourite and onActivityResult keep that label in step with the icon and
                // background.
                if (tv_focus.getText().equals("取消收藏")) {
                    showCancelDialog();
                } else if (tv_focus.getText().equals("收藏")) {
                    Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("model", info.getbCode());
                    intent.putExtra("ID", info.getAppRecordID());
                    // Request code 0 is handled in onActivityResult, which switches the label to
                    // the collected look.
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    @Override
    public void onLoadFinished(boolean isSuccess) {
        WindowUtil.setListViewHeightBasedOnChildren(proListView);
        WindowUtil.setListViewHeightBasedOnChildren(reListview);
    }

    /**
     * Asks CommonInterface for the content text file by ContentFileID and type code. ContentFileID
     * is null before the detail response arrives and after onDestroy.
     */
    protected void downTextFile() {
        CommonInterface.getTextFile(ContentFileID, info.getTypeCode());
    }


    @Override
    public void onDestroy() {
        // Clears the content ID and the event flag when the fragment itself is destroyed, not just
        // its view.
        super.onDestroy();
        ContentFileID = null;
        isEvent = false;
    }

    /**
     * Called by the process adapter with an ID. It fetches the pending file list, maps each
     * element of "Data" to a ProcessFileListInfo with Gson, and opens a new dialog whose item taps
     * call onItemDownload. The dismissDialog in finally closes any loading dialog, although this
     * method shows none itself.
     */
    @Override
    public void showFileList(String id) {
        fileListInfos.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(mContext, "SystemAccessories-GetPendingFileList", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams param, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                    } else {
                        int code = object.getInt("Code");
                        if (code == 0) {
                            JSONArray jsonArray = object.getJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Gson gson = new Gson();
                                ProcessFileListInfo fileInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), ProcessFileListInfo.class);
                                fileListInfos.add(fileInfo);
                            }
                            dialog = new ProcessFileListDialog(getContext(), fileListInfos);
                            dialog.setOnProcessFileListItemDownloadCallBack(BasicWaitDoFragment.this);
                            dialog.show();
                        } else {
                            String msg = object.optString("Msg");
                            UIHelper.ToastMessage(getActivity(), msg);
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
     * Asks for confirmation. The positive button calls cancelFavourite, and the negative one only
     * closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
        // On code 0 the view goes back to the uncollected look with the label "收藏", which the
        // favourite click handler reads next time. The blue color comes from the imlib resources.
        showDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(mContext, "Favourite-CancelFavouriteRecord", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams param, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                    } else {
                        int code = object.getInt("Code");
                        if (code == 0) {
                            UIHelper.ToastMessage(getActivity(), "取消成功！");
                            tv_focus.setText("收藏");
                            tv_focus.setTextColor(getResources().getColor(im.norlerix.com.imlib.R.color.blue));
                            ll_favourite.setBackgroundResource(R.drawable.unfavourite_bg);
                            img_focus.setImageResource(R.drawable.ic_focused);
                        } else {
                            String msg = object.optString("Msg");
                            UIHelper.ToastMessage(getActivity(), msg);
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
     * Code 0 switches to the collected look, the same one onActivityResult applies for request 0.
     * Code 100 changes nothing and shows no toast, and any other code toasts Msg. The finally also
     * closes the loading dialog that initDetails opened.
     */
    private void checkHasCollected() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        HttpClient.sendRequest(mContext, "Favourite-CheckHasCollected", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams param, JSONObject object) {
                try {
                    if (object == null) {
                        UIHelper.ToastMessage(getActivity(), "服务器连接异常，请稍后再试！");
                    } else {
                        int code = object.getInt("Code");
                        if (code == 0) {
                            tv_focus.setText("取消收藏");
                            tv_focus.setTextColor(getResources().getColor(R.color.grey));
                            ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
                            img_focus.setImageResource(R.drawable.ic_unfocus);
                        } else if (code == 100) {
                            //100时不提示
                        } else {
                            String msg = object.optString("Msg");
                            UIHelper.ToastMessage(getActivity(), msg);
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


    @Override
    public void onItemDownload(ProcessFileListInfo info) {
        // getFile sets the content-file tool only for WFB0004 and WFB0007; other codes get a
        // plain one here.
        if (fileTool == null) {
            fileTool = new ContentFileTool(mContext);
        }
        // The parameter info shadows the field. The dialog item's own title and URL drive both the
        // download and the open.
        fileTool.downFile(info.getTitle(), info.getUrl());
        fileTool.startOpenFile(info.getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Request 0 comes back from FavouriteActivity and marks the
        // item collected; request 1 comes back from DeliverActivity and finishes the host
        // activity.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case 0://收藏
                    tv_focus.setText("取消收藏");
                    tv_focus.setTextColor(getResources().getColor(R.color.grey));
                    ll_favourite.setBackgroundResource(R.drawable.favourited_bg);
                    img_focus.setImageResource(R.drawable.ic_unfocus);
                    break;
                case 1://DeliverActivity
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void EventMsgApply(WpsSaveAction innerMsg) {
        Log.e("fileName", innerMsg.filePath);
        Log.e("fileName", FileUtil.SDPATH + mDowOrOpenFilePath);
        // The copy runs only when a content file path is known, the action is ACTION_FILE_SAVE and
        // the saved path is non-empty. The source is the saved file and the target is SDPATH plus
        // the recorded path. The event is passed on to super in every case.
        if (mDowOrOpenFilePath != null && mDowOrOpenFilePath.length() > 0
                && innerMsg.action == WpsSaveAction.ACTION_FILE_SAVE && (innerMsg.filePath != null && innerMsg.filePath.length() > 0)) {
            AsyncFile(innerMsg.filePath, FileUtil.SDPATH + mDowOrOpenFilePath);
        }
        super.EventMsgApply(innerMsg);
    }

    /**
     * Starts one new thread for each save, so the file IO leaves the calling thread. The parameter
     * shadows the field, so the thread uses the path given at call time even if the field changes
     * later.
     */
    private void AsyncFile(final String newFile, final String mDowOrOpenFilePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile(newFile, mDowOrOpenFilePath);
            }
        }).start();
    }


    /**
     * Overwrites newPathName with the content of oldPathName. Both must exist and be regular
     * files, because the target is never created here. Errors are printed and swallowed, so the
     * caller gets no result.
     */
    private void copyFile(String oldPathName, String newPathName) {

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            File oldFile = new File(oldPathName);
            if (!oldFile.exists() || oldFile.isDirectory()) {
                //文件不存在时
                Log.e("fileOption", "copy file not exist");
                return;
            }
            File newFile = new File(newPathName);
            if (!newFile.exists() || newFile.isDirectory()) {
                Log.e("fileOption", "source file not exist");
                return;
            }
            is = new FileInputStream(oldFile);// 读入原文件
            os = new FileOutputStream(newFile);
            // The buffer holds 102400 bytes, so a 250000-byte file is copied in three reads of
            // 102400, 102400 and 45200 bytes.
            byte[] buffer = new byte[1024 * 100];
            int byteRead = 0;
            //当byteRead=-1时 代表文件读取完毕
            while ((byteRead = is.read(buffer, 0, buffer.length)) != -1) {
                //buffer数组中 的数据写入outputStream
                os.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, on the success path and after an exception
            // alike.
            try {
                if (is != null) {
                    //关闭流
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
