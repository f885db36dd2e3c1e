/*
 * Builds and caches the entries for the note and to-do tag spinners, and picks the icon or tint
 * shown for a tag color. loadCategoryList reads tags through NotesDataHelper. getTagAndUsedColor
 * turns each tag into a NoteItemInfo, collecting distinct colors and the widest localized name on
 * the way. Fixed trailing entries are then appended and the result is stored in static lists,
 * which later calls reuse while the locale language stays the same. updateCategoryList empties a
 * cached list so the next load rebuilds it. The drawable helpers normalize a color string and map
 * it to a preset drawable or to a generic one tinted through getTagColor.
 */
package com.example.android.notepad.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.NoteItemInfo;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Locale;

public class CategorySpinnerUtils {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Lower-cased language recorded by the latest rebuild in note mode; empty until then.
     */
    private static String noteLanguage = "";

    /**
     * To-do counterpart of noteLanguage, set only by a rebuild in to-do mode.
     */
    private static String toDoLanguage = "";

    /**
     * Distinct non-null tag colors from the latest note rebuild, in first-seen order; cleared when
     * each rebuild starts.
     */
    private static ArrayList<String> noteTagNames = new ArrayList<>(8);

    private static ArrayList<String> toDoTagNames = new ArrayList<>(8);

    /**
     * Reads in loadCategoryList and writes in setNoteCategoryList both hold lock; this list is
     * filled when loadCategoryList runs with isNote false.
     */
    private static ArrayList<NoteItemInfo> noteCategoryList =
            new ArrayList<>(20);

    /**
     * Guarded by the class monitor, which both the static synchronized setter and the block in
     * loadCategoryList take; filled when loadCategoryList runs with isNote true.
     */
    private static ArrayList<NoteItemInfo> toDoCategoryList =
            new ArrayList<>(20);

    private static ArrayList<TagData> toDoTagData =
            new ArrayList<>(20);

    private static ArrayList<TagData> noteTagData =
            new ArrayList<>(20);

    /**
     * Width of the widest to-do tag name in whole pixels (measured width rounded up); reset to 0
     * before each to-do rebuild.
     */
    private static int toDoMaxWidth = 0;

    private static int noteMaxWidth = 0;

    private static String toDoLongestTag = "";

    private static String noteLongestTag = "";

    private static final Object lock = new Object();

    /**
     * Starts at -1, unlike DEFAULT_INDEX, so a position that was never set can be told apart.
     */
    private static int categoryIndex = -1;

