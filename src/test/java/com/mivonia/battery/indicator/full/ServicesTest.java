/*
 * Exercises the background side. After Device.boot creates the service, battery broadcasts sent
 * through Device make it store readings in DatabaseMain and copy level, health, temperature and
 * voltage into the default preferences. It also rolls a finished day into a daily rate and posts
 * notification id 10. ClassBasic.Notification is also called directly after setting preferences,
 * to check the icon bands, the Fahrenheit text, cancelling and the alarm that refreshes Widget.
 * The earlier helpers store a reading with a chosen age, so the next broadcast has a previous
 * level and time to rate against.
 */
package com.mivonia.battery.indicator.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	Calendar now = Calendar.getInstance();

	/** Stores an earlier reading of the given date with the given age, as the service would have. */
	void earlier(int yy, int mh, int dd, int level, String speed, String direction, long age) {
		DatabaseMain db = new DatabaseMain(app);
		db.openRW();
		db.insertEvent(yy, mh, dd, 8, 0, 0, level, 100, 285, 3900, speed, Long.toString(System.currentTimeMillis() - age), "1800000",
				direction, 1);
		db.close();
	}

	void earlier(int level, long age) {
		// Uses today's date, with rate 0.0 and marked charging.
		earlier(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), level, "0.0", "+", age);
	}

	Cursor readings(String columns) {
		DatabaseMain db = new DatabaseMain(app);
		db.openRW();
		// Rows come newest first, so moveToFirst lands on the latest reading; the database stays
		// open for the cursor.
		return db.queryLastEvent(columns);
	}

	Notification status() {
		// Id 10 holds the status or low-battery notification, and this returns null once it is
		// cancelled.
		return shadowOf(notifications).getNotification(10);
	}

	static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	// Battery log

	@Test
	public void eachLevelChangeStoresOneReading() {
		earlier(60, 7200000);
		Device.boot();
		// The next broadcast repeats level 59, so it stores no reading and leaves the temperature
		// and voltage from this one in place.
		Device.battery(59, 100, 291, 3850, BatteryManager.BATTERY_HEALTH_OVERHEAT);
		Device.battery(59, 100, 300, 3800, BatteryManager.BATTERY_HEALTH_OVERHEAT);

		Cursor c = readings("YY,MH,DD,level,scale,temperature,voltage,speed,timediference,direction,event,timestamp");
		// The count is the earlier reading plus the one new reading.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(now.get(Calendar.YEAR), c.getInt(0));
		assertEquals(now.get(Calendar.MONTH) + 1, c.getInt(1));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), c.getInt(2));
		assertEquals(59, c.getInt(3));
		assertEquals(100, c.getInt(4));
		assertEquals(291, c.getInt(5));
		assertEquals(3850, c.getInt(6));
		// One point in two hours: half a point an hour.
		assertEquals("-0.5", c.getString(7));
		// The time since the earlier reading, two hours, expressed in seconds.
		assertEquals(7200, c.getLong(8) / 1000);
		assertEquals("-", c.getString(9));
		// Event and timestamp are both taken when the reading is stored.
		assertTrue(Math.abs(c.getLong(10) - c.getLong(11)) < 1000);
		c.close();

		assertEquals(59, prefs.getInt("CurrentLevel", -1));
		assertEquals(BatteryManager.BATTERY_HEALTH_OVERHEAT, prefs.getInt("EXTRA_HEALTH", -1));
		assertEquals("291", prefs.getString("EXTRA_TEMPERATURE", ""));
		assertEquals("3850", prefs.getString("EXTRA_VOLTAGE", ""));
	}

	// Daily rate

	void pending(int yy, int mh, int dd, int day) {
		// Yesterday is set to a day of year other than today's, so the first broadcast sees a new
		// day and settles the pending date.
		prefs.edit().putInt("Yy", yy).putInt("My", mh).putInt("Dy", dd).putInt("Day", day)
				.putInt("Yesterday", now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1).commit();
	}

	@Test
	public void aNewDayTurnsThePendingDischargeIntoADailyRate() {
		pending(2026, 3, 4, 4);
		// A rate under one point an hour counts too.
		String[] speeds = { "-10.0", "-6.0", "-10.0", "-6.0", "-0.5" };
		// The mean of the five discharge rates is 32.5 / 5 = 6.5.
		for (String speed : speeds) { earlier(2026, 3, 4, 70, speed, "-", 60000); }
		// A charging reading, which the daily rate leaves out.
		earlier(2026, 3, 4, 71, "20.0", "+", 60000);
		Device.boot();
		Device.battery(57, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);

		DatabaseMain db = new DatabaseMain(app);
		db.openRW();
		Cursor day = db.queryDaily("YY,MH,DD,speed,DoW");
		assertEquals(1, day.getCount());
		day.moveToFirst();
		// The rate is stored under the pending date and its Day value of 4.
		assertEquals("2026 3 4 6.5 4", day.getInt(0) + " " + day.getInt(1) + " " + day.getInt(2) + " " + day.getString(3) + " " + day.getInt(4));
		day.close();
		Cursor c = db.queryLastEvent("level");
		// The old day's readings are cleared, leaving only the one just stored.
		assertEquals(1, c.getCount());
		c.close();
		db.close();

		// The pending date moves to today.
		assertEquals(now.get(Calendar.YEAR), prefs.getInt("Yy", 0));
		assertEquals(now.get(Calendar.MONTH) + 1, prefs.getInt("My", 0));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), prefs.getInt("Dy", 0));
		assertEquals(now.get(Calendar.DAY_OF_WEEK), prefs.getInt("Day", 0));
		assertEquals(now.get(Calendar.DAY_OF_YEAR), prefs.getInt("Yesterday", 0));
	}

	@Test
	public void fewerThanFiveDischargeReadingsGiveNoDailyRate() {
		pending(2026, 3, 4, 4);
		// Four readings are one short of the five a daily rate needs.
		for (int i = 0; i < 4; i++) { earlier(2026, 3, 4, 70, "-10.0", "-", 60000); }
		Device.boot();
		Device.battery(57, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);

		DatabaseMain db = new DatabaseMain(app);
		db.openRW();
		assertEquals(0, db.queryDaily("speed").getCount());
		// The readings are still cleared and the day still moves on, even without a rate.
		assertEquals(1, db.queryLastEvent("level").getCount());
		db.close();
		assertEquals(now.get(Calendar.DAY_OF_YEAR), prefs.getInt("Yesterday", 0));
	}

	// Status notification

	@Test
	public void levelChangePostsTheStatusNotification() {
		Device.boot();
		Device.battery(85, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		Notification notification = status();
		// Without EnforceColor the icon is blue, with one drawable per level.
		assertEquals(R.drawable.blue_085, notification.getSmallIcon().getResId());
		assertEquals("Level: 85%.", title(notification));
		assertEquals("Temperature 28.5°C, Voltage 3900mV.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Tapping the notification opens Activities.
		assertEquals(Activities.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Below ten degrees the value has two digits.
		Device.battery(84, 100, 85, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		assertEquals("Temperature 8.5°C, Voltage 3900mV.", status().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void notificationIconFollowsTheBandsAndTheColour() {
		ClassBasic bc = new ClassBasic();
		prefs.edit().putString("EXTRA_TEMPERATURE", "285").putString("EXTRA_VOLTAGE", "3900").putInt("Progress1", 45).putInt("Progress3", 25)
				.commit();
		// With green from 45 and red up to 25: 45 is green, 44 and 26 are yellow, 25 and 0 are
		// red. -1 matches no band and gets the plain icon.
		int[] levels = { 45, 44, 26, 25, 0, -1 };
		int[] icons = { R.drawable.green_045, R.drawable.yellow_044, R.drawable.yellow_026, R.drawable.red_025, R.drawable.red_000,
				R.drawable.icon };
		prefs.edit().putBoolean("EnforceColor", true).commit();
		for (int i = 0; i < levels.length; i++) {
			prefs.edit().putInt("CurrentLevel", levels[i]).commit();
			bc.Notification(app, false);
			assertEquals("level " + levels[i], icons[i], status().getSmallIcon().getResId());
		}
		prefs.edit().putBoolean("TemperatureC", false).commit();
		bc.Notification(app, false);
		// 28.5°C is 83.3°F; the 8.5°C set next gives 8.5 × 9/5 + 32 = 47.3°F.
		assertEquals("Temperature 83.3°F, Voltage 3900mV.", status().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		prefs.edit().putString("EXTRA_TEMPERATURE", "85").commit();
		bc.Notification(app, false);
		assertEquals("Temperature 47.3°F, Voltage 3900mV.", status().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void barSwitchedOffCancelsUnlessTheWarningHolds() {
		ClassBasic bc = new ClassBasic();
		prefs.edit().putString("EXTRA_TEMPERATURE", "285").putInt("CurrentLevel", 12).putBoolean("NotificationBar", false).commit();
		bc.Notification(app, false);
		// With the bar switched off, the notification is cancelled.
		assertNull(status());
		prefs.edit().putInt("WarnBattLow", 15).putBoolean("WarnBattLowOn", true).commit();
		bc.Notification(app, false);
		// An armed warning with the level below it keeps the notification showing, since 12 < 15.
		assertEquals("Level: 12%.", title(status()));
		prefs.edit().putInt("CurrentLevel", 15).commit();
		bc.Notification(app, false);
		// At 15 the level is no longer below the warning level, so the notification is cancelled
		// again.
		assertNull(status());
		// Each call asks the widget to refresh.
		assertEquals(Widget.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	// Low-battery warning

	@Test
	public void fallingBelowTheWarningLevelWarnsUntilTheAppIsOpened() {
		prefs.edit().putInt("WarnBattLow", 20).commit();
		earlier(25, 60000);
		Device.boot();
		Device.battery(25, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		// A level at or above WarnBattLow arms the warning.
		assertTrue(prefs.getBoolean("WarnBattLowOn", false));

		Device.battery(19, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		Notification warning = status();
		// The drop to 19 with the warning armed posts the low-battery notification with a sound.
		assertEquals("Low battery", title(warning));
		assertNotNull(warning.sound);

		Device.launch();
		// Opening the app clears the flag and puts the silent status back.
		assertFalse(prefs.getBoolean("WarnBattLowOn", true));
		assertEquals("Level: 19%.", title(status()));
		assertNull(status().sound);
	}

	@Test
	public void theWarningReArmsAtTheLevelAndNeedsOneArmed() {
		prefs.edit().putInt("WarnBattLow", 20).commit();
		earlier(19, 60000);
		Device.boot();
		// Not armed: a further drop posts only the status.
		Device.battery(18, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		// Starting below the level, the drop to 18 leaves the warning unarmed.
		assertEquals("Level: 18%.", title(status()));
		assertFalse(prefs.getBoolean("WarnBattLowOn", false));
		Device.battery(18, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		assertFalse(prefs.getBoolean("WarnBattLowOn", false));

		earlier(19, 60000);
		// Reaching 20, the warning level itself, arms the warning again.
		Device.battery(20, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		assertTrue(prefs.getBoolean("WarnBattLowOn", false));
	}

	// Widget

	ImageView placed(int id) {
		return widgets.getViewFor(id).findViewById(R.id.ivWidget);
	}

	/** The alarm that ClassBasic.Notification sets goes off. */
	void widgetAlarm() {
		// Fires the alarm that ClassBasic.Notification scheduled, then runs the update it
		// delivers.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Device.idle();
	}

	static int image(ImageView view) {
		// The resource id the shown drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theAlarmRefreshesEveryPlacedWidget() {
		int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
		Device.boot();
		Device.battery(85, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		widgetAlarm();
		// Each placed widget gets the blue 85 image.
		for (int id : ids) { assertEquals(R.drawable.blue_085, image(placed(id))); }

		// Clicking a widget starts Activities.
		widgets.getViewFor(ids[0]).performClick();
		assertEquals(Activities.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetImageFollowsTheBandsAndKeepsTheLayoutImageWhereNoneMatches() {
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		prefs.edit().putInt("Progress1", 60).putInt("Progress3", 25).putBoolean("EnforceColor", true).commit();
		// Green from 60 and red up to 25: 60 is green, 49 and 26 are yellow, and 25 is red.
		int[] levels = { 60, 49, 26, 25 };
		int[] images = { R.drawable.green_060, R.drawable.yellow_049, R.drawable.yellow_026, R.drawable.red_025 };
		for (int i = 0; i < levels.length; i++) {
			prefs.edit().putInt("CurrentLevel", levels[i]).commit();
			// Notification schedules the alarm that the next line fires.
			new ClassBasic().Notification(app, false);
			widgetAlarm();
			assertEquals("level " + levels[i], images[i], image(placed(id)));
		}
		// No yellow image above 49: a widget placed now keeps the layout's own image.
		prefs.edit().putInt("CurrentLevel", 55).commit();
		assertEquals(R.drawable.icon, image(placed(widgets.createWidget(Widget.class, R.layout.widget))));
	}
}
