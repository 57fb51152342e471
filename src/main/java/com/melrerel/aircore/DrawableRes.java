/*
 * Holds drawable resource IDs read from the generated R.drawable class, one public static final
 * int per resource, with the same name and value. Each field is set once when the class is
 * initialized. Removing or renaming a drawable resource makes the matching line fail to compile,
 * so changes to the drawable resources must be repeated here.
 */
package com.melrerel.aircore;

public final class DrawableRes {
    public static final int badge_favorite = R.drawable.badge_favorite;
    public static final int bullet_red = R.drawable.bullet_red;
    public static final int header_back_btn = R.drawable.header_back_btn;
    public static final int header_bg = R.drawable.header_bg;
    public static final int header_menu_btn = R.drawable.header_menu_btn;
    public static final int header_title = R.drawable.header_title;
    /**
     * Download and favorite each have three IDs here: a base ID plus _n and _s variants. Share has
     * only its base ID.
     */
    public static final int ic_action_download = R.drawable.ic_action_download;
    public static final int ic_action_download_n = R.drawable.ic_action_download_n;
    public static final int ic_action_download_s = R.drawable.ic_action_download_s;
    public static final int ic_action_favorite = R.drawable.ic_action_favorite;
    public static final int ic_action_favorite_n = R.drawable.ic_action_favorite_n;
    public static final int ic_action_favorite_s = R.drawable.ic_action_favorite_s;
    public static final int ic_action_share = R.drawable.ic_action_share;
    /**
     * Play and pause are separate icons, while IdRes declares a single play_pause view ID for
     * them.
     */
    public static final int ic_video_pause = R.drawable.ic_video_pause;
    public static final int ic_video_play = R.drawable.ic_video_play;
    public static final int image_border = R.drawable.image_border;
    public static final int item_bg = R.drawable.item_bg;
    /**
     * These seven menu_ drawables match, name for name, the seven menu_ strings in StringRes and
     * the seven side_ IDs in IdRes: downloads, favorites, settings, speakers, tags, talks and
     * themes. An entry added to one of these sets has no counterpart in the other two until it is
     * added there as well.
     */
    public static final int menu_downloads = R.drawable.menu_downloads;
    public static final int menu_favorites = R.drawable.menu_favorites;
    public static final int menu_settings = R.drawable.menu_settings;
    public static final int menu_speakers = R.drawable.menu_speakers;
    public static final int menu_tags = R.drawable.menu_tags;
    public static final int menu_talks = R.drawable.menu_talks;
    public static final int menu_themes = R.drawable.menu_themes;
    public static final int ni_download_complete = R.drawable.ni_download_complete;
    /**
     * The three Holo progress layers (background, primary and secondary) are followed by four
     * scrubber states: disabled, focused, normal and pressed.
     */
    public static final int progress_bg_holo_dark = R.drawable.progress_bg_holo_dark;
    public static final int progress_primary_holo_dark = R.drawable.progress_primary_holo_dark;
    public static final int progress_secondary_holo_dark = R.drawable.progress_secondary_holo_dark;
    public static final int scrubber_control_disabled_holo = R.drawable.scrubber_control_disabled_holo;
    public static final int scrubber_control_focused_holo = R.drawable.scrubber_control_focused_holo;
    public static final int scrubber_control_normal_holo = R.drawable.scrubber_control_normal_holo;
    public static final int scrubber_control_pressed_holo = R.drawable.scrubber_control_pressed_holo;
    public static final int search_bg = R.drawable.search_bg;
    public static final int seekbar_progress = R.drawable.seekbar_progress;
    public static final int seekbar_thumb = R.drawable.seekbar_thumb;
    /**
     * There are three separators: item, menu and section. LayoutRes has inc_separator_menu and
     * inc_separator_section but no layout for the item separator.
     */
    public static final int separator_item = R.drawable.separator_item;
    public static final int separator_menu = R.drawable.separator_menu;
    public static final int separator_section = R.drawable.separator_section;
    /**
     * Four images come as a plain ID and a _raw twin: settings_bg, side_bg, side_shadow and
     * top_bg. Each twin is a separate resource with its own ID.
     */
    public static final int settings_bg = R.drawable.settings_bg;
    public static final int settings_bg_raw = R.drawable.settings_bg_raw;
    public static final int side_bg = R.drawable.side_bg;
    public static final int side_bg_raw = R.drawable.side_bg_raw;
    /**
     * Besides its base and selected backgrounds, side_menu has four suffixed variants: sp, sx, xp
     * and xx. The textfield_search suffixes are ps, px, xs and xx, and the view_tab suffixes are
     * cp, cx, xp and xx.
     */
    public static final int side_menu_bg = R.drawable.side_menu_bg;
    public static final int side_menu_selected_bg = R.drawable.side_menu_selected_bg;
    public static final int side_menu_sp_bg = R.drawable.side_menu_sp_bg;
    public static final int side_menu_sx_bg = R.drawable.side_menu_sx_bg;
    public static final int side_menu_xp_bg = R.drawable.side_menu_xp_bg;
    public static final int side_menu_xx_bg = R.drawable.side_menu_xx_bg;
    public static final int side_shadow = R.drawable.side_shadow;
    public static final int side_shadow_raw = R.drawable.side_shadow_raw;
    public static final int textfield_search_ps = R.drawable.textfield_search_ps;
    public static final int textfield_search_px = R.drawable.textfield_search_px;
    public static final int textfield_search_xs = R.drawable.textfield_search_xs;
    public static final int textfield_search_xx = R.drawable.textfield_search_xx;
    public static final int top_bg = R.drawable.top_bg;
    public static final int top_bg_raw = R.drawable.top_bg_raw;
    public static final int view_tab_bg = R.drawable.view_tab_bg;
    public static final int view_tab_cp_bg = R.drawable.view_tab_cp_bg;
    public static final int view_tab_cx_bg = R.drawable.view_tab_cx_bg;
    public static final int view_tab_xp_bg = R.drawable.view_tab_xp_bg;
    public static final int view_tab_xx_bg = R.drawable.view_tab_xx_bg;
}
