/*
 * Shows a list of TreeFormInfo records as an expandable tree and reports the node the user taps.
 * The list-taking constructor turns each record's ID, ParentID and ClassName into a Node. It then
 * hands those nodes to a SimpleTreeAdapter bound to the list view and registers itself as the
 * node-click listener. A tapped node goes to the OnChooseCallBack as its id in text form plus its
 * name, and the dialog then closes. show() sizes the window to 90% of the screen width, with a
 * height of 80% of that width.
 */
package com.norlerix.yibinoa.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.OnTreeNodeClickListener;
import com.multilevel.treelist.TreeListViewAdapter;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.adapter.SimpleTreeAdapter;
import com.norlerix.yibinoa.model.TreeFormInfo;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDialog extends Dialog implements View.OnClickListener,OnTreeNodeClickListener {

    private ListView listView;
    private ImageView imgCancel;
    private TreeListViewAdapter mAdapter;
    private Context context;
    private List<TreeFormInfo> favouriteInfos=new ArrayList<>();
    /**
     * Filled once from favouriteInfos before the adapter is created, so the adapter receives the
     * complete node list.
     */
    protected List<Node> mDatas = new ArrayList<Node>();

    private OnChooseCallBack callBack;

    /**
     * 获取选择的节点id和name
     * @param callBack
     */
    public void setOnChooseCallBack(OnChooseCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnChooseCallBack{
        void onChoose(String id,String name);
    }

    public FavouriteDialog(Context context, int themeResId) {
        // Neither this nor the protected constructor sets context or builds any views, so only the
        // list-taking constructor yields a usable dialog.
        super(context,themeResId);
    }

    protected FavouriteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public FavouriteDialog(Context context, List<TreeFormInfo> favouriteInfos) {
        this(context,R.style.dealDialog);
        this.context=context;
        this.favouriteInfos=favouriteInfos;
        // context and favouriteInfos must be assigned before this call, because initDatas and the
        // adapter both read them.
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_favourite, null, false);
        imgCancel= (ImageView) view.findViewById(R.id.img_cancel);
        listView= (ListView) view.findViewById(R.id.listView);

        initDatas();
        imgCancel.setOnClickListener(this);
        // mDatas must already be filled here; the 10 and the two drawables are passed straight
        // through to the adapter.
        mAdapter = new SimpleTreeAdapter(listView, context, mDatas, 10, R.drawable.tree_ex, R.drawable.tree_ec);
        mAdapter.setOnTreeNodeClickListener(this);
        listView.setAdapter(mAdapter);
        setContentView(view);
    }

    private void initDatas() {
        for (int i = 0; i < favouriteInfos.size(); i++) {
            // Creates one Node per record in list order, so an empty list yields an empty tree.
            mDatas.add(new Node(favouriteInfos.get(i).getID(),favouriteInfos.get(i).getParentID(),favouriteInfos.get(i).getClassName()));
        }
    }

    @Override
    public void onClick(Node node, int position) {
        // Concatenating with an empty string gives the node id as text; callBack must be set
        // before any tap, since it is called without a null check.
        callBack.onChoose(node.getId()+"",node.getName());
        dismiss();
    }



    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕宽度
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕的90%
        // Worked example: a 1080-pixel-wide screen gives a width of 972 and a height of (int)(972
        // × 0.8) = 777.
        lp.height = (int) (lp.width * 0.8); // 高度为宽度的80%
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }

    }
}
