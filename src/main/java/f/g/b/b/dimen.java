/*
 * Gives fixed int codes readable names, grouped by name prefix: abc_, design_, cardview_, compat_,
 * material_ and mtrl_, fastscroll_, item_touch_helper_, notification_, tooltip_ and one test_
 * entry. The class holds no logic. Callers read the public static final fields directly. Because
 * each field is set from an int literal, it is a compile-time constant, and javac copies the
 * number into every class that names it. All values share the upper 16 bits 0x7f07 and differ only
 * in the low 16 bits. The source groups the fields by prefix rather than by numeric order.
 */
package f.g.b.b;

/**
 * The class is final, so it cannot be subclassed. Its only members are static fields, so an
 * instance would carry no state. No constructor is declared, so the default public no-argument
 * constructor still exists. Treat the class purely as a namespace for the constants below.
 */
public final class dimen {

	////////abc

	public final static int abc_action_bar_content_inset_material = 0x7f070001;
	/**
	 * Every field here is a compile-time constant, so it can serve directly as a case label in a
	 * switch or as an annotation argument. If a value is edited, any class compiled against the
	 * old number keeps the old number until it is recompiled. Mixing old and new builds can
	 * therefore make two sides disagree silently.
	 */
	public final static int abc_action_bar_content_inset_with_nav = 0x7f070002;
	public final static int abc_action_bar_default_height_material = 0x7f070003;
	public final static int abc_action_bar_default_padding_end_material = 0x7f070004;
	public final static int abc_action_bar_default_padding_start_material = 0x7f070005;
	public final static int abc_action_bar_elevation_material = 0x7f070006;
	public final static int abc_action_bar_icon_vertical_padding_material = 0x7f070007;
	public final static int abc_action_bar_overflow_padding_end_material = 0x7f070008;
	public final static int abc_action_bar_overflow_padding_start_material = 0x7f070009;
	public final static int abc_action_bar_stacked_max_height = 0x7f07000a;
	public final static int abc_action_bar_stacked_tab_max_width = 0x7f07000b;
	public final static int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;
	public final static int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;
	public final static int abc_action_button_min_height_material = 0x7f07000e;
	public final static int abc_action_button_min_width_material = 0x7f07000f;
	public final static int abc_action_button_min_width_overflow_material = 0x7f070010;
	public final static int abc_alert_dialog_button_bar_height = 0x7f070011;
	public final static int abc_alert_dialog_button_dimen = 0x7f070012;
	public final static int abc_button_inset_horizontal_material = 0x7f070013;
	public final static int abc_button_inset_vertical_material = 0x7f070014;
	public final static int abc_button_padding_horizontal_material = 0x7f070015;
	public final static int abc_button_padding_vertical_material = 0x7f070016;
	public final static int abc_cascading_menus_min_smallest_width = 0x7f070017;
	/**
	 * The name mixes lowercase with underscores and camelCase (prefDialogWidth). The identifier is
	 * used exactly as written, and renaming it breaks every caller that refers to it by source
	 * name.
	 */
	public final static int abc_config_prefDialogWidth = 0x7f070018;
	public final static int abc_control_corner_material = 0x7f070019;
	public final static int abc_control_inset_material = 0x7f07001a;
	public final static int abc_control_padding_material = 0x7f07001b;
	public final static int abc_dialog_corner_radius_material = 0x7f07001c;
	public final static int abc_dialog_fixed_height_major = 0x7f07001d;
	public final static int abc_dialog_fixed_height_minor = 0x7f07001e;
	public final static int abc_dialog_fixed_width_major = 0x7f07001f;
	public final static int abc_dialog_fixed_width_minor = 0x7f070020;
	public final static int abc_dialog_list_padding_bottom_no_buttons = 0x7f070021;
	public final static int abc_dialog_list_padding_top_no_title = 0x7f070022;
	public final static int abc_dialog_min_width_major = 0x7f070023;
	public final static int abc_dialog_min_width_minor = 0x7f070024;
	public final static int abc_dialog_padding_material = 0x7f070025;
	public final static int abc_dialog_padding_top_material = 0x7f070026;
	public final static int abc_dialog_title_divider_material = 0x7f070027;
	/**
	 * The abc_disabled_alpha_* pair sits at 0x28 and 0x29. Fields with the same tail but no abc_
	 * prefix appear further down at 0xa3 and 0xa4. Picking the wrong prefix yields a different
	 * number, not an error.
	 */
	public final static int abc_disabled_alpha_material_dark = 0x7f070028;
	public final static int abc_disabled_alpha_material_light = 0x7f070029;
	public final static int abc_dropdownitem_icon_width = 0x7f07002a;
	public final static int abc_dropdownitem_text_padding_left = 0x7f07002b;
	public final static int abc_dropdownitem_text_padding_right = 0x7f07002c;
	public final static int abc_edit_text_inset_bottom_material = 0x7f07002d;
	public final static int abc_edit_text_inset_horizontal_material = 0x7f07002e;
	public final static int abc_edit_text_inset_top_material = 0x7f07002f;
	public final static int abc_floating_window_z = 0x7f070030;
	public final static int abc_list_item_height_large_material = 0x7f070031;
	public final static int abc_list_item_height_material = 0x7f070032;
	public final static int abc_list_item_height_small_material = 0x7f070033;
	public final static int abc_list_item_padding_horizontal_material = 0x7f070034;
	public final static int abc_panel_menu_list_width = 0x7f070035;
	public final static int abc_progress_bar_height_material = 0x7f070036;
	public final static int abc_search_view_preferred_height = 0x7f070037;
	public final static int abc_search_view_preferred_width = 0x7f070038;
	public final static int abc_seekbar_track_background_height_material = 0x7f070039;
	public final static int abc_seekbar_track_progress_height_material = 0x7f07003a;
	public final static int abc_select_dialog_padding_start_material = 0x7f07003b;
	public final static int abc_switch_padding = 0x7f07003c;
	public final static int abc_text_size_body_1_material = 0x7f07003d;
	public final static int abc_text_size_body_2_material = 0x7f07003e;
	public final static int abc_text_size_button_material = 0x7f07003f;
	public final static int abc_text_size_caption_material = 0x7f070040;
	public final static int abc_text_size_display_1_material = 0x7f070041;
	public final static int abc_text_size_display_2_material = 0x7f070042;
	public final static int abc_text_size_display_3_material = 0x7f070043;
	public final static int abc_text_size_display_4_material = 0x7f070044;
	public final static int abc_text_size_headline_material = 0x7f070045;
	public final static int abc_text_size_large_material = 0x7f070046;
	public final static int abc_text_size_medium_material = 0x7f070047;
	public final static int abc_text_size_menu_header_material = 0x7f070048;
	public final static int abc_text_size_menu_material = 0x7f070049;
	public final static int abc_text_size_small_material = 0x7f07004a;
	public final static int abc_text_size_subhead_material = 0x7f07004b;
	public final static int abc_text_size_subtitle_material_toolbar = 0x7f07004c;
	public final static int abc_text_size_title_material = 0x7f07004d;
	public final static int abc_text_size_title_material_toolbar = 0x7f07004e;

