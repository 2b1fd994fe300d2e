/*
 * Multi-choice dropdown. setItems supplies the labels, the title text and a listener and clears
 * every choice. A tap opens a check-box dialog over the current choices. Closing it with OK or
 * Back shows the joined labels and passes the choice array to the listener, and the spinner's own
 * adapter only ever holds the one shown string.
 */
package com.cyvilor.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets several items be chosen in a dialog of check boxes. It shows the chosen labels
 * joined with ", ", or the prompt text while none is chosen, and tells its listener once the
 * dialog closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private List<String> items = new ArrayList<String>();
    private boolean[] selected = new boolean[0];
    private String defaultText = "";
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
        this.items = items;
        this.defaultText = allText;
        this.listener = listener;
        // A fresh all-false array of the new size, so indexes stay in step with items and old
        // choices never carry over.
        this.selected = new boolean[items.size()];
        showText(allText);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row's index in items, because the dialog is built from items in list order.
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String chosen = getSelectedItem();
        // Example: with Army and Navy checked the text becomes "Army, Navy"; with nothing checked
        // it falls back to the title text.
        showText(chosen.isEmpty() ? defaultText : chosen);
        if (listener != null) {
            // The listener gets the live array itself, so later taps change what it holds.
            listener.onItemsSelected(selected);
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(defaultText);
        // Passing selected itself makes the dialog open with the current ticks.
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK cancels rather than dismisses, so OK and Back both reach onCancel and report
                // the choice.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        builder.show();
        // true tells the caller the click is handled; the Spinner's own single-choice popup never
        // opens.
        return true;
    }

    /**
     * The chosen labels in list order, joined with ", "; "" while none is chosen.
     */
    @Override
    public String getSelectedItem() {
        List<String> chosen = new ArrayList<String>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                chosen.add(items.get(i));
            }
        }
        return TextUtils.join(", ", chosen);
    }

    private void showText(String text) {
        // A one-entry adapter is how the text gets shown; the spinner never holds the real items.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { text }));
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
