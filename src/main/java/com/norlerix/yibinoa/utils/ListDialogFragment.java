/*
 * Shows a list of strings in an AlertDialog and reports the entry the user taps. A caller creates
 * it with getInstance, sets the items, an optional title and the listener, and then shows it.
 * onCreateDialog reads those fields at that moment to build the dialog, the inflated layout and a
 * listAdapter over the current list.
 */
package com.norlerix.yibinoa.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends DialogFragment {
    /**
     * Starts empty. setDatas swaps the reference, but the adapter keeps the list that was set when
     * onCreateDialog ran, so a later setDatas does not reach a dialog that is already open.
     */
    private List<String> datas = new ArrayList<>();
    private String title;
    private OnChooseListen chooseListen;

    public void setOnChooseListen(OnChooseListen chooseListen) {
        this.chooseListen = chooseListen;
    }

    public static ListDialogFragment getInstance() {
        ListDialogFragment listDialogFragment = new ListDialogFragment();
        return listDialogFragment;
    }
	private ListView listView;
    private listAdapter adapter;
    private View view;

    public ListDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The inflated layout is kept on the fragment and reused if the dialog is built again for
        // the same instance.
        if (view == null) view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list, null);
        listView = (ListView) view.findViewById(R.id.dialog_list);
        adapter = new listAdapter(datas, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open; with one,
                // the listener runs first and the dialog is dismissed afterwards.
                if (chooseListen != null) {
                    // onCall receives this dialog.
                    chooseListen.onCall(ListDialogFragment.this, datas.get(position));
                    dismiss();
                }
            }
        });
        // A null or empty title leaves the dialog without a title.
        if (title != null && !"".equals(title)) {
            builder.setTitle(title);
        }
        builder.setView(view);
        return builder.create();
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    class listAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> list;

        public listAdapter(List<String> list, Context context) {
            super();
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = inflater.inflate(R.layout.item_dialog_list, null);
            TextView textView = (TextView) view.findViewById(R.id.item_dialog_list_tv);
            textView.setText(list.get(position));
            return view;
        }
    }

    public interface OnChooseListen {
        void onCall(ListDialogFragment dialog, String s);
    }

}
