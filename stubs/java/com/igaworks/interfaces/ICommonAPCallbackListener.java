// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK.
package com.igaworks.interfaces;

public interface ICommonAPCallbackListener {
	public void OnCommonSetUsn(String usn);
}
