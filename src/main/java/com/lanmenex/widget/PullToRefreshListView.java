package com.lanmenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenex.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A ListView whose header appears when the list is pulled down past its top. Letting go once it
 * says "Release to refresh" turns it to refreshing and calls OnRefreshListener.onRefresh(), until
 * onRefreshComplete(). Item click positions given to the listeners are indexes into the adapter.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * The header moves half as far as the finger.
	 */
	private static final float PULL_RESISTANCE = 2f;
	private static final int RELEASE_DISTANCE_DP = 60;

	private View mHeader;
	private TextView mHeaderText;
	private TextView mLastUpdatedText;
	private OnRefreshListener mOnRefreshListener;
	private int mState = IDLE;
	private float mDownY = -1;
	private boolean mShowLastUpdatedText = false;
	private long mLastUpdateTime = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mHeader = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.ptr_text);
		mLastUpdatedText = (TextView) mHeader.findViewById(R.id.ptr_last_updated);
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setShowLastUpdatedText(boolean show) {
		mShowLastUpdatedText = show;
		setState(mState);
	}

	public void setLastUpdateTime(long time) {
		mLastUpdateTime = time;
		if (time > 0) {
			mLastUpdatedText.setText(getContext().getString(R.string.LastUpdated,
					DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time))));
		}
		setState(mState);
	}

	public void onRefreshComplete() {
		setState(IDLE);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A pull counts only when it starts with the top of the list on screen.
			mDownY = isAtTop() ? ev.getY() : -1;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * While the header is pulled, the list itself does not scroll or click: it is sent a cancel
	 * when the pull starts and sees no more of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean pulling = mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH;
		if (mState != REFRESHING && mDownY >= 0) {
			float pulled = (ev.getY() - mDownY) / PULL_RESISTANCE;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (pulled > 0 && (pulling || isAtTop())) {
					if (!pulling) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					float releaseDistance = RELEASE_DISTANCE_DP * getResources().getDisplayMetrics().density;
					setState(pulled > releaseDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					mHeader.setPadding(0, (int) pulled, 0, 0);
					return true;
				}
				setState(IDLE);
				break;
			case MotionEvent.ACTION_UP:
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				} else {
					setState(IDLE);
				}
				if (pulling) {
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setState(IDLE);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The idle header has no height, so at the top the first row may be the first child.
	 */
	private boolean isAtTop() {
		return getChildCount() == 0 || (getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void setState(int state) {
		mState = state;
		if (state != PULL_TO_REFRESH && state != RELEASE_TO_REFRESH) {
			mHeader.setPadding(0, 0, 0, 0);
		}
		if (state == PULL_TO_REFRESH) {
			mHeaderText.setText(R.string.PullToRefresh);
		} else if (state == RELEASE_TO_REFRESH) {
			mHeaderText.setText(R.string.ReleaseToRefresh);
		} else if (state == REFRESHING) {
			mHeaderText.setText(R.string.Refreshing);
		}
		mHeaderText.setVisibility(state == IDLE ? GONE : VISIBLE);
		mLastUpdatedText.setVisibility(state != IDLE && mShowLastUpdatedText && mLastUpdateTime > 0 ? VISIBLE : GONE);
	}
}
