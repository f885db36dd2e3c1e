/*
 * Declares named int identifiers as public static final fields that other code reads by name; the
 * class does no work of its own. Most fields take their value in the declaration, which makes them
 * compile-time constants. Fifteen are declared blank and assigned in the static block at the end.
 * Read in declaration order the values rise strictly, the static-block ones included, so no two
 * fields share a value. The private constructor means the class is used only through its static
 * fields.
 */
package app.ui.ids;

/**
 * The fields with declared values are constant variables, so code elsewhere copies those numbers
 * in at compile time. After changing one, every class that uses it must be recompiled to see the
 * new value. The fields assigned in the static block are read at run time instead.
 */
public final class ColorIds {
    /**
     * The first and lowest value, 2131099649, and each following field is larger. A new entry
     * should be placed by its value to keep the order, and reusing a value already taken would
     * make two names refer to the same identifier.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    /**
     * Values jump here from 2131099653 to 2131099656, so 2131099654 and 2131099655 belong to no
     * field in this class. The numbers are not a gap-free run and cannot be found by counting from
     * the first field.
     */
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    public static final int abc_search_url_text = 2131099662;
    public static final int abc_search_url_text_normal = 2131099663;
    public static final int abc_search_url_text_pressed = 2131099664;
    public static final int abc_search_url_text_selected = 2131099665;
    public static final int abc_secondary_text_material_dark = 2131099666;
    public static final int abc_secondary_text_material_light = 2131099667;
    public static final int abc_tint_btn_checkable = 2131099668;
    public static final int abc_tint_default = 2131099669;
    public static final int abc_tint_edittext = 2131099670;
    public static final int abc_tint_seek_thumb = 2131099671;
    public static final int abc_tint_spinner = 2131099672;
    public static final int abc_tint_switch_track = 2131099673;
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int background_floating_material_dark = 2131099682;
    public static final int background_floating_material_light = 2131099683;
    public static final int background_material_dark = 2131099684;
    public static final int background_material_light = 2131099685;
    public static final int bright_foreground_disabled_material_dark = 2131099689;
    public static final int bright_foreground_disabled_material_light = 2131099690;
    public static final int bright_foreground_inverse_material_dark = 2131099691;
    public static final int bright_foreground_inverse_material_light = 2131099692;
    public static final int bright_foreground_material_dark = 2131099693;
    public static final int bright_foreground_material_light = 2131099694;
    public static final int button_material_dark = 2131099697;
    public static final int button_material_light = 2131099698;
    public static final int cardview_dark_background = 2131099706;
    public static final int cardview_light_background = 2131099707;
    public static final int cardview_shadow_end_color = 2131099708;
    public static final int cardview_shadow_start_color = 2131099709;
    public static final int checkbox_themeable_attribute_color = 2131099710;
    /**
     * Declared without a value and assigned 2131099726 in the static block, so it is not a
     * constant variable. Other classes read it at run time instead of compiling the number into
     * their own code, and it cannot be used as a case label in a switch.
     */
    public static final int design_bottom_navigation_shadow_color;
    public static final int design_box_stroke_color = 2131099727;
    public static final int design_dark_default_color_background = 2131099728;
    public static final int design_dark_default_color_error = 2131099729;
    public static final int design_dark_default_color_on_background = 2131099730;
    public static final int design_dark_default_color_on_error = 2131099731;
    public static final int design_dark_default_color_on_primary = 2131099732;
    public static final int design_dark_default_color_on_secondary = 2131099733;
    public static final int design_dark_default_color_on_surface = 2131099734;
    public static final int design_dark_default_color_primary = 2131099735;
    public static final int design_dark_default_color_primary_dark = 2131099736;
    public static final int design_dark_default_color_primary_variant = 2131099737;
    public static final int design_dark_default_color_secondary = 2131099738;
    public static final int design_dark_default_color_secondary_variant = 2131099739;
    public static final int design_dark_default_color_surface = 2131099740;
    public static final int design_default_color_background = 2131099741;
    public static final int design_default_color_error = 2131099742;
    public static final int design_default_color_on_background = 2131099743;
    public static final int design_default_color_on_error = 2131099744;
    public static final int design_default_color_on_primary = 2131099745;
    public static final int design_default_color_on_secondary = 2131099746;
    public static final int design_default_color_on_surface = 2131099747;
    public static final int design_default_color_primary = 2131099748;
    public static final int design_default_color_primary_dark = 2131099749;
    public static final int design_default_color_primary_variant = 2131099750;
    public static final int design_default_color_secondary = 2131099751;
    public static final int design_default_color_secondary_variant = 2131099752;
    public static final int design_default_color_surface = 2131099753;
    /**
     * Blank like the field above, it gets 2131099754 in the static block. That value sits between
     * design_default_color_surface (2131099753) and design_fab_shadow_end_color (2131099755),
     * which keeps the ascending order.
     */
    public static final int design_error;
    public static final int design_fab_shadow_end_color = 2131099755;
    public static final int design_fab_shadow_mid_color = 2131099756;
    public static final int design_fab_shadow_start_color = 2131099757;
    /**
     * These four get 2131099758 to 2131099761 in the static block. That fills the run between
     * design_fab_shadow_start_color (2131099757) and design_icon_tint (2131099762).
     */
    public static final int design_fab_stroke_end_inner_color;
    public static final int design_fab_stroke_end_outer_color;
    public static final int design_fab_stroke_top_inner_color;
    public static final int design_fab_stroke_top_outer_color;
    public static final int design_icon_tint = 2131099762;
    public static final int design_snackbar_background_color = 2131099763;
    public static final int dim_foreground_disabled_material_dark = 2131099764;
    public static final int dim_foreground_disabled_material_light = 2131099765;
    public static final int dim_foreground_material_dark = 2131099766;
    public static final int dim_foreground_material_light = 2131099767;
    /**
     * Values jump here from 2131099767 to 2131100289, and the fields after this point rise from
     * the higher value.
     */
    public static final int error_color_material_dark = 2131100289;
    public static final int error_color_material_light = 2131100290;
    public static final int foreground_material_dark = 2131100354;
    public static final int foreground_material_light = 2131100355;
    public static final int highlighted_text_material_dark = 2131100363;
    public static final int highlighted_text_material_light = 2131100364;
    public static final int material_blue_grey_800 = 2131100687;
    public static final int material_blue_grey_900 = 2131100688;
    public static final int material_blue_grey_950 = 2131100689;
    public static final int material_deep_teal_200 = 2131100690;
    public static final int material_deep_teal_500 = 2131100691;
    public static final int material_grey_100 = 2131100692;
    public static final int material_grey_300 = 2131100693;
    public static final int material_grey_50 = 2131100694;
    public static final int material_grey_600 = 2131100695;
    public static final int material_grey_800 = 2131100696;
    public static final int material_grey_850 = 2131100697;
    public static final int material_grey_900 = 2131100698;
    public static final int material_on_background_disabled = 2131100699;
    public static final int material_on_background_emphasis_high_type = 2131100700;
    public static final int material_on_background_emphasis_medium = 2131100701;
    public static final int material_on_primary_disabled = 2131100702;
    public static final int material_on_primary_emphasis_high_type = 2131100703;
    public static final int material_on_primary_emphasis_medium = 2131100704;
    public static final int material_on_surface_disabled = 2131100705;
    public static final int material_on_surface_emphasis_high_type = 2131100706;
    public static final int material_on_surface_emphasis_medium = 2131100707;
    public static final int material_on_surface_stroke = 2131100708;
    /**
     * The five slider fields get 2131100709 to 2131100713 in the static block. That continues from
     * material_on_surface_stroke (2131100708) up to material_slider_thumb_color (2131100714).
     */
    public static final int material_slider_active_tick_marks_color;
    public static final int material_slider_active_track_color;
    public static final int material_slider_halo_color;
    public static final int material_slider_inactive_tick_marks_color;
    public static final int material_slider_inactive_track_color;
    public static final int material_slider_thumb_color = 2131100714;
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100717;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131100718;
    public static final int mtrl_bottom_nav_item_tint = 2131100719;
    public static final int mtrl_bottom_nav_ripple_color = 2131100720;
    public static final int mtrl_btn_bg_color_selector = 2131100721;
    public static final int mtrl_btn_ripple_color = 2131100722;
    public static final int mtrl_btn_stroke_color_selector = 2131100723;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100724;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100725;
    public static final int mtrl_btn_text_color_disabled = 2131100726;
    public static final int mtrl_btn_text_color_selector = 2131100727;
    public static final int mtrl_btn_transparent_bg_color = 2131100728;
    public static final int mtrl_calendar_item_stroke_color = 2131100729;
    public static final int mtrl_calendar_selected_range = 2131100730;
    public static final int mtrl_card_view_foreground = 2131100731;
    public static final int mtrl_card_view_ripple = 2131100732;
    public static final int mtrl_chip_background_color = 2131100733;
    public static final int mtrl_chip_close_icon_tint = 2131100734;
    public static final int mtrl_chip_ripple_color = 2131100735;
    public static final int mtrl_chip_surface_color = 2131100736;
    public static final int mtrl_chip_text_color = 2131100737;
    public static final int mtrl_choice_chip_background_color = 2131100738;
    public static final int mtrl_choice_chip_ripple_color = 2131100739;
    public static final int mtrl_choice_chip_text_color = 2131100740;
    public static final int mtrl_error = 2131100741;
    public static final int mtrl_fab_bg_color_selector = 2131100742;
    public static final int mtrl_fab_icon_text_color_selector = 2131100743;
    public static final int mtrl_fab_ripple_color = 2131100744;
    /**
     * Assigned 2131100745 in the static block, between mtrl_fab_ripple_color (2131100744) and
     * mtrl_filled_icon_tint (2131100746).
     */
    public static final int mtrl_filled_background_color;
    public static final int mtrl_filled_icon_tint = 2131100746;
    public static final int mtrl_filled_stroke_color = 2131100747;
    public static final int mtrl_indicator_text_color = 2131100748;
    public static final int mtrl_navigation_item_background_color = 2131100749;
    public static final int mtrl_navigation_item_icon_tint = 2131100750;
    public static final int mtrl_navigation_item_text_color = 2131100751;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100752;
    public static final int mtrl_outlined_icon_tint = 2131100753;
    public static final int mtrl_outlined_stroke_color = 2131100754;
    public static final int mtrl_popupmenu_overlay_color = 2131100755;
    public static final int mtrl_scrim_color = 2131100756;
    public static final int mtrl_tabs_colored_ripple_color = 2131100757;
    public static final int mtrl_tabs_icon_color_selector = 2131100758;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100759;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100760;
    public static final int mtrl_tabs_ripple_color = 2131100761;
    public static final int mtrl_text_btn_text_color_selector = 2131100762;
    /**
     * This field and the next get 2131100763 and 2131100764 in the static block. The hovered box
     * stroke color below gets 2131100767, one above the focused box stroke color's 2131100766.
     */
    public static final int mtrl_textinput_default_box_stroke_color;
    public static final int mtrl_textinput_disabled_color;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100765;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100766;
    public static final int mtrl_textinput_hovered_box_stroke_color;
    public static final int notification_action_color_filter = 2131100807;
    public static final int notification_icon_bg_color = 2131100808;
    /**
     * Another jump, from 2131100808 to 2131100941, so a value in that range matches no field here.
     */
    public static final int primary_dark_material_dark = 2131100941;
    public static final int primary_dark_material_light = 2131100942;
    public static final int primary_material_dark = 2131100943;
    public static final int primary_material_light = 2131100944;
    public static final int primary_text_default_material_dark = 2131100945;
    public static final int primary_text_default_material_light = 2131100946;
    public static final int primary_text_disabled_material_dark = 2131100947;
    public static final int primary_text_disabled_material_light = 2131100948;
    public static final int radiobutton_themeable_attribute_color = 2131100953;
    public static final int ripple_material_dark = 2131100959;
    public static final int ripple_material_light = 2131100960;
    public static final int secondary_text_default_material_dark = 2131100963;
    public static final int secondary_text_default_material_light = 2131100964;
    public static final int secondary_text_disabled_material_dark = 2131100965;
    public static final int secondary_text_disabled_material_light = 2131100966;
    public static final int switch_thumb_disabled_material_dark = 2131100978;
    public static final int switch_thumb_disabled_material_light = 2131100979;
    public static final int switch_thumb_material_dark = 2131100980;
    public static final int switch_thumb_material_light = 2131100981;
    public static final int switch_thumb_normal_material_dark = 2131100982;
    public static final int switch_thumb_normal_material_light = 2131100983;
    public static final int test_mtrl_calendar_day = 2131100985;
    public static final int test_mtrl_calendar_day_selected = 2131100986;
    /**
     * The last and highest values, 2131101002 and 2131101003, so a field with a larger value
     * belongs after these to keep the order.
     */
    public static final int tooltip_background_dark = 2131101002;
    public static final int tooltip_background_light = 2131101003;

    static {
        // Java requires each blank static final field to be assigned exactly once here, so
        // dropping or repeating a line is a compile error. Reading any of these fifteen fields
        // from another class triggers initialization of ColorIds and runs this block first.
        // Reading a field with a declared constant value does not trigger it.
        design_bottom_navigation_shadow_color = 2131099726;
        design_error = 2131099754;
        design_fab_stroke_end_inner_color = 2131099758;
        design_fab_stroke_end_outer_color = 2131099759;
        design_fab_stroke_top_inner_color = 2131099760;
        design_fab_stroke_top_outer_color = 2131099761;
        material_slider_active_tick_marks_color = 2131100709;
        material_slider_active_track_color = 2131100710;
        material_slider_halo_color = 2131100711;
        material_slider_inactive_tick_marks_color = 2131100712;
        material_slider_inactive_track_color = 2131100713;
        mtrl_filled_background_color = 2131100745;
        mtrl_textinput_default_box_stroke_color = 2131100763;
        mtrl_textinput_disabled_color = 2131100764;
        mtrl_textinput_hovered_box_stroke_color = 2131100767;
    }

    /**
     * Private and empty, so no instance can be created from outside. With only static fields, an
     * instance would carry no state.
     */
    private ColorIds() {
    }
}
