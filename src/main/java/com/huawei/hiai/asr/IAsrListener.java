/*
 * Declares the callbacks a speech recognition service uses to report progress and results across
 * processes, and a Binder stub that turns incoming transactions into those callbacks. A sender
 * writes the interface token, then the arguments for a transaction code from 1 to 15, into a
 * Parcel. onTransact checks the token, reads the arguments in the order they were written, calls
 * the matching method and writes an empty success reply. Subclasses supply the callback bodies;
 * the stub only dispatches.
 */
package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each callback is bound to a fixed transaction code in AsrListenerStub, so senders must use the
 * same codes and argument layouts.
 */
public interface IAsrListener extends IInterface {
    void onBeginningOfSpeech() throws RemoteException;

    void onBufferReceived(byte[] buffer) throws RemoteException;

    void onEnd() throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onEvent(int eventId, Bundle bundle) throws RemoteException;

    void onInit(Bundle initResult) throws RemoteException;

    void onLexiconUpdated(String lexiconName, int lexiconType) throws RemoteException;

    void onPartialResults(Bundle nluResults) throws RemoteException;

    void onRecordEnd() throws RemoteException;

    void onRecordStart() throws RemoteException;

    void onResults(Bundle nluResults) throws RemoteException;

    void onRmsChanged(float rmsdB) throws RemoteException;

    void onSubText(Bundle subResult) throws RemoteException;

    void onUpdateParams(Bundle resultParams) throws RemoteException;

    /**
     * An instance of a concrete subclass is the binder handed to the service. Attaching the
     * interface lets queryLocalInterface in the same process return this object itself instead of
     * a proxy.
     */
    abstract class AsrListenerStub extends Binder implements IAsrListener {
        public AsrListenerStub() {
            // Senders must write this exact descriptor as their interface token, because every
            // enforceInterface call below compares against it.
            attachInterface(this, "com.huawei.hiai.asr.IAsrListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor transaction
            if (code != INTERFACE_TRANSACTION) {
                // Shared by the bundle-carrying cases; it stays null when the sender flags that no
                // bundle follows.
                Bundle bundle = null;
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException when the token at the head of
                        // the parcel does not match this descriptor, so the callback is never
                        // reached.
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        // Each bundle argument is preceded by an int flag: 0 means null, and any
                        // other value means a parceled Bundle follows.
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onInit(bundle);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onRecordStart();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onBeginningOfSpeech();
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onRmsChanged(data.readFloat());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        // createByteArray reads a length-prefixed array and yields null when the
                        // sender wrote a null array.
                        onBufferReceived(data.createByteArray());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onEndOfSpeech();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onRecordEnd();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        // The error code is passed through as received; the stub does not check
                        // its range.
                        onError(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onResults(bundle);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onPartialResults(bundle);
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        onEnd();
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        // The event id is read before the bundle flag to match the sender's write
                        // order; swapping the reads would misparse both values.
                        int eventId = data.readInt();
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onEvent(eventId, bundle);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        // Java evaluates arguments left to right, so the name string is read
                        // before the type int, matching the sender's layout.
                        onLexiconUpdated(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onSubText(bundle);
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface("com.huawei.hiai.asr.IAsrListener");
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }

                        onUpdateParams(bundle);
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 15 fall back to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query by writing the interface name; this query carries
                // no token to enforce.
                reply.writeString("com.huawei.hiai.asr.IAsrListener");
                return true;
            }
        }
    }

}
