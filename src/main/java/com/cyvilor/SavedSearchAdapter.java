/*
 * Backs a ListView with a list of JSONObject rows, filling each row's name, date and URL text
 * views from the "Name", "CreateDate" and "Url" keys. It keeps a reference to the caller's list,
 * not a copy, so clearAdapter also empties the caller's list. Row views are recycled through a
 * ResultHolder kept as the view's tag.
 */
package com.cyvilor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedSearchAdapter extends BaseAdapter {
	Context context;
	private ArrayList<JSONObject> resultArray;

	public SavedSearchAdapter(Context context, ArrayList<JSONObject> resultArray) {
		super();
		this.context = context;
		this.resultArray = resultArray;
	}

	@Override
	public int getCount() {
		return resultArray.size();
	}

	@Override
	public Object getItem(int position) {
		return resultArray.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ResultHolder holder;

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with false applies the parent's layout params without attaching
			// the row, which the ListView does itself.
			convertView = inflater.inflate(R.layout.saved_search_items, parent, false);
			holder = new ResultHolder();

			holder.tvSearchName = (TextView) convertView
					.findViewById(R.id.tvSearchName);
			holder.tvDateSaved = (TextView) convertView
					.findViewById(R.id.tvDateSaved);
			holder.tvhiddenURL = (TextView) convertView
					.findViewById(R.id.tvhiddenURL);

			convertView.setTag(holder);
		} else {
			holder = (ResultHolder) convertView.getTag();
		}

		JSONObject currentRow = resultArray.get(position);

		// Keys are set in order, so a missing key stops the rest: without "CreateDate", the name
		// is set while the date and URL keep a recycled row's old text.
		try {

			holder.tvSearchName.setText(currentRow.getString("Name"));
			holder.tvDateSaved.setText(currentRow.getString("CreateDate"));
			holder.tvhiddenURL.setText(currentRow.getString("Url"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Clears the shared list in place and notifies the view so the list redraws empty.
	 */
	public void clearAdapter() {
		this.resultArray.clear();
		this.notifyDataSetChanged();
	}

	static class ResultHolder {
		TextView tvSearchName;
		TextView tvDateSaved;
		TextView tvhiddenURL;
	}

}