    public static ArrayList<NoteItemInfo> loadCategoryList(Context context, boolean isNote) {
        ArrayList<NoteItemInfo> categoryList;
        if (isNote) {
            synchronized (CategorySpinnerUtils.class) {
                categoryList = toDoCategoryList;
            }
        } else {
            synchronized (lock) {
                categoryList = noteCategoryList;
            }
        }
        boolean isInit = NotepadUtils.isInit;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Lower-casing with Locale.ROOT keeps the comparison free of the default locale's case
        // rules.
        if (!TextUtils.isEmpty(language)) {
            language = language.toLowerCase(Locale.ROOT);
        } else {
            language = "";
        }
        // the cached list is reused only while the language of both lists is unchanged
        boolean data = categoryList != null && categoryList.size() > 0;
        boolean equal = noteLanguage.equals(language) && toDoLanguage.equals(language);
        if (data && equal) {
            HwNotePadLog.info("CategorySpinnerUtils",
                    "loadCategoryListTask, categoryList is not null.");
            // Copies the cached entries so adding or removing items on the result leaves the cache
            // as it is.
            ArrayList<NoteItemInfo> itemList = new ArrayList<>(20);
            itemList.addAll(categoryList);
            return itemList;
        }
        if (isNote) {
            noteLanguage = language;
        } else {
            toDoLanguage = language;
        }
        ArrayList<NoteItemInfo> layoutList = null;
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
        ArrayList<TagData> categories;
        if (isNote) {
            // Resetting before measuring lets the longest name shrink after a long tag is removed,
            // because the update methods only ever raise the width.
            noteMaxWidth = 0;
            noteLongestTag = "";
            categories = dataHelper.queryAllTAG();
            setNoteTagData(categories);
        } else {
            toDoMaxWidth = 0;
            toDoLongestTag = "";
            // To-dos list only tags of type 3, while notes list every tag.
            categories = dataHelper.queryTagsByType(3);
            setToDoTagData(categories);
        }
        ArrayList<NoteItemInfo> list = getTagAndUsedColor(isInit, context, categories, isNote);
        // getTagAndUsedColor gives null when the query result or the context is null; an empty
        // list is used instead so the trailing entries are still added.
        if (list == null) {
            layoutList = new ArrayList<>(20);
            HwNotePadLog.info("CategorySpinnerUtils", "initCategoryData, categoryList is null.");
        } else {
            layoutList = list;
        }
        String begin = "initCategoryData, is notes : ";
        HwNotePadLog.info("CategorySpinnerUtils",
                CommonUtils.appendListSize(layoutList,
                        CommonUtils.joinWithFlag(begin, isNote, " , categoryList size is :")));
        // add unclassified tag
        if (!isNote) {
            layoutList.add(new NoteItemInfo(
                    context.getString(R.string.text_to_dos_unclassified), "#FFFFFFFF",
                    0, null));
        }
        // add new tag
        layoutList.add(new NoteItemInfo(context.getString(R.string.ToolBar_AllList_Add_TAG),
                null, 0, null));
        // The setter copies layoutList into the cache, so the list returned below is not the
        // cached object itself.
        if (isNote) {
            setToDoCategoryList(layoutList);
        } else {
            setNoteCategoryList(layoutList);
        }
        HwNotePadLog.info("CategorySpinnerUtils", "loadCategoryListTask, doInBackground end");
        return layoutList;
    }

    /**
     * getNoteLongestTag
     *
     * @return the longest tag
     */
    public static String getNoteLongestTag() {
        return noteLongestTag;
    }

    /**
     * getToDoLongestTag
     *
     * @return the longest tag
     */
    public static String getToDoLongestTag() {
        return toDoLongestTag;
    }

    /**
     * Add if absent
     *
     * @param tagNames tagNames
     * @param color color
     */
    public static void addIfAbsent(ArrayList<String> tagNames, String color) {
        // Appends only when both arguments are non-null and no equal string is already present, so
        // the list keeps first-seen order with no duplicates.
        if (tagNames == null) {
            return;
        }
        if (color == null) {
            return;
        }
        if (!tagNames.contains(color)) {
            tagNames.add(color);
        }
    }

    /**
     * Maps each TagData, in query order, to a NoteItemInfo holding its localized name without
     * prefix, color, id and uuid. Along the way it clears and refills the chosen mode's color list
     * and raises that mode's width and longest name, measured with a TextPaint at the
     * textsize_15sp dimension. It returns null when the list or the context is null, and in that
     * case none of these fields are touched.
     */
    private static ArrayList<NoteItemInfo> getTagAndUsedColor(boolean isInit, Context context,
                                                              ArrayList<TagData> tagDataList, boolean
                                                                      isNote) {
        ArrayList<NoteItemInfo> categoryList = null;
        if (tagDataList != null && context != null) {
            if (isNote) {
                noteTagNames.clear();
            } else {
                toDoTagNames.clear();
            }
            categoryList = new ArrayList<>(
                    20);
            TagData tagData = null;
            int size = tagDataList.size();
            HwNotePadLog.info("CategorySpinnerUtils",
                    CommonUtils.concatStringInt("getTagAndUsedColor, categories size is :", size));
            TextPaint textPaint = new TextPaint();
            Resources res = context.getResources();
            textPaint
                    .setTextSize(res.getDimension(R.dimen.textsize_15sp));
            for (int i = 0; i < size; i++) {
                tagData = tagDataList.get(i);
                if (isNote) {
                    addIfAbsent(noteTagNames, tagData.getColor());
                    String name = tagData.getLocalizedNameWithoutPrefix(context);
                    updateNoteMaxWidth(textPaint, name);
                } else {
                    addIfAbsent(toDoTagNames, tagData.getColor());
                    String name = tagData.getLocalizedNameWithoutPrefix(context);
                    updateToDoMaxWidth(textPaint, name);
                }
                NoteItemInfo itemInfo = new NoteItemInfo(
                        tagData.getLocalizedNameWithoutPrefix(context), tagData.getColor(),
                        tagData.getId(), tagData.getUuid());
                categoryList.add(itemInfo);
            }

        } else {
            HwNotePadLog.info("CategorySpinnerUtils",
                    "getTagAndUsedColor, categories is null or context"
                            + " is null.");
        }
        return categoryList;
    }

