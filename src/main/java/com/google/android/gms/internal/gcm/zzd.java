/*
 * Wraps a remote IBinder for interface calls: zzd() starts a request parcel stamped with the
 * interface descriptor, then zzd(int, Parcel) sends it and waits for a reply, while zze sends it
 * one way.
 */
package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected zzd(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel zzd() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Rethrows any exception the remote side wrote into the reply; both parcels are recycled even
     * when the call fails, so the caller must not reuse data afterwards.
     */
    protected final void zzd(int transaction, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            remote.transact(transaction, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * A one-way call returns without a reply, so a remote exception is not reported to the caller
     * here.
     */
    protected final void zze(int transaction, Parcel data) throws RemoteException {
        try {
            remote.transact(transaction, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
