/*
 * Binds a list of route rows, each a String array, to list items. Indices 2, 3, 5, 6 and 8 fill
 * the text fields, and index 0 is an image path that is turned into a thumbnail URL. The thumbnail
 * is requested through AsyncImageLoader, and the callback finds its ImageView by a URL tag, so a
 * recycled row only ever receives its own image.
 */
package com.fenvatro.lijiangly.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.lijiangly.R;

import java.util.ArrayList;
import java.util.List;

public class XianLu_ListAdapter extends BaseAdapter {

	/**
	 * Every row must have at least nine entries; getView reads up to index 8.
	 */
	private ArrayList<String[]> arrayList;
	private LayoutInflater layoutInflater;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * Searched with findViewWithTag when an image arrives, because the row that asked for it may
	 * have been recycled by then.
	 */
	private ListView listView;

	static class ViewHolder {
		ImageView iView;
		TextView title;
		TextView price;
		TextView about;
		TextView bianhao;
		TextView liulan;
	}

	public XianLu_ListAdapter(Context context, ArrayList<String[]> arrayList,
			ListView lv) {
		super();
		this.arrayList = arrayList;
		listView = lv;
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
		// A new view and holder are made only when nothing can be recycled; after that the holder
		// is read back from the view's tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.xianlu_listview_item, null);
			holder = new ViewHolder();
			holder.iView = (ImageView) view.findViewById(R.id.item_img);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.price = (TextView) view.findViewById(R.id.item_price);
			holder.about = (TextView) view.findViewById(R.id.item_about);
			holder.bianhao = (TextView) view.findViewById(R.id.item_bianhao);
			holder.liulan = (TextView) view.findViewById(R.id.item_liulan);
			System.out.println("good-------------------------------");
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(arrayList.get(position)[2]);
		holder.price.setText(arrayList.get(position)[3]);
		holder.about.setText(arrayList.get(position)[5]);
		holder.bianhao.setText(arrayList.get(position)[6]);
		holder.liulan.setText(arrayList.get(position)[8]);

		final List<String> urlStrings = new ArrayList<String>();
		// Builds the URL for every row on each getView call and then uses only the one at
		// position; for position 3 that is the fourth entry.
		for (int i = 0; i < arrayList.size(); i++) {
			urlStrings.add("http://www.travelsite.example" + arrayList.get(i)[0]);
		}
		List<String> trueurlStrings = new ZoomImage().imageZoomUrl(urlStrings, 100, 60);
		// The tag ties this ImageView to its URL; if the view is reused for another row before the
		// image arrives, the lookup by tag finds nothing and the image is dropped.
		holder.iView.setTag(trueurlStrings.get(position));

		Drawable imgDrawable = imageLoader.loadDrawable(
				trueurlStrings.get(position), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imgUrl) {
						ImageView ivImageViewByTag = (ImageView) listView
								.findViewWithTag(imgUrl);
						if (ivImageViewByTag != null) {
							ivImageViewByTag.setImageDrawable(imageDrawable);
						}
					}

				});
		// Sets whatever loadDrawable returns right away; an image delivered later goes through the
		// callback above.
		holder.iView.setImageDrawable(imgDrawable);
		return view;
	}
}
