package com.alsavio.loveheart;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one list item.
 */
public class ListItemHolder 
{	
	/**
	 * All fields start null until the owner assigns them.
	 */
	public SquareImageView image;
	public TextView label;
	public RelativeLayout container;
}
