/*
 * Lets the user pick an office or text document from external storage and returns its path to the
 * caller. Pulling to refresh, or the automatic refresh started in init, scans storage on a
 * background thread through FileUtil.getAllFile and posts the found files to a main-thread Handler
 * as message 1. The handler sorts them by extension into up to five groups, hands them to
 * FileManAdapter and ends the refresh animation. Tapping a file sets RESULT_OK with its path in
 * the "path" extra and finishes.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.FileManAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.BaseChild;
import im.norlerix.com.imlib.bean.BaseGroup;
import im.norlerix.com.imlib.bean.FileBean;
import im.norlerix.com.imlib.utils.FileUtil;
import im.norlerix.com.imlib.widget.IphoneTreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档选择
 * 文件处理跳转
 */
public class OfficeFileAct extends IMBaseActivity implements OnRefreshListener {
    private Context mContext;
    IphoneTreeView mIphoneTreeView;
    SmartRefreshLayout mRefreshLayout;
    private FileManAdapter mExpAdapter;
    private List<BaseGroup> listGroup = new ArrayList<>();
    private List<FileBean> fileLists = new ArrayList<>();
    /**
     * These per-type child lists are reused by every grouping pass, and the BaseGroup objects
     * built from them hold these same list instances.
     */
    private List<BaseChild> word = new ArrayList<>();
    private List<BaseChild> excel = new ArrayList<>();
    private List<BaseChild> pdf = new ArrayList<>();
    private List<BaseChild> ppt = new ArrayList<>();
    private List<BaseChild> txt = new ArrayList<>();
    /**
     * Created on the main thread during activity construction, so handleMessage runs there and may
     * update the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    break;
                case 1:
                    // fileLists is replaced by the scan result, not merged, so files deleted since
                    // the last scan disappear.
                    fileLists = (List<FileBean>) msg.obj;
                    listGroup.clear();
                    listGroup.addAll(initGroupLists(fileLists));
                    mExpAdapter.notifyData(listGroup);
                    break;
            }
            // Runs for every message, including -1, so the refresh spinner stops once the scan
            // reports back.
            mRefreshLayout.finishRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage_sdk);
        mContext = this;
        initView();
        init();
    }

    private void init() {
        initSmartRefreshLayout(mContext, mRefreshLayout, false, null);
        mRefreshLayout.setOnRefreshListener(this);
        // autoRefresh fires onRefresh, which starts the first scan; there is no other initial
        // load.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 得到pdf、doc、xls、ppt、txt文件，然后分组列出来
     */
    private void getFileList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Scans from the external storage root off the main thread, filling a new list on
                // each refresh.
                File file = new File(Environment.getExternalStorageDirectory().toString()); // 定位到sd卡
                List<FileBean> found = FileUtil.getAllFile(file, new ArrayList<FileBean>());
                // Passes the list as msg.obj with what 1, which moves the grouping onto the
                // handler's main thread.
                handler.obtainMessage(1, found).sendToTarget();
            }
        }).start();

    }

    private void initView() {
        mIphoneTreeView = (IphoneTreeView) $(R.id.tree_view_file);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        initToolbar("文档选择");
        // Inflated with the tree view as parent but not attached, so its layout params suit the
        // list, and the tree view shows it as its header.
        View jiabian = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_constact_head_view, mIphoneTreeView, false);
        mIphoneTreeView.setHeaderView(jiabian);

        mIphoneTreeView.setGroupIndicator(null);
        mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // ChatAct is never started here; the intent only carries the chosen file path back
                // through setResult.
                Intent intent = new Intent(mContext, ChatAct.class);
                // groupPosition indexes listGroup, whose order skips empty types; for example,
                // with only PDF and TXT files, PDF is group 0.
                intent.putExtra("path", listGroup.get(groupPosition).getChildList().get(childPosition).getValue());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        mIphoneTreeView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 判断是否是子窗口
                return (int) arg1.getTag(R.id.tag_flag) != 0;
            }
        });
        mExpAdapter = new FileManAdapter(mContext, listGroup, mIphoneTreeView);
        mIphoneTreeView.setAdapter(mExpAdapter);
    }

    private List<BaseGroup> initGroupLists(List<FileBean> list) {
        List<BaseGroup> groupLists = new ArrayList<>();
        BaseChild item;
        String type;
        // Clearing these shared lists also empties the groups from the previous pass until they
        // are refilled below.
        excel.clear();
        word.clear();
        ppt.clear();
        pdf.clear();
        txt.clear();
        for (int i = 0; i < list.size(); i++) {
            FileBean data = list.get(i);
            type = data.getType();
            item = new BaseChild();
            item.setName(data.getFileName());
            item.setValue(data.getPath());
            item.setType(type);
            // Extensions match exactly and case-sensitively: "docx" goes to WORD and "pdf" to PDF,
            // while a type of "pptx" or "PDF" matches no branch and the file is left out.
            if ("doc".equals(type) || "docx".equals(type)) {
                word.add(item);
            } else if ("xls".equals(type) || "xlsx".equals(type)) {
                excel.add(item);
            } else if ("ppt".equals(type)) {
                ppt.add(item);
            } else if ("pdf".equals(type)) {
                pdf.add(item);
            } else if ("txt".equals(type) || "log".equals(type)) {
                txt.add(item);
            }
        }
        // Groups are added in a fixed WORD, EXCEL, PPT, PDF, TXT order and only when non-empty, so
        // a scan with no matching files yields an empty list.
        if (word.size() > 0) {
            BaseGroup group1 = new BaseGroup("WORD", word);
            groupLists.add(group1);
        }
        if (excel.size() > 0) {
            BaseGroup group2 = new BaseGroup("EXCEL", excel);
            groupLists.add(group2);
        }
        if (ppt.size() > 0) {
            BaseGroup group3 = new BaseGroup("PPT", ppt);
            groupLists.add(group3);
        }
        if (pdf.size() > 0) {
            BaseGroup group4 = new BaseGroup("PDF", pdf);
            groupLists.add(group4);
        }
        if (txt.size() > 0) {
            BaseGroup group5 = new BaseGroup("TXT", txt);
            groupLists.add(group5);
        }
        return groupLists;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getFileList();
    }
}