    /**
     * update noteMaxWidth
     *
     * @param textPaint textPaint
     * @param name name
     * @return update state
     */
    public static boolean updateNoteMaxWidth(TextPaint textPaint, String name) {
        // Rounds the measured width up and replaces the stored width and name only when the new
        // value is strictly larger, returning true; on a tie the earlier name stays. Example:
        // widths 40.2 and 40.9 both round to 41, so the second name does not replace the first. A
        // null name returns false.
        if (name != null) {
            int w = (int) Math.ceil(textPaint.measureText(name));
            if (w > noteMaxWidth) {
                noteMaxWidth = w;
                noteLongestTag = name;
                return true;
            }
        }
        return false;
    }

    /**
     * Update toDoMaxWidth
     *
     * @param textPaint textPaint
     * @param name name
     * @return update state
     */
    public static boolean updateToDoMaxWidth(TextPaint textPaint, String name) {
        // Same rule as updateNoteMaxWidth, applied to the to-do width and longest name.
        if (name != null) {
            int w = (int) Math.ceil(textPaint.measureText(name));
            if (w > toDoMaxWidth) {
                toDoMaxWidth = w;
                toDoLongestTag = name;
                return true;
            }
        }
        return false;
    }

    public static int getCategoryIndex() {
        return categoryIndex;
    }

    public static void setCategoryIndex(int categoryIndex) {
        CategorySpinnerUtils.categoryIndex = categoryIndex;
    }

    /**
     * Clearing first means a null argument leaves the snapshot empty, which updateCategoryList
     * relies on.
     */
    private static void setToDoTagData(ArrayList<TagData> data) {
        toDoTagData.clear();
        if (data != null) {
            toDoTagData.addAll(data);
            String begin = "setToDoTagData, the list size is : ";
            HwNotePadLog.info("CategorySpinnerUtils",
                    CommonUtils.appendListSize(toDoTagData, CommonUtils.newBuilderFrom(begin)));
        }
    }

    private static synchronized void setNoteTagData(ArrayList<TagData> data) {
        if (noteTagData == null) {
            noteTagData = new ArrayList<>(20);
        }
        noteTagData.clear();
        if (data != null) {
            noteTagData.addAll(data);
            HwNotePadLog.info("CategorySpinnerUtils", "setNoteTagData, the list size is : "
                    + noteTagData.size());
        }
    }

    /**
     * Holds the class monitor, the same one taken where loadCategoryList reads this list. A null
     * argument empties the cache, so the next load in this mode fails the size check and rebuilds.
     */
    private static synchronized void setToDoCategoryList(ArrayList<NoteItemInfo> data) {
        if (toDoCategoryList == null) {
            toDoCategoryList = new ArrayList<>(20);
        }
        toDoCategoryList.clear();
        if (data != null) {
            toDoCategoryList.addAll(data);
        }
    }

    /**
     * Uses lock rather than the class monitor, matching the note-list read in loadCategoryList.
     */
    private static void setNoteCategoryList(ArrayList<NoteItemInfo> data) {
        synchronized (lock) {
            noteCategoryList.clear();
            if (data != null) {
                noteCategoryList.addAll(data);
            }
        }
    }

