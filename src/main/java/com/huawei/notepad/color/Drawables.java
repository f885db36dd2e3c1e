/*
 * Holds 207 named int constants, grouped by name prefix, so callers can use the names instead of
 * the literal values. The class is final with a private constructor, so it is never instantiated
 * or subclassed and only its static fields are used. In declaration order the values strictly
 * increase. Every field but ic_back is a compile-time constant, which Java copies into the classes
 * that read it, so changing one of those values takes effect there only after they are recompiled.
 */
package com.huawei.notepad.color;

/**
 * Drawable id
 */

public final class Drawables {

    /**
     * The abc_ entries run from here to abc_vector_test: 74 fields whose values go from 2131230731
     * to 2131230809, a span of 79 values. Five values inside that span belong to no field here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230731;

    public static final int abc_action_bar_item_background_material = 2131230732;

    public static final int abc_btn_borderless_material = 2131230733;

    public static final int abc_btn_check_material = 2131230734;

    public static final int abc_btn_check_material_anim = 2131230735;

    /**
     * The numbered-suffix pairs here and among the radio, switch and scrubber entries below sit on
     * consecutive values, for example 2131230736 and 2131230737.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230736;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230737;

    public static final int abc_btn_colored_material = 2131230738;

    public static final int abc_btn_default_mtrl_shape = 2131230739;

    public static final int abc_btn_radio_material = 2131230740;

    public static final int abc_btn_radio_material_anim = 2131230741;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230742;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230743;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230744;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230745;

    public static final int abc_cab_background_internal_bg = 2131230746;

    public static final int abc_cab_background_top_material = 2131230747;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230748;

    public static final int abc_control_background_material = 2131230749;

    public static final int abc_dialog_material_background = 2131230750;

    public static final int abc_edit_text_material = 2131230751;

    public static final int abc_ic_ab_back_material = 2131230752;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230753;

    public static final int abc_ic_clear_material = 2131230754;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230755;

    public static final int abc_ic_go_search_api_material = 2131230756;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230757;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230758;

    public static final int abc_ic_menu_overflow_material = 2131230759;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230760;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230761;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230762;

    public static final int abc_ic_search_api_material = 2131230763;

    public static final int abc_ic_voice_search_api_material = 2131230764;

    public static final int abc_item_background_holo_dark = 2131230765;

    public static final int abc_item_background_holo_light = 2131230766;

    public static final int abc_list_divider_material = 2131230767;

    public static final int abc_list_divider_mtrl_alpha = 2131230768;

    public static final int abc_list_focused_holo = 2131230769;

    public static final int abc_list_longpressed_holo = 2131230770;

    public static final int abc_list_pressed_holo_dark = 2131230771;

    public static final int abc_list_pressed_holo_light = 2131230772;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230773;

    public static final int abc_list_selector_background_transition_holo_light = 2131230774;

    public static final int abc_list_selector_disabled_holo_dark = 2131230775;

    public static final int abc_list_selector_disabled_holo_light = 2131230776;

    public static final int abc_list_selector_holo_dark = 2131230777;

    public static final int abc_list_selector_holo_light = 2131230778;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;

    public static final int abc_popup_background_mtrl_mult = 2131230780;

    public static final int abc_ratingbar_indicator_material = 2131230781;

    public static final int abc_ratingbar_material = 2131230782;

    public static final int abc_ratingbar_small_material = 2131230783;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230788;

    public static final int abc_seekbar_thumb_material = 2131230789;

    public static final int abc_seekbar_tick_mark_material = 2131230790;

    public static final int abc_seekbar_track_material = 2131230791;

    public static final int abc_spinner_mtrl_am_alpha = 2131230792;

    public static final int abc_spinner_textfield_background_material = 2131230793;

    /**
     * Values jump by three here, from 2131230793 to 2131230796, skipping 2131230794 and
     * 2131230795. Counting on from the first abc_ value, this entry sits two above its position,
     * since 2131230731 plus 63 is 2131230794.
     */
    public static final int abc_switch_thumb_material = 2131230796;

    public static final int abc_switch_track_mtrl_alpha = 2131230797;

    public static final int abc_tab_indicator_material = 2131230798;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

    public static final int abc_text_cursor_material = 2131230800;

