package com.huawei.android.notepad.background;

import com.huawei.notepad.R;

/**
 * One paper style of a note or sketch (plain, sketch, retro, dotted): its id, stored in the note's
 * data5, and its name, which the style pickers list; the statics map between ids, names and the
 * background drawables.
 */
public class BackgroundItem {
    /** The plain paper, used for unknown ids and names too. */
    public static final String STYLE_DEFAULT = "background_default_style";

    public static final String STYLE_SKETCH = "background_sketch_style";

    public static final String STYLE_RETRO = "background_retro_style";

    public static final String STYLE_POINT = "background_point_style";

    /**
     * Ids are stored with notes, so these values must not change; 1 is also what any unknown name
     * maps to.
     */
    private static final int ID_DEFAULT = 1;

    private static final int ID_SKETCH = 2;

    private static final int ID_RETRO = 3;

    private static final int ID_POINT = 4;

    private final int id;

    private final String styleName;

    /**
     * Creates an entry of the style picker.
     *
     * @param id the style id
     * @param styleName the style name
     */
    public BackgroundItem(int id, String styleName) {
        // Id and name are stored as given and are not checked against the mappings below.
        this.id = id;
        this.styleName = styleName;
    }

    public int getId() {
        return id;
    }

    public String getStyleName() {
        return styleName;
    }

    /**
     * Returns the name of a style id.
     *
     * @param id the id stored with the note
     * @return the name; the plain style for an unknown id
     */
    public static String getStyleName(int id) {
        // Id 1 and any unknown id map to the plain style: 0 or 5 both give STYLE_DEFAULT.
        switch (id) {
            case ID_SKETCH:
                return STYLE_SKETCH;
            case ID_RETRO:
                return STYLE_RETRO;
            case ID_POINT:
                return STYLE_POINT;
            default:
                return STYLE_DEFAULT;
        }
    }

    /**
     * Returns the id of a style name.
     *
     * @param styleName the name
     * @return the id; the plain style's for an unknown name
     */
    public static int getStyleId(String styleName) {
        // Exact, case-sensitive match; a null name falls through to the plain style's id without a
        // null error.
        if (STYLE_SKETCH.equals(styleName)) {
            return ID_SKETCH;
        }
        if (STYLE_RETRO.equals(styleName)) {
            return ID_RETRO;
        }
        if (STYLE_POINT.equals(styleName)) {
            return ID_POINT;
        }
        return ID_DEFAULT;
    }

    /**
     * Returns the background drawable of a style name.
     *
     * @param styleName the name
     * @return the drawable resource; the plain paper for an unknown name
     */
    public static int getStyleDrawable(String styleName) {
        // Goes through the id, so an unknown name and STYLE_DEFAULT both get the plain drawable; a
        // new style needs a case in all three mappings.
        switch (getStyleId(styleName)) {
            case ID_SKETCH:
                return R.drawable.background_sketchstyle;
            case ID_RETRO:
                return R.drawable.background_retrostyle;
            case ID_POINT:
                return R.drawable.background_pointstyle;
            default:
                return R.drawable.background_default;
        }
    }
}
