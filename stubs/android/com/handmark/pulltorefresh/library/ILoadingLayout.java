/*
 * Small working replacement for the pull-to-refresh library's loading-layout interface
 * (com.handmark.pulltorefresh 2.1), which can't be had. Only the member the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
