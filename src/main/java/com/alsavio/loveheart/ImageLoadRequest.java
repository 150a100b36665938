package com.alsavio.loveheart;

import android.widget.ImageView;

/**
 * Holds an image view and the URL of the image to load into it.
 */
class ImageLoadRequest
{
	/**
	 * The loader that queued this request. url and imageView are public and mutable.
	 */
	final ImageLoader loader;
	
	public String url;
	public ImageView imageView;

	public ImageLoadRequest(ImageLoader loader, String url, ImageView imageView)
	{
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
	}
}
