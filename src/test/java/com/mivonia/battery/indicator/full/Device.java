package com.mivonia.battery.indicator.full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start. Robolectric is the host here, and this class does Android's part in it: the boot
 * broadcast, the service that Start asks for, the device's battery broadcast and the launcher.
 * main() runs start() under Robolectric and prints the text of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) { System.err.println(failure.getTrace()); }
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		boot();
		battery(Integer.getInteger("level", 57), Integer.getInteger("scale", 100), Integer.getInteger("temperature", 285),
				Integer.getInteger("voltage", 3900), Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD));
		System.out.println(screen(launch()));
	}

	/** Delivers BOOT_COMPLETED and creates the service that the receivers started. */
	public static Services boot() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		return Robolectric.buildService(Services.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
	}

	/** The device's sticky ACTION_BATTERY_CHANGED with its extras. */
	public static void battery(int level, int scale, int temperature, int voltage, int health) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
		intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
		intent.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
		intent.putExtra(BatteryManager.EXTRA_HEALTH, health);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
		idle();
	}

	/** Opens Activities as the launcher does. */
	public static Activities launch() {
		Activities activity = Robolectric.buildActivity(Activities.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text that the screen shows, one view a line. */
	public static String screen(Activity activity) {
		return screenOf(activity.getWindow().getDecorView());
	}

	public static String screenOf(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) { return; }
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) { collect(((ViewGroup) view).getChildAt(i), text); }
		}
	}
}
