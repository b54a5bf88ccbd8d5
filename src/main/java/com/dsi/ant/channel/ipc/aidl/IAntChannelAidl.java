/*
 * Declares a Binder IPC contract for a channel object and the code that carries each call across a
 * process boundary. A client gets an IAntChannelAidl from an IBinder through Stub.asInterface. In
 * its own process that is the local object; otherwise it is a Proxy that flattens the arguments
 * into a Parcel, sends them with a numbered transaction code, and reads the results back. On the
 * serving side, Stub.onTransact maps each code to the abstract method, runs it, and writes the
 * results. Both sides must agree on the codes, the descriptor and the exact order of values in
 * each Parcel. A process-wide fallback implementation, set once, answers calls that the remote
 * side reports as unhandled.
 */
package com.dsi.ant.channel.ipc.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.dsi.ant.channel.Capabilities;
import com.dsi.ant.message.ipc.AntMessageParcel;

/**
 * Each method can throw RemoteException when the call goes through Binder. Every Bundle parameter
 * is an out value: the caller's contents are never sent, and the server's contents are copied back
 * into it.
 */
public interface IAntChannelAidl extends IInterface
{
    /** No-op implementation returning defaults. */
    public static class Default implements IAntChannelAidl
    {
        @Override
        public void writeMessage(AntMessageParcel message, Bundle deathBundle) throws RemoteException
        {
        }

        @Override
        public AntMessageParcel requestResponse(AntMessageParcel message, Bundle thisBundle)
                throws RemoteException
        {
            // A null here reaches the caller exactly as a null reply from a remote server would,
            // because the Proxy also returns null when the reply's presence flag is 0.
            return null;
        }

        @Override
        public void setBroadcastData(byte[] message, Bundle thisBundle) throws RemoteException
        {
        }

        @Override
        public void startAcknowledgedTransfer(byte[] message, Bundle thisBundle)
                throws RemoteException
        {
        }

        @Override
        public void acknowledgedTransfer(byte[] message, Bundle thisBundle) throws RemoteException
        {
        }

        @Override
        public void burstTransfer(byte[] message, Bundle thisBundle) throws RemoteException
        {
        }

        @Override
        public void cancelTransfer(Bundle thisBundle) throws RemoteException
        {
        }

        @Override
        public void addDeathNotifier(IBinder deathToken) throws RemoteException
        {
        }

        @Override
        public void removeDeathNotifier(IBinder deathToken) throws RemoteException
        {
        }

        @Override
        public boolean addEventReceiver(Messenger messageReceiver) throws RemoteException
        {
            return false;
        }

        @Override
        public boolean removeEventReceiver(Messenger messageReceiver) throws RemoteException
        {
            return false;
        }

        @Override
        public Capabilities getCapabilities() throws RemoteException
        {
            return null;
        }

        @Override
        public void releaseChannel() throws RemoteException
        {
        }

        @Override
        public Bundle handleMessage(Message message, Bundle thisBundle) throws RemoteException
        {
            return null;
        }

        @Override
        public IBinder asBinder()
        {
            // A null binder means this object cannot be passed to another process; it is only
            // meant to be installed through Stub.setDefaultImpl.
            return null;
        }
    }

