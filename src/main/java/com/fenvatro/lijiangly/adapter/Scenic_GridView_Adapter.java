/*
 * Binds scenic rows ([0] image path, [1] link, [2] title) to layout scenic_listview_item, which
 * has no price; otherwise the same as GridView_Adapter.
 */
package com.fenvatro.lijiangly.adapter;

import android.content.Context;
import android.widget.GridView;

import com.fenvatro.lijiangly.R;

import java.util.ArrayList;

public class Scenic_GridView_Adapter extends GridView_Adapter {
	public Scenic_GridView_Adapter(Context context,
			ArrayList<String[]> arrayList, GridView gv) {
		super(context, arrayList, gv, R.layout.scenic_listview_item);
	}
}
