/*
 * Exposes view IDs from the generated R.id class as public static final ints of the same names and
 * values. Android gives the same R.id value to every layout that declares the same id name. So one
 * field here, such as title or image, can serve several layouts, and a lookup only finds views
 * inside the hierarchy it searches.
 */
package com.melrerel.aircore;

public final class IdRes {
    public static final int back = R.id.back;
    public static final int bullet = R.id.bullet;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    /**
     * The player controls are controller, play_pause, play_seek, seek_bar, current_time and
     * duration_time, with video declared further down.
     */
    public static final int controller = R.id.controller;
    public static final int count = R.id.count;
    public static final int current_time = R.id.current_time;
    public static final int description = R.id.description;
    public static final int download = R.id.download;
    public static final int duration_time = R.id.duration_time;
    public static final int event = R.id.event;
    public static final int favorite = R.id.favorite;
    public static final int filmed = R.id.filmed;
    public static final int header = R.id.header;
    public static final int hidable1 = R.id.hidable1;
    public static final int hidable2 = R.id.hidable2;
    public static final int image = R.id.image;
    public static final int length = R.id.length;
    public static final int menu = R.id.menu;
    public static final int name = R.id.name;
    public static final int play_pause = R.id.play_pause;
    public static final int play_seek = R.id.play_seek;
    public static final int progress = R.id.progress;
    public static final int ready_progress = R.id.ready_progress;
    public static final int search = R.id.search;
    public static final int seek_bar = R.id.seek_bar;
    public static final int separator = R.id.separator;
    public static final int share = R.id.share;
    public static final int side_downloads = R.id.side_downloads;
    public static final int side_favorites = R.id.side_favorites;
    public static final int side_settings = R.id.side_settings;
    public static final int side_speakers = R.id.side_speakers;
    public static final int side_tags = R.id.side_tags;
    public static final int side_talks = R.id.side_talks;
    public static final int side_themes = R.id.side_themes;
    public static final int subtitle = R.id.subtitle;
    public static final int summary = R.id.summary;
    /**
     * tab_about and tab_subtitles share their names with the tab_ strings in StringRes. They also
     * line up with the view_about and view_subtitles layouts.
     */
    public static final int tab_about = R.id.tab_about;
    public static final int tab_subtitles = R.id.tab_subtitles;
    public static final int title = R.id.title;
    public static final int video = R.id.video;
    /**
     * viewPager is the only camelCase name. Each field name here must match its R.id name exactly,
     * because the field reads R.id by that name.
     */
    public static final int viewPager = R.id.viewPager;
    public static final int web = R.id.web;

}
