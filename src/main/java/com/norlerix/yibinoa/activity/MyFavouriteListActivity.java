/*
 * Shows the user's favourite records in a pull-to-refresh list and lets the user search, filter by
 * category and cancel entries. onCreate injects the annotated views and builds a
 * MyFavouriteListAdapter bound to the search box, with a PullFlushView footer. It then wires the
 * click handlers and requests the category list once, and onResume reloads the list through
 * adapter.InitData. The adapter calls back here when a load finishes, which is forwarded to the
 * footer, and when a cancel is asked for, which goes through a confirmation dialog, a server call
 * and another reload.
 */
package com.norlerix.yibinoa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.MyFavouriteListAdapter;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.model.FavouriteInfo;
import com.norlerix.yibinoa.model.TreeFormInfo;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.widgets.FavouriteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteListActivity extends BaseActivity implements PullBaseAdapter.PullAdapterCallBack,MyFavouriteListAdapter.OnCancelCallBack,
	FavouriteDialog.OnChooseCallBack{

	private Context context;
	private MyFavouriteListAdapter adapter;
	private PullFlushView myFooter;
	/**
	 * Categories returned by the server, appended in getMyFavouriteClassList and handed to
	 * FavouriteDialog; it is never cleared, which holds only because that request is sent once,
	 * from onCreate.
	 */
	private List<TreeFormInfo> favouriteInfos=new ArrayList<TreeFormInfo>();
	
	@ViewInject(R.id.top_text)
	private TextView top_text;
	
	@ViewInject(R.id.pullListView)
	private PullToRefreshListView myListView;
	
	@ViewInject(R.id.edit_meetingkey)
	private EditText edit_key;
	
	@ViewInject(R.id.img_searchkey)
	private ImageView img_search;
	
	@ViewInject(R.id.tv_choose)
	private TextView tv_choose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favourite);
		// Injection must come before initView and initEvent, which dereference the @ViewInject
		// fields; it also binds onItemClick through its @OnItemClick annotation.
		ViewUtils.inject(this);
		context=this;
		initView();
		initEvent();
		getMyFavouriteClassList();
	}

	private void initEvent() {
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter received edit_key at construction, so no search text is passed here;
				// this only restarts the load.
				adapter.InitData();			
			}
		});
		
		tv_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the list as filled so far, so a click before the category
				// response arrives shows it empty.
				FavouriteDialog dialog=new FavouriteDialog(context, favouriteInfos);				
				dialog.setOnChooseCallBack(MyFavouriteListActivity.this);
				dialog.show();
			}
		});
	}

	private void getMyFavouriteClassList(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("ID", "");
		params.addBodyParameter("Token", MyApplication.getInstance().getToken());
		
		HttpClient.sendRequest(context, "Favourite-GetMyFavouriteClassList", params, null, new HttpClient.HttpNewCallback() {
			
			@Override
			public void execute(RequestParams params, JSONObject ret) {
				try {
					if(ret==null){
						UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
					}else{
						// getInt throws JSONException when Code is missing or not numeric; the
						// catch below only prints it, so no toast appears in that case.
						if(ret.getInt("Code")==0){
							
							JSONArray array=ret.optJSONArray("Data");
							// optJSONArray yields null when Data is absent or not an array, and
							// the loop guard then adds nothing.
							for (int i = 0; array != null && i < array.length(); i++) {
								TreeFormInfo info=new Gson().fromJson(array.getJSONObject(i).toString(), TreeFormInfo.class);
								favouriteInfos.add(info);
							}
							
						}else{
							UIHelper.ToastMessage(context, ret.optString("Msg"));
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
	
	@OnItemClick(R.id.pullListView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Position 0 of the pull-to-refresh list is not an adapter item, so list position 3 maps
		// to item 2; anything outside 0..count-1 is ignored.
		int i=position-1;
		if(i>-1 && i<adapter.getCount()){
			FavouriteInfo info=(FavouriteInfo)adapter.getItem(i);
			
			Intent detailIntent=new Intent(context, MyFavouriteDetailActivity.class);
			detailIntent.putExtra("ID", info.getBID());			
			// The module name picks the detail type: "收文" gives 0 and "发文" gives 1, while any
			// other name shows a toast and opens nothing.
			if(info.getModuleName().equals("收文")){				
				detailIntent.putExtra("type", 0);								
			}else if(info.getModuleName().equals("发文")){
				detailIntent.putExtra("type", 1);									
			}else{
				UIHelper.showToast(context, "该类型公文无法查看!");
				return;
			}
			startActivity(detailIntent);
		}
	}
	
	private void initView() {
		top_text.setText("我的收藏");
		adapter=new MyFavouriteListAdapter(this, context,edit_key);
		adapter.setOnCancelCallBack(this);
		myListView.setAdapter(adapter);
		myFooter=new PullFlushView(this, adapter, myListView);
	}

	@Override
	public void onResume(){
		super.onResume();
		adapter.InitData();
	}
	
	@Override
	public void onLoadFinished(boolean hasMore) {
		myFooter.LoadFinished(hasMore);
	}

	@Override
	public void onCancel(final String id) {
		showCancelDialog(id);
	}
	
	private void showCancelDialog(final String id){
		AlertDialog.Builder dialog=new AlertDialog.Builder(context);
		dialog.setTitle("确定要取消收藏吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelFavourite(id);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void cancelFavourite(String id){
		// The finally block in the callback dismisses this progress dialog whether the response is
		// null, carries an error code or fails to parse.
		showDialog("");
		RequestParams params=new RequestParams();
		params.addBodyParameter("ID", id);
		params.addBodyParameter("Token", MyApplication.getInstance().getToken());
		
		HttpClient.sendRequest(context, "Favourite-CancelFavouriteRecord", params, null, new HttpClient.HttpNewCallback() {
			
			@Override
			public void execute(RequestParams params, JSONObject ret) {
				try {
					if(ret==null){
						UIHelper.ToastMessage(context, "服务器连接异常，请稍后再试！");
					}else{
						if(ret.getInt("Code")==0){
							UIHelper.ToastMessage(context, "取消成功！");
							// Reloading after a successful cancel refreshes the list from the
							// server.
							adapter.InitData();
						}else{
							UIHelper.ToastMessage(context, ret.optString("Msg"));
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					dismissDialog();
				}
			}
		}, true);
	}

	@Override
	public void onChoose(String classID, String className) {
		// The chosen class ID is given to the adapter before the reload; className is not used.
		adapter.setClassID(classID);
		adapter.InitData();
	}
}
