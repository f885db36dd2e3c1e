/*
 * Computes the SHA-1 compression over 64-byte blocks, keeping all of its state in one int array.
 * updateHash packs incoming bytes big-endian into sixteen schedule words at the running byte
 * offset, and whenever those sixteen words are full it calls computeHash. computeHash expands the
 * words to eighty, runs four twenty-round stages and adds the result into the five state words.
 * Input may be split between updateHash calls at any byte, because the offset in hash[81] carries
 * a partly filled word over to the next call.
 */
package com.example.android.notepad.reminder;

public class SHA1Impl {
    // hash[0..79] holds the message schedule, hash[81] the byte offset within the block, hash[82..86] the digest state.
    static void computeHash(int[] hash) {
        int t;
        int temp;
        int A = hash[82];
        int B = hash[83];
        int C = hash[84];
        int D = hash[85];
        int E = hash[86];
        // Expands the sixteen input words to eighty, each one the XOR of four earlier words
        // rotated left by one bit.
        for (t = 16; t < 80; t++) {
            int bufferedBlock = (((hash[t - 3] ^ hash[t - 8]) ^ hash[t - 14]) ^ hash[t - 16]);
            hash[t] = (bufferedBlock >>> 31) | (bufferedBlock << 1);
        }
        for (t = 0; t < 20; t++) {
            // Each round adds A rotated left by five, a mixing function of B, C and D, E, the
            // schedule word and a stage constant. In this stage the function takes C's bit where B
            // has a 1 and D's bit elsewhere (B ^ -1 is NOT B). Int overflow wraps, which gives the
            // required modulo 2^32 sums.
            temp = (((((A << 5) | (A >>> 27)) + ((B & C) | (((B ^ -1) & D)))) + E) + hash[t]) + 1518500249;
            E = D;
            D = C;
            // B is rotated left by thirty bits as it moves into C.
            C = (B >>> 2) | (B << 30);
            B = A;
            A = temp;
        }
        for (t = 20; t < 40; t++) {
            // The second and fourth stages use the plain XOR of B, C and D.
            temp = (((((A << 5) | (A >>> 27)) + ((B ^ C) ^ D)) + E) + hash[t]) + 1859775393;
            E = D;
            D = C;
            C = (B >>> 2) | (B << 30);
            B = A;
            A = temp;
        }
        for (t = 40; t < 60; t++) {
            // The third stage takes the majority bit of B, C and D.
            temp = (((((A << 5) | (A >>> 27)) + (((B & C) | (B & D)) | (C & D))) + E) + hash[t]) - 1894007588;
            E = D;
            D = C;
            C = (B >>> 2) | (B << 30);
            B = A;
            A = temp;
        }
        for (t = 60; t < 80; t++) {
            temp = (((((A << 5) | (A >>> 27)) + ((B ^ C) ^ D)) + E) + hash[t]) - 899497514;
            E = D;
            D = C;
            C = (B >>> 2) | (B << 30);
            B = A;
            A = temp;
        }
        // Adds the working variables back into the state, so each block builds on all earlier
        // ones.
        hash[82] = hash[82] + A;
        hash[83] = hash[83] + B;
        hash[84] = hash[84] + C;
        hash[85] = hash[85] + D;
        hash[86] = hash[86] + E;
    }

    // Packs bytes internalBuffer[from..to] (inclusive) big-endian into the schedule words, hashing each full block.
    static void updateHash(int[] hash, byte[] internalBuffer, int from, int to) {
        int data;
        // hash[81] is the byte offset within the current block: its upper bits give the word index
        // and its low two bits the byte within that word.
        int count = hash[81] >> 2;
        int b_off = hash[81] & 3;
        // Advances the offset by the byte count of from..to and wraps at 64; for example, offset 6
        // plus 3 bytes gives 9.
        hash[81] = (((hash[81] + to) - from) + 1) & 63;
        // Finishes a word that an earlier call left partly filled. With offset 6, word 1 already
        // holds two bytes, so the next two go to shifts 8 and 0.
        if (b_off != 0) {
            while (from <= to && b_off < 4) {
                int i = b_off;
                b_off++;
                hash[count] = hash[count] | ((internalBuffer[from] & 255) << ((3 - i) * 8));
                from++;
            }
            if (b_off == 4) {
                count++;
                // Sixteen full words make a block, which is hashed before the word index restarts
                // at 0.
                if (count == 16) {
                    computeHash(hash);
                    count = 0;
                }
            }
            if (from > to) {
                return;
            }
        }
        // Counts the whole words left; with three bytes remaining this is 0, and those bytes fall
        // through to the tail.
        int remainingWords = ((to - from) + 1) >> 2;
        for (int word = 0; word < remainingWords; word++) {
            hash[count] = ((((internalBuffer[from] & 255) << 24) | ((internalBuffer[from + 1] & 255) << 16)) | ((internalBuffer[from + 2] & 255) << 8)) | (internalBuffer[from + 3] & 255);
            from += 4;
            count++;
            if (count >= 16) {
                computeHash(hash);
                count = 0;
            }
        }
        int remainingBytes = (to - from) + 1;
        if (remainingBytes != 0) {
            // Puts the last one to three bytes at the top of a fresh word, overwriting any
            // schedule value left from an earlier block; the next call ORs its bytes into the rest
            // of it.
            data = (internalBuffer[from] & 255) << 24;
            if (remainingBytes != 1) {
                data |= (internalBuffer[from + 1] & 255) << 16;
                if (remainingBytes != 2) {
                    data |= (internalBuffer[from + 2] & 255) << 8;
                }
            }
            hash[count] = data;
        }
    }
}
