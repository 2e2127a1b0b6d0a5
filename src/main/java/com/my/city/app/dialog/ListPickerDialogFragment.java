package com.my.city.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice picker shown in place of a spinner. The caller hands over the label to fill and
 * the position picked last time; a pick writes the entry into the label and reports its position.
 * "Clear" empties the label and reports -1. "Close" keeps the label and reports nothing selected
 * only when no position was picked before.
 */
public abstract class ListPickerDialogFragment extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);

        void onNothingSelected();
    }

    private TextView textView;
    private int lastPosition = -1;
    private OnItemSelectedListener listener;

    /** The entries, in the order their positions are reported. */
    protected abstract List<String> loadItems();

    protected abstract String getTitle();

    public void setTextViewRefAndLastPosition(TextView textView, int lastPosition) {
        this.textView = textView;
        this.lastPosition = lastPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = loadItems().toArray(new String[0]);
        // A typed-in value (-7) or an index beyond the list marks nothing.
        int checked = lastPosition >= 0 && lastPosition < items.length ? lastPosition : -1;
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lastPosition = which;
                        if (textView != null)
                            textView.setText(items[which]);
                        if (listener != null)
                            listener.onItemSelected(which, items[which]);
                        dismiss();
                    }
                })
                .setNeutralButton("Clear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lastPosition = -1;
                        if (textView != null)
                            textView.setText("");
                        if (listener != null)
                            listener.onItemSelected(-1, null);
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (lastPosition < 0 && listener != null)
                            listener.onNothingSelected();
                    }
                })
                .create();
    }
}
