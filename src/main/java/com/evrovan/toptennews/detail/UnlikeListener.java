/*
 * Callback an activity implements to receive the detail page's unlike tap.
 */
package com.evrovan.toptennews.detail;

public interface UnlikeListener {
	void onUnlike();
}
