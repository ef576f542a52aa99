package com.jalmetra.keyboard;

import android.text.TextWatcher;

/** Similar to ActionListener.  Supplied to KBDialog when instantiating the
 *  dialog as a class to make calls to when the dialog completes */
public interface KBInputListener extends TextWatcher {
	/**
	 * True when the done action submitted the text; false on back or any other dismissal.
	 */
	public void onTextCompleted( boolean isSubmitting );
}
