/*
 * Joins variadic message parts into one string and writes it to the Android log at a chosen level.
 * The error, info and warn calls skip all work when their enabled flag is false. Joining reuses
 * pooled StringBuilders, and each is taken and returned under the pool's monitor, so two
 * concurrent callers never hold the same builder.
 */
package app.log;

import android.util.Log;

import java.util.ArrayDeque;

final class MessageLogger {
    // Keeps up to three builders for reuse between log calls
    private final ArrayDeque<StringBuilder> builderPool = new ArrayDeque<>(3);

    private String join(Object[] parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        int i = 0;
        // A single part needs no builder, and String.valueOf turns a null part into "null".
        if (parts.length == 1) {
            return String.valueOf(parts[0]);
        }
        StringBuilder builder;
        synchronized (this.builderPool) {
            builder = this.builderPool.pollLast();
        }
        if (builder == null) {
            builder = new StringBuilder(256);
        } else {
            // A reused builder still holds the previous message, so it is emptied first.
            builder.delete(0, builder.length());
        }
        int length = parts.length;
        while (i < length) {
            builder.append(parts[i]);
            i++;
        }
        String message = builder.toString();
        // Builders that grew past 256 chars, for example while building a 300-character message,
        // are dropped so the pool keeps no large buffers.
        if (builder.capacity() <= 256) {
            synchronized (this.builderPool) {
                if (this.builderPool.size() < 3) {
                    this.builderPool.addLast(builder);
                }
            }
        }
        return message;
    }

    public void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public void error(String tag, boolean enabled, Object... parts) {
        if (enabled) {
            Log.e(tag, join(parts));
        }
    }

    public void info(String tag, boolean enabled, Object... parts) {
        if (enabled) {
            Log.i(tag, join(parts));
        }
    }

    public void verbose(String tag, Object... parts) {
        Log.v(tag, join(parts));
    }

    public void warn(String tag, boolean enabled, Object... parts) {
        if (enabled) {
            Log.w(tag, join(parts));
        }
    }
}
