/*
 * Builds image names from a timestamp using the pattern `'IMG'_yyyyMMdd_HHmmss` in the default
 * time zone. Repeated calls within the same second get a suffix of `_1`, `_2` and so on. A single
 * lazily created formatter holds the last second and the counter, and `sLOCK` serialises every
 * call through it.
 */
package com.huawei.android.notepad.scandocument.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.common.util2.CommonUtils;

public class ImageNameGenerator {
    private static SequencedTimeFormatter sFormatter;
    private static final byte[] sLOCK = new byte[0];

    private static class SequencedTimeFormatter {
        /**
         * Only updated when a new second starts, so the comparison is made per second.
         */
        private long lastTimeMillis;
        private SimpleDateFormat sdf;
        private int seq;

        SequencedTimeFormatter(String pattern) {
            this.sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        public String format(long timeMillis) {
            Date date = new Date(timeMillis);
            // The default zone is applied on every call, so a change of zone takes effect on the
            // next name.
            this.sdf.setTimeZone(TimeZone.getDefault());
            String format = this.sdf.format(date);
            // names within the same second get a sequence suffix
            if (timeMillis / 1000 == this.lastTimeMillis / 1000) {
                this.seq++;
                StringBuilder builder = CommonUtils.newBuilderConcat(format, "_");
                builder.append(this.seq);
                format = builder.toString();
            } else {
                this.lastTimeMillis = timeMillis;
                this.seq = 0;
            }
            return format;
        }
    }

    public static String generateName(long timeMillis) {
        String format;
        // The lock also keeps the `SimpleDateFormat`, which is not thread-safe, from being used
        // concurrently.
        synchronized (sLOCK) {
            if (sFormatter == null) {
                sFormatter = new SequencedTimeFormatter("'IMG'_yyyyMMdd_HHmmss");
            }
            format = sFormatter.format(timeMillis);
        }
        return format;
    }
}
