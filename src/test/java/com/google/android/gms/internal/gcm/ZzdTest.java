/*
 * Checks the zzd base class against an in-process Binder. Parcels from zzd() carry the TOKEN
 * interface token, zzd(code, data) makes a two-way call, and zze(code, data) makes a one-way call.
 * The Binder logs each transaction and writes an exception back for code 9, which call must
 * rethrow to the test.
 */
package com.google.android.gms.internal.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzdTest {

	private static final String TOKEN = "com.google.android.gms.iid.IMessengerCompat";

	private static class Proxy extends zzd {
		Proxy(IBinder remote) {
			super(remote, TOKEN);
		}

		void call(int code, int value) throws Exception {
			Parcel data = zzd();
			data.writeInt(value);
			zzd(code, data);
		}

		void send(int code, int value) throws Exception {
			Parcel data = zzd();
			data.writeInt(value);
			zze(code, data);
		}
	}

	@Test
	public void eachSendReachesItsOwnTransactionWithToken() throws Exception {
		final List<String> seen = new ArrayList<String>();
		Binder remote = new Binder() {
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface(TOKEN);
				// Logs entries such as "7:70:1": the code, the int the proxy wrote, and 1 only
				// when FLAG_ONEWAY is set.
				seen.add(code + ":" + data.readInt() + ":" + (flags & IBinder.FLAG_ONEWAY));
				if (reply != null) {
					if (code == 9) {
						reply.writeException(new IllegalStateException("refused"));
					} else {
						reply.writeNoException();
					}
				}
				return true;
			}
		};
		Proxy proxy = new Proxy(remote);
		proxy.call(5, 50);
		proxy.send(7, 70);
		proxy.send(1, 10);
		// Transactions arrive in call order, and only the two send calls carry the one-way flag.
		assertEquals("[5:50:0, 7:70:1, 1:10:1]", seen.toString());
		try {
			proxy.call(9, 90);
			fail("the remote's exception must come back");
		} catch (IllegalStateException expected) {
			assertEquals("refused", expected.getMessage());
		}
	}
}
