/*
 * Shows a list of files in a dialog built from the shared single-pick layout, with the preview
 * area hidden and the list area shown. The files are held in a field: onCreate builds the adapter
 * from it, and setData can swap it later. Tapping a row dismisses the dialog and then reports the
 * FileBean at that row. The cancel icon dismisses the dialog and reports onCancel.
 */
package im.norlerix.com.imlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.FileListAdapter;
import im.norlerix.com.imlib.bean.FileBean;
import im.norlerix.com.imlib.inteface.PickDialogListener;

/**
 * 选择文件的对话框：列出文件名，点一行关闭对话框并回调 (位置, 文件名, 路径, FileBean)。
 */
public class FilePickDialog extends Dialog {

    /**
     * Never null: it starts as an empty list, the constructor keeps that list when given null, and
     * setData replaces null with a new empty list.
     */
    private List<FileBean> files = new ArrayList<>();
    private PickDialogListener pickDialogListener;
    private FileListAdapter adapter;

    public FilePickDialog(Context context, List<FileBean> files, PickDialogListener pickDialogListener) {
        super(context, R.style.blend_theme_dialog);
        if (files != null) {
            this.files = files;
        }
        this.pickDialogListener = pickDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_pick_layout, null);
        ((TextView) v.findViewById(R.id.blend_dialog_title)).setText("选择文件");
        v.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (pickDialogListener != null) {
                    pickDialogListener.onCancel();
                }
            }
        });
        v.findViewById(R.id.blend_dialog_preview).setVisibility(View.GONE);
        ListView listView = (ListView) v.findViewById(R.id.blend_dialog_nextview);
        listView.setVisibility(View.VISIBLE);
        // The adapter is created only here, so a setData call made before the dialog is first
        // shown just replaces the field, and this line then builds from the new list.
        adapter = new FileListAdapter(getContext(), files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (pickDialogListener != null) {
                    // The list is read from the field at click time, so after setData the row
                    // index is looked up in the replaced list.
                    FileBean file = files.get(position);
                    pickDialogListener.onListItemClick(position, file.getFileName(), file.getPath(), file);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        setContentView(v);
    }

    public void setData(List<FileBean> data) {
        files = data == null ? new ArrayList<FileBean>() : data;
        if (adapter != null) {
            adapter.notify(files);
        }
    }
}
