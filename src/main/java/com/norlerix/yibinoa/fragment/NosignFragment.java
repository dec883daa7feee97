/*
 * Uploads one file from the device and shows the transfer state in a single text view.
 * onCreateView inflates the layout once and initView wires the upload button. Each click builds a
 * multipart POST with the file under the field "file" and sends it through xUtils HttpUtils. The
 * request's callback methods then overwrite the same TextView as the request moves from start, to
 * progress, to success or failure.
 */
package com.norlerix.yibinoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.yibinoa.activity.R;

import java.io.File;

public class NosignFragment extends BaseFragment {
    private View view;
    private TextView down_url;
    private TextView textView;
    private Button upLoad;
    private ListView listView;
    private String url = "";
    private static final String POST = "POST";
    /**
     * Path of the file that every upload click sends; it is read again on each click, so the file
     * can be created or replaced between clicks.
     */
    private String filepath = FileUtil.SDPATH + "test.txt";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is rebuilt the same
        // tree is returned and initView is not run a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_nosign, container, false);
            this.initView();
        }
        return view;
    }

    private void initView() {
         this.down_url = (TextView) view.findViewById(R.id.tv_nosign_download);
         this.textView = (TextView) view.findViewById(R.id.tv_nosign_name);
         this.upLoad = (Button) view.findViewById(R.id.btn_upload);

        this.upLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("file", new File(NosignFragment.this.filepath));

                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "test-upload", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        NosignFragment.this.textView.setText("conn...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // isUploading is true while the request body is being sent and false while
                        // the reply is read, so the label switches from upload to reply; for
                        // example, 2048 of 4096 bytes sent shows "upload: 2048/4096".
                        if (isUploading) {
                            NosignFragment.this.textView.setText("upload: " + current + "/" + total);
                        } else {
                            NosignFragment.this.textView.setText("reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        NosignFragment.this.textView.setText("success-->reply: " + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        NosignFragment.this.textView.setText(error.getExceptionCode() + ":" + msg);
                    }
                });
            }
        });
    }

    private void Download() {

        HttpUtils http = new HttpUtils();
    }
}
