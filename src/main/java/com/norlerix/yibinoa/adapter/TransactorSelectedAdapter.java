/*
 * Lists already chosen handlers. It uses the same row layout and holder shape as TransactorAdapter
 * but shows the checked-style label instead of the plain one. The ChoosePersonBean list is held by
 * reference, so edits the caller makes to it show after the adapter is notified.
 */
package com.norlerix.yibinoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.ChoosePersonBean;

import java.util.List;

/**经办人listview适配器类*/
public class TransactorSelectedAdapter extends BaseAdapter{

	/**
	 * Same list object the caller passed in. Counts and row text come straight from it.
	 */
	private List<ChoosePersonBean> beans;
	private LayoutInflater inflater;

	public TransactorSelectedAdapter(List<ChoosePersonBean> mDatas, Context context) {
		this.beans = mDatas;
		inflater = LayoutInflater.from(context);
	}

	/* 元素数量 */
	@Override
	public int getCount() {
		return beans.size();
	}

	/* 获取元素 */
	@Override
	public ChoosePersonBean getItem(int position) {
		return beans.get(position);
	}

	/* 索引id */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when earlier items are removed.
		return position;
	}

	/* 获取视图 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactorViewHolder viewHolder = null;

		// A new holder is built and tagged only when inflating a fresh row; reused rows read it
		// back from the tag.
		if (convertView == null) {
			viewHolder = new TransactorViewHolder();
			convertView = inflater.inflate(R.layout.item_transactor, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.item_transactor_tv);
			viewHolder.tv_checked = (TextView) convertView
					.findViewById(R.id.item_transactor_tv_checked);
			viewHolder.tv_nochecked = (TextView) convertView
					.findViewById(R.id.item_transactor_tv_nochecked);
			viewHolder.box = (CheckBox) convertView
					.findViewById(R.id.item_transactor_checkbox);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (TransactorViewHolder) convertView.getTag();
		}
		// All three labels get the person's text, and visibility alone decides which one appears.
		viewHolder.tv.setText(beans.get(position).getText());
		viewHolder.tv_nochecked.setText(beans.get(position).getText());
		viewHolder.tv_checked.setText(beans.get(position).getText());

		// Only the checked label is visible; the plain and unchecked labels are hidden. The
		// checkbox state is not touched.
		viewHolder
				.tv_nochecked.setVisibility(View.GONE);
		viewHolder
		.tv.setVisibility(View.GONE);
		viewHolder
				.tv_checked.setVisibility(View.VISIBLE);



		return convertView;
	}

	/**
	 * Holds the three label variants and the checkbox of one row.
	 */
	static class TransactorViewHolder {

		TextView tv;
		TextView tv_checked;
		TextView tv_nochecked;
		CheckBox box;

	}
}
