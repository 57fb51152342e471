/*
 * Gathers string resource IDs from R.string as public static final ints of the same names, in two
 * blocks: general UI text first, then the s_-prefixed settings strings. Many names come in sets,
 * such as a title with its message, an _ok with its _no, or a title with a summary and a default
 * value. Changing one member of a set therefore leaves its partners to check.
 */
package com.melrerel.aircore;

public final class StringRes {
    /**
     * alert_3g, check_cache and quit each pair a _title string with a _message string.
     */
    public static final int alert_3g_message = R.string.alert_3g_message;
    public static final int alert_3g_title = R.string.alert_3g_title;
    public static final int alert_remove = R.string.alert_remove;
    public static final int app_description = R.string.app_description;
    public static final int check_cache_message = R.string.check_cache_message;
    public static final int check_cache_title = R.string.check_cache_title;
    public static final int description_loading = R.string.description_loading;
    /**
     * download and favorite each form an _ok and _no pair. download_complete and download_failed
     * are separate strings beside them.
     */
    public static final int download_complete = R.string.download_complete;
    public static final int download_failed = R.string.download_failed;
    public static final int download_no = R.string.download_no;
    public static final int download_ok = R.string.download_ok;
    /**
     * The three email_ strings (address, content and subject) are separate resources, so each can
     * be localized on its own.
     */
    public static final int email_address = R.string.email_address;
    public static final int email_content = R.string.email_content;
    public static final int email_subject = R.string.email_subject;
    public static final int favorite_no = R.string.favorite_no;
    public static final int favorite_ok = R.string.favorite_ok;
    public static final int init_time = R.string.init_time;
    /**
     * item_count_ covers speakers, tags and themes only, while the total_ strings further down
     * also cover talks. All four names also appear among the menu_ strings.
     */
    public static final int item_count_speakers = R.string.item_count_speakers;
    public static final int item_count_tags = R.string.item_count_tags;
    public static final int item_count_themes = R.string.item_count_themes;
    public static final int item_length = R.string.item_length;
    public static final int loading = R.string.loading;
    /**
     * There are seven menu_ labels, one for each side_ ID in IdRes.
     */
    public static final int menu_downloads = R.string.menu_downloads;
    public static final int menu_favorites = R.string.menu_favorites;
    public static final int menu_settings = R.string.menu_settings;
    public static final int menu_speakers = R.string.menu_speakers;
    public static final int menu_tags = R.string.menu_tags;
    public static final int menu_talks = R.string.menu_talks;
    public static final int menu_themes = R.string.menu_themes;
    public static final int no_sdcard_message = R.string.no_sdcard_message;
    public static final int notify_downloaded = R.string.notify_downloaded;
    public static final int notify_downloading = R.string.notify_downloading;
    public static final int quit_message = R.string.quit_message;
    public static final int quit_title = R.string.quit_title;
    public static final int search_hint = R.string.search_hint;
    public static final int section_menu = R.string.section_menu;
    public static final int select_service = R.string.select_service;
    public static final int share = R.string.share;
    public static final int share_contents = R.string.share_contents;
    public static final int tab_about = R.string.tab_about;
    public static final int tab_subtitles = R.string.tab_subtitles;
    public static final int talk_summary = R.string.talk_summary;
    /**
     * The three toast_ messages cover a cleared cache, a download error and a download that is
     * starting.
     */
    public static final int toast_cache_cleared = R.string.toast_cache_cleared;
    public static final int toast_downloading_error = R.string.toast_downloading_error;
    public static final int toast_starting_download = R.string.toast_starting_download;
    public static final int total_speakers = R.string.total_speakers;
    public static final int total_tags = R.string.total_tags;
    public static final int total_talks = R.string.total_talks;
    public static final int total_themes = R.string.total_themes;
    public static final int wait_processing = R.string.wait_processing;

    // Settings Preference
    public static final int s_about_ogq_data = R.string.s_about_ogq_data;
    /**
     * s_about_ogq_title goes with s_about_ogq_data just above it. The s_category_ strings name
     * five groups: app, cache, general, ogq and subtitle.
     */
    public static final int s_about_ogq_title = R.string.s_about_ogq_title;
    /**
     * auto_rotate and show_subtitle each have a _default_value, a _summary and a _title.
     * font_size, font_size_full and language add a _dialog_title as well.
     */
    public static final int s_auto_rotate_default_value = R.string.s_auto_rotate_default_value;
    public static final int s_auto_rotate_summary = R.string.s_auto_rotate_summary;
    public static final int s_auto_rotate_title = R.string.s_auto_rotate_title;
    public static final int s_category_app = R.string.s_category_app;
    public static final int s_category_cache = R.string.s_category_cache;
    public static final int s_category_general = R.string.s_category_general;
    public static final int s_category_ogq = R.string.s_category_ogq;
    public static final int s_category_subtitle = R.string.s_category_subtitle;
    /**
     * In the settings block, check and clear each pair a label with a _summary. check_cache also
     * has its own title and message in the first block.
     */
    public static final int s_check_cache = R.string.s_check_cache;
    public static final int s_check_cache_summary = R.string.s_check_cache_summary;
    public static final int s_clear_cache = R.string.s_clear_cache;
    public static final int s_clear_cache_summary = R.string.s_clear_cache_summary;
    public static final int s_font_size_default_value = R.string.s_font_size_default_value;
    public static final int s_font_size_dialog_title = R.string.s_font_size_dialog_title;
    public static final int s_font_size_full_default_value = R.string.s_font_size_full_default_value;
    public static final int s_font_size_full_dialog_title = R.string.s_font_size_full_dialog_title;
    public static final int s_font_size_full_summary = R.string.s_font_size_full_summary;
    public static final int s_font_size_full_title = R.string.s_font_size_full_title;
    public static final int s_font_size_summary = R.string.s_font_size_summary;
    public static final int s_font_size_title = R.string.s_font_size_title;
    public static final int s_language_default_value = R.string.s_language_default_value;
    public static final int s_language_dialog_title = R.string.s_language_dialog_title;
    public static final int s_language_summary = R.string.s_language_summary;
    public static final int s_language_title = R.string.s_language_title;
    /**
     * s_save_directory has a _dialog companion but no _title or _summary, unlike its neighbours.
     * s_send_feedback has only a title and a summary.
     */
    public static final int s_save_directory = R.string.s_save_directory;
    public static final int s_save_directory_dialog = R.string.s_save_directory_dialog;
    public static final int s_send_feedback_summary = R.string.s_send_feedback_summary;
    public static final int s_send_feedback_title = R.string.s_send_feedback_title;
    public static final int s_show_subtitle_default_value = R.string.s_show_subtitle_default_value;
    public static final int s_show_subtitle_summary = R.string.s_show_subtitle_summary;
    public static final int s_show_subtitle_title = R.string.s_show_subtitle_title;
    public static final int s_version_title = R.string.s_version_title;
    /**
     * version_name lacks the s_ prefix but sits in the settings block next to s_version_title.
     */
    public static final int version_name = R.string.version_name;
}
