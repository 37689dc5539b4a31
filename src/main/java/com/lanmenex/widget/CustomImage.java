package com.lanmenex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells its listener each time an image is set on it.
 */
public class CustomImage extends ImageView {

	public interface OnImageChangedListener {
		void ImageChanged(ImageView image);
	}

	private OnImageChangedListener mListener;

	public CustomImage(Context context) {
		super(context);
	}

	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void OnImageChangedListener(OnImageChangedListener listener) {
		mListener = listener;
	}

	/**
	 * setImageBitmap ends here too.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mListener != null) {
			mListener.ImageChanged(this);
		}
	}
}
