/*
 * Draws a home-screen battery widget as one image chosen from a stored battery level, and makes a
 * tap on it open the Activities screen. Both the framework's update callback and every broadcast
 * that reaches this provider lead into RefreshWidget. RefreshWidget reads the level and two
 * thresholds from the default shared preferences, picks a color family, and swaps in the drawable
 * named after that exact level. The level is not measured here: the code only reads the
 * "CurrentLevel" preference, so whatever writes that key decides what is shown. One RemoteViews is
 * built per refresh and pushed to every widget id passed in.
 */
package com.mivonia.battery.indicator.full;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Keeps per-call state in fields rather than locals. onReceive fills appWidgetIds and
 * appWidgetManager, and RefreshWidget fills the preference handle and the three level values, each
 * time overwriting them before reading them in the same call. Because of this, a refresh never
 * depends on values left over from an earlier one.
 */
public class Widget extends AppWidgetProvider {

    String ActiveProfileName = "";
    String iconColor = "";
    int ActiveProfileIcon = 1;
    /**
     * level is the battery percentage read from preferences, or -1 when the key is absent.
     * Progress1 is the lowest level drawn in the green or blue family. Progress3 is the level at
     * or below which the red family is used, and levels between the two are drawn yellow.
     */
    int level, Progress1, Progress3;

    /**
     * Set by onReceive to every placed instance of this provider; RefreshWidget does not read this
     * field and takes its ids as a parameter instead.
     */
    int[] appWidgetIds = null;
    AppWidgetManager appWidgetManager = null;

    DatabaseMain db;
    Cursor c;

    /**
     * Fetched again on every refresh, so values written to the default preferences by other code
     * show up on the next redraw.
     */
    SharedPreferences defaultPrefsGet;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

