package com.cyvilor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.cyvilor.core.Base;

public class BaseArrayAdapter extends ArrayAdapter<Base>
{
	private LayoutInflater inflater;

	/**
	 * Used here to inflate rows and by ArrayAdapter for dropdown views, so this layout must
	 * contain a CheckedTextView with id text_row_text.
	 */
	private static final int RESOURCE = R.layout.simple_list_item_single_choice;
	
	/**
	 * The array backs a fixed-size list, so add and remove on this adapter throw
	 * UnsupportedOperationException.
	 */
	public BaseArrayAdapter(Context context, Base[] values) {
		super(context, RESOURCE, values);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Holds child views for one row.
	 */
	static class ViewHolder
	{
		CheckedTextView text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = inflater.inflate(RESOURCE, null);

			// Creates a ViewHolder and stores a reference to the child view
			// we want to bind data to.
			holder = new ViewHolder();
			holder.text = (CheckedTextView) convertView.findViewById(R.id.text_row_text);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		Base item = getItem(position);
		// Recycled rows keep their old text, so a null item must clear it explicitly.
		if (item == null) {
			holder.text.setText("");
		} else {
			holder.text.setText(item.name);
		}
		
		return convertView;
	}
}
