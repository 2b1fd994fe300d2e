/*
 * A Spinner that accepts an item click listener and calls it whenever an entry in its choice
 * dialog is picked. The listener is kept in a field, and onClick notifies it after the normal
 * selection has been applied.
 */
package com.cyvilor.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

    private OnItemClickListener onItemClickListener;

    //
    // IMPLEMENT LOTS OF CONSTRUCTORS
    //
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Stored without calling super, since Spinner's own version throws rather than accept a
        // click listener.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // super applies the picked position as the selection first, so the selected view and id
        // read below belong to the new choice.
        super.onClick(dialog, which);

        if(onItemClickListener != null) {
            // which is the picked position in the dialog.
            onItemClickListener.onItemClick(this, getSelectedView(), which, getSelectedItemId());
        }
    }

}
