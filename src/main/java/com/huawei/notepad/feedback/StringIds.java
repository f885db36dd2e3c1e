/*
 * Maps string resource names to int ids for the feedback package. Most of the ids are fixed
 * literals, one is set in a static initializer, and the last few are taken from the generated R
 * class. Nothing here loads any text. Each id is only useful when it is passed to a lookup such as
 * Context.getString, which returns the string packaged under that id.
 */
package com.huawei.notepad.feedback;

import com.huawei.notepad.R;

/**
 * Being final with a private constructor, the class is only a holder of static fields; callers
 * read it the way they would read R.string.
 */
public final class StringIds {
    /**
     * Each field with a literal initializer is a compile-time constant, so javac copies the number
     * into every class that reads it. A change to a value here reaches those classes only after
     * they are recompiled. Each value must equal the id of the string resource with the same name
     * in the packaged app; otherwise getString returns a different string or throws
     * Resources.NotFoundException.
     */
    public static final int abc_action_bar_home_description = 2131820623;
    public static final int abc_action_bar_up_description = 2131820624;
    public static final int abc_action_menu_overflow_description = 2131820625;
    public static final int abc_action_mode_done = 2131820626;
    public static final int abc_activity_chooser_view_see_all = 2131820627;
    public static final int abc_activitychooserview_choose_application = 2131820628;
    /**
     * Ids rise in declaration order, and that order follows the names alphabetically. For example,
     * abc_capital_off is 2131820629, one below abc_capital_on at 2131820630. Java does not enforce
     * this order, but keeping it makes an out-of-place number stand out.
     */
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
    /**
     * The sequence is not contiguous: it jumps from 2131820649 on the line above to 2131820664
     * here. The table lists a subset of the string ids, not a complete range.
     */
    public static final int app_name = 2131820664;
    public static final int default_version_name = 2131820772;
    public static final int emui_text_font_family_medium = 2131820853;
    public static final int emui_text_font_family_regular = 2131820854;
    /**
     * These literals stay correct only while the resource ids assigned at build time stay the
     * same. Because they are plain numbers, nothing in the Java code ties them to those ids.
     */
    public static final int faq_sdk_common_server_disconnected = 2131820864;
    public static final int faq_sdk_data_error_text = 2131820865;
    public static final int faq_sdk_feedback = 2131820866;
    public static final int feedbacck_sdk_submit_success = 2131820867;
    public static final int feedback_sdk_already_known = 2131820869;
    public static final int feedback_sdk_appupdate3_continue = 2131820870;
    public static final int feedback_sdk_back = 2131820871;
    public static final int feedback_sdk_bad = 2131820872;
    public static final int feedback_sdk_channel = 2131820873;
    public static final int feedback_sdk_commit_successs = 2131820874;
    public static final int feedback_sdk_common_cancel = 2131820875;
    public static final int feedback_sdk_common_commite = 2131820876;
    public static final int feedback_sdk_common_conform = 2131820877;
    public static final int feedback_sdk_common_in_submission = 2131820878;
    public static final int feedback_sdk_common_loading = 2131820879;
    public static final int feedback_sdk_common_network_setting = 2131820880;
    public static final int feedback_sdk_common_no = 2131820881;
    public static final int feedback_sdk_common_over = 2131820882;
    public static final int feedback_sdk_common_server_disconnected_toast = 2131820883;
    public static final int feedback_sdk_common_set_network = 2131820884;
    public static final int feedback_sdk_common_solved = 2131820885;
    public static final int feedback_sdk_common_unsolved = 2131820886;
    public static final int feedback_sdk_common_yes = 2131820887;
    public static final int feedback_sdk_contact_fill_city = 2131820888;
    public static final int feedback_sdk_dealwith = 2131820889;
    public static final int feedback_sdk_delete = 2131820890;
    public static final int feedback_sdk_des_suggest = 2131820891;
    public static final int feedback_sdk_desc = 2131820892;
    public static final int feedback_sdk_desc_numb = 2131820893;
    public static final int feedback_sdk_download_flow = 2131820894;
    public static final int feedback_sdk_download_flow_zh = 2131820895;
    public static final int feedback_sdk_empty_text = 2131820896;
    public static final int feedback_sdk_error_file_type = 2131820897;
    public static final int feedback_sdk_error_no_video_activity = 2131820898;
    public static final int feedback_sdk_error_type_conflict = 2131820899;
    public static final int feedback_sdk_feedback_desc_hint = 2131820900;
    public static final int feedback_sdk_feedback_failed = 2131820901;
    public static final int feedback_sdk_go_to_setting = 2131820902;
    public static final int feedback_sdk_good = 2131820903;
    public static final int feedback_sdk_image_type_error_tip = 2131820904;
    public static final int feedback_sdk_inconsistent = 2131820905;
    /**
     * Like every literal field, this value can also serve as a case label in a switch statement,
     * because it is a constant expression.
     */
    public static final int feedback_sdk_init_failed = 2131820906;
    public static final int feedback_sdk_lapsed = 2131820907;
    public static final int feedback_sdk_longtime = 2131820908;
    public static final int feedback_sdk_my_permission_reason_storage = 2131820909;
    public static final int feedback_sdk_no_feedback_module = 2131820910;
    public static final int feedback_sdk_no_network = 2131820911;
    public static final int feedback_sdk_no_network_toast = 2131820912;
    public static final int feedback_sdk_nomore_data = 2131820913;
    public static final int feedback_sdk_number = 2131820914;
    public static final int feedback_sdk_open = 2131820915;
    public static final int feedback_sdk_permission_dialog_title = 2131820916;
    public static final int feedback_sdk_problem_choose_question_type = 2131820917;
    public static final int feedback_sdk_problem_contact_type = 2131820918;
    public static final int feedback_sdk_problem_input_number = 2131820919;
    public static final int feedback_sdk_problem_phone_email = 2131820920;
    public static final int feedback_sdk_problem_please_check_phone_email_formatted = 2131820921;
    public static final int feedback_sdk_problem_question_info = 2131820922;
    public static final int feedback_sdk_problem_question_info_advice = 2131820923;
    public static final int feedback_sdk_problem_suggestion = 2131820924;
    public static final int feedback_sdk_problem_type = 2131820925;
    public static final int feedback_sdk_product_suggest = 2131820926;
    public static final int feedback_sdk_question = 2131820927;
    public static final int feedback_sdk_question_continue_btn = 2131820928;
    public static final int feedback_sdk_question_detail_title = 2131820929;
    public static final int feedback_sdk_question_details_evalua_no = 2131820930;
    public static final int feedback_sdk_question_details_evalua_yes = 2131820931;
    public static final int feedback_sdk_question_details_state_no = 2131820932;
    public static final int feedback_sdk_question_history_title = 2131820933;
    public static final int feedback_sdk_question_replied_no = 2131820934;
    public static final int feedback_sdk_question_replied_ok = 2131820935;
    public static final int feedback_sdk_question_state_no = 2131820936;
    public static final int feedback_sdk_question_state_yes = 2131820937;
    public static final int feedback_sdk_service_help_prepare = 2131820938;
    public static final int feedback_sdk_setting_dialog_content = 2131820939;
    public static final int feedback_sdk_setting_dialog_title = 2131820940;
    public static final int feedback_sdk_submit = 2131820941;
    public static final int feedback_sdk_submit_repeated = 2131820942;
    public static final int feedback_sdk_submit_successs = 2131820943;
    public static final int feedback_sdk_tips_continue_edit = 2131820944;
    public static final int feedback_sdk_tips_continue_to_submit = 2131820945;
    public static final int feedback_sdk_tips_msg = 2131820946;
    public static final int feedback_sdk_tips_save_edit = 2131820947;
    public static final int feedback_sdk_tips_upload_waiting_or_exit = 2131820948;
    public static final int feedback_sdk_tips_upload_waiting_or_exit_new = 2131820949;
    public static final int feedback_sdk_toast = 2131820950;
    public static final int feedback_sdk_try = 2131820951;
    public static final int feedback_sdk_updata = 2131820952;
    public static final int feedback_sdk_upload_count_remind = 2131820953;
    public static final int feedback_sdk_upload_flow = 2131820954;
    public static final int feedback_sdk_upload_flow_tips = 2131820955;
    public static final int feedback_sdk_upload_flow_zh = 2131820956;
    public static final int feedback_sdk_upload_image_remind = 2131820957;
    public static final int feedback_sdk_upload_log_hint = 2131820958;
    public static final int feedback_sdk_upload_log_tip = 2131820959;
    public static final int feedback_sdk_upload_media_remind = 2131820960;
    public static final int feedback_sdk_upload_video_count_remind = 2131820961;
    public static final int feedback_sdk_upload_video_remind = 2131820962;
    public static final int feedback_sdk_uploadfile_des = 2131820963;
    public static final int feedback_sdk_uploadfile_des_title = 2131820964;
    public static final int feedback_sdk_uploadfile_dialog = 2131820965;
    public static final int feedback_sdk_uploadfile_title = 2131820966;
    public static final int feedback_sdk_zipcompress_again = 2131820967;
    public static final int feedback_sdk_zipcompress_btn = 2131820968;
    public static final int feedback_sdk_zipcompressfailed = 2131820969;
    public static final int feedback_sdk_zipcompressing = 2131820970;
    public static final int feedback_sdk_zipcompresssuccess = 2131820971;
    public static final int k3_config = 2131821088;
    /**
     * Declared as a blank final, so the compiler requires exactly one assignment, which the static
     * block below makes. A read from another class goes through the field at runtime and first
     * initializes StringIds. Unlike its neighbours, it cannot be used as a switch case label. Its
     * value still fits the ascending order, between k3_config at 2131821088 and
     * networkkit_httpdns_domain at 2131821192.
     */
    public static final int log_server_secret_key;
    public static final int networkkit_httpdns_domain = 2131821192;
    public static final int search_menu_title = 2131821593;
    /**
     * This is the last and highest literal, at 2131821629. The R-backed fields below stand outside
     * this ascending sequence, because their numbers are not written in this file.
     */
    public static final int status_bar_notification_info_overflow = 2131821629;

