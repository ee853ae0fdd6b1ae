/*
 * Contract for a pinned list header: three state codes, a per-position state query and header
 * configuration.
 */
package com.elterex.drugsbook;

import android.view.View;

public interface IPinnedHeader {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(int position);
	void configurePinnedHeader(View mHeaderView , int currentIndex);
}