    /**
     * A second jump, from 2131230800 to 2131230804, skips three more values. The offset from a
     * consecutive count grows to five here, since 2131230731 plus 68 is 2131230799.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;

    public static final int abc_textfield_default_mtrl_alpha = 2131230805;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;

    public static final int abc_textfield_search_material = 2131230808;

    public static final int abc_vector_test = 2131230809;

    /**
     * After abc_vector_test the values jump from 2131230809 to 2131230871. The btn_ entries form
     * two runs of four consecutive values, checkbox at 2131230871 to 2131230874 and radio at
     * 2131230895 to 2131230898, with the 20 values between the runs unused here.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230871;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230872;

    public static final int btn_checkbox_unchecked_mtrl = 2131230873;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230874;

    public static final int btn_radio_off_mtrl = 2131230895;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230896;

    public static final int btn_radio_on_mtrl = 2131230897;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230898;

    /**
     * Eight emui_ divider entries on consecutive values 2131230982 to 2131230989, each plain name
     * followed directly by its _dark form.
     */
    public static final int emui_horizontal_bolded_divider = 2131230982;

    public static final int emui_horizontal_bolded_divider_dark = 2131230983;

    public static final int emui_horizontal_bolded_divider_no_padding = 2131230984;

    public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131230985;

    public static final int emui_horizontal_divider = 2131230986;

    public static final int emui_horizontal_divider_dark = 2131230987;

    public static final int emui_horizontal_divider_nopadding = 2131230988;

    public static final int emui_horizontal_divider_nopadding_dark = 2131230989;

    /**
     * The hwbutton_ block has 80 fields on the unbroken range 2131231097 to 2131231176, so within
     * it each value is the previous one plus 1. It splits into 20 borderless entries, four groups
     * of 12 default or emphasize entries, six focused_outer_stroke entries and six
     * selector_borderless entries.
     */
    public static final int hwbutton_borderless = 2131231097;

    public static final int hwbutton_borderless_dark_focused = 2131231098;

    public static final int hwbutton_borderless_dark_hovered_or_pressed = 2131231099;

    public static final int hwbutton_borderless_dark_pressed = 2131231100;

    public static final int hwbutton_borderless_focused = 2131231101;

    public static final int hwbutton_borderless_hovered_or_pressed = 2131231102;

    public static final int hwbutton_borderless_pressed = 2131231103;

    /**
     * The borderless entries come in three sets: seven plain-size names ending at 2131231103, ten
     * _small names from 2131231104 to 2131231113, and three translucent names ending at
     * 2131231116.
     */
    public static final int hwbutton_borderless_small = 2131231104;

    public static final int hwbutton_borderless_small_dark_focused = 2131231105;

    public static final int hwbutton_borderless_small_dark_hovered_or_pressed = 2131231106;

    public static final int hwbutton_borderless_small_dark_pressed = 2131231107;

    public static final int hwbutton_borderless_small_focused = 2131231108;

    public static final int hwbutton_borderless_small_hovered_or_pressed = 2131231109;

    public static final int hwbutton_borderless_small_pressed = 2131231110;

    public static final int hwbutton_borderless_small_translucent_focused = 2131231111;

    public static final int hwbutton_borderless_small_translucent_hovered_or_pressed = 2131231112;

    public static final int hwbutton_borderless_small_translucent_pressed = 2131231113;

    public static final int hwbutton_borderless_translucent_focused = 2131231114;

    public static final int hwbutton_borderless_translucent_hovered_or_pressed = 2131231115;

    public static final int hwbutton_borderless_translucent_pressed = 2131231116;

    /**
     * The four twelve-entry groups starting here (default, default_small, emphasize,
     * emphasize_small) list the same suffixes in the same order, so equal suffixes lie 12 apart.
     * For example, the _dark entries are 2131231118, 2131231130, 2131231142 and 2131231154.
     */
    public static final int hwbutton_default_emui = 2131231117;

    public static final int hwbutton_default_emui_dark = 2131231118;

    public static final int hwbutton_default_emui_disable_drawable = 2131231119;

    public static final int hwbutton_default_emui_disable_drawable_dark = 2131231120;

    public static final int hwbutton_default_emui_disable_drawable_translucent = 2131231121;

    public static final int hwbutton_default_emui_drawable = 2131231122;

