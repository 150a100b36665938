/*
 * Holds one file manager row's views so the adapter can reuse them without repeated lookups.
 */
package com.alsavio.loveheart;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FileItemHolder {
    TextView nameView;
    ImageView iconView;
    ImageView openButton;
    LinearLayout itemLayout;
}
