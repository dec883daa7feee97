/*
 * Pages through data exchange records fetched from DataExchange-GetMyHistoryDataList, filtered by
 * the keyword typed in txtKey. Each file is rendered as a row with uploader, time, name, size, a
 * key icon and three buttons. LoadData requests one page of fifteen, records the server's total
 * and parses each grid entry into a DataChangeInfo with Gson. getView shows rows from the
 * inherited myList and routes taps: download goes to OnDownloadCallBack, view to
 * OnOpenFileCallBack, and forward straight to DataForwardActivity.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.DataForwardActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.DataChangeInfo;
import com.norlerix.yibinoa.model.EntityList;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedDataAdapter extends PullBaseAdapter<DataChangeInfo> {
    /**
     * Read on every LoadData, so the field's current text filters each page; only the
     * three-argument constructor sets it.
     */
    private EditText txtKey;
    /**
     * Both callbacks are called without a null check, so they are set through setCallBack and
     * setOpenFileCallBack before rows can be tapped.
     */
    private OnDownloadCallBack mCallBack;
    private OnOpenFileCallBack openFileCallBack;

    public void setCallBack(OnDownloadCallBack callBack) {
        mCallBack = callBack;
    }

    public ReceivedDataAdapter(PullAdapterCallBack pullAdapterCallBack, Context context) {
        super(pullAdapterCallBack, context);
    }

    public ReceivedDataAdapter(PullAdapterCallBack pullAdapterCallBack, Context context, EditText txtKey) {
        super(pullAdapterCallBack, context);
        this.txtKey = txtKey;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.item_receiveddata, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final DataChangeInfo model = myList.lstData.get(i);
        // File type 1 shows the extra marker; visibility is set in both branches because recycled
        // rows keep their last state.
        if (model.getFileType() == 1) {
            holder.tv_isMore.setVisibility(View.VISIBLE);
        } else {
            holder.tv_isMore.setVisibility(View.GONE);
        }
        holder.tv_name.setText(model.getUploadPersonName());
        holder.tv_time.setText(model.getUploadTime());
        holder.tv_title.setText(model.getFilePhyName());
        DecimalFormat decimalFormat = new DecimalFormat("######0.000");
        // The size is divided by 1,000,000 and formatted with three decimals and at least one
        // integer digit, e.g. 2500000 gives 2.500M and 1234 gives 0.001M.
        holder.tv_size.setText(decimalFormat.format(Double.valueOf(model.getFileSize()) / 1000000) + "M");
        // Any non-null password, even an empty one, shows the key icon.
        if (model.getPassword() != null) {
            holder.img_key.setVisibility(View.VISIBLE);
        } else {
            holder.img_key.setVisibility(View.GONE);
        }
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onDownload(model);
            }
        });
        holder.btn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileCallBack.onOpenFile(model);
            }
        });
        holder.btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding opens DataForwardActivity directly with the file name and ID, not
                // through a callback.
                DataForwardActivity.startActivity(context, model.getFilePhyName(), model.getID());
            }
        });
        return view;
    }

    @Override
    protected EntityList<DataChangeInfo> LoadData(int pageIndex) throws Exception {
        EntityList<DataChangeInfo> list = new EntityList<>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("PageIndex", pageIndex + "");
        params.addBodyParameter("Keyword", txtKey.getText().toString());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        JSONObject res = HttpClient.sendRequest(context, "DataExchange-GetMyHistoryDataList", params, null);
        JSONObject data = res.getJSONObject("Data");
        list.TotalCount = data.getInt("TotalRecords");
        JSONArray array = data.getJSONArray("GridData");
        for (int i = 0; i < array.length(); i++) {
            // Each GridData entry is turned back into a string and mapped onto DataChangeInfo by
            // Gson, which matches fields to the JSON keys by their serialized names.
            Gson gson = new Gson();
            DataChangeInfo item = gson.fromJson(array.getJSONObject(i).toString(), DataChangeInfo.class);
            list.lstData.add(item);
        }
        return list;
    }

    public void setOpenFileCallBack(OnOpenFileCallBack openFileCallBack) {
        this.openFileCallBack = openFileCallBack;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_name;
        TextView tv_size;
        TextView tv_isMore;
        Button btn_download;
        ImageView img_key;
        Button btn_look;
        Button btn_forward;

        public ViewHolder(View v) {
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_size = (TextView) v.findViewById(R.id.tv_size);
            tv_isMore = (TextView) v.findViewById(R.id.tv_isMore);
            btn_download = (Button) v.findViewById(R.id.btn_download);
            img_key = (ImageView) v.findViewById(R.id.img_key);
            btn_look = (Button) v.findViewById(R.id.btn_look);
            btn_forward = (Button) v.findViewById(R.id.btn_forward);
        }

    }

    public interface OnDownloadCallBack {
        public void onDownload(DataChangeInfo item);
    }

    public interface OnOpenFileCallBack {
        void onOpenFile(DataChangeInfo info);
    }

    public interface OnFileForwardCallBack {
        void onFileForward(DataChangeInfo info);
    }
}
