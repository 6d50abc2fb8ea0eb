/*
 * Receives a single event: the offerwall page being closed.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
	public void OnClosedOfferWallPage();
}
