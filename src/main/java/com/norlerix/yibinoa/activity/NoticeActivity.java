/*
 * Lists notices in a pull-to-refresh list backed by NoticeAdapter, which receives the search box;
 * onResume reloads the list each time the screen shows, and load completion is forwarded to the
 * PullFlushView footer.
 */
package com.norlerix.yibinoa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.NoticeAdapter;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;

/**
 * 通知公告list
 * 
 */
public class NoticeActivity extends BaseActivity implements PullBaseAdapter.PullAdapterCallBack{

	NoticeAdapter myAdapter;
	PullToRefreshListView myListView;
	PullFlushView myFooter;
	EditText edit_key;
	TextView top_text;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        
        initView();
    }
	
	private void initView() {
		myListView=(PullToRefreshListView)findViewById(R.id.notice_listview);
		edit_key=(EditText)findViewById(R.id.edit_meetingkey);
		top_text=(TextView)findViewById(R.id.top_text);
    	top_text.setText("通知公告");
    	
    	myAdapter=new NoticeAdapter(this, this, edit_key);
		myListView.setAdapter(myAdapter);
		myFooter=new PullFlushView(this, myAdapter, myListView);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is not an adapter item, so list position 1 opens item 0; out-of-range
				// positions are ignored.
				int i=position-1;
				if(i>-1 && i<myAdapter.getCount()){
					CommonInfo info=(CommonInfo)myAdapter.getItem(i);
					Intent intent=new Intent(NoticeActivity.this, NoticeDetailActivity.class);
					// The notice travels whole in the Entity extra, which requires CommonInfo to
					// be Serializable or Parcelable.
					intent.putExtra("Entity", info);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoadFinished(boolean hasMore) {
		myFooter.LoadFinished(hasMore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load also happens here, since onCreate only builds the views.
		myAdapter.InitData();
	}
}