    static {
        // Assigned here rather than inline, so it is not a compile-time constant
        log_server_secret_key = 2131821125;
    }

    /**
     * The private constructor keeps the class from being instantiated, even from elsewhere in the
     * same package.
     */
    private StringIds() {
    }

    // Strings of the privacy statement screens, resolved through the generated R.
    public static final int cancel = R.string.cancel;
    /**
     * These fields take their values from R.string rather than from literals, so they follow
     * whatever ids the build assigns. If R's fields are compile-time constants in this module, the
     * numbers are again copied into readers at compile time. If they are not, the values are
     * copied from R when StringIds is initialized.
     */
    public static final int map_neterror_text = R.string.map_neterror_text;
    public static final int network_settings = R.string.network_settings;
    public static final int notepad_privacy_cancellation_1 = R.string.notepad_privacy_cancellation_1;
    public static final int notepad_privacy_cancellation_2 = R.string.notepad_privacy_cancellation_2;
    public static final int notepad_talkback_action_bar_up = R.string.notepad_talkback_action_bar_up;
    public static final int notepad_version_note = R.string.notepad_version_note;
    /**
     * Whichever of those two cases applies, the value is fixed once it is set, so for the life of
     * the process it equals R.string.version_url.
     */
    public static final int version_url = R.string.version_url;
}