    /**
     * A concrete subclass supplies the channel behaviour. Stub turns each incoming transaction
     * into a call on that subclass and turns the result into the reply Parcel.
     */
    public static abstract class Stub extends Binder implements
            IAntChannelAidl
    {
        /**
         * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION in declaration order, and the
         * Proxy sends the same constants. Renumbering or reordering them on only one side would
         * send each call to the wrong method.
         */
        static final int TRANSACTION_writeMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_requestResponse = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_setBroadcastData = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_startAcknowledgedTransfer = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_acknowledgedTransfer = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_burstTransfer = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_cancelTransfer = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_addDeathNotifier = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_removeDeathNotifier = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_addEventReceiver = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_removeEventReceiver = (IBinder.FIRST_CALL_TRANSACTION + 10);

        /**
         * FIRST_CALL_TRANSACTION is 1, so getCapabilities travels as code 12 and handleMessage,
         * the last entry, as code 14.
         */
        static final int TRANSACTION_getCapabilities = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_releaseChannel = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_handleMessage = (IBinder.FIRST_CALL_TRANSACTION + 13);

        /**
         * This token is written first into every request and checked by enforceInterface on
         * receipt. It is also what attachInterface and queryLocalInterface match on.
         */
        private static final java.lang.String DESCRIPTOR =
            "com.dsi.ant.channel.ipc.aidl.IAntChannelAidl";

        public Stub()
        {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // it directly, so no Parcel is built and no transaction is made.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy wrapping the binder. Each call on the remote path creates a
         * fresh Proxy.
         */
        public static IAntChannelAidl asInterface(IBinder obj)
        {
            if(obj == null)
            {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against an object registered under the same descriptor
            // that does not implement this interface; such an object is wrapped in a Proxy like
            // any remote binder.
            if( ( iInterface != null ) && ( iInterface instanceof IAntChannelAidl ) )
            {
                return (IAntChannelAidl)iInterface;
            }
            else
            {
                return new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case reads arguments in the order the matching Proxy method wrote them, calls the
         * implementation, and writes results in the order the Proxy reads them. Returning true
         * tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            // This system code asks which interface the binder serves, and it carries no interface
            // token, so it is answered before any enforceInterface check.
            if(code == IBinder.INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code)
            {
                case TRANSACTION_writeMessage:
                {
                    // enforceInterface reads the leading token and throws SecurityException if it
                    // is not DESCRIPTOR. This keeps a Parcel meant for another interface from
                    // being decoded as these arguments.
                    data.enforceInterface(DESCRIPTOR);
                    AntMessageParcel message0;
                    // An int flag precedes each nullable Parcelable: 0 means null was sent and
                    // nothing follows; any other value means the object body follows.
                    if((0 != data.readInt()))
                    {
                        message0 = AntMessageParcel.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        message0 = null;
                    }
                    Bundle _arg1;
                    // The caller's bundle is never sent, so the implementation always gets a new,
                    // empty Bundle to fill. Whatever it puts there is what the caller will see.
                    _arg1 = new Bundle();
                    this.writeMessage(message0, _arg1);
                    // writeNoException must come first because the Proxy's readException expects a
                    // status header before any result. If the implementation threw instead, the
                    // exception propagates out of onTransact and the Binder framework reports it
                    // in place of these results.
                    reply.writeNoException();
                    reply.writeInt(1);
                    // Flag 1 (PARCELABLE_WRITE_RETURN_VALUE) marks this as a returned value. The
                    // preceding 1 is the presence flag that the Proxy checks before refilling its
                    // caller's bundle.
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_requestResponse:
                {
                    data.enforceInterface(DESCRIPTOR);
                    AntMessageParcel message0;
                    if((0 != data.readInt()))
                    {
                        message0 = AntMessageParcel.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        message0 = null;
                    }
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    com.dsi.ant.message.ipc.AntMessageParcel _result = this
                            .requestResponse(message0, _arg1);
                    reply.writeNoException();
                    // Reply layout is status, result flag, optional result, then bundle flag and
                    // bundle. For a null result the reply is status, 0, 1, bundle, and the Proxy
                    // reads the 0 as a null result before it reads the bundle.
                    if((_result != null))
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setBroadcastData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] message0;
                    // Byte arrays carry their own length, so no presence flag is needed. A length
                    // of -1, written for a null array, comes back as null here.
                    message0 = data.createByteArray();
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    this.setBroadcastData(message0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_startAcknowledgedTransfer:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] message0;
                    message0 = data.createByteArray();
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    this.startAcknowledgedTransfer(message0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_acknowledgedTransfer:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] message0;
                    message0 = data.createByteArray();
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    this.acknowledgedTransfer(message0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_burstTransfer:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] message0;
                    message0 = data.createByteArray();
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    this.burstTransfer(message0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_cancelTransfer:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // cancelTransfer takes no request data beyond the token, but it still returns
                    // its bundle using the same flag-and-body layout as the transfer calls.
                    _arg0 = new Bundle();
                    this.cancelTransfer(_arg0);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_addDeathNotifier:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0;
                    // The binder is passed by reference, not copied. A binder from another process
                    // arrives as a proxy that refers to the same remote object.
                    _arg0 = data.readStrongBinder();
                    this.addDeathNotifier(_arg0);
                    reply.writeNoException();
                    // No result is written after the status header, which is why the Proxy reads
                    // nothing past readException for this call.
                    return true;
                }
                case TRANSACTION_removeDeathNotifier:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.removeDeathNotifier(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addEventReceiver:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Messenger _arg0;
                    if((0 != data.readInt()))
                    {
                        _arg0 = Messenger.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    boolean _result = this.addEventReceiver(_arg0);
                    reply.writeNoException();
                    // Booleans cross as an int, 1 for true and 0 for false. The Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_removeEventReceiver:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Messenger _arg0;
                    if((0 != data.readInt()))
                    {
                        _arg0 = Messenger.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    boolean _result = this.removeEventReceiver(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_getCapabilities:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The call has no arguments after the token. A null result is sent as a lone 0
                    // so the Proxy can return null without reading a body.
                    Capabilities _result = this.getCapabilities();
                    reply.writeNoException();
                    if((_result != null))
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_releaseChannel:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.releaseChannel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleMessage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Message message0;
                    if((0 != data.readInt()))
                    {
                        message0 = Message.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        message0 = null;
                    }
                    Bundle _arg1;
                    _arg1 = new Bundle();
                    // handleMessage returns two bundles: the result, which may be null and so
                    // carries a presence flag, and the out bundle, which is always written with
                    // flag 1 and comes second.
                    Bundle _result = this.handleMessage(message0, _arg1);
                    reply.writeNoException();
                    if((_result != null))
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    reply.writeInt(1);
                    _arg1.writeToParcel(reply, 1);
                    return true;
                }
                default:
                {
                    // Unknown codes go to Binder.onTransact. It handles a few system codes and
                    // returns false for the rest, and a false result is what makes a Proxy try the
                    // default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side used when the binder belongs to another process. Every method obtains two
         * pooled Parcels, writes the token and arguments, makes one blocking transact, and reads
         * the reply in the same order the Stub wrote it.
         */
        private static class Proxy implements IAntChannelAidl
        {
            private IBinder mRemote;
            /**
             * Shared by every Proxy in the process. Stub.setDefaultImpl writes it and
             * Stub.getDefaultImpl reads it. It stays null until set, and while it is null a false
             * transact result falls through to normal reply parsing.
             */
            public static IAntChannelAidl sDefaultImpl;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Returns the same token that every request begins with; nothing else in this code
             * calls it.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void writeMessage(AntMessageParcel message, Bundle deathBundle)
                    throws RemoteException
            {
                // Both Parcels come from a shared pool, which is why the finally block must return
                // them on every path, including early returns and thrown exceptions.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is sent as a single 0, which the Stub decodes back to null.
                    if((null != message))
                    {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call: the thread blocks until the remote
                    // onTransact finishes and _reply is filled. The return value is false only
                    // when the remote side did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_writeMessage, _data, _reply, 0);
                    // When the remote does not recognise the code and a default implementation
                    // exists, the call is answered locally with the caller's own arguments. The
                    // reply is then ignored, and deathBundle receives whatever the default writes.
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().writeMessage(message, deathBundle);
                        return;
                    }
                    // readException consumes the status header and rethrows any exception the
                    // server reported. In that case the bundle is left untouched.
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        // deathBundle must not be null, because the Stub always writes a bundle
                        // with flag 1 and this line then fills it. Its earlier contents are
                        // replaced by what the server produced.
                        deathBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    // Recycling happens after the bundle is read, so the data copied out of _reply
                    // is already in the caller's objects.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AntMessageParcel requestResponse(
                    AntMessageParcel messageToSend, Bundle thisBundle) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared before the try block so that it can be returned after the finally block
                // has recycled both Parcels.
                AntMessageParcel _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if((null != messageToSend))
                    {
                        _data.writeInt(1);
                        messageToSend.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_requestResponse, _data, _reply,
                            0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        return Stub.getDefaultImpl().requestResponse(messageToSend,
                                thisBundle);
                    }
                    _reply.readException();
                    // The result flag and the bundle flag are read in that order to match the
                    // Stub's writes. Skipping the first read would treat the result flag as the
                    // bundle flag and misparse the rest.
                    if((0 != _reply.readInt()))
                    {
                        _result = AntMessageParcel.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    // thisBundle must be non-null whenever the server returns a bundle, which it
                    // always does for this call.
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setBroadcastData(byte[] messagePayload, Bundle thisBundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray accepts null and encodes it as length -1, so a null payload
                    // reaches the server as null.
                    _data.writeByteArray(messagePayload);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBroadcastData, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().setBroadcastData(messagePayload,
                                thisBundle);
                        return;
                    }
                    _reply.readException();
                    // The same out-bundle handling as writeMessage: the server's bundle replaces
                    // the caller's contents only when its presence flag is set.
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAcknowledgedTransfer(byte[] messagePayload, Bundle thisBundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(messagePayload);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startAcknowledgedTransfer,
                            _data, _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().startAcknowledgedTransfer(messagePayload,
                                thisBundle);
                        return;
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void acknowledgedTransfer(byte[] messagePayload, Bundle thisBundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(messagePayload);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_acknowledgedTransfer,
                            _data, _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().acknowledgedTransfer(messagePayload,
                                thisBundle);
                        return;
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void burstTransfer(byte[] messagePayload, Bundle thisBundle) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(messagePayload);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_burstTransfer,
                            _data, _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().burstTransfer(messagePayload,
                                thisBundle);
                        return;
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelTransfer(Bundle thisBundle) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the call's result comes back entirely in
                    // thisBundle.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_cancelTransfer,
                            _data, _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().cancelTransfer(thisBundle);
                        return;
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addDeathNotifier(IBinder deathToken) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongBinder keeps the token usable as the same binder identity on the
                    // server side, so a later removeDeathNotifier with the same token can match
                    // it.
                    _data.writeStrongBinder(deathToken);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addDeathNotifier, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().addDeathNotifier(deathToken);
                        return;
                    }
                    // There is no return value to read. The only reply content is the status
                    // header, which may carry a server exception.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeDeathNotifier(IBinder deathToken) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(deathToken);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeDeathNotifier, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().removeDeathNotifier(deathToken);
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean addEventReceiver(Messenger messageReceiver) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Messenger uses the same presence-flag encoding as other nullable
                    // Parcelables, so null is allowed and reaches the server as null.
                    if((null != messageReceiver))
                    {
                        _data.writeInt(1);
                        messageReceiver.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addEventReceiver, _data, _reply,
                            0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        return Stub.getDefaultImpl().addEventReceiver(messageReceiver);
                    }
                    _reply.readException();
                    // Any non-zero int is read as true; the Stub writes 1 or 0.
                    _result = (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeEventReceiver(Messenger messageReceiver) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if((null != messageReceiver))
                    {
                        _data.writeInt(1);
                        messageReceiver.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeEventReceiver, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        return Stub.getDefaultImpl().removeEventReceiver(
                                messageReceiver);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Capabilities getCapabilities() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Capabilities _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCapabilities, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        return Stub.getDefaultImpl().getCapabilities();
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        // Capabilities is rebuilt from the reply through its CREATOR, so the
                        // caller gets a new object rather than the server's instance.
                        _result = com.dsi.ant.channel.Capabilities.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void releaseChannel() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments and no result: the call succeeds unless readException throws or
                    // the transport itself fails.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_releaseChannel, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        Stub.getDefaultImpl().releaseChannel();
                        return;
                    }
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle handleMessage(Message message, Bundle thisBundle) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if((null != message))
                    {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_handleMessage, _data,
                            _reply, 0);
                    if(!_status && (Stub.getDefaultImpl() != null))
                    {
                        return Stub.getDefaultImpl().handleMessage(message,
                                thisBundle);
                    }
                    _reply.readException();
                    if((0 != _reply.readInt()))
                    {
                        // The result Bundle is built new from the reply. By contrast, thisBundle
                        // is refilled in place just after it.
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                    if((0 != _reply.readInt()))
                    {
                        thisBundle.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Only one non-null default can be installed per process. A second attempt throws
         * IllegalStateException, while passing null returns false and changes nothing. The check
         * runs before the null test, so once a default is set, even a null argument throws.
         */
        public static boolean setDefaultImpl(IAntChannelAidl impl)
        {
            if(Stub.Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if(impl != null)
            {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl succeeds. Each Proxy method checks it only after
         * transact returns false.
         */
        public static IAntChannelAidl getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }

    }

    /**
     * deathBundle is an out value filled with the server's bundle after the message is handled;
     * its contents on entry are not sent.
     */
    void writeMessage(AntMessageParcel message, Bundle deathBundle) throws RemoteException;

    /**
     * Returns the server's reply message, or null when the server returns none. thisBundle is
     * filled in place as an out value.
     */
    com.dsi.ant.message.ipc.AntMessageParcel requestResponse(com.dsi.ant.message.ipc.AntMessageParcel message,
            Bundle thisBundle) throws RemoteException;

    /**
     * The payload may be null, and each of these byte-array calls passes it through unchanged.
     * thisBundle returns the server's bundle.
     */
    void setBroadcastData(byte[] message, Bundle thisBundle) throws RemoteException;

    void startAcknowledgedTransfer(byte[] message, Bundle thisBundle)
            throws RemoteException;

    void acknowledgedTransfer(byte[] message, Bundle thisBundle) throws RemoteException;

    void burstTransfer(byte[] message, Bundle thisBundle) throws RemoteException;

    /**
     * Carries no request data; the outcome is reported only through thisBundle.
     */
    void cancelTransfer(Bundle thisBundle) throws RemoteException;

    /**
     * The binder is sent by reference, so the server can tell whether it is the same token in a
     * matching removeDeathNotifier.
     */
    void addDeathNotifier(IBinder deathToken) throws RemoteException;

    void removeDeathNotifier(IBinder deathToken) throws RemoteException;

    /**
     * The receiver may be null. The boolean is the server's answer, or the default
     * implementation's answer when the remote does not handle the call.
     */
    boolean addEventReceiver(Messenger messageReceiver) throws RemoteException;

    boolean removeEventReceiver(Messenger messageReceiver) throws RemoteException;

    /**
     * May return null, which crosses the boundary as a 0 flag with no body.
     */
    Capabilities getCapabilities() throws RemoteException;

    void releaseChannel() throws RemoteException;

    /**
     * Returns a separate result Bundle, which may be null, in addition to refilling thisBundle.
     */
    Bundle handleMessage(Message message, Bundle thisBundle) throws RemoteException;
}
