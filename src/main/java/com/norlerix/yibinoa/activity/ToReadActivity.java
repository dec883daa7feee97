/*
 * Lists pending-to-read items in a pull-to-refresh list with a keyword box. ToReadAdapter receives
 * this activity as its callback along with the EditText, and the search icon, OnSearchClick and
 * every onResume call InitData to reload it. When loading ends, the adapter calls onLoadFinished,
 * which is forwarded to the PullFlushView footer. Tapping an item opens MeetdetailActivity for
 * business code WFB0067 and ToReadDetailActivity for any other code.
 */
package com.norlerix.yibinoa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.ToReadAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;

public class ToReadActivity extends BaseFragmentActivity implements PullBaseAdapter.PullAdapterCallBack {

	ImageView img_search;
	EditText edit_keyWord;
	TextView tv_top;
	PullToRefreshListView listview;
	ToReadAdapter myAdapter;
	PullFlushView myFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_list_activity);
		initView();
		initListener();
	}

	/**
	 * Reloads in the same way as the search icon's listener.
	 */
	public void OnSearchClick(View view) {
		myAdapter.InitData();
	}

	private void initView() {
		img_search = (ImageView) findViewById(R.id.img_list_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myAdapter.InitData();
			}
		});
		edit_keyWord = (EditText) findViewById(R.id.edit_list_content);
		tv_top = (TextView) findViewById(R.id.top_text);
		tv_top.setText("待阅事项");
		listview = (PullToRefreshListView) findViewById(R.id.com_pullListView);
		// The adapter receives the context, this activity as callback, and the keyword box it
		// reads from.
		myAdapter = new ToReadAdapter(this, this, edit_keyWord);
		listview.setAdapter(myAdapter);

		// Built after the adapter is set on the list, because the footer is given both the adapter
		// and the list.
		myFooter = new PullFlushView(this, myAdapter, listview);
	}

	private void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// 列表首行为下拉刷新头，需减一
				int Realpos = pos - 1;
				// The refresh header occupies position 0, so a tap on it gives Realpos = -1 and is
				// ignored, as are positions past the last item.
				if (Realpos > -1 && Realpos < myAdapter.getCount()) {
					CommonInfo item = (CommonInfo) myAdapter.getItem(Realpos);

					// With the literal on the left, a null business code goes to the else branch
					// without throwing.
					if ("WFB0067".equals(item.getbCode())) {
						MeetdetailActivity.startActivity(ToReadActivity.this, item, 1);
					} else {
						Intent intent = new Intent(ToReadActivity.this, ToReadDetailActivity.class);
						intent.putExtra("Item", item);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after a detail screen closes.
		myAdapter.InitData();
	}

	@Override
	public void onLoadFinished(boolean isListScroll) {
		myFooter.LoadFinished(isListScroll);
	}
}
