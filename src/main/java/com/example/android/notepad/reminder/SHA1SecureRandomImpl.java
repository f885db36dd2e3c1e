package com.example.android.notepad.reminder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * A SHA-1 based generator whose output depends only on the seeds given to it, so that the same
 * seed always derives the same key (EncryptUtil builds its key generator on it). Each block is
 * SHA-1 of the state and a block counter; a new seed is hashed into the state.
 */
public final class SHA1SecureRandomImpl extends SecureRandomSpi {
    private static final long serialVersionUID = 1L;

    private static final int DIGEST_LENGTH = 20;

    private static final int COUNTER_BYTES = 8;

    private final transient MessageDigest digest;

    private byte[] state = new byte[DIGEST_LENGTH];

    private long counter;

    public SHA1SecureRandomImpl() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("SHA-1");
    }

    @Override
    protected synchronized void engineSetSeed(byte[] seed) {
        if (seed == null) {
            return;
        }
        // The new seed is hashed together with the current state, so seeds add up and are not
        // replaced. The counter restarts, so blocks begin again from the new state.
        digest.reset();
        digest.update(state);
        digest.update(seed);
        state = digest.digest();
        counter = 0;
    }

    @Override
    protected synchronized void engineNextBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int offset = 0;
        while (offset < bytes.length) {
            digest.reset();
            digest.update(state);
            digest.update(counterBytes(counter++));
            byte[] block = digest.digest();
            // The last block is cut to fit: 45 bytes take blocks of 20, 20 and 5. The unused rest
            // of a block is dropped, and the next call starts a fresh block.
            int length = Math.min(block.length, bytes.length - offset);
            System.arraycopy(block, 0, bytes, offset, length);
            offset += length;
        }
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        // Seeds come from a system SecureRandom and never from this generator's state.
        return new SecureRandom().generateSeed(numBytes);
    }

    private static byte[] counterBytes(long value) {
        byte[] bytes = new byte[COUNTER_BYTES];
        for (int i = COUNTER_BYTES - 1; i >= 0; i--) {
            // Big-endian: the lowest byte of the counter goes to the last position.
            bytes[i] = (byte) (value >>> (8 * (COUNTER_BYTES - 1 - i)));
        }
        return bytes;
    }
}