        appWidgetManager = AppWidgetManager.getInstance(context);
        // Looks up the ids by component rather than reading them from the intent, so the refresh
        // covers every placed instance, even for broadcasts that carry no widget ids.
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class));
        
        // With no placed instances there is nothing to draw, so the refresh is skipped and
        // RefreshWidget is only called with a non-empty id array.
        if(appWidgetIds == null || appWidgetIds.length <= 0)
        {
        	// this is a safety net in case of weird behavior, but should never happen
        }
        else 
        {  
        // Update the widgets
        	RefreshWidget(context, AppWidgetManager.getInstance(context), appWidgetIds);
        }
        
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.RefreshWidget(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds a new RemoteViews on every call, so each refresh fully restates both the click target
     * and the image. Steps run in a fixed order: click intent, preference reads, color choice,
     * then one band and one exact-level drawable, and finally a single push to all given ids. The
     * manager and ids array must be non-null, since both are used without checks.
     */
    public void RefreshWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent myIntent = new Intent(context, Activities.class);
        // Request code 100 with no flags identifies this PendingIntent. It opens Activities
        // through an intent that carries no extras, so the target screen receives no level or
        // color.
        PendingIntent pending = PendingIntent.getActivity(context, 100, myIntent, 0);

        // The Widget is simply an image so this sets it to launch the new Activities screen
        views.setOnClickPendingIntent(R.id.Widget, pending);

        defaultPrefsGet = PreferenceManager.getDefaultSharedPreferences(context);

        // The fallback -1 marks a level that was never stored. It fails both band tests with the
        // default thresholds, lands in the red branch, and matches no case there, so no image is
        // set for it.
        level = defaultPrefsGet.getInt("CurrentLevel", -1);
        // With the defaults 40 and 20 the bands are: 40..100 green or blue, 21..39 yellow, and
        // 0..20 red.
        Progress1 = defaultPrefsGet.getInt("Progress1", 40);
        Progress3 = defaultPrefsGet.getInt("Progress3", 20);

        // 1 = green, 2 = blue
        int ColorOption = 2; // fall back case
        
        // The two conditions together cover every SDK level, so the fallback value 2 is always
        // replaced here. Worked cases: API 10 with EnforceColor false gives 1 (green), API 10 with
        // true gives 2 (blue), API 11 or later with false gives 2, and with true gives 1.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Before API 11 green is the default, EnforceColor switches to blue
            ColorOption = 1;
            if (defaultPrefsGet.getBoolean("EnforceColor", false) == true)
                ColorOption = 2;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 on blue is the default, EnforceColor switches to green
            ColorOption = 2;
            if (defaultPrefsGet.getBoolean("EnforceColor", false) == true)
                ColorOption = 1;
        }

        // The bands are tested in order: at or above Progress1, then strictly above Progress3,
        // then everything else. Progress1 is checked first, so if it is set at or below Progress3
        // the yellow band is empty. For example, with Progress1 15 and Progress3 20, level 18
        // passes 18 >= 15 and is drawn green or blue.
        if (level >= Progress1) {
            // 1 = green, 2 = blue
            if (ColorOption == 1) {
                // Every color family has one drawable per level, and each chain matches exact
                // values. The green and blue tables run from 100 down to 30. A level reaching this
                // branch outside that range, for instance 25 when Progress1 is set to 20, matches
                // no case and sets no image.
                if (level == 100) {
                    // Full charge; with defaults, level 100 passes 100 >= 40 and, on API 11 or
                    // later without EnforceColor, is drawn from the blue chain instead of this
                    // one.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_100);
                } else if (level == 99) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_099);
                } else if (level == 98) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_098);
                } else if (level == 97) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_097);
                } else if (level == 96) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_096);
                } else if (level == 95) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_095);
                } else if (level == 94) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_094);
                } else if (level == 93) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_093);
                } else if (level == 92) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_092);
                } else if (level == 91) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_091);
                } else if (level == 90) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_090);
                } else if (level == 89) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_089);
                } else if (level == 88) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_088);
                } else if (level == 87) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_087);
                } else if (level == 86) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_086);
                } else if (level == 85) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_085);
                } else if (level == 84) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_084);
                } else if (level == 83) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_083);
                } else if (level == 82) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_082);
                } else if (level == 81) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_081);
                } else if (level == 80) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_080);
                } else if (level == 79) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_079);
                } else if (level == 78) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_078);
                } else if (level == 77) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_077);
                } else if (level == 76) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_076);
                } else if (level == 75) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_075);
                } else if (level == 74) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_074);
                } else if (level == 73) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_073);
                } else if (level == 72) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_072);
                } else if (level == 71) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_071);
                } else if (level == 70) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_070);
                } else if (level == 69) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_069);
                } else if (level == 68) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_068);
                } else if (level == 67) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_067);
                } else if (level == 66) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_066);
                } else if (level == 65) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_065);
                } else if (level == 64) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_064);
                } else if (level == 63) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_063);
                } else if (level == 62) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_062);
                } else if (level == 61) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_061);
                } else if (level == 60) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_060);
                } else if (level == 59) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_059);
                } else if (level == 58) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_058);
                } else if (level == 57) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_057);
                } else if (level == 56) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_056);
                } else if (level == 55) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_055);
                } else if (level == 54) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_054);
                } else if (level == 53) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_053);
                } else if (level == 52) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_052);
                } else if (level == 51) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_051);
                } else if (level == 50) {
                    // Example: level 50 with default thresholds passes 50 >= 40, and with
                    // ColorOption 1 it shows green_050.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_050);
                } else if (level == 49) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_049);
                } else if (level == 48) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_048);
                } else if (level == 47) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_047);
                } else if (level == 46) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_046);
                } else if (level == 45) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_045);
                } else if (level == 44) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_044);
                } else if (level == 43) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_043);
                } else if (level == 42) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_042);
                } else if (level == 41) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_041);
                } else if (level == 40) {
                    // Level 40 is the lowest value that reaches this branch under the default
                    // Progress1, because the band test uses >=.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_040);
                } else if (level == 39) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_039);
                } else if (level == 38) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_038);
                } else if (level == 37) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_037);
                } else if (level == 36) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_036);
                } else if (level == 35) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_035);
                } else if (level == 34) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_034);
                } else if (level == 33) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_033);
                } else if (level == 32) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_032);
                } else if (level == 31) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_031);
                } else if (level == 30) {
                    // Lowest entry of the green table, so a Progress1 below 30 leaves levels under
                    // 30 in this band with no image.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.green_030);
                }
                } else {
                // Blue uses the same level-to-resource table as green and differs only in the
                // drawable family. Any change to the green chain's range or ordering has to be
                // mirrored here to keep the two options consistent.
                if (level == 100) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_100);
                } else if (level == 99) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_099);
                } else if (level == 98) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_098);
                } else if (level == 97) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_097);
                } else if (level == 96) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_096);
                } else if (level == 95) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_095);
                } else if (level == 94) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_094);
                } else if (level == 93) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_093);
                } else if (level == 92) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_092);
                } else if (level == 91) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_091);
                } else if (level == 90) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_090);
                } else if (level == 89) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_089);
                } else if (level == 88) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_088);
                } else if (level == 87) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_087);
                } else if (level == 86) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_086);
                } else if (level == 85) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_085);
                } else if (level == 84) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_084);
                } else if (level == 83) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_083);
                } else if (level == 82) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_082);
                } else if (level == 81) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_081);
                } else if (level == 80) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_080);
                } else if (level == 79) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_079);
                } else if (level == 78) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_078);
                } else if (level == 77) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_077);
                } else if (level == 76) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_076);
                } else if (level == 75) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_075);
                } else if (level == 74) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_074);
                } else if (level == 73) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_073);
                } else if (level == 72) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_072);
                } else if (level == 71) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_071);
                } else if (level == 70) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_070);
                } else if (level == 69) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_069);
                } else if (level == 68) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_068);
                } else if (level == 67) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_067);
                } else if (level == 66) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_066);
                } else if (level == 65) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_065);
                } else if (level == 64) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_064);
                } else if (level == 63) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_063);
                } else if (level == 62) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_062);
                } else if (level == 61) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_061);
                } else if (level == 60) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_060);
                } else if (level == 59) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_059);
                } else if (level == 58) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_058);
                } else if (level == 57) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_057);
                } else if (level == 56) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_056);
                } else if (level == 55) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_055);
                } else if (level == 54) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_054);
                } else if (level == 53) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_053);
                } else if (level == 52) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_052);
                } else if (level == 51) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_051);
                } else if (level == 50) {
                    // Example: level 50 on API 11 or later with EnforceColor false gives
                    // ColorOption 2 and lands here, showing blue_050.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_050);
                } else if (level == 49) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_049);
                } else if (level == 48) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_048);
                } else if (level == 47) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_047);
                } else if (level == 46) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_046);
                } else if (level == 45) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_045);
                } else if (level == 44) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_044);
                } else if (level == 43) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_043);
                } else if (level == 42) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_042);
                } else if (level == 41) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_041);
                } else if (level == 40) {
                    // Under the default Progress1 this is the lowest blue level that can be
                    // reached.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_040);
                } else if (level == 39) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_039);
                } else if (level == 38) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_038);
                } else if (level == 37) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_037);
                } else if (level == 36) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_036);
                } else if (level == 35) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_035);
                } else if (level == 34) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_034);
                } else if (level == 33) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_033);
                } else if (level == 32) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_032);
                } else if (level == 31) {
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_031);
                } else if (level == 30) {
                    // Lowest entry of the blue table, matching the green table's lower bound.
                    views.setImageViewResource(R.id.ivWidget, R.drawable.blue_030);
                }
            }
        } else if (level > Progress3) {
            // Reached when level is below Progress1 but strictly above Progress3. The yellow table
            // covers 49 down to 11. Example with defaults: level 25 fails 25 >= 40, passes 25 >
            // 20, and shows yellow_025.
            if (level == 49) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_049);
            } else if (level == 48) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_048);
            } else if (level == 47) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_047);
            } else if (level == 46) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_046);
            } else if (level == 45) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_045);
            } else if (level == 44) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_044);
            } else if (level == 43) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_043);
            } else if (level == 42) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_042);
            } else if (level == 41) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_041);
            } else if (level == 40) {
                // Level 40 lands here only when Progress1 has been raised above 40, because the
                // default Progress1 of 40 sends it to the green or blue band.
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_040);
            } else if (level == 39) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_039);
            } else if (level == 38) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_038);
            } else if (level == 37) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_037);
            } else if (level == 36) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_036);
            } else if (level == 35) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_035);
            } else if (level == 34) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_034);
            } else if (level == 33) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_033);
            } else if (level == 32) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_032);
            } else if (level == 31) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_031);
            } else if (level == 30) {
                // Level 30 is also in the green and blue tables, so whether it is drawn yellow
                // depends only on whether Progress1 is above 30.
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_030);
            } else if (level == 29) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_029);
            } else if (level == 28) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_028);
            } else if (level == 27) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_027);
            } else if (level == 26) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_026);
            } else if (level == 25) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_025);
            } else if (level == 24) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_024);
            } else if (level == 23) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_023);
            } else if (level == 22) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_022);
            } else if (level == 21) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_021);
            } else if (level == 20) {
                // Only reachable when Progress3 is set below 20, since the band test is strictly
                // greater than Progress3.
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_020);
            } else if (level == 19) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_019);
            } else if (level == 18) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_018);
            } else if (level == 17) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_017);
            } else if (level == 16) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_016);
            } else if (level == 15) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_015);
            } else if (level == 14) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_014);
            } else if (level == 13) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_013);
            } else if (level == 12) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_012);
            } else if (level == 11) {
                // Lowest yellow entry; a level above Progress3 but below 11, possible when
                // Progress3 is set under 10, finds no match here.
                views.setImageViewResource(R.id.ivWidget, R.drawable.yellow_011);
            }
        } else {
            // Red band: every level at or below Progress3, including the -1 of an unset level. The
            // table covers 29 down to 0, so with the defaults only 0..20 appear red.
            if (level == 29) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_029);
            } else if (level == 28) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_028);
            } else if (level == 27) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_027);
            } else if (level == 26) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_026);
            } else if (level == 25) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_025);
            } else if (level == 24) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_024);
            } else if (level == 23) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_023);
            } else if (level == 22) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_022);
            } else if (level == 21) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_021);
            } else if (level == 20) {
                // Highest red level under the default Progress3: a level of exactly 20 fails the
                // strict 20 > 20 test and falls through to this branch.
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_020);
            } else if (level == 19) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_019);
            } else if (level == 18) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_018);
            } else if (level == 17) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_017);
            } else if (level == 16) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_016);
            } else if (level == 15) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_015);
            } else if (level == 14) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_014);
            } else if (level == 13) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_013);
            } else if (level == 12) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_012);
            } else if (level == 11) {
                // Levels 11 to 29 also have yellow drawables; which family they get depends only
                // on where Progress3 is set.
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_011);
            } else if (level == 10) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_010);
            } else if (level == 9) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_009);
            } else if (level == 8) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_008);
            } else if (level == 7) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_007);
            } else if (level == 6) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_006);
            } else if (level == 5) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_005);
            } else if (level == 4) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_004);
            } else if (level == 3) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_003);
            } else if (level == 2) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_002);
            } else if (level == 1) {
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_001);
            } else if (level == 0) {
                // Level 0 is the last case. Negative values, including the unset -1, set no image.
                views.setImageViewResource(R.id.ivWidget, R.drawable.red_000);
            }
        }
        // Sends the one RemoteViews to every id in a single call. This replaces each instance's
        // whole view, so when no image was set above, the image view shows whatever resource the
        // widget layout itself declares.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