    public static final int hwbutton_default_emui_drawable_dark = 2131231123;

    public static final int hwbutton_default_emui_drawable_translucent = 2131231124;

    public static final int hwbutton_default_emui_pressed_layer = 2131231125;

    public static final int hwbutton_default_emui_pressed_layer_dark = 2131231126;

    public static final int hwbutton_default_emui_pressed_layer_translucent = 2131231127;

    public static final int hwbutton_default_emui_translucent = 2131231128;

    public static final int hwbutton_default_small_emui = 2131231129;

    public static final int hwbutton_default_small_emui_dark = 2131231130;

    public static final int hwbutton_default_small_emui_disable_drawable = 2131231131;

    public static final int hwbutton_default_small_emui_disable_drawable_dark = 2131231132;

    public static final int hwbutton_default_small_emui_disable_drawable_translucent = 2131231133;

    public static final int hwbutton_default_small_emui_drawable = 2131231134;

    public static final int hwbutton_default_small_emui_drawable_dark = 2131231135;

    public static final int hwbutton_default_small_emui_drawable_translucent = 2131231136;

    public static final int hwbutton_default_small_emui_pressed_layer = 2131231137;

    public static final int hwbutton_default_small_emui_pressed_layer_dark = 2131231138;

    public static final int hwbutton_default_small_emui_pressed_layer_translucent = 2131231139;

    public static final int hwbutton_default_small_emui_translucent = 2131231140;

    public static final int hwbutton_emphasize_emui = 2131231141;

    public static final int hwbutton_emphasize_emui_dark = 2131231142;

    public static final int hwbutton_emphasize_emui_disable_drawable = 2131231143;

    public static final int hwbutton_emphasize_emui_disable_drawable_dark = 2131231144;

    public static final int hwbutton_emphasize_emui_disable_drawable_translucent = 2131231145;

    public static final int hwbutton_emphasize_emui_drawable = 2131231146;

    public static final int hwbutton_emphasize_emui_drawable_dark = 2131231147;

    public static final int hwbutton_emphasize_emui_drawable_translucent = 2131231148;

    public static final int hwbutton_emphasize_emui_pressed_layer = 2131231149;

    public static final int hwbutton_emphasize_emui_pressed_layer_dark = 2131231150;

    public static final int hwbutton_emphasize_emui_pressed_layer_translucent = 2131231151;

    public static final int hwbutton_emphasize_emui_translucent = 2131231152;

    public static final int hwbutton_emphasize_small_emui = 2131231153;

    public static final int hwbutton_emphasize_small_emui_dark = 2131231154;

    public static final int hwbutton_emphasize_small_emui_disable_drawable = 2131231155;

    public static final int hwbutton_emphasize_small_emui_disable_drawable_dark = 2131231156;

    public static final int hwbutton_emphasize_small_emui_disable_drawable_translucent = 2131231157;

    public static final int hwbutton_emphasize_small_emui_drawable = 2131231158;

    public static final int hwbutton_emphasize_small_emui_drawable_dark = 2131231159;

    public static final int hwbutton_emphasize_small_emui_drawable_translucent = 2131231160;

    public static final int hwbutton_emphasize_small_emui_pressed_layer = 2131231161;

    public static final int hwbutton_emphasize_small_emui_pressed_layer_dark = 2131231162;

    public static final int hwbutton_emphasize_small_emui_pressed_layer_translucent = 2131231163;

    public static final int hwbutton_emphasize_small_emui_translucent = 2131231164;

    public static final int hwbutton_focused_outer_stroke = 2131231165;

    public static final int hwbutton_focused_outer_stroke_dark = 2131231166;

    public static final int hwbutton_focused_outer_stroke_dark_small = 2131231167;

    public static final int hwbutton_focused_outer_stroke_small = 2131231168;

    public static final int hwbutton_focused_outer_stroke_translucent = 2131231169;

    public static final int hwbutton_focused_outer_stroke_translucent_small = 2131231170;

    /**
     * These six entries end the unbroken hwbutton_ run at 2131231176; the next field,
     * hwedittext_default_bubble_emui, is at 2131231363, 187 higher.
     */
    public static final int hwbutton_selector_borderless_emui = 2131231171;

