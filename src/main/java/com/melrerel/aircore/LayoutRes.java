/*
 * Exposes layout resource IDs from R.layout as public static final ints, each taking its value
 * from the R.layout field of the same name. The names fall into five prefix groups: activity_,
 * frm_, inc_, item_ and view_.
 */
package com.melrerel.aircore;

public final class LayoutRes {
    public static final int activity_about_ogq = R.layout.activity_about_ogq;
    public static final int activity_filtered_talks = R.layout.activity_filtered_talks;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_view = R.layout.activity_view;
    public static final int frm_content = R.layout.frm_content;
    public static final int frm_ux_body = R.layout.frm_ux_body;
    public static final int frm_ux_invisible = R.layout.frm_ux_invisible;
    public static final int frm_ux_menu = R.layout.frm_ux_menu;
    public static final int inc_controller = R.layout.inc_controller;
    public static final int inc_header = R.layout.inc_header;
    public static final int inc_menu_extra = R.layout.inc_menu_extra;
    public static final int inc_separator_menu = R.layout.inc_separator_menu;
    public static final int inc_separator_section = R.layout.inc_separator_section;
    /**
     * Speaker, tag and theme each have an item layout plus a matching _header layout.
     * item_subtitle and item_talk have no header layout. The three layouts with headers line up
     * with the item_count_ strings in StringRes.
     */
    public static final int item_speaker = R.layout.item_speaker;
    public static final int item_speaker_header = R.layout.item_speaker_header;
    public static final int item_subtitle = R.layout.item_subtitle;
    public static final int item_tag = R.layout.item_tag;
    public static final int item_tag_header = R.layout.item_tag_header;
    public static final int item_talk = R.layout.item_talk;
    public static final int item_theme = R.layout.item_theme;
    public static final int item_theme_header = R.layout.item_theme_header;
    public static final int view_about = R.layout.view_about;
    public static final int view_subtitles = R.layout.view_subtitles;
}