	/**
	 * This field continues the abc_ run at 0x4f. The next field jumps to 0x53, so 0x50 through
	 * 0x52 have no field in this class. Code that walks the numbers in a range will meet values
	 * that match no name here.
	 */
	public final static int action_bar_size = 0x7f07004f;
	public final static int appcompat_dialog_background_inset = 0x7f070053;


	/////////design

	public final static int design_appbar_elevation = 0x7f070072;
	/**
	 * The design_ block runs from 0x72 to 0x7a and 0x9d to 0x9f. These ids keep the 0x7f top byte,
	 * so every value stays a positive int. Comparisons or sorting on these fields never see a sign
	 * flip.
	 */
	public final static int design_bottom_navigation_active_item_max_width = 0x7f070073;
	public final static int design_bottom_navigation_active_item_min_width = 0x7f070074;
	public final static int design_bottom_navigation_active_text_size = 0x7f070075;
	public final static int design_bottom_navigation_elevation = 0x7f070076;
	public final static int design_bottom_navigation_height = 0x7f070077;
	public final static int design_bottom_navigation_icon_size = 0x7f070078;
	public final static int design_bottom_navigation_item_max_width = 0x7f070079;
	public final static int design_bottom_navigation_item_min_width = 0x7f07007a;
	/**
	 * This run is sorted alphabetically by name, and the numbers follow that same order. Inserting
	 * a new field in the middle would need a number that breaks either the sorting or the
	 * continuity. No field here takes a number outside its run.
	 */
	public final static int design_bottom_navigation_margin = 0x7f07007b;
	public final static int design_bottom_navigation_shadow_height = 0x7f07007c;
	public final static int design_bottom_navigation_text_size = 0x7f07007d;
	public final static int design_bottom_sheet_elevation = 0x7f07007e;
	public final static int design_bottom_sheet_modal_elevation = 0x7f07007f;
	public final static int design_bottom_sheet_peek_height_min = 0x7f070080;
	public final static int design_fab_border_width = 0x7f070081;
	public final static int design_fab_elevation = 0x7f070082;
	public final static int design_fab_image_size = 0x7f070083;
	public final static int design_fab_size_mini = 0x7f070084;
	public final static int design_fab_size_normal = 0x7f070085;
	public final static int design_fab_translation_z_hovered_focused = 0x7f070086;
	public final static int design_fab_translation_z_pressed = 0x7f070087;
	public final static int design_navigation_elevation = 0x7f070088;
	public final static int design_navigation_icon_padding = 0x7f070089;
	public final static int design_navigation_icon_size = 0x7f07008a;
	public final static int design_navigation_item_horizontal_padding = 0x7f07008b;
	public final static int design_navigation_item_icon_padding = 0x7f07008c;
	public final static int design_navigation_max_width = 0x7f07008d;
	public final static int design_navigation_padding_bottom = 0x7f07008e;
	public final static int design_navigation_separator_vertical_padding = 0x7f07008f;
	/**
	 * The snackbar fields under design_ (0x90 to 0x9a) are distinct from the mtrl_snackbar_*
	 * fields near 0x18e. For example, design_snackbar_action_text_color_alpha is 0x91, while
	 * mtrl_snackbar_action_text_color_alpha is 0x18e. Names that end the same way still map to
	 * different numbers.
	 */
	public final static int design_snackbar_action_inline_max_width = 0x7f070090;
	public final static int design_snackbar_action_text_color_alpha = 0x7f070091;
	public final static int design_snackbar_background_corner_radius = 0x7f070092;
	public final static int design_snackbar_elevation = 0x7f070093;
	public final static int design_snackbar_extra_spacing_horizontal = 0x7f070094;
	public final static int design_snackbar_max_width = 0x7f070095;
	public final static int design_snackbar_min_width = 0x7f070096;
	public final static int design_snackbar_padding_horizontal = 0x7f070097;
	public final static int design_snackbar_padding_vertical = 0x7f070098;
	public final static int design_snackbar_padding_vertical_2lines = 0x7f070099;
	public final static int design_snackbar_text_size = 0x7f07009a;
	public final static int design_tab_max_width = 0x7f07009b;
	public final static int design_tab_scrollable_min_width = 0x7f07009c;
	public final static int design_tab_text_size = 0x7f07009d;
	public final static int design_tab_text_size_2line = 0x7f07009e;
	/**
	 * This field closes the design_ run at 0x9f. The next declared value is 0xa3, so 0xa0 to 0xa2
	 * have no field in this class.
	 */
	public final static int design_textinput_caption_translate_y = 0x7f07009f;

