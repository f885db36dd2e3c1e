/*
 * Collects view identifiers from R.id into one holder, so code can write ViewIds.name. Each
 * constant gets the int of the R.id entry with the same name at class initialization and never
 * changes. Ids like these are what findViewById and View.setTag(int, Object) take, so a constant
 * here can find a view in an inflated layout or serve as the key of a tag on one. The class
 * creates no views, keeps no state and needs no call order beyond normal class loading.
 */
package com.huawei.notepad.color;

import com.huawei.notepad.R;

/**
 * The class is final, with a private constructor and only static fields, so it is never
 * instantiated or extended. Fields are sorted by ASCII code, not alphabetically by word. For
 * example, text2 comes before textSpacerNoButtons, which comes before text_content, because the
 * digit 2 sorts below capital S and capital S sorts below the underscore. In the same way,
 * listMode comes before list_item.
 */
public final class ViewIds {
  /**
   * Every name here is checked at compile time against the imported R class. Renaming or deleting
   * the matching id resource stops this class from compiling until its line changes too.
   */
  public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
  /**
   * The accessibility_custom_action_ series has 32 constants, numbered 0 through 31 with no gaps.
   * Each is a separate R.id entry, so neighbouring numbers in a name say nothing about how their
   * int values relate.
   */
  public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
  public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
  /**
   * Here _10 to _19 sit between _1 and _2 because names are sorted as text, not as numbers. The
   * full sequence is _0, _1, _10 to _19, _2, _20 to _29, _3, _30, _31, then _4 to _9. A loop over
   * the series therefore has to go by name, not by position in this list.
   */
  public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
  public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
  public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
  public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
  public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
  public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
  public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
  public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
  public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
  public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
  public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
  public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
  public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
  public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
  public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
  public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
  public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
  public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
  public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
  public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
  public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
  public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
  public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
  public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
  public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
  public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
  public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
  public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
  public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
  public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
  /**
   * The action_ names form a group of separate ids. Because each is its own constant, code that
   * looks one of them up does not depend on the others existing.
   */
  public static final int action_bar = R.id.action_bar;
  public static final int action_bar_activity_content = R.id.action_bar_activity_content;
  public static final int action_bar_container = R.id.action_bar_container;
  public static final int action_bar_root = R.id.action_bar_root;
  public static final int action_bar_spinner = R.id.action_bar_spinner;
  public static final int action_bar_subtitle = R.id.action_bar_subtitle;
  public static final int action_bar_title = R.id.action_bar_title;
  public static final int action_container = R.id.action_container;
  public static final int action_context_bar = R.id.action_context_bar;
  public static final int action_divider = R.id.action_divider;
  public static final int action_image = R.id.action_image;
  public static final int action_menu_divider = R.id.action_menu_divider;
  public static final int action_menu_presenter = R.id.action_menu_presenter;
  public static final int action_mode_bar = R.id.action_mode_bar;
  public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
  public static final int action_mode_close_button = R.id.action_mode_close_button;
  public static final int action_text = R.id.action_text;
  public static final int actions = R.id.actions;
  public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
  public static final int add = R.id.add;
  public static final int alertTitle = R.id.alertTitle;
  /**
   * Short, generic names such as async, blocking, fast, on and off are still ordinary R.id fields.
   * Their values are whatever R assigns, so comparisons should use these constants, never literal
   * numbers.
   */
  public static final int async = R.id.async;
  public static final int blocking = R.id.blocking;
  public static final int bubble_type = R.id.bubble_type;
  public static final int buttonPanel = R.id.buttonPanel;
  public static final int button_type = R.id.button_type;
  public static final int card_type = R.id.card_type;
  public static final int changeSizeFirst = R.id.changeSizeFirst;
  public static final int checkbox = R.id.checkbox;
  public static final int checked = R.id.checked;
  public static final int chronometer = R.id.chronometer;
  /**
   * This comes from this package's R class, not from android.R. It should not be assumed equal to
   * the platform id called content; the same holds for custom, home, icon, message, title,
   * checkbox and text2 below.
   */
  public static final int content = R.id.content;
  public static final int contentPanel = R.id.contentPanel;
  public static final int content_type = R.id.content_type;
  public static final int custom = R.id.custom;
  public static final int customPanel = R.id.customPanel;
  public static final int dark = R.id.dark;
  public static final int decor_content_parent = R.id.decor_content_parent;
  public static final int default_activity_button = R.id.default_activity_button;
  public static final int dialog_button = R.id.dialog_button;
  public static final int disable_button = R.id.disable_button;
  public static final int disagree_content = R.id.disagree_content;
  public static final int edit_query = R.id.edit_query;
  /**
   * The err_ ids are three separate identifiers. A lookup of one succeeds only in a layout that
   * declares that id.
   */
  public static final int err_img = R.id.err_img;
  public static final int err_layout = R.id.err_layout;
  public static final int err_text = R.id.err_text;
  public static final int expand_activities_button = R.id.expand_activities_button;
  public static final int expanded_menu = R.id.expanded_menu;
  public static final int fast = R.id.fast;
  public static final int filledRing = R.id.filledRing;
  public static final int floating_large = R.id.floating_large;
  public static final int floating_medium = R.id.floating_medium;
  public static final int floating_small = R.id.floating_small;
  public static final int forever = R.id.forever;
  public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
  public static final int group_divider = R.id.group_divider;
  /**
   * An up-navigation menu item is reported with the platform id android.R.id.home. That value need
   * not match this package-level home constant, so compare against the one that was actually
   * assigned.
   */
  public static final int home = R.id.home;
  public static final int hwtoolbar = R.id.hwtoolbar;
  public static final int icon = R.id.icon;
  public static final int icon_group = R.id.icon_group;
  public static final int image = R.id.image;
  public static final int info = R.id.info;
  public static final int italic = R.id.italic;
  public static final int large = R.id.large;
  public static final int light = R.id.light;
  public static final int line1 = R.id.line1;
  public static final int line3 = R.id.line3;
  public static final int listMode = R.id.listMode;
  public static final int list_item = R.id.list_item;
  /**
   * ll_disable_button and disable_button are two distinct ids, as are ll_settings_btn and
   * settings_btn. Finding one does not return the view tagged with the other.
   */
  public static final int ll_disable_button = R.id.ll_disable_button;
  public static final int ll_settings_btn = R.id.ll_settings_btn;
  public static final int loading_bar = R.id.loading_bar;
  public static final int loading_layout = R.id.loading_layout;
  /**
   * map_webview is just an int key. Whatever view carries it is defined in a layout, not here.
   */
  public static final int map_webview = R.id.map_webview;
  public static final int medium = R.id.medium;
  public static final int message = R.id.message;
  public static final int middle = R.id.middle;
  public static final int multiply = R.id.multiply;
  public static final int noRing = R.id.noRing;
  public static final int none = R.id.none;
  public static final int normal = R.id.normal;
  public static final int normal_layout = R.id.normal_layout;
  public static final int notification_background = R.id.notification_background;
  public static final int notification_main_column = R.id.notification_main_column;
  public static final int notification_main_column_container = R.id.notification_main_column_container;
  public static final int off = R.id.off;
  public static final int on = R.id.on;
  public static final int parentPanel = R.id.parentPanel;
  public static final int progress_bar = R.id.progress_bar;
  public static final int progress_circular = R.id.progress_circular;
  public static final int progress_horizontal = R.id.progress_horizontal;
  public static final int radio = R.id.radio;
  public static final int right_icon = R.id.right_icon;
  public static final int right_side = R.id.right_side;
  public static final int root_view = R.id.root_view;
  public static final int screen = R.id.screen;
  /**
   * The up and down scroll indicator ids are two independent constants. They are not ordered or
   * computed from each other.
   */
  public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
  public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
  public static final int scrollView = R.id.scrollView;
  public static final int search_badge = R.id.search_badge;
  /**
   * The search_ constants are separate ids. findViewById returns null for any of them that the
   * inflated hierarchy does not contain.
   */
  public static final int search_bar = R.id.search_bar;
  public static final int search_button = R.id.search_button;
  public static final int search_close_btn = R.id.search_close_btn;
  public static final int search_edit_frame = R.id.search_edit_frame;
  public static final int search_go_btn = R.id.search_go_btn;
  public static final int search_mag_icon = R.id.search_mag_icon;
  public static final int search_plate = R.id.search_plate;
  public static final int search_src_text = R.id.search_src_text;
  public static final int search_voice_btn = R.id.search_voice_btn;
  public static final int select_dialog_listview = R.id.select_dialog_listview;
  public static final int settings_btn = R.id.settings_btn;
  public static final int shortcut = R.id.shortcut;
  public static final int slow = R.id.slow;
  public static final int small = R.id.small;
  public static final int smallest = R.id.smallest;
  public static final int spacer = R.id.spacer;
  public static final int split_action_bar = R.id.split_action_bar;
  public static final int src_atop = R.id.src_atop;
  public static final int src_in = R.id.src_in;
  public static final int src_over = R.id.src_over;
  public static final int submenuarrow = R.id.submenuarrow;
  public static final int submit_area = R.id.submit_area;
  public static final int tabMode = R.id.tabMode;
  /**
   * The tag_ constants suit View.setTag(int, Object) and getTag(int). Those methods reject keys
   * that are not application resource ids, and every value here comes from R.id.
   */
  public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
  public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
  public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
  public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
  public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
  public static final int tag_transition_group = R.id.tag_transition_group;
  public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
  public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
  public static final int text = R.id.text;
  public static final int text2 = R.id.text2;
  public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
  public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
  public static final int text_content = R.id.text_content;
  public static final int tickRing = R.id.tickRing;
  public static final int time = R.id.time;
  public static final int title = R.id.title;
  public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
  public static final int title_template = R.id.title_template;
  public static final int topPanel = R.id.topPanel;
  public static final int translucent = R.id.translucent;
  public static final int unchecked = R.id.unchecked;
  public static final int uniform = R.id.uniform;
  public static final int up = R.id.up;
  /**
   * Like the other tag names, this is only an identifier. What gets stored under it is decided by
   * the code that calls setTag with it.
   */
  public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
  public static final int wrapFirst = R.id.wrapFirst;
  public static final int wrap_content = R.id.wrap_content;

  /**
   * The constructor is private and empty, so the constants are reached only statically and no
   * instance can exist.
   */
  private ViewIds() {
  }
}
