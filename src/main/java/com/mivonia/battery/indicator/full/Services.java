/*
 * Runs in the background, listens for battery-changed broadcasts and stores each change of battery
 * level as an event row with its hourly rate and direction. On each broadcast the receiver
 * compares the new level with the last stored event, saves health, temperature, voltage and level
 * to the default preferences, and inserts an event when the level differs. When the day of year
 * differs from the stored one, SaveStatistic sums the stored day's falling events into one daily
 * figure and moves the stored date forward. onCreate must run first, since it sets up the
 * preferences, the database and the stored date that the receiver reads.
 */
package com.mivonia.battery.indicator.full;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Services extends Service {
	ClassBasic bc = new ClassBasic();
	
    /**
     * Yy, My and Dy hold the date that the next SaveStatistic sums, while YY, MM and DD hold the
     * date of the latest broadcast; Yesterday is the day of year when the last sum ran.
     */
    int YY=0,MM=0,DD=0,DH=0,DM=0,DS=0,level=0,Progress1=0,Progress3=0
    	,Yy=0,My=0,Dy=0,Today,Yesterday,lowLevel=0,Day;
	long ms=0,timestamp=0,event;
	float speed=0;
	String direction="";
	boolean warnOn;
	DatabaseMain db;
    Context context;
    SharedPreferences defaultPrefsGet;
    SharedPreferences.Editor defaultPrefsPut;
	Date CurrentDate;
	Cursor c;
	SimpleDateFormat formatter;

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
			int EXTRA_LEVEL = intent.getIntExtra("level", -1);
		    int EXTRA_SCALE = intent.getIntExtra("scale", -1);
		    int EXTRA_HEALTH = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
		    int EXTRA_TEMPERATURE = intent.getIntExtra("temperature", -1);
		    int EXTRA_VOLTAGE = intent.getIntExtra("voltage", -1);
		    
		    // Reads level and timestamp from the last stored event; with no stored event, or if
		    // the query throws, level becomes -1, so a real level counts as a change.
		    try{
		    	db.openRO();
				c = db.queryLastEvent("level,timestamp");
				level=-1;
				if(c.moveToFirst()){
				level = c.getInt(0);
				timestamp = c.getLong(1);
				}
				c.close();db.close();	
			}
			catch(Exception e){level=-1;}
			
		    // The year, month and day are parsed here on every broadcast, because SaveStatistic
		    // copies them into Yy, My and Dy as the next date to sum.
		    CurrentDate = new Date();
		    formatter = new SimpleDateFormat("yyyy");
			YY=Integer.parseInt(formatter.format(CurrentDate));
			
			formatter = new SimpleDateFormat("MM");
			MM=Integer.parseInt(formatter.format(CurrentDate));
			
			formatter = new SimpleDateFormat("dd");
			DD=Integer.parseInt(formatter.format(CurrentDate));
			
			Calendar calendar = Calendar.getInstance();
			Today=calendar.get(Calendar.DAY_OF_YEAR);
		     
			event = System.currentTimeMillis();
			
			if(bc.PaidVersion(context))
				bc.CpuPharse(context,event,YY,MM,DD,Today, bc.CpuGet(context));
		    // Nothing is stored while the level stays the same, so the prefs and event table
		    // change only when the level moves.
		    if(level!=EXTRA_LEVEL)
		    {
		    	defaultPrefsPut.putInt("EXTRA_HEALTH", EXTRA_HEALTH);
		    	defaultPrefsPut.putString("EXTRA_TEMPERATURE", Integer.toString(EXTRA_TEMPERATURE));
		    	defaultPrefsPut.putString("EXTRA_VOLTAGE", Integer.toString(EXTRA_VOLTAGE));
		    	defaultPrefsPut.commit();
		    	
			    formatter = new SimpleDateFormat("HH");
			    DH=Integer.parseInt(formatter.format(CurrentDate));
			    
			    formatter = new SimpleDateFormat("mm");
			    DM=Integer.parseInt(formatter.format(CurrentDate));
			    
			    formatter = new SimpleDateFormat("ss");
			    DS=Integer.parseInt(formatter.format(CurrentDate));
			    
				defaultPrefsPut.putInt("CurrentLevel", EXTRA_LEVEL);
				defaultPrefsPut.commit();
				
				// This runs before the insert, so SaveStatistic and its EraseDatabase call finish
				// before today's first event is stored.
				if(Today!=Yesterday)
			    {	    	
			    	SaveStatistic();	
			    }
			    
		    	// With no stored event, timestamp keeps its last value, which is 0 when the
		    	// service has just started, so ms spans from the epoch and the rate comes out
		    	// close to zero.
		    	ms = System.currentTimeMillis()-timestamp;
		    	// The rate per hour works like this: 120000 ms gives 120 s, 3600/120 = 30, and a
		    	// one-point drop gives -30 per hour. It is kept to two places.
		    	speed = bc.round((3600/(ms/1000f))*(EXTRA_LEVEL-level),2);
		    	
		    	// An equal level never reaches here, so "-" marks a drop and "+" a rise.
		    	if(level>EXTRA_LEVEL){direction="-";}else{direction="+";}
		    	
		    	db.openRW();
		    	db.insertEvent(YY, MM, DD, DH, DM, DS, EXTRA_LEVEL, EXTRA_SCALE,
		    			EXTRA_TEMPERATURE, EXTRA_VOLTAGE, Float.toString(speed)
		    			,Long.toString(System.currentTimeMillis())
		    			,Long.toString(System.currentTimeMillis()-timestamp) 
		    			,direction,event);
		    	db.close();
		    }
		    
		    // Warning
		    lowLevel = defaultPrefsGet.getInt("WarnBattLow", 0);
			warnOn = defaultPrefsGet.getBoolean("WarnBattLowOn", false);
			// The warning fires only when a threshold is set, the new level is below it, the level
			// has just fallen and the armed flag is on; otherwise any level change only refreshes
			// the plain notification.
			if(lowLevel!=0 && EXTRA_LEVEL<lowLevel && EXTRA_LEVEL<level && warnOn)
			{
				bc.Notification(context, true);
				
			}else if(level!=EXTRA_LEVEL)
			{
				bc.Notification(context, false);
			}
			// This re-arms the warning once the level is back at or above the threshold; with no
			// threshold set, lowLevel is 0 and any level re-arms it.
			if(EXTRA_LEVEL>=lowLevel && warnOn==false)
			{
				defaultPrefsPut.putBoolean("WarnBattLowOn", true);
				defaultPrefsPut.commit();
			}
		    
			}catch(Exception e){}
		}
	};
	@Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
	@Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The preferences and the database are set up here because the receiver and SaveStatistic
        // use them without checking for null.
        defaultPrefsGet = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefsPut = PreferenceManager.getDefaultSharedPreferences(context).edit();
        db = new DatabaseMain(context);
        
        Calendar calendar = Calendar.getInstance();
        
        Yy=defaultPrefsGet.getInt("Yy", 0);
		My=defaultPrefsGet.getInt("My", 0);
		Dy=defaultPrefsGet.getInt("Dy", 0);
		Day=defaultPrefsGet.getInt("Day", 0);
		Today=calendar.get(Calendar.DAY_OF_YEAR);
		Yesterday=defaultPrefsGet.getInt("Yesterday", 0);

		// A zero means the value was never stored, so the defaults start from today and the first
		// sum covers the current date.
		if (Day==0){Day=calendar.get(Calendar.DAY_OF_WEEK);}
		if (Yesterday==0){Yesterday=Today;}
		if(Yy==0||My==0||Dy==0)
		{	
			CurrentDate = new Date();

			formatter = new SimpleDateFormat("yyyy");
			Yy=Integer.parseInt(formatter.format(CurrentDate));
			
			formatter = new SimpleDateFormat("MM");
			My=Integer.parseInt(formatter.format(CurrentDate));
			
			formatter = new SimpleDateFormat("dd");
			Dy=Integer.parseInt(formatter.format(CurrentDate));
		}
        // The battery broadcast is sticky, so the receiver gets the current state soon after it is
        // registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        try{
			db.openRO();
			
			// The notification is shown at start only when at least one stored event exists.
			c = db.queryLastEvent("level");
			if(c.moveToFirst()){ 
			level = c.getInt(0);
		 	
			bc.Notification(context, false);
			}
			c.close();db.close();	
		}
		catch(Exception e){}
    }
	@Override
    public void onStart(Intent intent, int sign) {
		super.onStart(intent, sign);
		
    }
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the receiver from running after the service has gone.
        unregisterReceiver(batteryReceiver);

    }
                    
	/**
	 * Turns the stored day's falling events into a percent-per-hour figure, writes it as a daily
	 * row, calls EraseDatabase and moves the stored date to the latest broadcast's date. It relies
	 * on the receiver having set YY, MM, DD and Today first.
	 */
	public void SaveStatistic()
	{
		try
		{
		float sumOfTimediference=0,percent=0;
		db.openRW();

		c = db.queryLastEventsDes("level,YY,MH,DD,HH,MM,SS,speed,timediference,direction"
				,"YY='"+Yy+"' and MH='"+My+"' and DD='"+Dy+"' and direction='-'");
		
		// The first moveToNext goes to row one and the do-while starts there, so no row is
		// skipped; with four rows or fewer, nothing is summed.
		if (c.moveToNext())
			if(c.getCount()>4)
				do
				{
					// Rows with a zero rate add neither time nor level.
					if(c.getFloat(7)!=0)
					{
						sumOfTimediference = sumOfTimediference + c.getFloat(8)/1000;
						percent = percent + (c.getFloat(8)/3600000)*c.getFloat(7);
					}	
					
				}
				while (c.moveToNext());
		
		// For example, two 1800 s rows at -10 give sumOfTimediference 3600 and percent -10,
		// stored as (3600/3600)*-10*-1 = 10.
		if(percent<0)db.insertStaDay(Yy, My, Dy, Float.toString(bc.round(((3600/sumOfTimediference)*percent)*-1,2)),Day);
		
		// EraseDatabase runs even when no daily row was written.
		c.close();db.EraseDatabase();db.close();
		
		Day=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		defaultPrefsPut.putInt("Day", Day);defaultPrefsPut.commit();
		
		Yy=YY;defaultPrefsPut.putInt("Yy", Yy);
		My=MM;defaultPrefsPut.putInt("My", My);
		Dy=DD;defaultPrefsPut.putInt("Dy", Dy);defaultPrefsPut.commit();
		
		// Setting Yesterday to Today keeps later broadcasts on the same day from running the sum
		// again.
		Yesterday=Today;defaultPrefsPut.putInt("Yesterday", Yesterday);
		defaultPrefsPut.commit();
		}catch(Exception e){
		}
	}
}
