package com.braratra.feeregister;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain list of strings for BackupFileSelector. ArrayAdapter gives each row its position as item
 * id, which the selector's click and context menu handlers use as the index into its file list.
 */
public class ListAdapter extends ArrayAdapter<String> {

	/**
	 * The layout resource must be a single TextView, since no text field id is passed to
	 * ArrayAdapter.
	 */
	public ListAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