    public static final int hwbutton_selector_borderless_emui_dark = 2131231172;

    public static final int hwbutton_selector_borderless_emui_small = 2131231173;

    public static final int hwbutton_selector_borderless_emui_small_dark = 2131231174;

    public static final int hwbutton_selector_borderless_emui_small_translucent = 2131231175;

    public static final int hwbutton_selector_borderless_emui_translucent = 2131231176;

    /**
     * The two hwedittext_ entries, and likewise the two hwsearchview_ entries below, each take a
     * pair of consecutive values.
     */
    public static final int hwedittext_default_bubble_emui = 2131231363;

    public static final int hwedittext_default_bubble_emui_white = 2131231364;

    /**
     * Fifteen hwprogressbar_ entries on the unbroken range 2131231397 to 2131231411. The bg,
     * primary and secondary names each come in common, plain, dark and translucent forms (12
     * entries), and horizontal adds plain, dark and translucent forms (3).
     */
    public static final int hwprogressbar_bg_common_emui = 2131231397;

    public static final int hwprogressbar_bg_emui = 2131231398;

    public static final int hwprogressbar_bg_emui_dark = 2131231399;

    public static final int hwprogressbar_bg_emui_translucent = 2131231400;

    public static final int hwprogressbar_horizontal_emui = 2131231401;

    public static final int hwprogressbar_horizontal_emui_dark = 2131231402;

    public static final int hwprogressbar_horizontal_emui_translucent = 2131231403;

    public static final int hwprogressbar_primary_common_emui = 2131231404;

    public static final int hwprogressbar_primary_emui = 2131231405;

    public static final int hwprogressbar_primary_emui_dark = 2131231406;

    public static final int hwprogressbar_primary_emui_translucent = 2131231407;

    public static final int hwprogressbar_secondary_common_emui = 2131231408;

    public static final int hwprogressbar_secondary_emui = 2131231409;

    public static final int hwprogressbar_secondary_emui_dark = 2131231410;

    public static final int hwprogressbar_secondary_emui_translucent = 2131231411;

    public static final int hwsearchview_shape_normal = 2131231483;

    public static final int hwsearchview_shape_normal_white = 2131231484;

    /**
     * Declared as a blank final and assigned once in the static initializer below, so unlike the
     * other fields it is not a compile-time constant. Other classes therefore read it at run time,
     * after this class is initialized, and it cannot serve as a switch case label. Its value,
     * 2131231608, still lies between its neighbours 2131231484 and 2131231725, so the values keep
     * increasing.
     */
    public static final int ic_back;

    public static final int ic_launcher_icon = 2131231725;

    /**
     * This entry and ic_privacystatemen sit on consecutive values, 2131231856 and 2131231857,
     * which is 131 above ic_launcher_icon.
     */
    public static final int ic_privacy_xxxhdpi = 2131231856;

    public static final int ic_privacystatemen = 2131231857;

    /**
     * The eleven notification_ entries and notify_panel_notification_icon_bg form one unbroken run
     * of twelve values, 2131232027 to 2131232038.
     */
    public static final int notification_action_background = 2131232027;

    public static final int notification_bg = 2131232028;

    public static final int notification_bg_low = 2131232029;

    public static final int notification_bg_low_normal = 2131232030;

    public static final int notification_bg_low_pressed = 2131232031;

    public static final int notification_bg_normal = 2131232032;

    public static final int notification_bg_normal_pressed = 2131232033;

    public static final int notification_icon_background = 2131232034;

    public static final int notification_template_icon_bg = 2131232035;

    public static final int notification_template_icon_low_bg = 2131232036;

    public static final int notification_tile_bg = 2131232037;

    public static final int notify_panel_notification_icon_bg = 2131232038;

    /**
     * The two tooltip_ entries close the class at 2131232111 and 2131232112, the largest values
     * here.
     */
    public static final int tooltip_frame_dark = 2131232111;

    public static final int tooltip_frame_light = 2131232112;

    static {
        // Runs once, when the class is initialized; for a non-constant field that happens at the
        // first read of Drawables.ic_back. The other fields need no initializer because their
        // values are constant expressions.
        ic_back = 2131231608;
    }

    /**
     * Private, so no code outside this class can create an instance.
     */
    private Drawables() {
    }
}
