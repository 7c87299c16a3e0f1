/*
 * Robolectric tests check that a boot broadcast starts the Services class, and that the launched
 * home screen shows a sent battery reading.
 */
package com.mivonia.battery.indicator.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void bootCompletedStartsServices() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.idle();
		// Only the first started service is checked, so Services must be started before any other.
		assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void startOpensHomeWithTheLevelSent() {
		Device.boot();
		// Temperature 285 in tenths shows as 28.5°C, and health 2 (BatteryManager's good) shows as
		// "good".
		Device.battery(57, 100, 285, 3900, 2);
		String screen = Device.screen(Device.launch());
		assertTrue(screen, screen.contains("Level: 57%.\nTemperature: 28.5°C.\nVoltage: 3900mV.\nHealth: good."));
	}
}