    /**
     * get tag Drawable
     *
     * @param context context
     * @param color color
     * @return Drawable
     */
    public static Drawable getTagDrawable(Context context, String color) {
        // Returns null without a context and the generic tag icon for an empty color. Four exact
        // matches of the normalized color get preset drawables. Anything else goes to
        // getDefaultNoteDrawable with the color as passed in, not normalized. An
        // IllegalArgumentException is logged and leaves the result null.
        Drawable drawable = null;
        if (context == null) {
            return drawable;
        }
        if (TextUtils.isEmpty(color)) {
            return context.getDrawable(R.drawable.ic_notepad_tag);
        }
        try {
            String newColor = NotesUtils.normalizeColor(color);
            if ("#ffff5848".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_tag_new_red);
            } else if ("#ff2ed19f".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_note_color4);
            } else if ("#ff3ed8ff".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_note_color3);
            } else if ("#fffdb126".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_note_color8);
            } else {
                drawable = getDefaultNoteDrawable(context, color);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("CategorySpinnerUtils", "parseColor format exception");
        }
        return drawable;
    }

    /**
     * Small-icon variant resolved through the themed context. White, detected by parsed value or
     * by the upper-case string, gets the small linear white icon, and four preset colors get their
     * own icons. Any other color gets the small add icon tinted by getTagColor. Color.parseColor
     * throws IllegalArgumentException for an unparseable string, which is logged; the result is
     * then null.
     */
    public static Drawable getSmallTagDrawable(Context context, String color) {
        Drawable drawable = null;
        if (context == null) {
            return drawable;
        }
        Context resolveContext = NotepadUtils.getThemedContext(context);
        if (TextUtils.isEmpty(color)) {
            return resolveContext.getDrawable(R.drawable.ic_notepad_tag);
        }
        try {
            String newColor = NotesUtils.normalizeColor(color);
            int sColor = Color.parseColor(newColor);
            if (sColor == Color.WHITE || "#FFFFFFFF".equals(newColor)) {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_white_linear_small);
            } else if ("#ffff5848".equals(newColor)) {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_new_red_small);
            } else if ("#ff2ed19f".equals(newColor)) {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_new_green_small);
            } else if ("#ff3ed8ff".equals(newColor)) {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_new_blue_small);
            } else if ("#fffdb126".equals(newColor)) {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_new_yellow_small);
            } else {
                drawable = resolveContext.getDrawable(R.drawable.ic_tag_new_add_small);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                drawable = drawable.mutate();
                int itemColor = getTagColor(resolveContext, newColor);
                drawable.setTint(itemColor);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("CategorySpinnerUtils", "parseColor format exception");
        }
        return drawable;
    }

    /**
     * get tag linear drawable
     *
     * @param context context
     * @param color color
     * @return Drawable
     */
    public static Drawable getTagLinearDrawable(Context context, String color) {
        // An empty color and white both give the white linear icon; any other color goes to
        // getDefaultNoteDrawable as a raw string. Parsing comes first, so an unparseable color is
        // logged and yields null rather than the fallback icon.
        Drawable drawable = null;
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(color)) {
            return context.getDrawable(R.drawable.ic_tag_white_linear);
        }
        try {
            String newColor = NotesUtils.normalizeColor(color);
            int sColor = Color.parseColor(newColor);
            if (sColor == Color.WHITE || "#FFFFFFFF".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_tag_white_linear);
            } else {
                drawable = getDefaultNoteDrawable(context, color);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("CategorySpinnerUtils", "getColor format exception");
        }
        return drawable;
    }

    /**
     * Like getSmallTagDrawable but without the preset icons: empty or white gives the small white
     * linear icon, and any other color gets the small add icon tinted by getTagColor. The drawable
     * is loaded from the context as given, not a themed one.
     */
    public static Drawable getSmallAddTagDrawable(Context context, String color) {
        Drawable drawable = null;
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(color)) {
            return context.getDrawable(R.drawable.ic_tag_white_linear_small);
        }
        try {
            String newColor = NotesUtils.normalizeColor(color);
            int sColor = Color.parseColor(newColor);
            if (sColor == Color.WHITE || "#FFFFFFFF".equals(newColor)) {
                drawable = context.getDrawable(R.drawable.ic_tag_white_linear_small);
            } else {
                drawable = context.getDrawable(R.drawable.ic_tag_new_add_small);
                // Mutated for the same reason as in getSmallTagDrawable: the tint stays on this
                // instance.
                drawable = drawable.mutate();
                int itemColor = getTagColor(context, newColor);
                drawable.setTint(itemColor);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("CategorySpinnerUtils", "parseColor format exception");
        }
        return drawable;
    }

    /**
     * Maps a preset tag color to its display color; other colors are returned as parsed.
     *
     * @param context context
     * @param color color
     * @return color value, -1 when context or color is null
     */
    public static int getTagColor(Context context, String color) {
        // Parses the color with TagData.parseColorName, then tests eight color groups in order. A
        // group matches when the raw string equals the normalized form of its preset hex, or when
        // the parsed int equals one of the listed values; the result is then a theme color read
        // from the themed context under a numeric attribute id. Unmatched colors return the parsed
        // value. Input that is not normalized can only match through its parsed int. Color.WHITE
        // is -1 as an int, which is the null-input result the doc states.
        int tagColor = Color.WHITE;
        if (context == null || color == null) {
            return tagColor;
        }
        Context resolveContext = NotepadUtils.getThemedContext(context);
        tagColor = new TagData().parseColorName(color);
        if (color.equals(NotesUtils.normalizeColor("#FA2A2D"))
                || tagColor == -382419
                || tagColor == -42936
                || tagColor == -52448) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620163);
        } else if (color.equals(NotesUtils.normalizeColor("#FF7500"))
                || tagColor == -35584) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620164);
        } else if (color.equals(NotesUtils.normalizeColor("#FFBF00"))
                || tagColor == -16640
                || tagColor == -151258
                || tagColor == -17893) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620166);
        } else if (color.equals(NotesUtils.normalizeColor("#47CC47"))
                || tagColor == -12071865
                || tagColor == -13708897
                || tagColor == -3934976) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620159);
        } else if (color.equals(NotesUtils.normalizeColor("#00BFC9"))
                || tagColor == -16728119) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620158);
        } else if (color.equals(NotesUtils.normalizeColor("#00AAEE"))
                || tagColor == -16733458
                || tagColor == -12658433) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620157);
        } else if (color.equals(NotesUtils.normalizeColor("#8A2BE2"))
                || tagColor == -7722014
                || tagColor == -56684) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620161);
        } else if (color.equals(NotesUtils.normalizeColor("#3F56EA"))
                || tagColor == -12626198) {
            tagColor = NotepadUtils.getThemeColor(resolveContext,
                    33620156);
        } else {
            return tagColor;
        }
        return tagColor;
    }

    /**
     * getDefaultNoteDrawable
     *
     * @param context context
     * @param color string color
     * @return drawable
     */
    private static Drawable getDefaultNoteDrawable(Context context, String color) {
        // Matches seven preset hex strings, either case-insensitively in six-digit form or exactly
        // in normalized form, and gives each its own drawable. Any other value, including a valid
        // color outside the set or null, gets ic_note_color1. Callers pass the color as received,
        // so either form can arrive.
        Drawable drawable = null;
        if ("#FA2A2D".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#FA2A2D").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color5);
        } else if ("#FF7500".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#FF7500").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color7);
        } else if ("#FFBF00".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#FFBF00").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color8);
        } else if ("#47CC47".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#47CC47").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color4);
        } else if ("#00BFC9".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#00BFC9").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color3);
        } else if ("#00AAEE".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#00AAEE").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color2);
        } else if ("#8A2BE2".equalsIgnoreCase(color)
                || NotesUtils.normalizeColor("#8A2BE2").equals(color)) {
            drawable = context.getDrawable(R.drawable.ic_note_color6);
        } else {
            drawable = context.getDrawable(R.drawable.ic_note_color1);
        }
        return drawable;
    }

    /**
     * update category list
     *
     * @param context context
     * @param isNote is note
     */
    public static void updateCategoryList(Context context, boolean isNote) {
        if (context == null) {
            return;
        }
        HwNotePadLog.info("CategorySpinnerUtils", "updateCategoryList");
        if (isNote) {
            setToDoCategoryList(null);
            setNoteTagData(null);
        } else {
            setNoteCategoryList(null);
            setToDoTagData(null);
        }
        // The task gets the application context, which lasts as long as the process, so it keeps
        // no activity alive.
        Context applicationContext = context.getApplicationContext();
        CategoryLoadTask loadTask = new CategoryLoadTask(applicationContext, isNote, null, 0,
                false);
        loadTask.execute();
    }
}
