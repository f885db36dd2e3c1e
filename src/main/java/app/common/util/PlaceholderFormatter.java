/*
 * Fills numbered %N$s placeholders in a CharSequence with the matching arguments and returns a
 * SpannableStringBuilder.
 */
package app.common.util;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderFormatter {
    public static final Pattern PLACEHOLDER_PATTERN = Pattern
            .compile("%([0-9]+)\\$s", 0);

    // Replaces each %N$s with the N-th argument, keeping spans of the inserted text
    public static SpannableStringBuilder format(final CharSequence format, final Object... args) {
        final SpannableStringBuilder out = new SpannableStringBuilder(format);
        for (int startIndex = 0; startIndex < out.length(); ) {
            // A new matcher is made on each pass because replace changes the text and its length.
            final Matcher matcher = PLACEHOLDER_PATTERN.matcher(out);
            if (!matcher.find(startIndex)) {
                break;
            }
            final int start = matcher.start();
            final int end = matcher.end();
            // N counts from 1, so %2$s takes args[1]. N must fall within args and each argument
            // must be a CharSequence, or this call throws.
            final Object arg = args[Integer.parseInt(matcher.group(1)) - 1];
            out.replace(start, end, (arg instanceof SpannableStringBuilder)
                    ? (SpannableStringBuilder) arg : (CharSequence) arg);
            // Scanning resumes after the inserted text, so placeholders inside an argument stay as
            // they are: "a %1$s" with the argument "%1$s" stays "a %1$s".
            startIndex = start + ((CharSequence) arg).length();
        }
        return out;
    }
}
