/*
 * Lists PropertyType values as single-choice rows showing each one's name field, caching each
 * row's CheckedTextView in a ViewHolder stored as the view's tag so recycled rows skip
 * findViewById.
 */
package com.cyvilor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.cyvilor.core.PropertyType;

public class PropertyTypeArrayAdapter extends ArrayAdapter<PropertyType>  {
	/**
	 * Passed to the super constructor, but getView inflates the same layout itself, so changing
	 * one without the other gives rows and the base class different layouts.
	 */
	private static final int RESOURCE = R.layout.simple_list_item_single_choice;
	private LayoutInflater inflater;

	public PropertyTypeArrayAdapter(Context context, PropertyType[] propertyTypes) {
		super(context, RESOURCE, propertyTypes);

		 inflater = LayoutInflater.from(context);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A null convertView means there is no row to recycle; only then is a view inflated and
		// its holder attached, and recycled rows reuse that holder.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.simple_list_item_single_choice, null);
			
			viewHolder = new ViewHolder();
			viewHolder.text = (CheckedTextView) convertView.findViewById(R.id.text_row_text);		
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		PropertyType item = getItem(position);
		// A null item shows an empty row instead of throwing on item.name.
		viewHolder.text.setText(item == null ? "" : item.name);

		return convertView;
	}
	
	 static class ViewHolder {
		 CheckedTextView text;
	}

}
