/*
 * Adapts the bitmap list of an AdViewFull to a Gallery. It reads that list at each call, so the
 * count and images follow the list's current contents.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class GalleryAdapter extends BaseAdapter {
	private AdViewFull adViewFull;
	private Context context;

	public GalleryAdapter(AdViewFull adViewFull, Context context) {
		super();
		this.adViewFull = adViewFull;
		this.context = context;
	}

	public final int getCount() {
		return this.adViewFull.bitmaps.size();
	}

	public final Object getItem(int position) {
		// Both the item and its id are simply the position.
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call and convertView is not reused. FIT_XY stretches
		// each bitmap to fill the whole cell regardless of aspect ratio.
		ImageView imageView = new ImageView(this.context);
		imageView.setImageBitmap((Bitmap) this.adViewFull.bitmaps.get(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
