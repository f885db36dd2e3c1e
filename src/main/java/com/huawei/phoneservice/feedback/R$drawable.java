/*
 * Maps drawable resource names to int identifiers for the feedback package, and holds nothing but
 * these constants. Every member is a public static final int with a literal value, so there is no
 * mutable state, no initialization order to respect and no method to call. Code looks up a
 * drawable by passing one of these ints to an Android resource API such as
 * Resources.getDrawable(int) or View.setBackgroundResource(int), which resolves it against the
 * packaged resources at runtime. The values rise strictly in the same order as the alphabetically
 * sorted field names, but with gaps, so each id has to be read from its own field.
 */
package com.huawei.phoneservice.feedback;

/**
 * Declared final and given only a private constructor, so it can neither be subclassed nor
 * instantiated from outside; a reference such as R$drawable.checkbox_on needs no object. The '$'
 * is a legal Java identifier character, so source code that names this class must spell R$drawable
 * exactly as written.
 */
public final class R$drawable {
    /**
     * Each field here is a static final primitive with a constant initializer, which makes it a
     * compile-time constant: javac copies the literal into every class that reads it. Changing a
     * value here without recompiling those classes leaves them holding the old number. Being
     * constants, the fields can also serve as case labels in a switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230731;
    public static final int abc_action_bar_item_background_material = 2131230732;
    public static final int abc_btn_borderless_material = 2131230733;
    public static final int abc_btn_check_material = 2131230734;
    public static final int abc_btn_check_material_anim = 2131230735;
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
    public static final int abc_star_black_48dp = 2131230794;
    public static final int abc_star_half_black_48dp = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl = 2131230801;
    public static final int abc_text_select_handle_middle_mtrl = 2131230802;
    public static final int abc_text_select_handle_right_mtrl = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    /**
     * Closes the first unbroken run: 2131230809 − 2131230731 + 1 = 79, exactly one id per field
     * from abc_ab_share_pack_mtrl_alpha to here. Inside this run an id equals the first value plus
     * the field's position, but that rule stops at the next field.
     */
    public static final int abc_vector_test = 2131230809;
    /**
     * Jumps from 2131230809 to 2131230869, a gap of 60 with no field in between. Code that steps
     * from one id to the next by adding 1 would land on numbers that match no constant here, so
     * always name the field you need.
     */
    public static final int btn_check_emui = 2131230869;
    public static final int btn_check_emui_def = 2131230870;
    public static final int btn_checkbox_checked_mtrl = 2131230871;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230872;
    public static final int btn_checkbox_unchecked_mtrl = 2131230873;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230874;
    /**
     * Another gap: btn_checkbox_unchecked_to_checked_mtrl_animation is 2131230874 and this is
     * 2131230895, 21 higher. The four btn_radio entries then run contiguously to 2131230898.
     */
    public static final int btn_radio_off_mtrl = 2131230895;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230896;
    public static final int btn_radio_on_mtrl = 2131230897;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230898;
    /**
     * Eight contiguous ids, 2131230928 through 2131230935, pairing each plain name with a _def
     * name, for example checkbox_off at 2131230928 and checkbox_off_def at 2131230929. They are
     * separate resources, so picking the other one means naming its field, not adding or
     * subtracting 1.
     */
    public static final int checkbox_off = 2131230928;
    public static final int checkbox_off_def = 2131230929;
    public static final int checkbox_off_disable = 2131230930;
    public static final int checkbox_off_disable_def = 2131230931;
    public static final int checkbox_on = 2131230932;
    public static final int checkbox_on_def = 2131230933;
    public static final int checkbox_on_disable = 2131230934;
    public static final int checkbox_on_disable_def = 2131230935;
    /**
     * Eight contiguous ids, 2131230982 through 2131230989, each plain name followed by its _dark
     * counterpart. Nothing in this class chooses between a name and its _dark partner; any such
     * choice has to happen in the code that reads the constants.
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
     * Starts the largest unbroken run in the file: 2131230993 through 2131231041 is 2131231041 −
     * 2131230993 + 1 = 49 ids for the 49 fields from here to feedback_sr_number_bg. The run sits 4
     * past emui_horizontal_divider_nopadding_dark at 2131230989.
     */
    public static final int feedback_common_toggle_4_corner_normal_bg = 2131230993;
    public static final int feedback_common_toggle_4_corner_press_bg = 2131230994;
    public static final int feedback_common_toggle_4_corner_selector = 2131230995;
    public static final int feedback_ic_smile_gray = 2131230996;
    public static final int feedback_icon_feedback_history = 2131230997;
    public static final int feedback_icon_notice = 2131230998;
    public static final int feedback_icon_pic = 2131230999;
    public static final int feedback_icon_picture_disable = 2131231000;
    public static final int feedback_icon_picture_disable_small = 2131231001;
    public static final int feedback_icon_video = 2131231002;
    public static final int feedback_sdk_bg_question_from = 2131231003;
    public static final int feedback_sdk_bg_question_to = 2131231004;
    public static final int feedback_sdk_cs_arrow_right = 2131231005;
    public static final int feedback_sdk_dialog_bg_shape = 2131231006;
    public static final int feedback_sdk_ic_check_white_24dp = 2131231007;
    public static final int feedback_sdk_ic_close_white_24dp = 2131231008;
    public static final int feedback_sdk_ic_comment_useful = 2131231009;
    public static final int feedback_sdk_ic_comment_useful_gray = 2131231010;
    public static final int feedback_sdk_ic_comment_useless = 2131231011;
    public static final int feedback_sdk_ic_comment_useless_gray = 2131231012;
    public static final int feedback_sdk_ic_gif = 2131231013;
    public static final int feedback_sdk_ic_no_pic_disable = 2131231014;
    public static final int feedback_sdk_ic_no_search_result = 2131231015;
    public static final int feedback_sdk_ic_no_wifi_disable = 2131231016;
    public static final int feedback_sdk_ic_ok_blue_normal = 2131231017;
    public static final int feedback_sdk_ic_photo_camera_white_24dp = 2131231018;
    public static final int feedback_sdk_ic_play_circle_outline_white_48dp = 2131231019;
    public static final int feedback_sdk_ic_preview_radio_off = 2131231020;
    public static final int feedback_sdk_ic_preview_radio_on = 2131231021;
    public static final int feedback_sdk_icon_add_feedback = 2131231022;
    public static final int feedback_sdk_icon_label_star = 2131231023;
    public static final int feedback_sdk_list_dialog_cancel_bg = 2131231024;
    public static final int feedback_sdk_list_dialog_cancel_selector = 2131231025;
    public static final int feedback_sdk_list_divider_color_drawable = 2131231026;
    public static final int feedback_sdk_me_head_icon_def = 2131231027;
    public static final int feedback_sdk_media_bg = 2131231028;
    public static final int feedback_sdk_menu_click_selector = 2131231029;
    public static final int feedback_sdk_menu_click_shape = 2131231030;
    public static final int feedback_sdk_permission_dialog_bg_shape = 2131231031;
    public static final int feedback_sdk_permission_warning = 2131231032;
    public static final int feedback_sdk_photo_back = 2131231033;
    public static final int feedback_sdk_problem_history = 2131231034;
    public static final int feedback_sdk_problem_max_num_rectangle_bg = 2131231035;
    public static final int feedback_sdk_problem_photo_rectangle = 2131231036;
    public static final int feedback_sdk_problem_rectangle_bg = 2131231037;
    public static final int feedback_sdk_problem_suggest_bg = 2131231038;
    public static final int feedback_sdk_question_list_tip = 2131231039;
    public static final int feedback_sdk_serviceavatar = 2131231040;
    public static final int feedback_sr_number_bg = 2131231041;
    /**
     * Begins 48 contiguous ids, 2131231117 through 2131231164. They split into four base names
     * (hwbutton_default_emui, hwbutton_default_small_emui, hwbutton_emphasize_emui,
     * hwbutton_emphasize_small_emui) with twelve entries each: the base, _dark, _translucent, and
     * the three variants of each of _disable_drawable, _drawable and _pressed_layer, which gives 4
     * × 12 = 48.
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
    /**
     * Skips from 2131231164 to 2131231171, so the two borderless entries are 7 past the last
     * emphasize entry and adjacent only to each other.
     */
    public static final int hwbutton_selector_borderless_emui = 2131231171;
    public static final int hwbutton_selector_borderless_emui_dark = 2131231172;
    /**
     * Gaps appear inside this group, not just between groups: _large is 2131231195 and _large_dark
     * 2131231196, but _normal is 2131231198, so 2131231197 belongs to no field here. Looping over
     * a size family by incrementing an id would hit such holes.
     */
    public static final int hwcheckbox_off2on_large = 2131231195;
    public static final int hwcheckbox_off2on_large_dark = 2131231196;
    public static final int hwcheckbox_off2on_normal = 2131231198;
    public static final int hwcheckbox_off2on_normal_dark = 2131231199;
    public static final int hwcheckbox_off2on_small = 2131231201;
    public static final int hwcheckbox_off2on_small_dark = 2131231202;
    /**
     * The dark off entries are contiguous, 2131231204 through 2131231209, while the light disabled
     * entries that follow skip every other value (2131231210, 2131231212, 2131231214). Spacing
     * inside one family is therefore not uniform either.
     */
    public static final int hwcheckbox_off_dark_large = 2131231204;
    public static final int hwcheckbox_off_dark_normal = 2131231205;
    public static final int hwcheckbox_off_dark_small = 2131231206;
    public static final int hwcheckbox_off_disable_dark_large = 2131231207;
    public static final int hwcheckbox_off_disable_dark_normal = 2131231208;
    public static final int hwcheckbox_off_disable_dark_small = 2131231209;
    public static final int hwcheckbox_off_disable_large = 2131231210;
    public static final int hwcheckbox_off_disable_normal = 2131231212;
    public static final int hwcheckbox_off_disable_small = 2131231214;
    /**
     * Jumps 29, from hwcheckbox_off_disable_small at 2131231214 to 2131231243, then steps by 2
     * through 2131231247. The on entries further down repeat the same shape, starting at
     * 2131231249 and again at 2131231297.
     */
    public static final int hwcheckbox_off_large = 2131231243;
    public static final int hwcheckbox_off_normal = 2131231245;
    public static final int hwcheckbox_off_small = 2131231247;
    public static final int hwcheckbox_on2off_large = 2131231249;
    public static final int hwcheckbox_on2off_large_dark = 2131231250;
    public static final int hwcheckbox_on2off_normal = 2131231252;
    public static final int hwcheckbox_on2off_normal_dark = 2131231253;
    public static final int hwcheckbox_on2off_small = 2131231255;
    public static final int hwcheckbox_on2off_small_dark = 2131231256;
    public static final int hwcheckbox_on_dark_large = 2131231258;
    public static final int hwcheckbox_on_dark_normal = 2131231259;
    public static final int hwcheckbox_on_dark_small = 2131231260;
    public static final int hwcheckbox_on_disable_dark_large = 2131231261;
    public static final int hwcheckbox_on_disable_dark_normal = 2131231262;
    public static final int hwcheckbox_on_disable_dark_small = 2131231263;
    public static final int hwcheckbox_on_disable_large = 2131231264;
    public static final int hwcheckbox_on_disable_normal = 2131231266;
    public static final int hwcheckbox_on_disable_small = 2131231268;
    public static final int hwcheckbox_on_large = 2131231297;
    public static final int hwcheckbox_on_normal = 2131231299;
    public static final int hwcheckbox_on_small = 2131231301;
    /**
     * Shows that ids follow name order and not any grouping by meaning: sorting by name puts
     * _large_dark (2131231304) and _large_dark_v21 (2131231305) before _large_v21 (2131231308), so
     * the two _v21 names are not neighbours. The same order holds for the normal and small
     * selectors.
     */
    public static final int hwcheckbox_selector_emui_large = 2131231303;
    public static final int hwcheckbox_selector_emui_large_dark = 2131231304;
    public static final int hwcheckbox_selector_emui_large_dark_v21 = 2131231305;
    public static final int hwcheckbox_selector_emui_large_v21 = 2131231308;
    public static final int hwcheckbox_selector_emui_normal = 2131231309;
    public static final int hwcheckbox_selector_emui_normal_dark = 2131231310;
    public static final int hwcheckbox_selector_emui_normal_dark_v21 = 2131231311;
    public static final int hwcheckbox_selector_emui_normal_v21 = 2131231314;
    public static final int hwcheckbox_selector_emui_small = 2131231315;
    public static final int hwcheckbox_selector_emui_small_dark = 2131231316;
    public static final int hwcheckbox_selector_emui_small_dark_v21 = 2131231317;
    public static final int hwcheckbox_selector_emui_small_v21 = 2131231320;
    /**
     * Opens 24 fields spread over 35 values, 2131231321 through 2131231355, so 11 values in that
     * span have no field here. The names cover three sizes, on and off, enabled and disabled, each
     * with a _dark counterpart: 3 × 2 × 2 × 2 = 24.
     */
    public static final int hwcheckbox_vector_off_disable_large = 2131231321;
    public static final int hwcheckbox_vector_off_disable_large_dark = 2131231322;
    public static final int hwcheckbox_vector_off_disable_normal = 2131231324;
    public static final int hwcheckbox_vector_off_disable_normal_dark = 2131231325;
    public static final int hwcheckbox_vector_off_disable_small = 2131231327;
    public static final int hwcheckbox_vector_off_disable_small_dark = 2131231328;
    public static final int hwcheckbox_vector_off_large = 2131231330;
    public static final int hwcheckbox_vector_off_large_dark = 2131231331;
    public static final int hwcheckbox_vector_off_normal = 2131231333;
    public static final int hwcheckbox_vector_off_normal_dark = 2131231334;
    public static final int hwcheckbox_vector_off_small = 2131231336;
    public static final int hwcheckbox_vector_off_small_dark = 2131231337;
    public static final int hwcheckbox_vector_on_disable_large = 2131231339;
    public static final int hwcheckbox_vector_on_disable_large_dark = 2131231340;
    public static final int hwcheckbox_vector_on_disable_normal = 2131231342;
    public static final int hwcheckbox_vector_on_disable_normal_dark = 2131231343;
    public static final int hwcheckbox_vector_on_disable_small = 2131231345;
    public static final int hwcheckbox_vector_on_disable_small_dark = 2131231346;
    public static final int hwcheckbox_vector_on_large = 2131231348;
    public static final int hwcheckbox_vector_on_large_dark = 2131231349;
    public static final int hwcheckbox_vector_on_normal = 2131231351;
    public static final int hwcheckbox_vector_on_normal_dark = 2131231352;
    public static final int hwcheckbox_vector_on_small = 2131231354;
    public static final int hwcheckbox_vector_on_small_dark = 2131231355;
    /**
     * Five fields whose ids are 2131231398, 2131231401, 2131231402, 2131231405 and 2131231409;
     * only the horizontal pair is adjacent, so none of these can be reached from another by a
     * fixed offset.
     */
    public static final int hwprogressbar_bg_emui = 2131231398;
    public static final int hwprogressbar_horizontal_emui = 2131231401;
    public static final int hwprogressbar_horizontal_emui_dark = 2131231402;
    public static final int hwprogressbar_primary_emui = 2131231405;
    public static final int hwprogressbar_secondary_emui = 2131231409;
    /**
     * The widest gap in the file: 2131231718 − 2131231409 = 309 from hwprogressbar_secondary_emui.
     * The four ic_icon entries then run contiguously to 2131231721.
     */
    public static final int ic_icon_bad = 2131231718;
    public static final int ic_icon_deploy_disable = 2131231719;
    public static final int ic_icon_initialize_disable = 2131231720;
    public static final int ic_icon_tips_disable = 2131231721;
    /**
     * Stands alone, 251 past ic_icon_tips_disable. Java identifiers must match exactly, so callers
     * must use the name spelled as declared; a differently spelled reference will not compile.
     */
    public static final int icon_feedbak_del_upload = 2131231972;
    /**
     * Twelve contiguous ids, 2131232027 through 2131232038, covering every notification and notify
     * name, 55 past icon_feedbak_del_upload at 2131231972.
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
     * The last two fields sit 73 past notify_panel_notification_icon_bg. The largest value,
     * 2131232112, is below Integer.MAX_VALUE (2147483647) by 15251535, so every literal here fits
     * a positive int. None is 0, the value Android resource APIs reserve to mean no resource.
     */
    public static final int tooltip_frame_dark = 2131232111;
    public static final int tooltip_frame_light = 2131232112;

    /**
     * Private, so no code outside the class can create an instance. Since every member is static,
     * an instance would carry no state of its own, and every use goes through the class name.
     */
    private R$drawable() {
    }
}
