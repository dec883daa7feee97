/*
 * Shows the to-do list: a pull-to-refresh list fed by BacklogListAdapter, which receives this
 * activity as its load callback and the keyword box as its filter input. The list reloads on every
 * resume and on a tap of the search icon. The adapter reports each finished load back through
 * onLoadFinished, which passes it to the footer. Tapping an enabled item opens its details.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.comm.util.UIHelper;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.adapter.BacklogListAdapter;
import com.norlerix.yibinoa.app.BaseFragmentActivity;
import com.norlerix.yibinoa.pulladapter.PullBaseAdapter;
import com.norlerix.yibinoa.pulladapter.PullFlushView;
import com.norlerix.yibinoa.utils.CommonInfo;

import java.util.List;

public class BacklogActivity extends BaseFragmentActivity implements PullBaseAdapter.PullAdapterCallBack {

	ImageView img_search, img_top, img_back;
	EditText edit_keyWord;
	TextView tv_top;
	List<CommonInfo> datas;
	PullToRefreshListView listView;
	PullFlushView myFooter;
	BacklogListAdapter myAdapter;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_list_activity);
		context = this;
		initView();

		initListener();
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's row 0 is not an item: tapping it gives -1, which is ignored, while
				// row 3 maps to adapter item 2.
				position = position - 1;
				if (position > -1 && position < myAdapter.getCount()) {
					// 跳转Activity，将选中项数据传递过去
					CommonInfo item = (CommonInfo) myAdapter.getItem(position);
					// Disabled items open nothing and show a toast asking the user to handle the
					// document on a computer.
					if (item.isEnable()) {
						Intent intent = new Intent(BacklogActivity.this, TodoDetailActivity.class);
						intent.putExtra("Item", item);
						startActivity(intent);
					} else {
						UIHelper.ToastMessage(context, "请在电脑上处理此公文!");
					}
				}
			}
		});
	}

	private void initView() {

		//搜索
		img_search = (ImageView) this.findViewById(R.id.img_list_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myAdapter.InitData();
			}
		});

		//编辑框
		edit_keyWord = (EditText) this.findViewById(R.id.edit_list_content);
		//标题
		tv_top = (TextView) this.findViewById(R.id.top_text);
		listView = (PullToRefreshListView) this.findViewById(R.id.com_pullListView);
		tv_top.setText("待办事项");

		//自定义Adapter
		myAdapter = new BacklogListAdapter(this, this, edit_keyWord);
		listView.setAdapter(myAdapter);
		// The footer is built after the adapter is attached, because it is given both the adapter
		// and the list.
		myFooter = new PullFlushView(this, myAdapter, listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this loads the first page and refreshes the list
		// after returning from a detail screen.
		myAdapter.InitData();
	}

	@Override
	public void onLoadFinished(boolean isHaveData) {
		myFooter.LoadFinished(isHaveData);
	}

}
