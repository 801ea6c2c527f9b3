package com.selnevik.custom.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull down to refresh around the camera pages; a pull does nothing while it is disabled.
 */
public class SqqPullToRefreshView extends SwipeRefreshLayout {

	public SqqPullToRefreshView(Context context) {
		super(context);
	}

	public SqqPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