	/**
	 * This pair has the same tail as abc_disabled_alpha_material_dark and
	 * abc_disabled_alpha_material_light but different numbers. 0xa3 is 2131165347, compared with
	 * 2131165224 for the abc_ dark field at 0x28.
	 */
	public final static int disabled_alpha_material_dark = 0x7f0700a3;
	public final static int disabled_alpha_material_light = 0x7f0700a4;

	/**
	 * The highlight_ and hint_ fields form one contiguous run of seven values, from 0xc8 through
	 * 0xce.
	 */
	public final static int highlight_alpha_material_colored = 0x7f0700c8;
	public final static int highlight_alpha_material_dark = 0x7f0700c9;
	public final static int highlight_alpha_material_light = 0x7f0700ca;
	public final static int hint_alpha_material_dark = 0x7f0700cb;
	public final static int hint_alpha_material_light = 0x7f0700cc;
	public final static int hint_pressed_alpha_material_dark = 0x7f0700cd;
	public final static int hint_pressed_alpha_material_light = 0x7f0700ce;

	////////////cardview

	public final static int cardview_compat_inset_shadow = 0x7f07005f;
	public final static int cardview_default_elevation = 0x7f070060;
	public final static int cardview_default_radius = 0x7f070061;

	/**
	 * The compat_button_* names mirror abc_button_* (0x13 to 0x16) but take 0x67 to 0x6a. The
	 * compat_ run goes on without gaps to 0x6d.
	 */
	public final static int compat_button_inset_horizontal_material = 0x7f070067;
	public final static int compat_button_inset_vertical_material = 0x7f070068;
	public final static int compat_button_padding_horizontal_material = 0x7f070069;
	public final static int compat_button_padding_vertical_material = 0x7f07006a;
	public final static int compat_control_corner_material = 0x7f07006b;
	/**
	 * The large-icon height and width sit one apart, at 0x6c and 0x6d. The
	 * notification_large_icon_* pair further down uses 0x1b1 and 0x1b2 instead.
	 */
	public final static int compat_notification_large_icon_max_height = 0x7f07006c;
	public final static int compat_notification_large_icon_max_width = 0x7f07006d;

