/*
 * Adapts an array of State objects to single-choice list rows that show each state's name. Each
 * row keeps a ViewHolder in its tag, so a recycled row reuses its CheckedTextView instead of
 * looking it up again.
 */
package com.cyvilor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.cyvilor.core.State;

public class StateArrayAdapter extends ArrayAdapter<State> {

    private static final int RESOURCE = R.layout.simple_list_item_single_choice;
    private LayoutInflater inflater;

    static class ViewHolder {
        CheckedTextView text;
    }

    public StateArrayAdapter(Context context, State[] items) {
        super(context, RESOURCE, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View resourceView;

        if (convertView == null) {
            // A fresh row is inflated only when no recycled view is offered.
            resourceView = inflater.inflate(RESOURCE, null);
            holder = new ViewHolder();
            holder.text = (CheckedTextView) resourceView.findViewById(R.id.text_row_text);
            resourceView.setTag(holder);
        } else {
            resourceView = convertView;
            holder = (ViewHolder) resourceView.getTag();
        }

        State item = getItem(position);

        // A null entry shows as a blank row rather than failing on stateName.
        if(item == null) {
            holder.text.setText("");
        } else {
            holder.text.setText(item.stateName);
        }

        return resourceView;
    }

}
