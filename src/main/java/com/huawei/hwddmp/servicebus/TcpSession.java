/*
 * Holds one session's socket descriptor and metadata, carries them across Binder as a Parcelable,
 * and moves bytes through native send and receive calls, with optional AES-GCM framing. The
 * descriptor is guarded by a reference count under fdLock: setFileDescriptor or readFromParcel
 * takes the owning reference, send and recv bracket each native call with getFd and putFd, and
 * close drops the owning reference. The descriptor is closed and the key zeroed once the count
 * falls to zero. Send and recv raise a failure flag that hasFailure reads and clears. Encrypted
 * frames are a 12-byte random nonce followed by the ciphertext and a 16-byte tag.
 */
package com.huawei.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.sessionservice.SessionServiceNative;

import java.io.FileDescriptor;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TcpSession implements Parcelable, ISession {
    private static final String TAG = "TcpSession";

    /**
     * Builds an empty session and fills it by reading fields in the order that writeToParcel wrote
     * them.
     */
    public static final Creator<TcpSession> CREATOR = new Creator<TcpSession>() {
        @Override
        public TcpSession createFromParcel(Parcel in) {
            TcpSession tcpSession = new TcpSession();
            tcpSession.readFromParcel(in);
            return tcpSession;
        }

        @Override
        public TcpSession[] newArray(int size) {
            return new TcpSession[size];
        }
    };

    private String busName;
    private String deviceId;
    private String groupId;
    private int busVersion;
    private boolean accepted;
    private int routeType;
    /**
     * AES key used by encrypt and decrypt; closeFd overwrites its bytes with zeros, so any caller
     * holding the same array sees them cleared.
     */
    private byte[] sessionKey;
    /**
     * Set by send and recv on a short or failed transfer, and cleared by each hasFailure call.
     */
    private AtomicBoolean failure;
    private ParcelFileDescriptor pfd;
    /**
     * Count of live users of pfd: one owning reference taken when the descriptor is set, plus one
     * per getFd not yet matched by putFd.
     */
    private AtomicInteger refCount;
    /**
     * Makes close act only once, so the owning reference is dropped a single time.
     */
    private AtomicBoolean isClosed;
    /**
     * Serialises native sends so concurrent callers do not interleave bytes on the same socket.
     */
    private ReentrantLock sendLock = new ReentrantLock();
    /**
     * Reentrant, so close can hold it while getHandle and putFd lock it again on the same thread.
     */
    private ReentrantLock fdLock = new ReentrantLock();

    private int uid;
    private int pid;
    private ISession.IDataCache dataCache = null;
    private final Object cacheLock = new Object();

    /**
     * Starts with no descriptor, a zero reference count and uid/pid of -1; callers fill the rest
     * through setters or readFromParcel.
     */
    public TcpSession() {
        this.busName = "";
        this.deviceId = "";
        this.groupId = "";
        this.sessionKey = null;
        this.accepted = false;
        this.routeType = 0;
        this.uid = -1;
        this.pid = -1;
        this.failure = new AtomicBoolean(false);
        this.pfd = null;
        this.refCount = new AtomicInteger();
        this.isClosed = new AtomicBoolean(false);
    }

    /**
     * Called from putFd with fdLock held once the count reaches zero; zeroing the key also happens
     * if closing the descriptor fails.
     */
    private void closeFd() {
        try {
            if (this.pfd != null) {
                this.pfd.close();
                this.pfd = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close pfd");
        }
        if (this.sessionKey != null) {
            Arrays.fill(this.sessionKey, (byte) 0);
        }
    }

    /**
     * Returns -1 without touching the count when there is no usable descriptor, so a matching
     * putFd(-1) is a no-op and the count stays balanced.
     */
    private int getFd() {
        this.fdLock.lock();
        try {
            if (this.pfd == null) {
                Log.e(TAG, "get pfd failed, pfd is null");
                return -1;
            }
            int fd = this.pfd.getFd();
            if (fd < 0) {
                Log.e(TAG, "get pfd failed");
                return -1;
            } else {
                this.refCount.getAndIncrement();
                return fd;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "fd has been already closed");
            return -1;
        } finally {
            this.fdLock.unlock();
        }
    }

    /**
     * Every successful getFd must be paired with one putFd; on reaching zero the descriptor is
     * closed and the key wiped.
     */
    private void putFd(int fd) {
        this.fdLock.lock();
        // A negative fd means getFd took no reference, so there is nothing to release.
        if (fd < 0) {
            this.fdLock.unlock();
            return;
        }
        try {
            this.refCount.getAndDecrement();
            if (this.refCount.get() <= 0) {
                closeFd();
            }
        } finally {
            this.fdLock.unlock();
        }
    }

    /**
     * Drops the owning reference taken when the descriptor was set; active send or recv calls keep
     * it open until their own putFd.
     */
    public void close() {
        this.fdLock.lock();
        try {
            if (!this.isClosed.get()) {
                this.isClosed.set(true);
                // getHandle nets zero on the count and returns the fd, so this putFd only releases
                // the owning reference; for example, a count of 1 goes to 2, back to 1, then to 0
                // and the descriptor closes.
                putFd(getHandle());
            }
        } finally {
            this.fdLock.unlock();
        }
    }

    /**
     * Expects the frame that encrypt writes: nonce, then ciphertext and tag; returns the plaintext
     * length or -1 on any bad argument, authentication failure or length mismatch.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public int decrypt(byte[] encryptData, int encryptStart, int encryptLen, byte[] decryptData, int decryptStart) {
        if (encryptData == null || encryptStart < 0 || encryptLen <= 0 || encryptStart + encryptLen <= 0 || encryptStart + encryptLen > encryptData.length || decryptData == null || decryptStart < 0) {
            Log.e(TAG, "decrypt: invalid parameter!");
            return -1;
        }
        // Plaintext length is the frame length minus 28 bytes of overhead; a 128-byte frame yields
        // 100 bytes, and a frame of 28 bytes or less is rejected.
        int decryptLen = encryptLen - getEncryptOverhead();
        if (decryptLen <= 0 || decryptStart + decryptLen <= 0 || decryptLen + decryptStart > decryptData.length) {
            Log.e(TAG, "decrypt: invalid out buffer length!");
            return -1;
        }
        int plainLen = 0;
        // The first 12 bytes of the frame are the nonce written by encrypt.
        byte[] nonce = new byte[getGcmNonceLength()];
        try {
            System.arraycopy(encryptData, encryptStart, nonce, 0, nonce.length);
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            Log.e("TcpSession", "decrypt copy fail:" + e.getMessage());
            return -1;
        }
        SecretKeySpec secKey = new SecretKeySpec(this.sessionKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag length is given in bits, so 16 bytes becomes 128.
            cipher.init(Cipher.DECRYPT_MODE, secKey, new GCMParameterSpec(getGcmMacLength() * 8, nonce));
            // Ciphertext and tag start right after the nonce; a 128-byte frame passes 116 bytes
            // here, and GCM verifies the tag before writing out the 100 plaintext bytes.
            plainLen = cipher.doFinal(encryptData, encryptStart + nonce.length, encryptLen - nonce.length, decryptData, decryptStart);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
            Log.e("TcpSession", "decrypt fail:" + e.getMessage());
            return -1;
        }
        if (plainLen != decryptLen) {
            Log.e("TcpSession", "plainLen=" + plainLen + " decryptLen=" + decryptLen);
            return -1;
        }
        return decryptLen;
    }

    /**
     * Writes nonce, ciphertext and tag into encryptData at encryptStart and returns the frame
     * length, or -1 if the inputs or the output room are invalid or the cipher fails.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public int encrypt(byte[] data, int dataStart, int dataLen, byte[] encryptData, int encryptStart) {
        if (data == null || dataStart < 0 || dataLen <= 0 || dataStart + dataLen <= 0 || dataStart + dataLen > data.length || encryptData == null || encryptStart < 0) {
            Log.e(TAG, "encrypt: invalid parameter!");
            return -1;
        }
        // Frame length is plaintext plus 28; 100 plaintext bytes need 128 bytes of output room
        // from encryptStart.
        int encryptLen = getEncryptOverhead() + dataLen;
        if (encryptLen <= 0 || encryptStart + encryptLen <= 0 || encryptLen + encryptStart > encryptData.length) {
            Log.e(TAG, "encrypt: invalid out buffer length!");
            return -1;
        }
        byte[] nonce = new byte[getGcmNonceLength()];
        // A fresh random nonce per call keeps any key and nonce pair from repeating across frames.
        new SecureRandom().nextBytes(nonce);
        SecretKeySpec secKey = new SecretKeySpec(this.sessionKey, "AES");
        int cipherLen = 0;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secKey, new GCMParameterSpec(getGcmMacLength() * 8, nonce));
            // Ciphertext and tag are placed after the 12 bytes kept for the nonce; for 100 input
            // bytes doFinal writes 116.
            cipherLen = cipher.doFinal(data, dataStart, dataLen, encryptData, encryptStart + nonce.length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedOperationException | IllegalStateException | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
            Log.e("TcpSession", "encrypt fail:" + e.getMessage());
            return -1;
        }
        // Confirms 12 plus the cipher output fills exactly the space checked above, for example 12
        // + 116 = 128.
        if (nonce.length + cipherLen != encryptLen) {
            Log.e("TcpSession", "cipherLen=" + cipherLen + " encryptLen=" + encryptLen);
            return -1;
        }
        try {
            // The nonce is written last, only after the cipher has succeeded.
            System.arraycopy(nonce, 0, encryptData, encryptStart, nonce.length);
            return encryptLen;
        } catch (IndexOutOfBoundsException | ArrayStoreException e) {
            Log.e("TcpSession", "encrypt copy fail:" + e.getMessage());
            return -1;
        }
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public String getBusName() {
        return this.busName;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getBusVersion() {
        return this.busVersion;
    }

    /**
     * Reads under cacheLock so a cache set on another thread is seen.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public ISession.IDataCache getDataCache() {
        ISession.IDataCache iDataCache;
        synchronized (this.cacheLock) {
            iDataCache = this.dataCache;
        }
        return iDataCache;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * 12 nonce bytes plus 16 tag bytes give 28 bytes added per encrypted frame.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public FileDescriptor getFileDescriptor() {
        ParcelFileDescriptor parcelFileDescriptor = this.pfd;
        if (parcelFileDescriptor == null) {
            return null;
        }
        return parcelFileDescriptor.getFileDescriptor();
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public String getGroupId() {
        return this.groupId;
    }

    /**
     * Takes and releases a reference just to read the current fd; returns -1 when there is no open
     * descriptor.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getHandle() {
        int fd = getFd();
        putFd(fd);
        return fd;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getPid() {
        return this.pid;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getRouteType() {
        return this.routeType;
    }

    /**
     * Returns the stored array itself, which closeFd later zeroes in place.
     */
    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public int getUid() {
        return this.uid;
    }

    /**
     * Reports whether a failure was flagged since the last call and resets the flag in the same
     * atomic step.
     */
    public boolean hasFailure() {
        return this.failure.getAndSet(false);
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public boolean isAccepted() {
        return this.accepted;
    }

    /**
     * True while pfd is set and reports a non-negative fd; the reference count is unchanged after
     * the call.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public boolean isAlive() {
        int fd = getFd();
        putFd(fd);
        return fd >= 0;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a leading nonzero int means
     * a descriptor follows.
     */
    public void readFromParcel(Parcel in) {
        this.pfd = null;
        try {
            if (in.readInt() != 0) {
                ParcelFileDescriptor readfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
                // Keeps a duplicate and closes the received descriptor, so this session owns its
                // own copy.
                this.pfd = readfd.dup();
                Log.i(TAG, "dupfd=" + this.pfd.getFd() + ", closing readfd=" + readfd.getFd());
                readfd.close();
                // Takes the owning reference for the duplicate, matching the one close later
                // releases.
                getFd();
            }
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "read or dup pfd failed");
        }
        // These reads run even when reading the descriptor failed, so the rest of the parcel is
        // still consumed in order.
        this.busName = in.readString();
        this.deviceId = in.readString();
        this.groupId = in.readString();
        this.busVersion = in.readInt();
        this.sessionKey = in.createByteArray();
        this.accepted = in.readInt() != 0;
        this.routeType = in.readInt();
        this.uid = in.readInt();
        this.pid = in.readInt();
    }

    /**
     * Returns the byte count from the native call, or -1 when arguments are rejected or the
     * session is not alive.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public long recv(byte[] buffer, long maxLen, long timeout, int flag) {
        if (buffer == null || maxLen < 0 || timeout <= 0 || maxLen + timeout <= 0 || maxLen + timeout > buffer.length) {
            return -1;
        } else if (!isAlive()) {
            return -1;
        } else {
            int fd = getFd();
            // The reference held across this call keeps the descriptor from being closed by a
            // concurrent close.
            long length = SessionServiceNative.recvData(fd, buffer, maxLen, timeout, flag);
            putFd(fd);
            // A negative result from the native call flags a failure that hasFailure will later
            // report.
            if (length < 0) {
                setFailure();
            }
            return length;
        }
    }

    /**
     * Sends bufferType bytes from offset 0 of buffer and returns the count the native call
     * reports, or -1 on rejected input or a dead session.
     */
    @Override // com.huawei.hwddmp.servicebus.ISession
    public long send(byte[] buffer, long bufferType, int timeout) {
        long length;
        if (buffer == null || bufferType <= 0 || bufferType > buffer.length) {
            return -1;
        } else if (!isAlive()) {
            return -1;
        } else {
            // The reference is taken and released inside the lock, so the descriptor stays open
            // for the whole native write.
            this.sendLock.lock();
            try {
                int fd = getFd();
                length = SessionServiceNative.sendData(fd, buffer, 0, bufferType, timeout);
                putFd(fd);
            } finally {
                this.sendLock.unlock();
            }
            // Any result other than the full requested length, including a negative one, counts as
            // a failure.
            if (length != bufferType) {
                setFailure();
            }
            return length;
        }
    }

    public void setAcceptStatus(boolean accepted) {
        this.accepted = accepted;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public void setBusVersion(int busVersion) {
        this.busVersion = busVersion;
    }

    @Override // com.huawei.hwddmp.servicebus.ISession
    public void setDataCache(ISession.IDataCache dataCache) {
        synchronized (this.cacheLock) {
            this.dataCache = dataCache;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailure() {
        this.failure.set(true);
    }

    /**
     * Takes ownership of the raw fd and its owning reference; the descriptor is closed later
     * through close and putFd.
     */
    public void setFileDescriptor(int fd) {
        this.pfd = ParcelFileDescriptor.adoptFd(fd);
        getFd();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Describes the session by fd and bus name only, with no key or device details.
     */
    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TcpSession [fd=");
        sb.append(isAlive() ? Integer.valueOf(getHandle()) : "null");
        sb.append(", busName=");
        sb.append(this.busName);
        sb.append("]");
        return sb.toString();
    }

    /**
     * A leading 1 or 0 tells readFromParcel whether a descriptor follows; the field order here
     * must match readFromParcel.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        if (this.pfd != null) {
            out.writeInt(1);
            this.pfd.writeToParcel(out, flags);
        } else {
            out.writeInt(0);
        }
        out.writeString(this.busName);
        out.writeString(this.deviceId);
        out.writeString(this.groupId);
        out.writeInt(this.busVersion);
        out.writeByteArray(this.sessionKey);
        out.writeInt(this.accepted ? 1 : 0);
        out.writeInt(this.routeType);
        out.writeInt(this.uid);
        out.writeInt(this.pid);
    }

    /**
     * 12 bytes is the nonce length that GCMParameterSpec receives here and the size of the nonce
     * at the start of each frame.
     */
    private int getGcmNonceLength() {
        return 12;
    }

    private int getGcmMacLength() {
        return 16;
    }
}
