/*
 * Holds the version that AppConfig sends as sdk_version.
 */
package com.igaworks.adpopcorn.cores.common;

public class APUpdateLog {
	public static final String SDK_VERSION = "1.0";
}
