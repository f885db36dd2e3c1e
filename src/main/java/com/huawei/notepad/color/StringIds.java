/*
 * Gathers string resource identifiers into one holder class. Each public constant is set from the
 * R.string entry of the same name, so StringIds.name holds the same int the resource table
 * assigned. The values are identifiers, not text: code turns one into a string at runtime through
 * a Context or Resources lookup such as getString(int).
 */
package com.huawei.notepad.color;

import com.huawei.notepad.R;

/**
 * The class is final, has only static fields and has a private constructor, so it is never
 * subclassed or instantiated and holds no mutable state. Entries are in ASCII order of their
 * names, which is why App_Name, with its capital A, comes before every lower-case name.
 */
public final class StringIds {
  public static final int App_Name = R.string.App_Name;
  /**
   * Each abc_ constant mirrors a resource of the same name. If that entry leaves R.string, this
   * class no longer compiles, so removing such a resource also means removing its line here.
   */
  public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
  public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
  public static final int abc_action_mode_done = R.string.abc_action_mode_done;
  public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
  public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
  public static final int abc_capital_off = R.string.abc_capital_off;
  public static final int abc_capital_on = R.string.abc_capital_on;
  public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
  public static final int abc_search_hint = R.string.abc_search_hint;
  public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
  public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
  public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
  public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
  public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
  public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
  public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
  public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
  public static final int agree = R.string.agree;
  /**
   * This constant and the later prefix and url constants are ids of string resources. The address
   * text itself lives in the resource files and is read at runtime, not stored in this class.
   */
  public static final int app_privacy_url_prefix = R.string.app_privacy_url_prefix;
  /**
   * Each _test name is its own R.string entry, with an id different from its partner without the
   * suffix. Nothing in this class chooses between the two.
   */
  public static final int app_privacy_url_prefix_test = R.string.app_privacy_url_prefix_test;
  public static final int baidu_app_privacy_url_prefix = R.string.baidu_app_privacy_url_prefix;
  public static final int baidu_app_privacy_url_prefix_test = R.string.baidu_app_privacy_url_prefix_test;
  public static final int baidu_url_prefix = R.string.baidu_url_prefix;
  public static final int cancel = R.string.cancel;
  public static final int config_network = R.string.config_network;
  public static final int cs_confirm = R.string.cs_confirm;
  public static final int default_version_name = R.string.default_version_name;
  public static final int emui_text_font_family_medium = R.string.emui_text_font_family_medium;
  public static final int emui_text_font_family_regular = R.string.emui_text_font_family_regular;
  public static final int gaode_url_prefix = R.string.gaode_url_prefix;
  public static final int map_neterror_text = R.string.map_neterror_text;
  public static final int network_settings = R.string.network_settings;
  public static final int notepad_internet_problem = R.string.notepad_internet_problem;
  /**
   * The suffixes _1 and _2 name two separate resources, and each is resolved on its own.
   */
  public static final int notepad_privacy_cancellation_1 = R.string.notepad_privacy_cancellation_1;
  public static final int notepad_privacy_cancellation_2 = R.string.notepad_privacy_cancellation_2;
  public static final int notepad_talkback_action_bar_up = R.string.notepad_talkback_action_bar_up;
  public static final int notepad_version_note = R.string.notepad_version_note;
  public static final int notepad_version_unofficial = R.string.notepad_version_unofficial;
  public static final int search_menu_title = R.string.search_menu_title;
  public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
  public static final int version_url = R.string.version_url;
  public static final int version_url_test = R.string.version_url_test;

  /**
   * The constructor is private and empty, so no instance can be made from outside. All access goes
   * through the static fields.
   */
  private StringIds() {
  }
}