	/**
	 * This field stands alone at 0x70, between the end of compat_ at 0x6d and the start of design_
	 * at 0x72. The numbers 0x6e, 0x6f and 0x71 have no field here.
	 */
	public final static int default_dimension = 0x7f070070;


	///////// material

	public final static int material_emphasis_disabled = 0x7f0700f4;
	public final static int material_emphasis_high_type = 0x7f0700f5;
	public final static int material_emphasis_medium = 0x7f0700f6;
	public final static int material_text_view_test_line_height = 0x7f0700f7;
	public final static int material_text_view_test_line_height_override = 0x7f0700f8;
	/**
	 * From here the mtrl_ fields run without a break from 0x100 to 0x1a1, which is 162 values. The
	 * count follows from 0x1a1 − 0x100 + 1 = 417 − 256 + 1.
	 */
	public final static int mtrl_alert_dialog_background_inset_bottom = 0x7f070100;
	public final static int mtrl_alert_dialog_background_inset_end = 0x7f070101;
	public final static int mtrl_alert_dialog_background_inset_start = 0x7f070102;
	public final static int mtrl_alert_dialog_background_inset_top = 0x7f070103;
	public final static int mtrl_alert_dialog_picker_background_inset = 0x7f070104;
	public final static int mtrl_badge_horizontal_edge_offset = 0x7f070105;
	public final static int mtrl_badge_long_text_horizontal_padding = 0x7f070106;
	public final static int mtrl_badge_radius = 0x7f070107;
	public final static int mtrl_badge_text_horizontal_edge_offset = 0x7f070108;
	public final static int mtrl_badge_text_size = 0x7f070109;
	public final static int mtrl_badge_with_text_radius = 0x7f07010a;
	/**
	 * This camelCase name (fabOffsetEndMode) sits among snake_case neighbours and is kept exactly
	 * as spelled. Callers must match it character for character.
	 */
	public final static int mtrl_bottomappbar_fabOffsetEndMode = 0x7f07010b;
	public final static int mtrl_bottomappbar_fab_bottom_margin = 0x7f07010c;
	public final static int mtrl_bottomappbar_fab_cradle_margin = 0x7f07010d;
	public final static int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07010e;
	public final static int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f07010f;
	public final static int mtrl_bottomappbar_height = 0x7f070110;
	public final static int mtrl_btn_corner_radius = 0x7f070111;
	public final static int mtrl_btn_dialog_btn_min_width = 0x7f070112;
	public final static int mtrl_btn_disabled_elevation = 0x7f070113;
	public final static int mtrl_btn_disabled_z = 0x7f070114;
	public final static int mtrl_btn_elevation = 0x7f070115;
	public final static int mtrl_btn_focused_z = 0x7f070116;
	public final static int mtrl_btn_hovered_z = 0x7f070117;
	public final static int mtrl_btn_icon_btn_padding_left = 0x7f070118;
	public final static int mtrl_btn_icon_padding = 0x7f070119;
	public final static int mtrl_btn_inset = 0x7f07011a;
	public final static int mtrl_btn_letter_spacing = 0x7f07011b;
	public final static int mtrl_btn_padding_bottom = 0x7f07011c;
	public final static int mtrl_btn_padding_left = 0x7f07011d;
	public final static int mtrl_btn_padding_right = 0x7f07011e;
	public final static int mtrl_btn_padding_top = 0x7f07011f;
	public final static int mtrl_btn_pressed_z = 0x7f070120;
	public final static int mtrl_btn_stroke_size = 0x7f070121;
	public final static int mtrl_btn_text_btn_icon_padding = 0x7f070122;
	public final static int mtrl_btn_text_btn_padding_left = 0x7f070123;
	public final static int mtrl_btn_text_btn_padding_right = 0x7f070124;
	public final static int mtrl_btn_text_size = 0x7f070125;
	public final static int mtrl_btn_z = 0x7f070126;
	/**
	 * The mtrl_calendar_* fields take 0x127 to 0x14f, which is 41 consecutive values. The
	 * test_mtrl_calendar_day_cornerSize field at the end of the class lies outside this run, at
	 * 0x1ec.
	 */
	public final static int mtrl_calendar_action_height = 0x7f070127;
	public final static int mtrl_calendar_action_padding = 0x7f070128;
	public final static int mtrl_calendar_bottom_padding = 0x7f070129;
	public final static int mtrl_calendar_content_padding = 0x7f07012a;
	public final static int mtrl_calendar_day_corner = 0x7f07012b;
	public final static int mtrl_calendar_day_height = 0x7f07012c;
	public final static int mtrl_calendar_day_horizontal_padding = 0x7f07012d;
	public final static int mtrl_calendar_day_today_stroke = 0x7f07012e;
	public final static int mtrl_calendar_day_vertical_padding = 0x7f07012f;
	public final static int mtrl_calendar_day_width = 0x7f070130;
	public final static int mtrl_calendar_days_of_week_height = 0x7f070131;
	public final static int mtrl_calendar_dialog_background_inset = 0x7f070132;
	public final static int mtrl_calendar_header_content_padding = 0x7f070133;
	public final static int mtrl_calendar_header_content_padding_fullscreen = 0x7f070134;
	public final static int mtrl_calendar_header_divider_thickness = 0x7f070135;
	public final static int mtrl_calendar_header_height = 0x7f070136;
	public final static int mtrl_calendar_header_height_fullscreen = 0x7f070137;
	public final static int mtrl_calendar_header_selection_line_height = 0x7f070138;
	public final static int mtrl_calendar_header_text_padding = 0x7f070139;
	public final static int mtrl_calendar_header_toggle_margin_bottom = 0x7f07013a;
	public final static int mtrl_calendar_header_toggle_margin_top = 0x7f07013b;
	public final static int mtrl_calendar_landscape_header_width = 0x7f07013c;
	public final static int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f07013d;
	public final static int mtrl_calendar_month_horizontal_padding = 0x7f07013e;
	public final static int mtrl_calendar_month_vertical_padding = 0x7f07013f;
	public final static int mtrl_calendar_navigation_bottom_padding = 0x7f070140;
	public final static int mtrl_calendar_navigation_height = 0x7f070141;
	public final static int mtrl_calendar_navigation_top_padding = 0x7f070142;
	public final static int mtrl_calendar_pre_l_text_clip_padding = 0x7f070143;
	public final static int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070144;
	public final static int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070145;
	public final static int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070146;
	public final static int mtrl_calendar_selection_text_baseline_to_top = 0x7f070147;
	public final static int mtrl_calendar_text_input_padding_top = 0x7f070148;
	public final static int mtrl_calendar_title_baseline_to_top = 0x7f070149;
	public final static int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f07014a;
	public final static int mtrl_calendar_year_corner = 0x7f07014b;
	public final static int mtrl_calendar_year_height = 0x7f07014c;
	public final static int mtrl_calendar_year_horizontal_padding = 0x7f07014d;
	public final static int mtrl_calendar_year_vertical_padding = 0x7f07014e;
	public final static int mtrl_calendar_year_width = 0x7f07014f;
	public final static int mtrl_card_checked_icon_margin = 0x7f070150;
	public final static int mtrl_card_checked_icon_size = 0x7f070151;
	public final static int mtrl_card_corner_radius = 0x7f070152;
	public final static int mtrl_card_dragged_z = 0x7f070153;
	public final static int mtrl_card_elevation = 0x7f070154;
	public final static int mtrl_card_spacing = 0x7f070155;
	public final static int mtrl_chip_pressed_translation_z = 0x7f070156;
	public final static int mtrl_chip_text_size = 0x7f070157;
	public final static int mtrl_edittext_rectangle_top_offset = 0x7f070158;
	public final static int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070159;
	public final static int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f07015a;
	public final static int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f07015b;
	public final static int mtrl_extended_fab_bottom_padding = 0x7f07015c;
	public final static int mtrl_extended_fab_corner_radius = 0x7f07015d;
	public final static int mtrl_extended_fab_disabled_elevation = 0x7f07015e;
	public final static int mtrl_extended_fab_disabled_translation_z = 0x7f07015f;
	public final static int mtrl_extended_fab_elevation = 0x7f070160;
	public final static int mtrl_extended_fab_end_padding = 0x7f070161;
	public final static int mtrl_extended_fab_end_padding_icon = 0x7f070162;
	public final static int mtrl_extended_fab_icon_size = 0x7f070163;
	public final static int mtrl_extended_fab_icon_text_spacing = 0x7f070164;
	public final static int mtrl_extended_fab_min_height = 0x7f070165;
	public final static int mtrl_extended_fab_min_width = 0x7f070166;
	public final static int mtrl_extended_fab_start_padding = 0x7f070167;
	public final static int mtrl_extended_fab_start_padding_icon = 0x7f070168;
	public final static int mtrl_extended_fab_top_padding = 0x7f070169;
	public final static int mtrl_extended_fab_translation_z_base = 0x7f07016a;
	public final static int mtrl_extended_fab_translation_z_hovered_focused = 0x7f07016b;
	public final static int mtrl_extended_fab_translation_z_pressed = 0x7f07016c;
	public final static int mtrl_fab_elevation = 0x7f07016d;
	public final static int mtrl_fab_min_touch_target = 0x7f07016e;
	public final static int mtrl_fab_translation_z_hovered_focused = 0x7f07016f;
	public final static int mtrl_fab_translation_z_pressed = 0x7f070170;
	/**
	 * These fields hold only their own int codes, which step by one from 0x171 to 0x174. The
	 * numbers themselves carry no alpha amount, and arithmetic on them as if they did gives
	 * meaningless results.
	 */
	public final static int mtrl_high_ripple_default_alpha = 0x7f070171;
	public final static int mtrl_high_ripple_focused_alpha = 0x7f070172;
	public final static int mtrl_high_ripple_hovered_alpha = 0x7f070173;
	public final static int mtrl_high_ripple_pressed_alpha = 0x7f070174;
	public final static int mtrl_large_touch_target = 0x7f070175;
	public final static int mtrl_low_ripple_default_alpha = 0x7f070176;
	public final static int mtrl_low_ripple_focused_alpha = 0x7f070177;
	public final static int mtrl_low_ripple_hovered_alpha = 0x7f070178;
	public final static int mtrl_low_ripple_pressed_alpha = 0x7f070179;
	/**
	 * This field sits at 0x17a. mtrl_fab_min_touch_target at 0x16e and mtrl_large_touch_target at
	 * 0x175 are separate fields with separate numbers, even though their names are close.
	 */
	public final static int mtrl_min_touch_target_size = 0x7f07017a;
	public final static int mtrl_navigation_elevation = 0x7f07017b;
	public final static int mtrl_navigation_item_horizontal_padding = 0x7f07017c;
	public final static int mtrl_navigation_item_icon_padding = 0x7f07017d;
	public final static int mtrl_navigation_item_icon_size = 0x7f07017e;
	public final static int mtrl_navigation_item_shape_horizontal_margin = 0x7f07017f;
	public final static int mtrl_navigation_item_shape_vertical_margin = 0x7f070180;
	public final static int mtrl_shape_corner_size_large_component = 0x7f070181;
	public final static int mtrl_shape_corner_size_medium_component = 0x7f070182;
	public final static int mtrl_shape_corner_size_small_component = 0x7f070183;
	public final static int mtrl_slider_halo_radius = 0x7f070184;
	public final static int mtrl_slider_label_padding = 0x7f070185;
	public final static int mtrl_slider_label_radius = 0x7f070186;
	public final static int mtrl_slider_label_square_side = 0x7f070187;
	public final static int mtrl_slider_thumb_elevation = 0x7f070188;
	public final static int mtrl_slider_thumb_radius = 0x7f070189;
	public final static int mtrl_slider_track_height = 0x7f07018a;
	public final static int mtrl_slider_track_side_padding = 0x7f07018b;
	public final static int mtrl_slider_track_top = 0x7f07018c;
	public final static int mtrl_slider_widget_height = 0x7f07018d;
	public final static int mtrl_snackbar_action_text_color_alpha = 0x7f07018e;
	public final static int mtrl_snackbar_background_corner_radius = 0x7f07018f;
	public final static int mtrl_snackbar_background_overlay_color_alpha = 0x7f070190;
	public final static int mtrl_snackbar_margin = 0x7f070191;
	public final static int mtrl_switch_thumb_elevation = 0x7f070192;
	public final static int mtrl_textinput_box_corner_radius_medium = 0x7f070193;
	public final static int mtrl_textinput_box_corner_radius_small = 0x7f070194;
	public final static int mtrl_textinput_box_label_cutout_padding = 0x7f070195;
	public final static int mtrl_textinput_box_stroke_width_default = 0x7f070196;
	public final static int mtrl_textinput_box_stroke_width_focused = 0x7f070197;
	public final static int mtrl_textinput_counter_margin_start = 0x7f070198;
	public final static int mtrl_textinput_end_icon_margin_start = 0x7f070199;
	public final static int mtrl_textinput_outline_box_expanded_padding = 0x7f07019a;
	public final static int mtrl_textinput_start_icon_margin_end = 0x7f07019b;
	public final static int mtrl_toolbar_default_height = 0x7f07019c;
	/**
	 * The mtrl_tooltip_* names use camelCase tails and end the contiguous mtrl_ run at 0x1a1. The
	 * separate tooltip_ fields at the end of the class use 0x1f6 onward.
	 */
	public final static int mtrl_tooltip_arrowSize = 0x7f07019d;
	public final static int mtrl_tooltip_cornerSize = 0x7f07019e;
	public final static int mtrl_tooltip_minHeight = 0x7f07019f;
	public final static int mtrl_tooltip_minWidth = 0x7f0701a0;
	public final static int mtrl_tooltip_padding = 0x7f0701a1;

