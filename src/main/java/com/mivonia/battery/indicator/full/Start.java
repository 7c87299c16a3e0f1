/*
 * Starts Services whenever it receives a broadcast, without checking the intent's action, so
 * battery logging begins after that event.
 */
package com.mivonia.battery.indicator.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Start extends BroadcastReceiver{
	ClassBasic bc = new ClassBasic();
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	        context.startService(new Intent(context, Services.class));
	}
}
