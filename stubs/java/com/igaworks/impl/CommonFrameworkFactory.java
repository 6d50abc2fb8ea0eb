// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK.
package com.igaworks.impl;

public class CommonFrameworkFactory {

	private static CommonFrameworkImpl instance = null;

	/**
	 * One framework per process.
	 */
	public static synchronized CommonFrameworkImpl getCommonFramework() {
		if (instance == null) {
			instance = new CommonFrameworkImpl();
		}
		return instance;
	}
}