	/////// fast_scroll
	public final static int fastscroll_default_thickness = 0x7f0700b8;
	public final static int fastscroll_margin = 0x7f0700b9;
	public final static int fastscroll_minimum_range = 0x7f0700ba;


	/**
	 * The item_touch_helper_ fields fill 0xd5 to 0xd7, just above the hint_ run that ends at 0xce.
	 */
	public final static int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700d5;
	public final static int item_touch_helper_swipe_escape_max_velocity = 0x7f0700d6;
	public final static int item_touch_helper_swipe_escape_velocity = 0x7f0700d7;


	/**
	 * Numerically this field follows mtrl_tooltip_padding directly: 0x1a1 + 1 = 0x1a2. It is
	 * declared apart from the other mtrl_ fields.
	 */
	public final static int mtrl_transition_shared_axis_slide_distance = 0x7f0701a2;


	/**
	 * The notification_ fields cover 0x1ac to 0x1bc but skip 0x1b0 and 0x1b5. That leaves 15
	 * fields across 17 numbers.
	 */
	public final static int notification_action_icon_size = 0x7f0701ac;
	public final static int notification_action_text_size = 0x7f0701ad;
	public final static int notification_big_circle_margin = 0x7f0701ae;
	public final static int notification_content_margin_start = 0x7f0701af;
	public final static int notification_large_icon_height = 0x7f0701b1;
	public final static int notification_large_icon_width = 0x7f0701b2;
	public final static int notification_main_column_padding_top = 0x7f0701b3;
	public final static int notification_media_narrow_margin = 0x7f0701b4;
	public final static int notification_right_icon_size = 0x7f0701b6;
	public final static int notification_right_side_padding_top = 0x7f0701b7;
	public final static int notification_small_icon_background_padding = 0x7f0701b8;
	public final static int notification_small_icon_size_as_large = 0x7f0701b9;
	public final static int notification_subtext_size = 0x7f0701ba;
	public final static int notification_top_pad = 0x7f0701bb;
	public final static int notification_top_pad_large_text = 0x7f0701bc;


	//////tooltip
	public final static int tooltip_corner_radius = 0x7f0701f6;
	public final static int tooltip_horizontal_padding = 0x7f0701f7;
	public final static int tooltip_margin = 0x7f0701f8;
	public final static int tooltip_precise_anchor_extra_offset = 0x7f0701f9;
	public final static int tooltip_precise_anchor_threshold = 0x7f0701fa;
	public final static int tooltip_vertical_padding = 0x7f0701fb;
	public final static int tooltip_y_offset_non_touch = 0x7f0701fc;
	public final static int tooltip_y_offset_touch = 0x7f0701fd;

	//test
	public static final int test_mtrl_calendar_day_cornerSize = 0x7f0701ec;
}
