/*
 * Checks the per-app CPU records and the views that read them. A battery broadcast sent through
 * Device makes the service store DatabaseCon rows under the event of the new DatabaseMain reading.
 * ClassBasic.CpuPharse is also called directly with a fixed process table. The Analyzer tab is
 * opened with ContextMenu set to Analyzer and MenuAnalyzer holding the period in days, and each
 * test waits for the activity's dialog to close before reading the screen. Tapping a record in
 * Records shows that reading's apps in a dialog, or a toast when the reading has no CPU rows.
 */
package com.mivonia.battery.indicator.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {

	Application app = RuntimeEnvironment.getApplication();
	Calendar now = Calendar.getInstance();
	/**
	 * The day of year of the run; usage rows for earlier days subtract from it.
	 */
	int today = now.get(Calendar.DAY_OF_YEAR);

	Cursor rows(long event) {
		// Returns the DatabaseCon rows stored for one event; the tests read columns 0 to 2 as CPU,
		// memory and name.
		return new DatabaseCon(app).openRO().queryEvent(event);
	}

	static long lastEvent() {
		DatabaseMain db = new DatabaseMain(RuntimeEnvironment.getApplication());
		db.openRO();
		Cursor c = db.queryLastEvent("event");
		// Column 0 of the first row is the event of the newest reading, so a reading must already
		// be stored.
		c.moveToFirst();
		return c.getLong(0);
	}

	/** Stores per-app rows of the given day of year, as CpuPharse does. */
	void usage(int day, String app, int... percents) {
		DatabaseCon db = new DatabaseCon(this.app);
		db.openRW();
		for (int percent : percents) {
			// Stores one row per percent, dated today by the clock. day fills both the slot after
			// the date and the last slot, and memory is fixed at 100.0.
			db.insertEvent(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), day,
					Integer.toString(percent), "100.0", app, day);
		}
		db.close();
	}

	Activities analyzer(int period) throws InterruptedException {
		// MenuAnalyzer holds the period in days, 1 or 7 in these tests.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ContextMenu", "Analyzer").putInt("MenuAnalyzer", period).commit();
		return analyzed(Device.launch());
	}

	static Activities analyzed(Activities activity) throws InterruptedException {
		// Polls at most 500 times at 10 ms each, about five seconds, running main-looper work on
		// each turn. It returns even if the dialog is still showing, leaving the next assertion to
		// fail.
		for (int i = 0; i < 500 && activity.dialog.isShowing(); i++) {
			Thread.sleep(10);
			Device.idle();
		}
		return activity;
	}

	// Per-app CPU record

	@Test
	public void eachBatteryBroadcastStoresThisMachinesBusyProcesses() {
		Device.boot();
		Device.battery(57, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		Cursor c = rows(lastEvent());
		// The newest reading's event has stored rows, each with CPU above zero and a name
		// beginning with a space.
		assertTrue(c.getCount() > 0);
		boolean java = false;
		while (c.moveToNext()) {
			assertTrue(c.getInt(0) > 0);
			java |= c.getString(2).equals(" java");
		}
		assertTrue("the test's own JVM is busy", java);
	}

	@Test
	public void cpuPharseKeepsBusyProcessLinesOnly() {
		String top = "User 5%, System 13%, IOW 0%, IRQ 0%\n"
				+ "  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name\n"
				+ "18629  0   0% R     1    1.5M  528.0K bg  shell    top\n"
				+ " 1501  3  10% S    38  315.7M   22.7M fg  radio    com.android.phone\n"
				+ "  920  1 100% S    12   48.2M    9.1M fg  system   system_server\n"
				+ "   40  0   5% S     1       0       0 fg  root     kthreadd\n";
		// Event 7, dated 2026-12-16, which is day 350 of the year.
		new ClassBasic().CpuPharse(app, 7, 2026, 12, 16, 350, top);
		Cursor c = rows(7);
		// Of the four process lines only system_server and com.android.phone are kept, highest CPU
		// first. Memory is the VSS figure without its unit.
		assertEquals(2, c.getCount());
		c.moveToNext();
		assertEquals("100 48.2  system_server", c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));
		c.moveToNext();
		assertEquals("10 315.7  com.android.phone", c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));

		// Empty text stores nothing and shows a toast naming CpuPharse.
		new ClassBasic().CpuPharse(app, 8, 2026, 12, 16, 350, "");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CpuPharse "));
		assertEquals(0, rows(8).getCount());
	}

	// Analyzer

	@Test
	public void analyzerShowsTodaysAverageByAppAndSwitchesToTheWeek() throws InterruptedException {
		usage(today, " com.mivonia.battery.indicator.full", 30, 15);
		usage(today, " dex2oat", 12, 12);
		usage(today, " idle", 5);
		Activities activity = analyzer(1);
		String screen = Device.screen(activity);
		// 30 and 15 average to 22.5, shown as 22%, and the idle row is not listed. The package
		// appears under its label, cut short and ending in two dots.
		assertTrue(screen, screen.contains("Consumption by app\n App\nMemory\nCPU \n Battery Indicat..\n100\n22%\n dex2oat\n100\n12%\n1 day\n"));
		assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.viewGroupBottom).findViewById(R.id.tv1)).getCurrentTextColor());
		((ViewGroup) activity.findViewById(R.id.viewGroupMiddle)).getChildAt(4).findViewById(R.id.tv1).performClick();
		// Tapping the shortened name shows the label in full.
		assertEquals(" Battery Indicator", ShadowToast.getTextOfLatestToast());

		usage(today - 1, " dex2oat", 40);
		// Choosing seven days stores MenuAnalyzer 7 and runs the analysis again.
		activity.findViewById(R.id.day7).performClick();
		analyzed(activity);
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("MenuAnalyzer", 0));
		screen = Device.screen(activity);
		// Each app's daily averages are averaged again: dex2oat gives (12 + 40) / 2 = 26, while
		// the app itself only has today's 22.5.
		assertTrue(screen, screen.contains(" dex2oat\n100\n26%\n Battery Indicat..\n100\n22%\n"));
	}

	@Test
	public void weekAveragesEachAppOverItsDays() throws InterruptedException {
		// Nothing yet today; aa at 20 on three days, zz ending one day and starting the next, a day
		// without rows between.
		usage(today - 1, " aa", 20);
		// zz has 40 one day and 10 the day before, giving 25; aa is 20 on three days; bb is 15.
		// They are listed highest first.
		usage(today - 1, " zz", 40);
		usage(today - 2, " zz", 10, 10);
		usage(today - 4, " aa", 20);
		usage(today - 4, " bb", 15);
		usage(today - 5, " aa", 20);
		String screen = Device.screen(analyzer(7));
		assertTrue(screen, screen.contains("CPU \n zz\n100\n25%\n aa\n100\n20%\n bb\n100\n15%\n1 day\n"));
	}

	// Records tap

	@Test
	public void tappingADischargeRecordShowsItsAppsOrTheMissingDataToast() {
		DatabaseMain db = new DatabaseMain(app);
		db.openRW();
		db.insertEvent(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 8, 0, 0, 61, 100, 285, 3900,
				"-5.0", "0", "60000", "-", 12345);
		// The 09:00 reading's time value is an hour ago, so the 59% reading stored next gives -1
		// %/h.
		db.insertEvent(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 9, 0, 0, 60, 100, 285, 3900,
				"0.0", Long.toString(System.currentTimeMillis() - 3600000), "60000", "+", 12346);
		db.close();
		Device.boot();
		// This broadcast stores the 59% reading and its busy processes, the test's own JVM among
		// them.
		Device.battery(59, 100, 285, 3900, BatteryManager.BATTERY_HEALTH_GOOD);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ContextMenu", "Records").commit();
		Activities activity = Device.launch();
		ViewGroup middle = activity.findViewById(R.id.viewGroupMiddle);

		// Index 4 is the newest reading, the 59% one that has CPU rows.
		middle.getChildAt(4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = Device.screenOf(dialog.findViewById(R.id.parent));
		assertTrue(text, text.startsWith("-1%/h\n App\nMemory\nCPU \n"));
		assertTrue(text, text.contains(" java\n"));
		dialog.dismiss();

		// Index 8 is the 08:00 reading, whose event 12345 has no CPU rows, so no new dialog opens
		// and the dismissed one stays latest.
		middle.getChildAt(8).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.MissingCpuData), ShadowToast.getTextOfLatestToast());
	}
}
