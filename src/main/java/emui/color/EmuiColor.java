/*
 * Holds a flat table of named public static final int constants in one final class that cannot be
 * instantiated, so the values are read only through the class name. No method computes anything;
 * the data is the name-to-number pairing itself. Most names form families that share a stem and
 * differ only by a _dark or _translucent suffix, and within the class the numbers rise strictly as
 * the names sort. Two fields get their numbers in a static initializer instead of at declaration,
 * which changes how Java code elsewhere picks them up.
 */
package emui.color;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside. Every field is read statically, as in EmuiColor.emui_accent. Because
 * the fields declared with an initializer are compile-time constants, Java copies their numbers
 * into any class that reads them at compile time. After a number changes here, a class built
 * against the old table keeps the old number until it is recompiled.
 */
public final class EmuiColor {
    /**
     * The values start at 2131099782, the smallest in the table, and rise with each following
     * name. The accent family skips 2131099787, so no field holds that number. The largest value,
     * 2131100524, is 16383123 below Integer.MAX_VALUE of 2147483647, so every number fits in a
     * signed int without overflow.
     */
    public static final int emui_accent = 2131099782;
    public static final int emui_accent_dark = 2131099783;
    public static final int emui_accent_inverse = 2131099784;
    public static final int emui_accent_inverse_dark = 2131099785;
    public static final int emui_accent_inverse_translucent = 2131099786;
    public static final int emui_accent_pressed = 2131099788;
    public static final int emui_accent_pressed_dark = 2131099789;
    public static final int emui_accent_pressed_translucent = 2131099790;
    public static final int emui_accent_translucent = 2131099791;
    /**
     * These nine activated fields hold the contiguous run 2131099792 to 2131099800. The order
     * follows the names: _end and _start sort after _dark, and the plain _translucent field comes
     * last.
     */
    public static final int emui_activated = 2131099792;
    public static final int emui_activated_dark = 2131099793;
    public static final int emui_activated_end = 2131099794;
    public static final int emui_activated_end_dark = 2131099795;
    public static final int emui_activated_end_translucent = 2131099796;
    public static final int emui_activated_start = 2131099797;
    public static final int emui_activated_start_dark = 2131099798;
    public static final int emui_activated_start_translucent = 2131099799;
    public static final int emui_activated_translucent = 2131099800;
    /**
     * The appbar fields split into runs with gaps between them. The bg fields hold 2131099801 to
     * 2131099806 and the icon fields hold 2131099807 to 2131099812. No field holds 2131099813 to
     * 2131099815. Subtitle resumes at 2131099816, and title_translucent jumps from 2131099820 to
     * 2131099824.
     */
    public static final int emui_appbar_bg = 2131099801;
    public static final int emui_appbar_bg_blur = 2131099802;
    public static final int emui_appbar_bg_blur_dark = 2131099803;
    public static final int emui_appbar_bg_blur_translucent = 2131099804;
    public static final int emui_appbar_bg_dark = 2131099805;
    public static final int emui_appbar_bg_translucent = 2131099806;
    public static final int emui_appbar_icon = 2131099807;
    public static final int emui_appbar_icon_dark = 2131099808;
    public static final int emui_appbar_icon_pressed = 2131099809;
    public static final int emui_appbar_icon_pressed_dark = 2131099810;
    public static final int emui_appbar_icon_pressed_translucent = 2131099811;
    public static final int emui_appbar_icon_translucent = 2131099812;
    public static final int emui_appbar_subtitle = 2131099816;
    public static final int emui_appbar_subtitle_dark = 2131099817;
    public static final int emui_appbar_subtitle_translucent = 2131099818;
    public static final int emui_appbar_title = 2131099819;
    public static final int emui_appbar_title_dark = 2131099820;
    public static final int emui_appbar_title_translucent = 2131099824;
    public static final int emui_badge_red = 2131099825;
    public static final int emui_badge_red_dark = 2131099826;
    public static final int emui_badge_red_translucent = 2131099827;
    /**
     * emui_black stands alone with no _dark or _translucent sibling. Code that builds a name by
     * adding a suffix to this stem finds no matching field.
     */
    public static final int emui_black = 2131099828;
    /**
     * In the bottombar families the base and _dark values are not adjacent. For example, icon_off
     * is 2131099835 and icon_off_dark is 2131099842, which leaves 2131099836 to 2131099841 with no
     * field. The text_off and text_on fields, by contrast, hold the contiguous run 2131099859 to
     * 2131099864.
     */
    public static final int emui_bottombar_icon_off = 2131099835;
    public static final int emui_bottombar_icon_off_dark = 2131099842;
    public static final int emui_bottombar_icon_off_translucent = 2131099843;
    public static final int emui_bottombar_icon_on = 2131099844;
    public static final int emui_bottombar_icon_on_dark = 2131099851;
    public static final int emui_bottombar_icon_on_translucent = 2131099852;
    public static final int emui_bottombar_text_off = 2131099859;
    public static final int emui_bottombar_text_off_dark = 2131099860;
    public static final int emui_bottombar_text_off_translucent = 2131099861;
    public static final int emui_bottombar_text_on = 2131099862;
    public static final int emui_bottombar_text_on_dark = 2131099863;
    public static final int emui_bottombar_text_on_translucent = 2131099864;
    /**
     * In the button_default family, _disabled and its suffixes sort before _translucent, so the
     * plain translucent variant is 2131099873, the last of the run that starts at 2131099868.
     */
    public static final int emui_button_default = 2131099868;
    public static final int emui_button_default_dark = 2131099869;
    public static final int emui_button_default_disabled = 2131099870;
    public static final int emui_button_default_disabled_dark = 2131099871;
    public static final int emui_button_default_disabled_translucent = 2131099872;
    public static final int emui_button_default_translucent = 2131099873;
    /**
     * card_bg holds 2131099874 to 2131099876. No field holds 2131099877 to 2131099879 before
     * center_color begins at 2131099880.
     */
    public static final int emui_card_bg = 2131099874;
    public static final int emui_card_bg_dark = 2131099875;
    public static final int emui_card_bg_translucent = 2131099876;
    public static final int emui_center_color = 2131099880;
    public static final int emui_center_color_dark = 2131099881;
    public static final int emui_center_color_translucent = 2131099882;
    /**
     * This clickeffic family has all three suffix forms. The similarly named hwclickeffic fields
     * further down have only a base and a _dark value.
     */
    public static final int emui_clickeffic_default_color = 2131099883;
    public static final int emui_clickeffic_default_color_dark = 2131099884;
    public static final int emui_clickeffic_default_color_translucent = 2131099885;
    /**
     * The order sorts the names character by character, and the digit 0 sorts before the
     * underscore. So emui_color_10 (2131099887) and emui_color_11 (2131099890) come between
     * emui_color_1 (2131099886) and emui_color_1_dark (2131099893). Matching a variant to its base
     * by adding 1 to the number is wrong here: for emui_color_1, base plus 1 lands on
     * emui_color_10.
     */
    public static final int emui_color_1 = 2131099886;
    public static final int emui_color_10 = 2131099887;
    public static final int emui_color_10_dark = 2131099888;
    public static final int emui_color_10_translucent = 2131099889;
    public static final int emui_color_11 = 2131099890;
    public static final int emui_color_11_dark = 2131099891;
    public static final int emui_color_11_translucent = 2131099892;
    public static final int emui_color_1_dark = 2131099893;
    public static final int emui_color_1_translucent = 2131099894;
    public static final int emui_color_2 = 2131099895;
    public static final int emui_color_2_dark = 2131099896;
    public static final int emui_color_2_translucent = 2131099897;
    public static final int emui_color_3 = 2131099898;
    public static final int emui_color_3_dark = 2131099899;
    public static final int emui_color_3_translucent = 2131099900;
    public static final int emui_color_4 = 2131099901;
    public static final int emui_color_4_dark = 2131099902;
    public static final int emui_color_4_translucent = 2131099903;
    public static final int emui_color_5 = 2131099904;
    public static final int emui_color_5_dark = 2131099905;
    public static final int emui_color_5_translucent = 2131099906;
    public static final int emui_color_6 = 2131099907;
    public static final int emui_color_6_dark = 2131099908;
    public static final int emui_color_6_translucent = 2131099909;
    public static final int emui_color_7 = 2131099910;
    public static final int emui_color_7_dark = 2131099911;
    public static final int emui_color_7_translucent = 2131099912;
    public static final int emui_color_8 = 2131099913;
    public static final int emui_color_8_dark = 2131099914;
    public static final int emui_color_8_translucent = 2131099915;
    public static final int emui_color_9 = 2131099916;
    public static final int emui_color_9_dark = 2131099917;
    public static final int emui_color_9_translucent = 2131099918;
    /**
     * bg_floating_translucent (2131099926) comes before bg_translucent (2131099927) because "f"
     * sorts before "t". As a result the two translucent variants of the bg stems are adjacent,
     * while the plain bg and bg_dark are separated from bg_translucent by the three floating
     * fields.
     */
    public static final int emui_color_badge = 2131099919;
    public static final int emui_color_badge_dark = 2131099920;
    public static final int emui_color_badge_translucent = 2131099921;
    public static final int emui_color_bg = 2131099922;
    public static final int emui_color_bg_dark = 2131099923;
    public static final int emui_color_bg_floating = 2131099924;
    public static final int emui_color_bg_floating_dark = 2131099925;
    public static final int emui_color_bg_floating_translucent = 2131099926;
    public static final int emui_color_bg_translucent = 2131099927;
    public static final int emui_color_connected = 2131099928;
    public static final int emui_color_connected_dark = 2131099929;
    public static final int emui_color_connected_translucent = 2131099930;
    public static final int emui_color_divider_horizontal = 2131099931;
    public static final int emui_color_divider_horizontal_dark = 2131099932;
    public static final int emui_color_divider_horizontal_translucent = 2131099933;
    /**
     * emui_color_fg is 2131099934, but fg_3 is 2131099947, so no field holds the twelve numbers
     * 2131099935 to 2131099946. No fg_5 stem exists, and 2131099953 to 2131099955 are also empty.
     * fg_dark (2131099968) sorts after fg_9 because the letter d sorts after the digit 9.
     */
    public static final int emui_color_fg = 2131099934;
    public static final int emui_color_fg_3 = 2131099947;
    public static final int emui_color_fg_3_dark = 2131099948;
    public static final int emui_color_fg_3_translucent = 2131099949;
    public static final int emui_color_fg_4 = 2131099950;
    public static final int emui_color_fg_4_dark = 2131099951;
    public static final int emui_color_fg_4_translucent = 2131099952;
    public static final int emui_color_fg_6 = 2131099956;
    public static final int emui_color_fg_6_dark = 2131099957;
    public static final int emui_color_fg_6_translucent = 2131099958;
    public static final int emui_color_fg_7 = 2131099959;
    public static final int emui_color_fg_7_dark = 2131099960;
    public static final int emui_color_fg_7_translucent = 2131099961;
    public static final int emui_color_fg_8 = 2131099962;
    public static final int emui_color_fg_8_dark = 2131099963;
    public static final int emui_color_fg_8_translucent = 2131099964;
    public static final int emui_color_fg_9 = 2131099965;
    public static final int emui_color_fg_9_dark = 2131099966;
    public static final int emui_color_fg_9_translucent = 2131099967;
    public static final int emui_color_fg_dark = 2131099968;
    /**
     * The fg_inverse family includes a _disable sub-family. Since "d" sorts before "t",
     * fg_inverse_disable_translucent (2131099973) precedes fg_inverse_translucent (2131099974).
     */
    public static final int emui_color_fg_inverse = 2131099969;
    public static final int emui_color_fg_inverse_dark = 2131099970;
    public static final int emui_color_fg_inverse_disable = 2131099971;
    public static final int emui_color_fg_inverse_disable_dark = 2131099972;
    public static final int emui_color_fg_inverse_disable_translucent = 2131099973;
    public static final int emui_color_fg_inverse_translucent = 2131099974;
    public static final int emui_color_fg_translucent = 2131099975;
    /**
     * The gray fields have only base values and no suffix variants. gray_10 (2131099980) sits
     * between gray_1 (2131099979) and gray_2 (2131099981) because the names sort as text, not by
     * the numeric part.
     */
    public static final int emui_color_gray_1 = 2131099979;
    public static final int emui_color_gray_10 = 2131099980;
    public static final int emui_color_gray_2 = 2131099981;
    public static final int emui_color_gray_3 = 2131099982;
    public static final int emui_color_gray_4 = 2131099983;
    public static final int emui_color_gray_5 = 2131099984;
    public static final int emui_color_gray_6 = 2131099985;
    public static final int emui_color_gray_7 = 2131099986;
    public static final int emui_color_gray_8 = 2131099987;
    public static final int emui_color_gray_9 = 2131099988;
    /**
     * From handup through secondary, each stem has a base, _dark and _translucent triple in a
     * contiguous run from 2131099989 to 2131100003. The run crosses 2131100000 at
     * progress_translucent.
     */
    public static final int emui_color_handup = 2131099989;
    public static final int emui_color_handup_dark = 2131099990;
    public static final int emui_color_handup_translucent = 2131099991;
    public static final int emui_color_list_divider = 2131099992;
    public static final int emui_color_list_divider_dark = 2131099993;
    public static final int emui_color_list_divider_translucent = 2131099994;
    public static final int emui_color_primary = 2131099995;
    public static final int emui_color_primary_dark = 2131099996;
    public static final int emui_color_primary_translucent = 2131099997;
    public static final int emui_color_progress = 2131099998;
    public static final int emui_color_progress_dark = 2131099999;
    public static final int emui_color_progress_translucent = 2131100000;
    public static final int emui_color_secondary = 2131100001;
    public static final int emui_color_secondary_dark = 2131100002;
    public static final int emui_color_secondary_translucent = 2131100003;
    /**
     * No field holds 2131100004 to 2131100006, before spinner_icon, or 2131100010 to 2131100012,
     * between spinner_icon and subheader_divider.
     */
    public static final int emui_color_spinner_icon = 2131100007;
    public static final int emui_color_spinner_icon_dark = 2131100008;
    public static final int emui_color_spinner_icon_translucent = 2131100009;
    public static final int emui_color_subheader_divider = 2131100013;
    public static final int emui_color_subheader_divider_dark = 2131100014;
    public static final int emui_color_subheader_divider_translucent = 2131100015;
    /**
     * From tertiary through warning, each stem has a triple, and the numbers run without gaps from
     * 2131100016 to 2131100039.
     */
    public static final int emui_color_tertiary = 2131100016;
    public static final int emui_color_tertiary_dark = 2131100017;
    public static final int emui_color_tertiary_translucent = 2131100018;
    public static final int emui_color_text_highlight = 2131100019;
    public static final int emui_color_text_highlight_dark = 2131100020;
    public static final int emui_color_text_highlight_translucent = 2131100021;
    public static final int emui_color_text_primary = 2131100022;
    public static final int emui_color_text_primary_dark = 2131100023;
    public static final int emui_color_text_primary_translucent = 2131100024;
    public static final int emui_color_text_secondary = 2131100025;
    public static final int emui_color_text_secondary_dark = 2131100026;
    public static final int emui_color_text_secondary_translucent = 2131100027;
    public static final int emui_color_text_tertiary = 2131100028;
    public static final int emui_color_text_tertiary_dark = 2131100029;
    public static final int emui_color_text_tertiary_translucent = 2131100030;
    public static final int emui_color_tips_bg = 2131100031;
    public static final int emui_color_tips_bg_dark = 2131100032;
    public static final int emui_color_tips_bg_translucent = 2131100033;
    public static final int emui_color_tooltips_bg = 2131100034;
    public static final int emui_color_tooltips_bg_dark = 2131100035;
    public static final int emui_color_tooltips_bg_translucent = 2131100036;
    public static final int emui_color_warning = 2131100037;
    public static final int emui_color_warning_dark = 2131100038;
    public static final int emui_color_warning_translucent = 2131100039;
    /**
     * control_focused_translucent jumps to 2131100045, leaving 2131100042 to 2131100044 with no
     * field, and control_normal starts at 2131100052 after a gap from 2131100049 to 2131100051.
     */
    public static final int emui_control_focused = 2131100040;
    public static final int emui_control_focused_dark = 2131100041;
    public static final int emui_control_focused_translucent = 2131100045;
    public static final int emui_control_highlight = 2131100046;
    public static final int emui_control_highlight_dark = 2131100047;
    public static final int emui_control_highlight_translucent = 2131100048;
    public static final int emui_control_normal = 2131100052;
    public static final int emui_control_normal_dark = 2131100053;
    public static final int emui_control_normal_disabled = 2131100054;
    public static final int emui_control_normal_disabled_dark = 2131100055;
    public static final int emui_control_normal_disabled_translucent = 2131100056;
    public static final int emui_control_normal_translucent = 2131100057;
    /**
     * The dialog_bg, end_color and fab_bg fields form one contiguous run from 2131100058 to
     * 2131100069, with one triple per stem.
     */
    public static final int emui_dialog_bg = 2131100058;
    public static final int emui_dialog_bg_dark = 2131100059;
    public static final int emui_dialog_bg_translucent = 2131100060;
    public static final int emui_end_color = 2131100061;
    public static final int emui_end_color_dark = 2131100062;
    public static final int emui_end_color_translucent = 2131100063;
    public static final int emui_fab_bg_normal = 2131100064;
    public static final int emui_fab_bg_normal_dark = 2131100065;
    public static final int emui_fab_bg_normal_translucent = 2131100066;
    public static final int emui_fab_bg_pressed = 2131100067;
    public static final int emui_fab_bg_pressed_dark = 2131100068;
    public static final int emui_fab_bg_pressed_translucent = 2131100069;
    /**
     * fab_icon_translucent (2131100078) comes after the _end and _start sub-families because "t"
     * sorts after both "e" and "s". So fab_icon and fab_icon_translucent are seven numbers apart.
     */
    public static final int emui_fab_icon = 2131100070;
    public static final int emui_fab_icon_dark = 2131100071;
    public static final int emui_fab_icon_end = 2131100072;
    public static final int emui_fab_icon_end_dark = 2131100073;
    public static final int emui_fab_icon_end_translucent = 2131100074;
    public static final int emui_fab_icon_start = 2131100075;
    public static final int emui_fab_icon_start_dark = 2131100076;
    public static final int emui_fab_icon_start_translucent = 2131100077;
    public static final int emui_fab_icon_translucent = 2131100078;
    public static final int emui_fab_shadow_end = 2131100079;
    public static final int emui_fab_shadow_end_dark = 2131100080;
    public static final int emui_fab_shadow_end_translucent = 2131100081;
    public static final int emui_fab_shadow_start = 2131100082;
    public static final int emui_fab_shadow_start_dark = 2131100083;
    public static final int emui_fab_shadow_start_translucent = 2131100084;
    /**
     * The focused_color stems 1 to 3 each have a triple, and the nine fields hold 2131100085 to
     * 2131100093.
     */
    public static final int emui_focused_color_1 = 2131100085;
    public static final int emui_focused_color_1_dark = 2131100086;
    public static final int emui_focused_color_1_translucent = 2131100087;
    public static final int emui_focused_color_2 = 2131100088;
    public static final int emui_focused_color_2_dark = 2131100089;
    public static final int emui_focused_color_2_translucent = 2131100090;
    public static final int emui_focused_color_3 = 2131100091;
    public static final int emui_focused_color_3_dark = 2131100092;
    public static final int emui_focused_color_3_translucent = 2131100093;
    /**
     * This field is a blank final with no initializer, and the static block assigns it 2131100094.
     * Because of that, Java does not treat it as a compile-time constant. Readers elsewhere load
     * this class and fetch the value at run time instead of having it copied in, and it cannot be
     * used as a switch case label or an annotation value.
     */
    public static final int emui_functional_blue;
    public static final int emui_functional_blue_dark = 2131100095;
    public static final int emui_functional_blue_inverse = 2131100096;
    public static final int emui_functional_blue_inverse_dark = 2131100097;
    public static final int emui_functional_blue_inverse_translucent = 2131100098;
    public static final int emui_functional_blue_translucent = 2131100099;
    /**
     * emui_functional_green has only a base value. functional_red has the usual triple, but unlike
     * functional_blue it has no _inverse sub-family.
     */
    public static final int emui_functional_green = 2131100100;
    public static final int emui_functional_red = 2131100101;
    public static final int emui_functional_red_dark = 2131100102;
    public static final int emui_functional_red_translucent = 2131100103;
    /**
     * No field holds 2131100104 to 2131100109, between functional_red_translucent and
     * list_separator_text.
     */
    public static final int emui_list_separator_text = 2131100110;
    public static final int emui_list_separator_text_dark = 2131100111;
    public static final int emui_list_separator_text_translucent = 2131100112;
    /**
     * The navigationbar fields hold 2131100125 to 2131100130, after a gap of 2131100113 to
     * 2131100124. Their blur sub-family sorts before _dark, so bg_blur_translucent precedes
     * bg_dark.
     */
    public static final int emui_navigationbar_bg = 2131100125;
    public static final int emui_navigationbar_bg_blur = 2131100126;
    public static final int emui_navigationbar_bg_blur_dark = 2131100127;
    public static final int emui_navigationbar_bg_blur_translucent = 2131100128;
    public static final int emui_navigationbar_bg_dark = 2131100129;
    public static final int emui_navigationbar_bg_translucent = 2131100130;
    /**
     * emui_primary is 2131100131 but emui_primary_dark is 2131100136, so 2131100132 to 2131100135
     * have no field between them.
     */
    public static final int emui_primary = 2131100131;
    public static final int emui_primary_dark = 2131100136;
    public static final int emui_primary_inverse = 2131100137;
    public static final int emui_primary_inverse_dark = 2131100138;
    public static final int emui_primary_inverse_translucent = 2131100139;
    public static final int emui_primary_translucent = 2131100140;
    /**
     * No field holds 2131100144 to 2131100146 before selector_color_primary. Apart from that gap,
     * the selector families run in triples up to 2131100161.
     */
    public static final int emui_selector_button_default = 2131100141;
    public static final int emui_selector_button_default_dark = 2131100142;
    public static final int emui_selector_button_default_translucent = 2131100143;
    public static final int emui_selector_color_primary = 2131100147;
    public static final int emui_selector_color_primary_dark = 2131100148;
    public static final int emui_selector_color_primary_translucent = 2131100149;
    public static final int emui_selector_color_secondary = 2131100150;
    public static final int emui_selector_color_secondary_dark = 2131100151;
    public static final int emui_selector_color_secondary_translucent = 2131100152;
    public static final int emui_selector_color_tertiary = 2131100153;
    public static final int emui_selector_color_tertiary_dark = 2131100154;
    public static final int emui_selector_color_tertiary_translucent = 2131100155;
    public static final int emui_selector_control_normal = 2131100156;
    public static final int emui_selector_control_normal_dark = 2131100157;
    public static final int emui_selector_control_normal_translucent = 2131100158;
    public static final int emui_selector_text_color_highlight = 2131100159;
    public static final int emui_selector_text_color_highlight_dark = 2131100160;
    public static final int emui_selector_text_color_highlight_translucent = 2131100161;
    /**
     * selector_text_primary has three extra sub-families: disable_only, inverse_disable_only and
     * nodisable. Each has its own triple, and they are placed between _dark and _translucent by
     * name order. So selector_text_primary_translucent is 2131100173, eleven above the base value
     * 2131100162.
     */
    public static final int emui_selector_text_primary = 2131100162;
    public static final int emui_selector_text_primary_dark = 2131100163;
    public static final int emui_selector_text_primary_disable_only = 2131100164;
    public static final int emui_selector_text_primary_disable_only_dark = 2131100165;
    public static final int emui_selector_text_primary_disable_only_translucent = 2131100166;
    public static final int emui_selector_text_primary_inverse_disable_only = 2131100167;
    public static final int emui_selector_text_primary_inverse_disable_only_dark = 2131100168;
    public static final int emui_selector_text_primary_inverse_disable_only_translucent = 2131100169;
    public static final int emui_selector_text_primary_nodisable = 2131100170;
    public static final int emui_selector_text_primary_nodisable_dark = 2131100171;
    public static final int emui_selector_text_primary_nodisable_translucent = 2131100172;
    public static final int emui_selector_text_primary_translucent = 2131100173;
    /**
     * selector_text_secondary has only a nodisable sub-family, and selector_text_tertiary has
     * none. The selector run ends at 2131100182.
     */
    public static final int emui_selector_text_secondary = 2131100174;
    public static final int emui_selector_text_secondary_dark = 2131100175;
    public static final int emui_selector_text_secondary_nodisable = 2131100176;
    public static final int emui_selector_text_secondary_nodisable_dark = 2131100177;
    public static final int emui_selector_text_secondary_nodisable_translucent = 2131100178;
    public static final int emui_selector_text_secondary_translucent = 2131100179;
    public static final int emui_selector_text_tertiary = 2131100180;
    public static final int emui_selector_text_tertiary_dark = 2131100181;
    public static final int emui_selector_text_tertiary_translucent = 2131100182;
    /**
     * start_color is 2131100201, so no field holds the eighteen numbers 2131100183 to 2131100200.
     */
    public static final int emui_start_color = 2131100201;
    public static final int emui_start_color_dark = 2131100202;
    public static final int emui_start_color_translucent = 2131100203;
    /**
     * The subtab fields hold 2131100205 to 2131100219 with no gaps, and 2131100204 has no field.
     * The bg_blur fields sort before bg_dark, as in the appbar and navigationbar families.
     */
    public static final int emui_subtab_bg = 2131100205;
    public static final int emui_subtab_bg_blur = 2131100206;
    public static final int emui_subtab_bg_blur_dark = 2131100207;
    public static final int emui_subtab_bg_blur_translucent = 2131100208;
    public static final int emui_subtab_bg_dark = 2131100209;
    public static final int emui_subtab_bg_translucent = 2131100210;
    public static final int emui_subtab_line_on = 2131100211;
    public static final int emui_subtab_line_on_dark = 2131100212;
    public static final int emui_subtab_line_on_translucent = 2131100213;
    public static final int emui_subtab_text_off = 2131100214;
    public static final int emui_subtab_text_off_dark = 2131100215;
    public static final int emui_subtab_text_off_translucent = 2131100216;
    public static final int emui_subtab_text_on = 2131100217;
    public static final int emui_subtab_text_on_dark = 2131100218;
    public static final int emui_subtab_text_on_translucent = 2131100219;
    /**
     * This field has only a _dark form, with no base or _translucent sibling, at 2131100226. No
     * field holds 2131100220 to 2131100225.
     */
    public static final int emui_text_alert_dialog_list_item_dark = 2131100226;
    /**
     * The emui_text fields from disabled through tertiary_inverse form one contiguous run from
     * 2131100227 to 2131100253. That run includes 2131100242, which the static block gives to
     * emui_text_primary.
     */
    public static final int emui_text_disabled = 2131100227;
    public static final int emui_text_disabled_dark = 2131100228;
    public static final int emui_text_disabled_translucent = 2131100229;
    public static final int emui_text_highlight_inverse = 2131100230;
    public static final int emui_text_highlight_inverse_dark = 2131100231;
    public static final int emui_text_highlight_inverse_translucent = 2131100232;
    public static final int emui_text_hint = 2131100233;
    public static final int emui_text_hint_dark = 2131100234;
    public static final int emui_text_hint_inverse = 2131100235;
    public static final int emui_text_hint_inverse_dark = 2131100236;
    public static final int emui_text_hint_inverse_translucent = 2131100237;
    public static final int emui_text_hint_translucent = 2131100238;
    public static final int emui_text_inverse_disable = 2131100239;
    public static final int emui_text_inverse_disable_dark = 2131100240;
    public static final int emui_text_inverse_disable_translucent = 2131100241;
    /**
     * This is the second blank final, assigned 2131100242 in the static block. That number fits
     * the ascending sequence between 2131100241 and 2131100243, but, like emui_functional_blue,
     * the field is read at run time rather than inlined into other classes.
     */
    public static final int emui_text_primary;
    public static final int emui_text_primary_dark = 2131100243;
    public static final int emui_text_primary_inverse = 2131100244;
    public static final int emui_text_primary_inverse_dark = 2131100245;
    public static final int emui_text_primary_inverse_translucent = 2131100246;
    public static final int emui_text_primary_translucent = 2131100247;
    public static final int emui_text_secondary_inverse = 2131100248;
    public static final int emui_text_secondary_inverse_dark = 2131100249;
    public static final int emui_text_secondary_inverse_translucent = 2131100250;
    public static final int emui_text_tertiary_inverse = 2131100251;
    public static final int emui_text_tertiary_inverse_dark = 2131100252;
    public static final int emui_text_tertiary_inverse_translucent = 2131100253;
    /**
     * toast_bg holds 2131100254 to 2131100256. No field holds 2131100257 to 2131100259 before
     * toolbar_bg starts at 2131100260.
     */
    public static final int emui_toast_bg = 2131100254;
    public static final int emui_toast_bg_dark = 2131100255;
    public static final int emui_toast_bg_translucent = 2131100256;
    public static final int emui_toolbar_bg = 2131100260;
    public static final int emui_toolbar_bg_blur = 2131100261;
    public static final int emui_toolbar_bg_blur_dark = 2131100262;
    public static final int emui_toolbar_bg_blur_translucent = 2131100263;
    public static final int emui_toolbar_bg_dark = 2131100264;
    public static final int emui_toolbar_bg_translucent = 2131100265;
    /**
     * toolbar_icon holds 2131100266 to 2131100274, and toolbar_text resumes at 2131100278 after a
     * gap from 2131100275 to 2131100277. In both, the actived and pressed sub-families sort before
     * the plain _dark and _translucent forms.
     */
    public static final int emui_toolbar_icon = 2131100266;
    public static final int emui_toolbar_icon_actived = 2131100267;
    public static final int emui_toolbar_icon_actived_dark = 2131100268;
    public static final int emui_toolbar_icon_actived_translucent = 2131100269;
    public static final int emui_toolbar_icon_dark = 2131100270;
    public static final int emui_toolbar_icon_pressed = 2131100271;
    public static final int emui_toolbar_icon_pressed_dark = 2131100272;
    public static final int emui_toolbar_icon_pressed_translucent = 2131100273;
    public static final int emui_toolbar_icon_translucent = 2131100274;
    public static final int emui_toolbar_text = 2131100278;
    public static final int emui_toolbar_text_actived = 2131100279;
    public static final int emui_toolbar_text_actived_dark = 2131100280;
    public static final int emui_toolbar_text_actived_translucent = 2131100281;
    public static final int emui_toolbar_text_dark = 2131100282;
    public static final int emui_toolbar_text_pressed = 2131100283;
    public static final int emui_toolbar_text_pressed_dark = 2131100284;
    public static final int emui_toolbar_text_pressed_translucent = 2131100285;
    public static final int emui_toolbar_text_translucent = 2131100286;
    /**
     * emui_white stands alone like emui_black. The next value, 2131100484, leaves 195 numbers with
     * no field, from 2131100289 to 2131100483.
     */
    public static final int emui_white = 2131100288;
    /**
     * The hw-prefixed families have only base and _dark values, with no _translucent form.
     */
    public static final int hwclickeffic_default_color_emui = 2131100484;
    public static final int hwclickeffic_default_color_emui_dark = 2131100485;
    /**
     * The hwprogressbar pairs are not contiguous: 2131100516, 2131100519 and 2131100520 have no
     * field. The last pair ends the table at 2131100524.
     */
    public static final int hwprogressbar_background_color = 2131100514;
    public static final int hwprogressbar_background_color_dark = 2131100515;
    public static final int hwprogressbar_first_progress_color = 2131100517;
    public static final int hwprogressbar_first_progress_color_dark = 2131100518;
    public static final int hwprogressbar_indeterminate_color = 2131100521;
    public static final int hwprogressbar_indeterminate_color_dark = 2131100522;
    public static final int hwprogressbar_secondary_progress_color = 2131100523;
    public static final int hwprogressbar_secondary_progress_color_dark = 2131100524;

    static {
        // Each blank final is assigned exactly once, when the class is initialized. Before this
        // block runs, a read from another static initializer in this class would see 0, but no
        // other initializer here reads either field.
        emui_functional_blue = 2131100094;
        // This is the second assignment in the block. Removing either line leaves a blank final
        // unassigned, which Java rejects at compile time.
        emui_text_primary = 2131100242;
    }

    /**
     * The private, empty constructor replaces the default public one, so nothing outside the class
     * can create an EmuiColor.
     */
    private EmuiColor() {
    }
}
