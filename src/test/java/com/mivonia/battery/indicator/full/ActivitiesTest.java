/*
 * Drives the Activities screen under Robolectric tab by tab: Home, Records, Stats, Preferences,
 * Help and the action bar that switches between them. Each test first writes readings or daily
 * rates into DatabaseMain and values into the default SharedPreferences. It then stores the tab
 * name under "ContextMenu" and only after that launches through Device.launch, because the
 * launched activity takes its tab and data from that stored state. Results are checked mostly
 * against Device.screen, which gives the visible text one view a line, or against children of
 * viewGroupMiddle by index. When preferences change on an open activity, a test calls the tab's
 * method such as Home(), or clicks a row again, to see the new state.
 */
package com.mivonia.battery.indicator.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same default preferences the activity reads, so each write here is committed
	 * before the activity is launched or redrawn.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Stores one of today's readings, as Services does. */
	static void reading(int hh, int mm, int ss, int level, String speed, long timediference, String direction) {
		// The date comes from the current clock so the row counts as one of today's readings;
		// Calendar.MONTH is zero-based, hence the +1 at the insert.
		Calendar now = Calendar.getInstance();
		DatabaseMain db = new DatabaseMain(RuntimeEnvironment.getApplication());
		db.openRW();
		// Scale 100, temperature 285 in tenths of a degree and voltage 3900 mV are fixed. The last
		// value is the time of day in milliseconds, e.g. 09:05:07 gives 1000 × 32707 = 32,707,000.
		db.insertEvent(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), hh, mm, ss, level, 100, 285,
				3900, speed, "0", Long.toString(timediference), direction, 1000L * (hh * 3600 + mm * 60 + ss));
		db.close();
	}

	/** Five half-hour discharge readings at -10, -6, -10, -6 and -8 %/h: 8 %/h. */
	static void discharge() {
		String[] speeds = { "-10.0", "-6.0", "-10.0", "-6.0", "-8.0" };
		// Readings run from 08:00 to 12:00 at levels 54 down to 50, each with a 1,800,000 ms (30
		// minute) gap, marked "-" for discharging.
		for (int i = 0; i < speeds.length; i++) { reading(8 + i, 0, 0, 54 - i, speeds[i], 1800000, "-"); }
	}

	Activities open(String tab) {
		// commit writes synchronously, so the activity created on the next line already sees the
		// chosen tab.
		prefs.edit().putString("ContextMenu", tab).commit();
		return Device.launch();
	}

	static void touch(View view) {
		// Sends a down and then an up event at the view's origin, so handlers that act on touch
		// events see a full press; performClick alone would not dispatch them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Runs the work the touch posted to the main looper before the caller asserts.
		Device.idle();
	}

	static View row(Activities activity, int index) {
		// Index 0 is the tab's title. Later indexes depend on which rows the tab shows, so they
		// shift when a row is left out, as with the yellow Preferences row.
		return ((ViewGroup) activity.findViewById(R.id.viewGroupMiddle)).getChildAt(index);
	}

	static Dialog click(View view) {
		view.performClick();
		Device.idle();
		// If the click opened no dialog, this still returns the last dialog shown, so callers
		// check its content or isShowing.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Device.idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	// Home

	@Test
	public void homeShowsStatusAndTodaysEstimate() {
		discharge();
		// And half an hour at half a point an hour: 20.25 points in 3 hours, 6.75 %/h.
		reading(13, 0, 0, 49, "-0.5", 1800000, "-");
		// The Level line shows 49, from the newest reading. Time left uses CurrentLevel instead:
		// 50 / 6.75 = 7.41 hours, which is 7h24m. The 6.75 rate is shown rounded as 7, and 285
		// tenths reads as 28.5°C.
		prefs.edit().putInt("CurrentLevel", 50).putString("EXTRA_TEMPERATURE", "285").commit();
		String screen = Device.screen(open("Home"));
		assertTrue(screen, screen.contains("Battery status\nLevel: 49%.\nTemperature: 28.5°C.\nVoltage: 3900mV.\nHealth: good.\n"));
		assertTrue(screen, screen.contains("Estimate for today\nTime left: 7h24m.\nDischarge rate: 7%/hour.\n"));
	}

	@Test
	public void homeShowsFahrenheitAndEachHealthText() {
		// A single charging reading gives the status section data to show.
		reading(9, 0, 0, 50, "0.0", 60000, "+");
		prefs.edit().putBoolean("TemperatureC", false).putString("EXTRA_TEMPERATURE", "285").commit();
		int[] health = { BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_HEALTH_OVERHEAT,
				BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_COLD };
		// BATTERY_HEALTH_COLD has no text of its own here and shows as unknown.
		String[] text = { "Health: dead.", "Health: overheated.", "Health: over voltage.", "Health: unknown." };
		Activities activity = open("Home");
		for (int i = 0; i < health.length; i++) {
			prefs.edit().putInt("EXTRA_HEALTH", health[i]).commit();
			// Home() redraws the tab so it reads the health value just stored.
			activity.Home();
			String screen = Device.screen(activity);
			// 28.5 × 9/5 + 32 = 83.3°F.
			assertTrue(screen, screen.contains("Temperature: 83.3°F.\nVoltage: 3900mV.\n" + text[i] + "\n"));
		}
		// Below ten degrees the value has two digits.
		prefs.edit().putString("EXTRA_TEMPERATURE", "95").commit();
		activity.Home();
		// 9.5 × 9/5 + 32 = 49.1°F.
		assertTrue(Device.screen(activity).contains("Temperature: 49.1°F.\nVoltage: 3900mV.\n"));
		prefs.edit().putBoolean("TemperatureC", true).commit();
		activity.Home();
		assertTrue(Device.screen(activity).contains("Temperature: 9.5°C.\nVoltage: 3900mV.\n"));
	}

	@Test
	public void homeNeedsFiveDischargeReadingsForAnEstimate() {
		Activities activity = open("Home");
		// With an empty database both sections show No data yet.
		assertTrue(Device.screen(activity).contains("Battery status\nNo data yet.\n\n\n\n\nEstimate for today\nNo data yet.\n"));
		for (int i = 0; i < 4; i++) { reading(8 + i, 0, 0, 60 - i, "-10.0", 1800000, "-"); }
		// Four discharge readings plus one charging reading: the "+" row does not count toward the
		// five, so there is still no estimate.
		reading(13, 0, 0, 60, "5.0", 1800000, "+");
		activity.Home();
		assertTrue(Device.screen(activity).contains("Estimate for today\nNo data yet.\n"));
	}

	// Records

	@Test
	public void recordsListTodaysReadingsNewestFirstWithTheEstimate() {
		// The three readings are at 09:05:07, 10:15:20 and 11:00:30; the first is a charging row
		// at 0 %/h.
		reading(9, 5, 7, 58, "0.0", 60000, "+");
		reading(10, 15, 20, 57, "-75.3", 1800000, "-");
		reading(11, 0, 30, 56, "-0.5", 1800000, "-");
		prefs.edit().putInt("CurrentLevel", 56).commit();
		Activities activity = open("Records");
		String screen = Device.screen(activity);
		// Rates are shown rounded, so -0.5 appears as -0%/h and -75.3 as -75%/h, with the newest
		// row first.
		assertTrue(screen, screen.contains("Today's readings\nLevel\nTime\n+/-\nRate\n56%\n11:00:30\n-\n-0%/h\n57%\n10:15:20\n-\n-75%/h\n"
				+ "58%\n09:05:07 \n+\n0%/h\n"));
		// (-0.5 - 75.3) / 2 = -37.9 %/h over the hour: 56 / 37.9 = 1.48 hours.
		assertTrue(screen, screen.contains("Time left: 1h28m.\nDischarge rate: 38%/hour."));
		// Faster than -60 %/h is drawn lighter.
		ViewGroup fast = (ViewGroup) row(activity, 6);
		// Reading rows sit at even indexes from 4 with a line view between them, newest first, so
		// index 6 is the 57% reading at -75.3 %/h.
		assertEquals(0xFFD8D8D8, ((TextView) fast.getChildAt(0)).getCurrentTextColor());
	}

	// Stats

	static void day(int yy, int mh, int dd, String speed, int dow) {
		// Writes one daily-rate row straight into DatabaseMain: the date, the rate as text and a
		// day-of-week number as Calendar counts it, 1 for Sunday and 2 for Monday.
		DatabaseMain db = new DatabaseMain(RuntimeEnvironment.getApplication());
		db.openRW();
		db.insertStaDay(yy, mh, dd, speed, dow);
		db.close();
	}

	@Test
	public void statsShowEachDailyRateAndTheAverage() {
		// Day-of-week 9 lies outside 1 to 7 and is shown as N/A.
		day(2026, 11, 30, "5.0", 9);
		day(2026, 12, 6, "6.0", 1);
		day(2026, 12, 7, "8.0", 2);
		String screen = Device.screen(open("Stats"));
		// Full to empty is 100 divided by the rate, rounded: 100 / 8 = 12.5 gives 13h, 100 / 6 =
		// 16.7 gives 17h and 100 / 5 gives 20h.
		assertTrue(screen, screen.contains("Daily rates\nDate\nDay\nFull to empty\nRate\n2026.12.07\nMonday\nmax 13h\n8%/h\n"
				+ "2026.12.06\nSunday\nmax 17h\n6%/h\n2026.11.30\nN/A\nmax 20h\n5%/h\n"));
		// (8 + 6 + 5) / 3 = 6.33, shown as 6.
		assertTrue(screen, screen.endsWith("Average discharge rate: 6%/hour.\n"));
	}

	@Test
	public void statsStopAtThirtyDays() {
		// Thirty-five days are stored, the oldest five at 100 %/h. Only the newest thirty, all at
		// 4 %/h, are listed and averaged, so the average stays 4.
		for (int i = 1; i <= 35; i++) { day(2026, 1, i, i <= 5 ? "100.0" : "4.0", 2); }
		Activities activity = open("Stats");
		// Header, line and column titles, then a row and a line per day.
		assertEquals(4 + 2 * 30, ((ViewGroup) activity.findViewById(R.id.viewGroupMiddle)).getChildCount());
		assertTrue(Device.screen(activity).endsWith("Average discharge rate: 4%/hour.\n"));
	}

	// Preferences

	@Test
	public void enforceColorSwitchesToGreenAndTheBarsFollow() {
		Activities activity = open("Preferences");
		ViewGroup top = activity.findViewById(R.id.viewGroupTop);
		// Before the switch, the line under the top bar is blue.
		assertEquals(0xFF1E88E5, ((ColorDrawable) top.getChildAt(1).getBackground()).getColor());
		// Row 2 toggles EnforceColor; the line turns green and the colour and band texts change
		// with it.
		row(activity, 2).performClick();
		assertTrue(prefs.getBoolean("EnforceColor", false));
		assertEquals(0xFF43A047, ((ColorDrawable) top.getChildAt(1).getBackground()).getColor());
		// With Progress1 unset, the green band starts at 40.
		assertTrue(Device.screen(activity).contains("Icon colour\nGreen\nIcon colour levels\nGreen icon at 40-100\n"));
	}

	@Test
	public void greenLevelDialogStoresOnOkOnly() {
		Activities activity = open("Preferences");
		Dialog dialog = click(row(activity, 3));
		assertEquals("Color 1 (40-100)", text(dialog, R.id.tvColor));
		click(dialog, R.id.Plus);
		// The dialog opens at progress 10 for the default band start, and Plus moves it one step.
		assertEquals(11, ((SeekBar) dialog.findViewById(R.id.SeekBar)).getProgress());
		click(dialog, R.id.DialogButtonCancel);
		// Cancel stores nothing under Progress1.
		assertFalse(prefs.contains("Progress1"));

		dialog = click(row(activity, 3));
		((SeekBar) dialog.findViewById(R.id.SeekBar)).setProgress(20);
		click(dialog, R.id.Plus);
		assertEquals("Color 1 (50-100)", text(dialog, R.id.tvColor));
		click(dialog, R.id.DialogButtonOk);
		// Ok stores the level the dialog was showing.
		assertEquals(50, prefs.getInt("Progress1", 0));
		// Yellow covers what lies between the red top, 20 by default, and the new green start,
		// giving 21 to 49.
		assertTrue(Device.screen(activity).contains("Blue icon at 50-100\nMiddle levels\nYellow icon at 21-49\n"));

		dialog = click(row(activity, 3));
		((SeekBar) dialog.findViewById(R.id.SeekBar)).setProgress(0);
		click(dialog, R.id.Minus);
		// Minus at progress 0 still shows 30, the lowest green start the dialog offers.
		assertEquals("Color 1 (30-100)", text(dialog, R.id.tvColor));
	}

	@Test
	public void yellowRowExplainsItself() {
		Activities activity = open("Preferences");
		row(activity, 4).performClick();
		// The yellow row opens no dialog; tapping it only shows the YellowIcon toast.
		assertEquals(app.getString(R.string.YellowIcon), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redLevelDialogStopsAt29() {
		// Green starts at 30 and red ends at 28.
		prefs.edit().putInt("Progress1", 30).putInt("Progress3", 28).commit();
		Activities activity = open("Preferences");
		Dialog dialog = click(row(activity, 5));
		assertEquals("Color 3 (0-28)", text(dialog, R.id.tvColor));
		click(dialog, R.id.Plus);
		click(dialog, R.id.Plus);
		// The second Plus has no effect, because red must end below the green start, so 29 is its
		// top.
		assertEquals("Color 3 (0-29)", text(dialog, R.id.tvColor));
		click(dialog, R.id.DialogButtonOk);
		assertEquals(29, prefs.getInt("Progress3", 0));
		// With 30 and 29 the middle band is empty and its row is left out.
		assertTrue(Device.screen(activity).contains("Blue icon at 30-100\nLow levels\nRed icon at 0-29\n"));

		// With the yellow row gone, the red row moves up to index 4.
		dialog = click(row(activity, 4));
		((SeekBar) dialog.findViewById(R.id.SeekBar)).setProgress(0);
		click(dialog, R.id.Minus);
		// Minus from progress 0 shows 0-10, the lowest red top.
		assertEquals("Color 3 (0-10)", text(dialog, R.id.tvColor));
	}

	@Test
	public void warningLevelDialogStoresTheLevelAndZeroIsOff() {
		Activities activity = open("Preferences");
		// With WarnBattLow unset the warning is off, yet the dialog opens at 30.
		assertTrue(Device.screen(activity).contains("Low battery warning\nWarning off.\n"));
		Dialog dialog = click(row(activity, 6));
		assertEquals("below 30", text(dialog, R.id.tvColor));
		click(dialog, R.id.Minus);
		click(dialog, R.id.DialogButtonOk);
		// Ok stores 30 - 1 = 29, and the row text then names it.
		assertEquals(29, prefs.getInt("WarnBattLow", 0));
		assertTrue(Device.screen(activity).contains("Low battery warning\nWarning on: below 29%.\n"));

		dialog = click(row(activity, 6));
		((SeekBar) dialog.findViewById(R.id.SeekBar)).setProgress(0);
		assertEquals("Warning off.", text(dialog, R.id.tvColor));
		click(dialog, R.id.DialogButtonOk);
		// Progress 0 is stored as 0, which switches the warning off; the -1 default shows a value
		// was really written.
		assertEquals(0, prefs.getInt("WarnBattLow", -1));

		// The minus button stops at 1.
		dialog = click(row(activity, 6));
		((SeekBar) dialog.findViewById(R.id.SeekBar)).setProgress(1);
		click(dialog, R.id.Minus);
		assertEquals("below 1", text(dialog, R.id.tvColor));
	}

	@Test
	public void notificationAndTemperatureRowsRefreshTheNotification() {
		prefs.edit().putInt("CurrentLevel", 57).putString("EXTRA_TEMPERATURE", "285").putString("EXTRA_VOLTAGE", "3900").commit();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Activities activity = open("Preferences");
		// Row 7 toggles NotificationBar: switching it off cancels notification id 10, and
		// switching it on posts the notification again.
		row(activity, 7).performClick();
		assertFalse(prefs.getBoolean("NotificationBar", true));
		assertNull(shadowOf(manager).getNotification(10));
		assertTrue(Device.screen(activity).contains("Status bar notification\nHidden\n"));
		row(activity, 7).performClick();
		assertNotNull(shadowOf(manager).getNotification(10));

		row(activity, 8).performClick();
		// Row 8 toggles TemperatureC and reposts the notification in Fahrenheit: 28.5 × 9/5 + 32 =
		// 83.3.
		assertFalse(prefs.getBoolean("TemperatureC", true));
		assertTrue(Device.screen(activity).contains("Temperature\nFahrenheit (°F)\n"));
		assertEquals("Temperature 83.3°F, Voltage 3900mV.",
				shadowOf(manager).getNotification(10).extras.getCharSequence("android.text").toString());
	}

	// Feedback and store links

	@Test
	public void feedbackRateAndAppsRowsStartTheirIntents() {
		Activities activity = open("Preferences");
		row(activity, 9).performClick();
		// Row 9 starts a chooser wrapped around an ACTION_SEND intent carrying the feedback
		// subject.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Battery Indicator Feedback (1.0)", email.getStringExtra(Intent.EXTRA_SUBJECT));

		row(activity, 10).performClick();
		// Rows 10 and 11 start ACTION_VIEW intents for the store's details page and a publisher
		// search.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.mivonia.battery.indicator", rate.getDataString());

		row(activity, 11).performClick();
		assertEquals("market://search?q=pub:Sample Developer", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	// Licence agreement and Help

	@Test
	public void licenceDialogShowsItsSixteenParagraphs() {
		Dialog dialog = click(row(open("Preferences"), 12));
		assertEquals("Licence agreement", text(dialog, R.id.tv1));
		ViewGroup parent = (ViewGroup) dialog.findViewById(R.id.parent);
		// There is one child per licence paragraph, and the last paragraph's text ends in a
		// newline.
		assertEquals(16, parent.getChildCount());
		assertEquals(app.getString(R.string.LicenseAgreement16) + "\n", ((TextView) parent.getChildAt(15)).getText().toString());
	}

	@Test
	public void helpShowsSixTitledSections() {
		Activities activity = open("Help");
		ViewGroup middle = activity.findViewById(R.id.viewGroupMiddle);
		// The title and one more view come first, then six sections starting at index 2.
		assertEquals(8, middle.getChildCount());
		for (int i = 0; i < 6; i++) {
			ViewGroup section = (ViewGroup) middle.getChildAt(2 + i);
			// Relies on the ids of Help1, Help2 and the strings after them stepping by two per
			// section, title first and body next.
			assertEquals(app.getString(R.string.Help1 + 2 * i), ((TextView) section.findViewById(R.id.tv1)).getText().toString());
			assertEquals(app.getString(R.string.Help2 + 2 * i), ((TextView) section.findViewById(R.id.tv2)).getText().toString());
		}
	}

	// Tab navigation

	@Test
	public void actionBarSwitchesTabsAndResumeRestoresThem() {
		// The controller is kept, rather than using Device.launch, so the test can pause and
		// resume the same activity later.
		ActivityController<Activities> controller = Robolectric.buildActivity(Activities.class).setup();
		Activities activity = controller.get();
		int[] icons = { R.id.ivRecords, R.id.ivStats, R.id.ivPreferences, R.id.ivHelp, R.id.ivHome };
		String[] tabs = { "Records", "Stats", "Preferences", "Help", "Home" };
		String[] titles = { "Today's readings", "Daily rates", "Settings", "Help", "Battery status" };
		for (int i = 0; i < icons.length; i++) {
			touch(activity.findViewById(icons[i]));
			// activity.ContextMenu names the current tab, and index 0 of the middle group is that
			// tab's title.
			assertEquals(tabs[i], activity.ContextMenu);
			assertEquals(titles[i], ((TextView) row(activity, 0)).getText().toString());
			// The touched icon has no colour filter, while the next one in the list is filtered;
			// after Home the check wraps back to Records.
			assertNull(((android.widget.ImageView) activity.findViewById(icons[i])).getColorFilter());
			assertNotNull(((android.widget.ImageView) activity.findViewById(icons[(i + 1) % icons.length])).getColorFilter());
			// The line under the bar keeps its 4 px, and the content below it has the room.
			assertEquals(4, ((ViewGroup) activity.findViewById(R.id.viewGroupTop)).getChildAt(1).getHeight());
			assertTrue(((View) activity.findViewById(R.id.viewGroupMiddle).getParent()).getHeight() > 0);
		}
		touch(activity.findViewById(R.id.ivStats));
		// Pausing and resuming keeps the Stats tab.
		controller.pause().resume();
		assertEquals("Daily rates", ((TextView) row(activity, 0)).getText().toString());

		// Back returns to Home, and the pause after it stores Home under ContextMenu.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause();
		assertEquals("Home", prefs.getString("ContextMenu", ""));
	}
}
