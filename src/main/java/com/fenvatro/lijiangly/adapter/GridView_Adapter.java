/*
 * Binds hotel rows ([0] image path, [1] link, [2] name, [3] price) to layout hotel_gridview_item.
 * The image path becomes a thumbnail address loaded through AsyncImageLoader, and the callback
 * finds its ImageView in the grid by that address, as XianLu_ListAdapter does. Rows without a
 * price use a layout without item_price (Scenic_GridView_Adapter).
 */
package com.fenvatro.lijiangly.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.lijiangly.R;

import java.util.ArrayList;

/**
 * The layout is fixed at construction. The public constructor uses hotel_gridview_item, and the
 * package-private one lets a subclass pass another layout with the same view ids.
 */
public class GridView_Adapter extends BaseAdapter {

	private ArrayList<String[]> arrayList;
	private LayoutInflater layoutInflater;
	/**
	 * There is one loader per adapter, so its soft-reference cache is shared by every cell of this
	 * grid but not with other adapters.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * The grid is kept so that the download callback can look up the cell by its tag, since by
	 * that time the cell may be showing another row.
	 */
	private GridView gridView;
	private int layout;

	static class ViewHolder {
		ImageView iView;
		TextView title;
		TextView price;
	}

	public GridView_Adapter(Context context, ArrayList<String[]> arrayList,
			GridView gv) {
		this(context, arrayList, gv, R.layout.hotel_gridview_item);
	}

	GridView_Adapter(Context context, ArrayList<String[]> arrayList,
			GridView gv, int layout) {
		super();
		this.arrayList = arrayList;
		this.layout = layout;
		gridView = gv;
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
		// A cell is inflated only when none is recycled, and its three child lookups are stored in
		// the tag. Any recycled view from this adapter therefore already carries a ViewHolder.
		if (view == null) {
			view = layoutInflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.iView = (ImageView) view.findViewById(R.id.item_img);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			// In a layout without item_price this lookup is null, and the check below skips the
			// price in that case.
			holder.price = (TextView) view.findViewById(R.id.item_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each row needs at least three entries, and four when the layout has a price view;
		// otherwise the indexing below throws ArrayIndexOutOfBoundsException.
		String[] row = arrayList.get(position);
		holder.title.setText(row[2]);
		if (holder.price != null) {
			holder.price.setText(row[3]);
		}
		String imgUrl = new ZoomImage().imageZoomUrl(
				"http://www.travelsite.example" + row[0], 130);
		// The tag is set before loading. A recycled cell that now shows another row then no longer
		// matches the old address, and a late image for that address skips it.
		holder.iView.setTag(imgUrl);
		Drawable imgDrawable = imageLoader.loadDrawable(imgUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imgUrl) {
						ImageView ivImageViewByTag = (ImageView) gridView
								.findViewWithTag(imgUrl);
						if (ivImageViewByTag != null) {
							ivImageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// When a download has just been started this is null, which clears the image left over
		// from the cell's previous row. A cached drawable shows at once.
		holder.iView.setImageDrawable(imgDrawable);
		return view;
	}
}
