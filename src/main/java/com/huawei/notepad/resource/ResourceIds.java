/*
 * Collects Android resource identifiers as fixed int constants under stable names, so code can
 * pass them to calls such as Context.getString without going through a generated resource class.
 * Each value is a literal, not a reference, so it stays correct only while it matches the id of
 * the same resource in the packaged app. Strings such as service class names, URL prefixes and UI
 * texts are all looked up this way. The class holds no state and cannot be instantiated.
 */
package com.huawei.notepad.resource;

/**
 * 提供工程全局中可使用的资源引用
 */
public final class ResourceIds {
    /**
     * These are compile-time constants, so Java copies each value into the code that uses it;
     * after a value changes, that code must be recompiled as well.
     */
    public static final int api_extend_a = 2131820662;

    public static final int api_extend_b = 2131820663;

    public static final int asr_tips_unsupport3 = 2131820681;

    public static final int new_message = 2131821193;

    /**
     * App_Name and app_name differ only in case; they are separate fields that point to separate
     * resources.
     */
    public static final int App_Name = 2131820549;

    public static final int notepad_version_unofficial = 2131821497;

    public static final int default_version_name = 2131820772;

    public static final int network_settings = 2131821190;

    public static final int cancel = 2131820721;

    public static final int notepad_talkback_action_bar_up = 2131821465;

    public static final int notepad_internet_problem = 2131821329;

    public static final int abc_toolbar_collapse_description = 2131820649;

    public static final int notepad_privacy_cancellation_1 = 2131821405;

    public static final int notepad_privacy_cancellation_2 = 2131821406;

    public static final int search_menu_title = 2131821593;

    public static final int emui_text_font_family_medium = 2131820853;

    public static final int emui_text_font_family_regular = 2131820854;

    public static final int notepad_asr_language_mix = 2131821236;

    public static final int convert_complete = 2131820757;

    public static final int update_asr_result = 2131821730;

    public static final int agree = 2131820654;

    public static final int questions_and_suggestions = 2131821570;

    public static final int app_name = 2131820664;

    /**
     * Each URL id and its _test twin are separate resources; the caller decides which one to read.
     */
    public static final int app_privacy_url_prefix = 2131820666;

    public static final int app_privacy_url_prefix_test = 2131820667;

    public static final int baidu_app_privacy_url_prefix = 2131820697;

    public static final int baidu_app_privacy_url_prefix_test = 2131820698;

    public static final int baidu_url_prefix = 2131820699;

    public static final int zh_to_en = 2131821783;

    public static final int en_to_zh = 2131820855;

    public static final int ja_to_zh = 2131821051;

    public static final int notepad_version_note = 2131821496;

    public static final int version_url = 2131821766;

    public static final int version_url_test = 2131821767;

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

    public static final int status_bar_notification_info_overflow = 2131821629;

    public static final int config_network = 2131820751;

    public static final int map_neterror_text = 2131821130;

    public static final int gaode_url_prefix = 2131820990;

    public static final int continue_recording = 2131820756;

    public static final int cs_confirm = 2131820760;

    public static final int API_EXTEND_AK_MI = 2131820544;

    public static final int API_EXTEND_SK_MI = 2131820545;

    public static final int API_EXTEND_TAG = 2131820546;

    /**
     * AsrTaskServiceStubImpl.getInstance reads this string and uses it as the class name of the
     * AsrService implementation, so the resource has to name a class that
     * AppUtils.getOverriddenObject can load.
     */
    public static final int asr_service_class = 2131820675;

    public static final int base_cloud_url = 2131820700;

    public static final int base_hms_order_url = 2131820701;

    public static final int cancel_auto_renew_url = 2131820722;

    public static final int create_task_url = 2131820759;

    public static final int hianalytics_url = 2131820996;

    /**
     * Like asr_service_class, this id names a string resource that holds a class name.
     */
    public static final int hianalyticsutil_class = 2131820997;

    public static final int product_list_url = 2131821567;

    public static final int product_order_create_url = 2131821568;

    public static final int query_ability_id_url = 2131821569;

    public static final int recharge_list_url = 2131821575;

    public static final int remaining_detail_url = 2131821584;

    public static final int use_record_url = 2131821761;

    /**
     * The private constructor prevents instantiation, so the constants are reached only through
     * the class.
     */
    private ResourceIds() {
    }
}
