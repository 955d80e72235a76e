/*
 * Caches an adapter row's child views in a SparseArray kept as the row's tag, so each id is looked
 * up with findViewById only once per row.
 */
package com.miletra.citybaobase;

import android.util.SparseArray;
import android.view.View;

/**
 * Adapter row helper: keeps the row's child views in a SparseArray stored as the row's tag, so
 * each id is looked up with findViewById only once per row.
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag must be unused or already this SparseArray; any other tag object makes
		// this cast throw ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
