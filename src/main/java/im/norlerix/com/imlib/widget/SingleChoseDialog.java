/*
 * Shows a single-choice list dialog. onCreate inflates the layout, sets the header to the
 * constructor's txt (or a default prompt when txt is empty) and keeps references to the views. One
 * of the initListViewData methods then fills the shared items list, hides the preview view and
 * shows the list. Tapping a row dismisses the dialog and passes that row's position, key, value
 * and object value to the PickDialogListener. An optional extra label, set through setOnClick,
 * runs a separate callback. The list methods use views found in onCreate, so the dialog must have
 * been created before they are called.
 */
package im.norlerix.com.imlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.DialogListViewAdapter;
import im.norlerix.com.imlib.bean.SpinnerBean;
import im.norlerix.com.imlib.inteface.OnClick;
import im.norlerix.com.imlib.inteface.PickDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SingleChoseDialog extends Dialog{

    private Context context;
    private String title;
    private OnClick mOnClick;
    private PickDialogListener pickDialogListener;
    DialogListViewAdapter adapter;
    private List<SpinnerBean> items=new ArrayList<>();
    private ImageView cancel;
    private LinearLayout blend_dialog_preview;
    private ListView lv_blend_dialog_nextview;
    private TextView tvExtend;


    public SingleChoseDialog(Context context,  PickDialogListener pickDialogListener) {
        super(context, R.style.blend_theme_dialog);
        this.context=context;
        this.pickDialogListener=pickDialogListener;
    }

    private String txt;

    public SingleChoseDialog(Context context,   PickDialogListener pickDialogListener,String txt) {
        super(context, R.style.blend_theme_dialog);
        this.context=context;
        this.txt=txt;
        this.pickDialogListener=pickDialogListener;
    }

    /**
     * The callback is stored at any time, but the label text and visibility are applied only if
     * onCreate has already found tvExtend; called earlier, the label keeps its layout defaults.
     */
    public void setOnClick(SpannableStringBuilder title, OnClick onClick){
        mOnClick = onClick;

        if(tvExtend != null){
            tvExtend.setVisibility(View.VISIBLE);
            tvExtend.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_single_pick_layout, null);
        final TextView title=v.findViewById(R.id.blend_dialog_title);
        title.setText(StringUtils.isEmpty(txt)?"请选择":txt);
        cancel=v.findViewById(R.id.img_cancel);
        blend_dialog_preview=v.findViewById(R.id.blend_dialog_preview);
        lv_blend_dialog_nextview=v.findViewById(R.id.blend_dialog_nextview);
        tvExtend = v.findViewById(R.id.tv_extend);
        this.setCanceledOnTouchOutside(true);
       cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dismiss();
           }
       });
        tvExtend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClick != null)
                    mOnClick.onResult();
            }
        });

        // Cancelling, by back press or by touching outside as enabled above, also dismisses the
        // dialog through this listener.
        this.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SingleChoseDialog.this.dismiss();
            }
        });

        this.setContentView(v);


    }

    /**
     * Wraps each string as a SpinnerBean whose key and value are both that string, so a pick
     * reports the same text twice; unlike the overload below, data must not be null here.
     */
    public void initListViewStringListData(List<String> data){
        List<SpinnerBean> list=new ArrayList<>();
        for(String s:data){
            list.add(new SpinnerBean(s,s));
        }
        initListViewData(list);
    }

    /**
     * A null list leaves the current items untouched and only rebuilds the list view from them;
     * otherwise items is replaced by the given entries.
     */
    public void initListViewData(List<SpinnerBean> data){
        if(data!=null){
            items.clear();
            items.addAll(data);
        }
        initListViewData();

    }


    /**
     * Each call builds a new adapter over items and replaces the item click listener, so repeated
     * calls do not stack listeners.
     */
    public void initListViewData(){
        blend_dialog_preview.setVisibility(View.GONE);
        lv_blend_dialog_nextview.setVisibility(View.VISIBLE);
        adapter = new DialogListViewAdapter(context,items);
        lv_blend_dialog_nextview.setAdapter(adapter);
        lv_blend_dialog_nextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes items directly, and the dialog is dismissed before the
                // listener runs.
                dismiss();
                if (pickDialogListener != null) {
                    pickDialogListener.onListItemClick(i,items.get(i).GetKey(),
                            items.get(i).GetValue(),items.get(i).getObjValue());
                }
            }
        });

    }

    /**
     * Replaces items in place and refreshes the adapter only if initListViewData has already built
     * one; otherwise the new entries appear when the list is next built. data must not be null.
     */
    public void setData(List<SpinnerBean> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(data);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
