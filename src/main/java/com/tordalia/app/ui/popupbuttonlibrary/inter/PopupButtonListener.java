/*
 * Callback pair: implementers react to one show event and one hide event.
 */
package com.tordalia.app.ui.popupbuttonlibrary.inter;

public interface PopupButtonListener {

	public void onShow();

	public void onHide();
}
