/*
 * Adapter that shows one row or grid cell per category, pairing a label with an icon fetched by
 * the ImageLoader. Views are inflated once and reused through a ListItemHolder kept in the view
 * tag.
 */
package com.alsavio.loveheart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    private String[] iconUrls;
    private String[] labels;
    public ImageLoader loader;

    public CategoryAdapter(Activity activity, String[] iconUrls, String[] labels, ImageLoader imageLoader) {
        this.iconUrls = iconUrls;
        this.labels = labels;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = imageLoader;
    }

    @Override
    public int getCount() {
        // The count comes from iconUrls, so labels must be at least as long or getView will index
        // past its end.
        return iconUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ListItemHolder holder;

        if (convertView == null) {
            // The layout is picked from gridMode only at inflation, so a reused view keeps its
            // first layout even if gridMode has changed since.
            view = inflater.inflate(Wallpapers.gridMode ? R.layout.grid_item_category : R.layout.list_item_category, null);

            holder = new ListItemHolder();
            holder.label = (TextView) view.findViewById(R.id.text_category);
            holder.image = (SquareImageView) view.findViewById(R.id.image_category);
            holder.container = (RelativeLayout) view.findViewById(R.id.background_category);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder) view.getTag();
        }

        String fullName = labels[position];
        // Reset to black first because a recycled view may still carry the dark gray of a header
        // row.
        holder.container.setBackgroundColor(Color.BLACK);

        // Only the first eight labels are checked for a dot as the second character. A label such
        // as "1.Today (3)" is shown as "Today " on dark gray, and it must contain '(' or substring
        // throws.
        if (position < 8)
            if (labels[position].charAt(1) == '.') {
                fullName = labels[position].substring(2, labels[position].indexOf('('));
                holder.container.setBackgroundColor(Color.DKGRAY);
            }

        holder.label.setText(fullName);
        holder.image.setImageResource(R.drawable.stub);
        // The tag records which URL this view now wants, so a late result for an earlier position
        // can be told apart and skipped.
        holder.image.setTag(iconUrls[position]);

        loader.showImage(iconUrls[position], holder.image);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
