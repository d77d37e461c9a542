/*
 * Binds article rows from GetData.GetMinZuList ([0] link, [1] title, [2] date or summary) to
 * layout nation_listview_item.
 */
package com.fenvatro.lijiangly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.lijiangly.R;

import java.util.ArrayList;

/**
 * Rows are text only, so no image loader is needed, and the position doubles as the item id.
 */
public class ListAdapter extends BaseAdapter {

	private ArrayList<String[]> arrayList;
	private LayoutInflater layoutInflater;

	static class ViewHolder {
		TextView title;
		TextView time;
	}

	public ListAdapter(Context context, ArrayList<String[]> arrayList) {
		super();
		this.arrayList = arrayList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only for a fresh cell. A recycled view already carries its
		// ViewHolder in the tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.nation_listview_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.time = (TextView) view.findViewById(R.id.item_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Entry 0, the link, is not shown. Each row needs at least three entries, or this throws
		// ArrayIndexOutOfBoundsException.
		holder.title.setText(arrayList.get(position)[1]);
		holder.time.setText(arrayList.get(position)[2]);
		return view;
	}
}
