/*
 * Shows the details of a document awaiting sign-off, fetched from the server by the ID of the
 * DocmentBean passed in the launching intent. onCreate registers with EventBus, injects the
 * annotated views, binds the rest by hand and calls loadData, whose callback parses the attachment
 * list for the list view, maps the whole response into a DocumentDetailsBean, prepares a
 * ContentFileTool for the main content file and fills the text fields. The fileTool field is
 * shared: the open button uses it once it exists, and an attachment tap creates a bare one if it
 * is still null. A WPS close event deletes the local file at the path the event reports.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.util.WindowUtil;
import com.norlerix.yibinoa.adapter.FileListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.event.WPSCloseEvent;
import com.norlerix.yibinoa.model.DocmentBean;
import com.norlerix.yibinoa.model.DocumentDetailsBean;
import com.norlerix.yibinoa.model.FileBean;
import com.norlerix.yibinoa.model.response.ResponseDocumentDetailsBean;
import com.norlerix.yibinoa.utils.CommonInterface;
import com.norlerix.yibinoa.utils.ContentFileTool;
import com.norlerix.yibinoa.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_doc_unsigned)
public class UnSignedDocActivity extends BaseFragmentActivity {

    @ViewInject(R.id.top_text)
    private TextView txtTitle;
    @ViewInject(R.id.sc_unsigned_doc_process)
    private ScrollView sc_doc;
    @ViewInject(R.id.unsigned_doc_listview)
    private ListView fileListview;

    private TextView tvTitle, tvAddtion, tvPick, tv_annexTips, doc_comdep_right;
    /**
     * Must arrive as the "itemId" extra, because loadData calls getID on it straight away.
     */
    private DocmentBean docmentBean;
    private List<FileBean> fileList;
    private FileListAdapter fAdapter;
    Context context;
    private boolean isEdit = false;
    /**
     * Filled from the details response; null means there is no content file to open.
     */
    private String ContentFileID;
    private String ContentFilePath;
    /**
     * Stays null until getFile runs with a non-null ID or an attachment is tapped.
     */
    private ContentFileTool fileTool;
    private DocumentDetailsBean detailsBean;
    private Button btn_openFile, btn_editFile, btn_putFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Fills the @ViewInject fields, so it must run before initView, which uses txtTitle and
        // sc_doc.
        ViewUtils.inject(this);
        context = this;
        initView();
        loadData();
    }

    private void initView() {
        btn_openFile = (Button) findViewById(R.id.unsign_btn_open_file);
        btn_editFile = (Button) findViewById(R.id.unsign_btn_edit_file);
        btn_putFile = (Button) findViewById(R.id.unsign_btn_upload_file);
        tvTitle = (TextView) findViewById(R.id.doc_title_right);
        tvAddtion = (TextView) findViewById(R.id.doc_addtion_right);
        tvPick = (TextView) findViewById(R.id.doc_pick_level);
        tv_annexTips = (TextView) findViewById(R.id.doc_unsigned_tv_filetips);
        doc_comdep_right = (TextView) findViewById(R.id.doc_comdep_right);
        docmentBean = (DocmentBean) getIntent().getSerializableExtra("itemId");
        txtTitle.setText("待签收公文详情");
        sc_doc.smoothScrollTo(0, 0);
        // Only the open button gets a listener here.
        btn_openFile.setOnClickListener(l);
    }

    private View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unsign_btn_open_file:
                    // Taps before the details response arrives, or when there is no content file,
                    // do nothing because fileTool is still null.
                    if (fileTool != null)
                        fileTool.startOpenFile(true);
                    break;
            }
        }
    };

    /**
     * wps关闭回调
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWpsClose(WPSCloseEvent event) {
        // Strips every "/external_files" segment from the reported path, e.g.
        // "/external_files/docs/a.doc" becomes "/docs/a.doc", before deleting.
        if (event != null)
            FileUtils.delete(event.path.replace("/external_files", ""));
    }

    private void loadData() {
        showDialog("数据加载中...");
        RequestParams params = CommonInterface.getDocumentDetails(docmentBean.getID());
        HttpClient.sendRequest(context, "Arc-GetNotSignDetail", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                // The loading dialog is closed first, so it goes away on failure and success
                // alike.
                dismissDialog();
                if (result == null) {
                    UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
                    return;
                }
                // optInt returns 0 when "Code" is absent, so a reply without it is treated as
                // success.
                int code = result.optInt("Code");
                if (code != 0) {
                    UIHelper.ToastMessage(context, result.optString("Msg"));
                    return;
                }
                // If "Data" or "AttachmentList" is missing, getJSONObject or getJSONArray throws
                // and the catch only prints it, so the attachment list, content file and text
                // fields all stay unset.
                try {
                    JSONObject json = result.getJSONObject("Data");
                    JSONArray array = json.getJSONArray("AttachmentList");
                    fileList = getFileList(array);
                    initFileList();
                    String pesult = result.toString();
                    Log.d("tag", pesult);
                    // The raw JSON is used only for the attachments; Gson parses the same response
                    // again into the typed details bean.
                    detailsBean = GsonTools.getBean(pesult, ResponseDocumentDetailsBean.class).getData();
                    ContentFileID = detailsBean.getContentFileID();
                    // getFile and bindData both rely on detailsBean, so they must follow its
                    // assignment.
                    getFile();
                    bindData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    protected void getFile() {
        String fileId = ContentFileID;
        // Only null is rejected; an empty ID still builds a tool.
        if (fileId == null) {
            UIHelper.ToastMessage(context, "没有可查看的正文。");
            return;
        }
        fileTool = new ContentFileTool(fileId, context, "", "");
        fileTool.setOnFileListen(new ContentFileTool.OnFileListen() {
            @Override
            public void isFileExist(Boolean isTrue, String path) {
                // The upload button is hidden either way; the path is kept only when the tool
                // reports the file as present.
                if (isTrue) {
                    btn_putFile.setVisibility(View.GONE);
                    ContentFilePath = path;
                } else
                    btn_putFile.setVisibility(View.GONE);
            }
        });
    }

    protected void bindData() {
        tvTitle.setText(detailsBean.getTitle());
        tvAddtion.setText(detailsBean.getClassID());
        tvPick.setText(detailsBean.getExigentDegreeName());
        doc_comdep_right.setText(detailsBean.getPintOrgID());
    }

    private void initFileList() {
        // A null or empty list shows the "no attachments" tip instead of the list.
        if (fileList == null || fileList.size() == 0) {
            tv_annexTips.setVisibility(View.VISIBLE);
            fileListview.setVisibility(View.GONE);
        } else {
            tv_annexTips.setVisibility(View.GONE);
            fileListview.setVisibility(View.VISIBLE);
            fAdapter = new FileListAdapter(this, fileList);
            fileListview.setAdapter(fAdapter);
            WindowUtil.setListViewHeightBasedOnChildren(fileListview);
            fileListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileBean bean = fileList.get(position);
                    // Reuses the content-file tool when it exists; otherwise builds one from the
                    // context alone so attachments can still open.
                    if (fileTool == null)
                        fileTool = new ContentFileTool(UnSignedDocActivity.this);
                    // The attachment is downloaded from its URL and then opened by its title.
                    fileTool.downFile(bean.getFileTitle(), bean.getUrl());
                    fileTool.startOpenFile(bean.getFileTitle());
                }
            });
        }
    }

    private List<FileBean> getFileList(JSONArray array) {
        ArrayList<FileBean> list = new ArrayList<>();
        // Returns an empty list rather than null, which initFileList treats the same as no
        // attachments.
        if (array == null || array.length() == 0)
            return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            // The try sits inside the loop, so an entry that is not an object is skipped and later
            // entries are still read; optString gives "" for missing keys.
            try {
                obj = array.getJSONObject(i);
                FileBean fb = new FileBean();
                fb.setFileTitle(obj.optString("Title"));
                fb.setCreateTime(obj.optString("CreateTime"));
                fb.setUrl(obj.optString("Url"));
                fb.setSize(obj.optString("Size"));
                fb.setAuthor(obj.optString("Author"));
                list.add(fb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // WPSCloseEvent.
        EventBus.getDefault().unregister(this);
    }
}
