/*
 * Wraps an IBinder as a client-side proxy for a remote interface. Callers take a data Parcel from
 * c(), which is already stamped with the interface descriptor, and fill in the arguments. They
 * then pass it to d() for a call whose reply they need, to e() for a call whose reply is dropped,
 * or to f() for a one-way send. Every sending method recycles the data Parcel, so it must not be
 * used after the call.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa
        implements IInterface
{
    private final IBinder zaa;
    private final String zab;

    protected zaa(IBinder binder, String descriptor)
    {
        this.zaa = binder;
        this.zab = descriptor;
    }

    @Override
    public IBinder asBinder()
    {
        return this.zaa;
    }

    /**
     * Writing the descriptor token first lets the receiving Binder check that the call is meant
     * for the interface it implements.
     */
    protected final Parcel c()
    {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.zab);
        return data;
    }

    /**
     * The caller owns the returned reply and must recycle it; if a RuntimeException occurs, the
     * reply is recycled here before the exception is rethrown.
     */
    protected final Parcel d(int code, Parcel data)
            throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            this.zaa.transact(code, data, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply, before the reply
            // is returned or discarded.
            reply.readException();
            return reply;
        }
        catch (RuntimeException exception)
        {
            reply.recycle();
            throw exception;
        }
        finally
        {
            data.recycle();
        }

    }

    protected final void e(int code, Parcel data)
            throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            this.zaa.transact(code, data, reply, 0);
            reply.readException();
            return;
        }
        finally
        {
            data.recycle();
            reply.recycle();
        }
    }

    // One-way call; always sent with transaction code 1.
    protected final void f(int code, Parcel data)
            throws RemoteException
    {
        try
        {
            this.zaa.transact(1, data, null, IBinder.FLAG_ONEWAY);
            return;
        }
        finally
        {
            data.recycle();
        }
    }
}
