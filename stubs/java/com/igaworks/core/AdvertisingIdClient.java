// Stand-in for the vendor's common library (not served by any registry): a plain stand-in
// written from its callers in the SDK, for its wrapper of Google Play's advertising id.
package com.igaworks.core;

public class AdvertisingIdClient {

	public static class AdInfo {
		private String id;

		public AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public interface ADIDCallbackListener {
		public void onResult(AdInfo adInfo);
	}
}
