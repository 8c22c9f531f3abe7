/*
 * Supplies exactly one row, whatever the data. The adapter's list holds one dummy element, and
 * getView ignores the position and returns the nofeeditem view, reusing a recycled one as it is.
 */
package com.elvilor.kg_push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Arrays;

/**
 * The empty state of the list screens: one row of the fixed nofeeditem layout. hgrouptab2 and
 * sgrouptab3 keep their own, typed on their Feed lists.
 */
public class NoFeedAdapter extends ArrayAdapter<String> {

	public NoFeedAdapter(Context context) {
		// The single element only makes the count 1; its value is never shown.
		super(context, R.layout.nofeeditem, Arrays.asList("1"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.nofeeditem, null);
		}
		return v;
	}
}
