/*
 * Declares int constants written in decimal and ascending down the list. All but app_name are
 * initialised inline, so they are compile-time constants that are copied into any class using
 * them.
 */
package app.res.strings;

public final class StringResources {
    public static final int abc_action_bar_home_description = 2131886111;
    public static final int abc_action_bar_up_description = 2131886112;
    public static final int abc_action_menu_overflow_description = 2131886113;
    public static final int abc_action_mode_done = 2131886114;
    public static final int abc_activity_chooser_view_see_all = 2131886115;
    public static final int abc_activitychooserview_choose_application = 2131886116;
    public static final int abc_capital_off = 2131886117;
    public static final int abc_capital_on = 2131886118;
    public static final int abc_search_hint = 2131886129;
    public static final int abc_searchview_description_clear = 2131886130;
    public static final int abc_searchview_description_query = 2131886131;
    public static final int abc_searchview_description_search = 2131886132;
    public static final int abc_searchview_description_submit = 2131886133;
    public static final int abc_searchview_description_voice = 2131886134;
    public static final int abc_shareactionprovider_share_with = 2131886135;
    public static final int abc_shareactionprovider_share_with_application = 2131886136;
    public static final int abc_toolbar_collapse_description = 2131886137;
    /**
     * Assigned in the static block instead of inline, so other classes read it at run time once
     * this class initialises, and it cannot be a switch case label.
     */
    public static final int app_name;
    public static final int search_menu_title = 2131886767;
    public static final int status_bar_notification_info_overflow = 2131886914;

    static {
        // Its value lies between those of abc_toolbar_collapse_description and search_menu_title,
        // which keeps the list's ascending order.
        app_name = 2131886160;
    }
}
