/*
 * Feeds a grid with one square image view per URL and passes each URL to the shared ImageLoader to
 * fill the view.
 */
package com.alsavio.loveheart;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * The inflater is static and replaced by each new adapter, so every instance uses the inflater
     * of the most recently given activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    private String[] mImageUrls;

    public ImageGridAdapter(final Activity activity, final String[] mImageUrls, final ImageLoader imageLoader) {
        this.mImageUrls = mImageUrls;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return mImageUrls.length;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, not the URL.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled view is reused as is. Only a null convertView inflates R.layout.item, whose
        // root must be a SquareImageView or the cast throws.
        SquareImageView view = (SquareImageView) convertView;
        if (convertView == null) {
            view = (SquareImageView) inflater.inflate(R.layout.item, null);
        }
        // The tag records which URL this view now shows and is set before showImage starts.
        view.setTag(mImageUrls[position]);
        imageLoader.showImage(mImageUrls[position], view);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
