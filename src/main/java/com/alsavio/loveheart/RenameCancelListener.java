/*
 * On click, hides both text views, empties the input field and removes dialog 1 through the file
 * manager, so nothing typed survives into the next showing.
 */
package com.alsavio.loveheart;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog dismiss button click listener
 */
class RenameCancelListener implements View.OnClickListener {
    final FileManager manager;
    private final TextView messageView;
    private final TextView detailView;
    private final EditText inputField;

    RenameCancelListener(FileManager fileManager, TextView textView, TextView textView2, EditText editText) {
        manager = fileManager;
        messageView = textView;
        detailView = textView2;
        inputField = editText;
    }

    @Override
    public void onClick(View v) {
        messageView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        inputField.setText("");
        manager.removeDialog(1);
    }
}
