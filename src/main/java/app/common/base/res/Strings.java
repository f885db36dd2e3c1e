/*
 * Holds int constants that name identifiers, one per field, in a class that cannot be
 * instantiated, and nothing here is computed at run time. Because each field is static final and
 * set from a literal, the Java compiler copies the value into any class that reads it, so changing
 * a value here only reaches callers once they are recompiled too.
 */
package app.common.base.res;

public final class Strings {
    /**
     * Values rise by one in declaration order through abc_toolbar_collapse_description, and the
     * last three fields jump to unrelated higher values, so a new field cannot be assumed to take
     * the next number.
     */
    public static final int abc_action_bar_home_description = 2131820623;
    public static final int abc_action_bar_up_description = 2131820624;
    public static final int abc_action_menu_overflow_description = 2131820625;
    public static final int abc_action_mode_done = 2131820626;
    public static final int abc_activity_chooser_view_see_all = 2131820627;
    public static final int abc_activitychooserview_choose_application = 2131820628;
    public static final int abc_capital_off = 2131820629;
    public static final int abc_capital_on = 2131820630;
    public static final int abc_menu_alt_shortcut_label = 2131820631;
    public static final int abc_menu_ctrl_shortcut_label = 2131820632;
    public static final int abc_menu_delete_shortcut_label = 2131820633;
    public static final int abc_menu_enter_shortcut_label = 2131820634;
    public static final int abc_menu_function_shortcut_label = 2131820635;
    public static final int abc_menu_meta_shortcut_label = 2131820636;
    public static final int abc_menu_shift_shortcut_label = 2131820637;
    public static final int abc_menu_space_shortcut_label = 2131820638;
    public static final int abc_menu_sym_shortcut_label = 2131820639;
    public static final int abc_prepend_shortcut_label = 2131820640;
    public static final int abc_search_hint = 2131820641;
    public static final int abc_searchview_description_clear = 2131820642;
    public static final int abc_searchview_description_query = 2131820643;
    public static final int abc_searchview_description_search = 2131820644;
    public static final int abc_searchview_description_submit = 2131820645;
    public static final int abc_searchview_description_voice = 2131820646;
    public static final int abc_shareactionprovider_share_with = 2131820647;
    public static final int abc_shareactionprovider_share_with_application = 2131820648;
    public static final int abc_toolbar_collapse_description = 2131820649;
    public static final int default_version_name = 2131820772;
    public static final int search_menu_title = 2131821593;
    public static final int status_bar_notification_info_overflow = 2131821629;

    /**
     * The private constructor blocks instantiation, so the class is used only through its
     * constants.
     */
    private Strings() {
    }
}
