/*
 * Static helpers that other code calls to build strings, write log lines, read resources and
 * files, run a greenDAO query, do small float arithmetic and create a widget. The class has no
 * fields, so calls share no state and can run in any order. Many helpers take a StringBuilder that
 * the caller has already filled with the start of a message. They append one value, such as an
 * exception message, a size or a time, and then log the text or return it. The appended text stays
 * in the caller's builder afterwards.
 */
package app.common.util2;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.config.NotePadUtils;

import com.example.android.notepad.util.SuffixFilter;
import app.log.HwNotePadLog;
import com.huawei.android.notepad.richedit.toolbar.BottomToolBarView;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.uikit.hwresources.utils.HwWidgetInstantiator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;

public class CommonUtils {
    /**
     * Appends the five arguments in order to a new builder. A null argument becomes the text
     * "null" rather than throwing, and the builder is returned so the caller can keep appending
     * before toString.
     */
    public static StringBuilder buildString(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder()
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    /**
     * StringBuilder writes the boolean as "true" or "false", so ("dark=", true, ";") gives
     * "dark=true;".
     */
    public static StringBuilder joinWithFlag(String prefix, boolean flag, String suffix) {
        return new StringBuilder().append(prefix).append(flag).append(suffix);
    }

    /**
     * The capacity only presizes the backing array. The list always holds exactly the one request,
     * even for a capacity of 0, while a negative capacity makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public static ArrayList singleRequestList(int capacity, PluginRequest request) {
        ArrayList<PluginRequest> requests = new ArrayList<>(capacity);
        requests.add(request);
        return requests;
    }

    /**
     * All given properties are added as descending sort keys, in the order passed. build and list
     * then run the query at once and return the rows as a list.
     */
    public static List queryOrderedDesc(QueryBuilder builder, Property[] propertys) {
        return builder.orderDesc(propertys).build().list();
    }

    /**
     * Uses the one-argument Resources.getDrawable, which applies no theme. An id missing from the
     * resources throws Resources.NotFoundException before the image view is touched.
     */
    public static void setDrawableFromResource(Context context, int resId, ImageView target) {
        target.setImageDrawable(context.getResources().getDrawable(resId));
    }

    public static void addStringResource(Context context, int resId, ArrayList target) {
        target.add(context.getResources().getString(resId));
    }

    /**
     * The caller's builder keeps the appended message afterwards. A RemoteException with no
     * message appends the text "null".
     */
    public static void logRemoteError(RemoteException exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logRemoteErrorHiAI(RemoteException exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        HiAILog.e(tag, builder.toString());
    }

    /**
     * Elapsed time is the wall clock now minus startMillis, so a start of 1000 read at 1250
     * appends "250". If the clock is set back between the two reads, the result can be negative.
     */
    public static String appendElapsedMillis(long startMillis, StringBuilder builder) {
        builder.append(System.currentTimeMillis() - startMillis);
        return builder.toString();
    }

    /**
     * toString is appended rather than getMessage, so the logged text carries the exception class
     * name as well as its message.
     */
    public static void logExceptionSync(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.toString());
        HwNotePadLog.error(tag, builder.toString());
    }

    public static void logExceptionSecure(Exception exception, StringBuilder builder, String tag, boolean stackTrace) {
        builder.append(exception.getMessage());
        com.huawei.secure.android.common.activity.a_2.d(tag, builder.toString(), stackTrace);
    }

    /**
     * Concatenation renders the int in decimal, so ("count=", 3, tag) logs "count=3" at error
     * level.
     */
    public static void logStringInt(String prefix, int value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logHiAIStringInt(String prefix, int value, String tag) {
        HiAILog.e(tag, prefix + value);
    }

    /**
     * Reports event {@code eventId} with the message prefix + value + suffix (nothing is shown).
     */
    public static void showMessageFromText(String prefix, int value, String suffix, Context context, int eventId) {
        NotePadUtils.reportOnceEventWithMsg(context, eventId, prefix + value + suffix);
    }

    public static void logConcat(String prefix, String suffix, String tag) {
        Log.e(tag, prefix + suffix);
    }

    public static void logConcatSync(String prefix, String suffix, String tag) {
        HwNotePadLog.info(tag, prefix + suffix);
    }

    /**
     * The int named value is written first and the string named prefix second, so (5, "/", 10, "")
     * appends "5/10".
     */
    public static void appendMixed(StringBuilder builder, int value, String prefix, int extra, String suffix) {
        builder.append(value);
        builder.append(prefix);
        builder.append(extra);
        builder.append(suffix);
    }

    /**
     * The char is appended as a character, not as its numeric code, so ("key", '=', "v") appends
     * "key=v".
     */
    public static void appendStringCharString(StringBuilder builder, String first, char delimiter, String second) {
        builder.append(first);
        builder.append(delimiter);
        builder.append(second);
    }

    public static void logBuilderSync(StringBuilder builder, String suffix, String tag) {
        builder.append(suffix);
        HwNotePadLog.info(tag, builder.toString());
    }

    /**
     * getName gives only the last path segment, so a file at /a/b/note.txt appends "note.txt".
     */
    public static String appendFileName(File file, StringBuilder builder) {
        builder.append(file.getName());
        return builder.toString();
    }

    public static void appendFour(StringBuilder builder, String value, String prefix, String middle, String suffix) {
        builder.append(value);
        builder.append(prefix);
        builder.append(middle);
        builder.append(suffix);
    }

    public static void logLinkError(UnsatisfiedLinkError error, StringBuilder builder, String tag) {
        builder.append(error.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logJsonError(JSONException exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        HiAILog.e(tag, builder.toString());
    }

    /**
     * A relative path is resolved against the process working directory. A null path throws
     * NullPointerException from the File constructor.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * File.listFiles returns null when root is not a directory or cannot be read, so callers must
     * check for null before iterating.
     */
    public static File[] listFilesByName(String name, File root) {
        return root.listFiles(new SuffixFilter(name));
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Shifts, scales, then shifts again: (10, 2, 3, 1) gives (10 - 2) * 3 + 1 = 25.
     */
    public static float scaleOffset(float value, float offset, float factor, float base) {
        return (value - offset) * factor + base;
    }

    public static String concatThree(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Multiplies before dividing, in float, so (6, 2, 4, 1) gives 6 * 2 / 4 + 1 = 4. A zero
     * denominator yields infinity or NaN instead of throwing.
     */
    public static float ratioOffset(float value, float numerator, float denominator, float base) {
        return value * numerator / denominator + base;
    }

    public static String concatFourMixed(String first, int value, String second, int extra) {
        return first + value + second + extra;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * Alternates text and numbers in argument order, so ("(", 1, ",", 2, ")") gives "(1,2)".
     */
    public static String concatFive(String first, int value, String second, int extra, String third) {
        return first + value + second + extra + third;
    }

    public static String concatLongSuffix(String prefix, long value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * String concatenation uses toString, and a null value becomes "null".
     */
    public static String concatObject(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatTwo(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFourStrings(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    /**
     * The list is rendered by its toString, so for an ArrayList holding a and b the result is the
     * prefix followed by "[a, b]".
     */
    public static String concatList(String prefix, List values) {
        return prefix + values;
    }

    public static String concatBoolean(String prefix, boolean flag) {
        return prefix + flag;
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels before it is subtracted, so
     * a total of 200 with a 48.7 px dimension gives 200 - 48 = 152.
     */
    public static int computeToolbarGap(BottomToolBarView toolbarView, int resId, int total) {
        return total - toolbarView.getResources().getDimensionPixelOffset(resId);
    }

    public static String appendTimestamp(StringBuilder builder) {
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Both chars are appended as characters, so ("list", '[', ']') returns "list[]".
     */
    public static String appendStringChars(StringBuilder builder, String value, char first, char second) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Only the size is appended, not the elements. A null list throws NullPointerException before
     * the builder changes.
     */
    public static String appendListSize(ArrayList values, StringBuilder builder) {
        builder.append(values.size());
        return builder.toString();
    }

    public static String appendCollectionSize(List values, StringBuilder builder) {
        builder.append(values.size());
        return builder.toString();
    }

    public static StringBuilder newBuilderFrom(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * The order is first, then the int, then middle, so ("page ", 2, " of") gives "page 2 of".
     */
    public static StringBuilder newBuilderIntMiddle(String first, int value, String middle) {
        return new StringBuilder().append(first).append(value).append(middle);
    }

    public static StringBuilder newBuilderMixed(String first, int value, String second, int extra, String third) {
        return new StringBuilder().append(first).append(value).append(second).append(extra).append(third);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        // Unlike newBuilderConcat, a null first argument here throws NullPointerException from
        // the StringBuilder constructor instead of being written as "null".
        return new StringBuilder(first).append(second);
    }

    /**
     * The steps are nested. The current type comes from context, resId and style. That type,
     * classNameContext and baseType pick the device class name. The widget of that class is then created
     * in widgetContext as targetType.
     */
    public static Object instantiateWidget(Context context, int resId, int style, Context classNameContext, Class baseType, Context widgetContext, Class targetType) {
        return HwWidgetInstantiator.instantiate(widgetContext, HwWidgetInstantiator.getDeviceClassName(classNameContext, baseType, HwWidgetInstantiator.getCurrentType(context, resId, style)), targetType);
    }

    public static StringBuilder newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder newBuilderConcat(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
