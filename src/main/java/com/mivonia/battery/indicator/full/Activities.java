/*
 * Shows a battery monitor screen: a bar of six tabs on top, and middle and bottom areas that each
 * tab rebuilds from scratch. onResume inflates the layout, starts the Services service, stores
 * today's date parts in fields, draws the bar with ActionBar and then calls the page builder named
 * by the saved ContextMenu preference. Each builder clears its areas, reads the shared preferences
 * and one of the DatabaseMain, DatabaseCon or DatabaseConTmp stores, and appends small inflated
 * rows in order. Analyzer fills DatabaseConTmp on a worker thread through AnalyzerDay or
 * AnalyzerWeek, then shows it with AnalyzerDisplay back on the UI thread.
 */
package com.mivonia.battery.indicator.full;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * View references, the cursor, the database helper and the user's choices all live in fields.
 * Every builder, and every listener created inside one, reads and overwrites this same state. Only
 * AnalyzerDay and AnalyzerWeek run off the UI thread, and they touch no views.
 */
public class Activities extends Activity {
	
	/**
	 * Cursor shared by Home, Records and Stats. Each assigns it after db.openRO() and, on its
	 * normal path, closes it together with db before returning.
	 */
	Cursor c;
	/**
	 * Last view inflated for each area. It is reassigned after every inflate, so when a builder
	 * ends it points to the last row added, not to a container.
	 */
	View viewTop, viewMiddle, viewBottom;
	/**
	 * Containers from activity_default that the builders clear with removeAllViews and then fill.
	 * They are looked up again on every onResume because setContentView replaces the whole view
	 * tree.
	 */
	ViewGroup viewGroupTop, viewGroupMiddle, viewGroupBottom;
	/**
	 * Scratch TextView reused for every label lookup. Its value is only meaningful right after the
	 * findViewById that set it.
	 */
	TextView tv;
	DatabaseMain db;
	ClassBasic bc = new ClassBasic();
	
	Context context;
	/**
	 * Holds the string being built for one label in Home, Records and Stats. Each builder resets
	 * or reassigns it before appending.
	 */
	String text = "", packageName="";
	/**
	 * Progress dialog shown by Analyzer while the worker runs. The worker's posted runnable
	 * dismisses it, and onPause dismisses it too.
	 */
	ProgressDialog dialog; 
	
	SharedPreferences defaultPrefsGet;
	/**
	 * One editor, taken at resume and reused by every handler. Each write is followed by commit,
	 * so values reach storage in the order the handlers run.
	 */
	SharedPreferences.Editor defaultPrefsPut;
	/**
	 * Name of the current tab: Home, Analyzer, Records, Stats, Preferences or Help. onResume
	 * dispatches on it and the tab handlers set it. Any other value leaves the middle area empty.
	 */
	String ContextMenu;
	Date CurrentDate;
	SimpleDateFormat formatter;
	/**
	 * Date parts of the resume moment as plain ints used in the database filters; for example,
	 * month text "03" parses to 3. Also holds the battery level, the icon thresholds Progress1 and
	 * Progress3, and the warning value Progress that the dialogs edit.
	 */
	int YY,MM,DD,DH,DM,level, Progress1, Progress3, Progress;
	int colorBlack=Color.BLACK, colorWhite=Color.WHITE, colorTextSmall=0xFFA4A4A4;
	/**
	 * color is 1 or 2 after ActionBar runs and selects the green or blue layout variants. min is
	 * the lowest averaged consumption that the analyzer passes write to the temporary store.
	 */
	int colorTextMedium=0xFFF2F2F2, color=0, min=10;
	
	/**
	 * Rebuilds the whole screen on every resume, so returning to the app shows fresh data. The
	 * order matters. Preferences, the database helper and the containers must exist before
	 * ActionBar runs. ActionBar must run before the page builder, because it sets color, which the
	 * builders read.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        
        // Replacing the content view discards every view from the last resume, so the container
        // fields below must be looked up again.
        setContentView(R.layout.activity_default);
        // When the window still has a standard title view, its parent is hidden so only the custom
        // bar shows. When there is no such view, nothing changes.
        View titleView = getWindow().findViewById(android.R.id.title);
        if (titleView != null) {
        	ViewParent parent = titleView.getParent();
            if (parent != null && (parent instanceof View)) {
                    View parentView = (View)parent;
                    parentView.setVisibility(View.GONE);
                }
        }
        context = this;
        defaultPrefsGet = PreferenceManager.getDefaultSharedPreferences(context);	        
        defaultPrefsPut = PreferenceManager.getDefaultSharedPreferences(context).edit();     
        
        // Requests the background service on every resume. Starting a service that is already
        // running only delivers another start command to it.
        context.startService(new Intent(context,Services.class));
		// A new helper on every resume. The builders open and close it around each set of queries.
		db = new DatabaseMain(context);
		viewGroupTop = (ViewGroup)findViewById(R.id.viewGroupTop);
        viewGroupMiddle = (ViewGroup)findViewById(R.id.viewGroupMiddle);
        viewGroupBottom = (ViewGroup)findViewById(R.id.viewGroupBottom);
        packageName = bc.packageName(context);
        // A single Date feeds all five fields, so they all describe the same instant even if a
        // minute or day boundary passes while they are being parsed.
        CurrentDate = new Date();
        formatter = new SimpleDateFormat("yyyy");   		YY = Integer.parseInt(formatter.format(CurrentDate));
    	formatter = new SimpleDateFormat("MM");				MM = Integer.parseInt(formatter.format(CurrentDate));           
        formatter = new SimpleDateFormat("dd");				DD = Integer.parseInt(formatter.format(CurrentDate));    
        formatter = new SimpleDateFormat("HH");   			DH = Integer.parseInt(formatter.format(CurrentDate));
    	formatter = new SimpleDateFormat("mm");         	DM = Integer.parseInt(formatter.format(CurrentDate));        				
    	// Falls back to Home when the preference has never been written.
    	ContextMenu = defaultPrefsGet.getString("ContextMenu", "Home");
    	    
		ActionBar();
        
                
		// At most one builder runs. An unknown name leaves the middle and bottom areas empty below
		// the bar.
		if(ContextMenu.equals("Home")){ Home();}
		else if(ContextMenu.equals("Analyzer")){ Analyzer();}
		else if(ContextMenu.equals("Records")){ Records();}
		else if(ContextMenu.equals("Stats")){ Stats();}
		else if(ContextMenu.equals("Preferences")){ Preferences();}
		else if(ContextMenu.equals("Help")){ Help();}
		
		// Low-battery check on resume. When the warning flag is on and the stored threshold is
		// above the stored level, the flag is cleared and committed before
		// bc.Notification(context, false) is called. Example: threshold 20 and level 15 gives 20 >
		// 15, so the flag goes off. With no stored level, the default -1 lets any threshold of 0
		// or more pass.
		if(defaultPrefsGet.getBoolean("WarnBattLowOn", false) && defaultPrefsGet.getInt("WarnBattLow", 0) > defaultPrefsGet.getInt("CurrentLevel", -1)){
			defaultPrefsPut.putBoolean("WarnBattLowOn", false);
			defaultPrefsPut.commit();
			bc.Notification(context, false);
		}
	}			
	
	/**
	 * Saves the current tab so the next onResume reopens it. commit writes synchronously, so the
	 * value is stored before the pause completes.
	 */
	@Override
	protected void onPause() {
		super.onPause();			
		
		defaultPrefsPut.putString("ContextMenu", ContextMenu);
	    defaultPrefsPut.commit();
	    
	    // dialog stays null until Analyzer first runs, and the empty catch absorbs the
	    // NullPointerException in that case.
	    try {
	  		dialog.dismiss();
		} catch(Exception e) { }
	}
			
	
	
	/**
	 * Rebuilds the top bar from the current ContextMenu and preferences, then attaches touch
	 * handlers to the six icons. Every handler calls ActionBar again after switching tabs, so the
	 * method must clear viewGroupTop first. The newly inflated icons then take their tints from
	 * the updated ContextMenu. Any exception ends the rebuild silently.
	 */
	public void ActionBar(){
		
	try {	
	  	 // Below Honeycomb the default color is 1, and EnforceColor turns it into 2. From
	  	 // Honeycomb on the default is 2, and EnforceColor turns it into 1. For example, a
	  	 // Honeycomb-or-newer device with EnforceColor set gets 1 and the line_green_4 layouts.
	  	 int Version = Build.VERSION.SDK_INT;
         if(Version < Build.VERSION_CODES.HONEYCOMB){
         	color = 1;
         	if(defaultPrefsGet.getBoolean("EnforceColor", false)){
         		color = 2;
         	}	  					
         }
         else{
         	color = 2;
         	if(defaultPrefsGet.getBoolean("EnforceColor", false)){
         		color = 1;
         	}	  					
         }
	    
        // Clearing first keeps repeated calls from stacking several bars.
        viewGroupTop.removeAllViews(); 
        // Re-read here so the fields follow any value saved by the preference dialogs. The
        // defaults 40 and 20 apply until a value is saved.
        level = defaultPrefsGet.getInt("CurrentLevel", -1);
    	Progress1 = defaultPrefsGet.getInt("Progress1", 40);
    	Progress3 = defaultPrefsGet.getInt("Progress3", 20);
        	   	 
        // Inflated without a parent, so addView gives the root default layout params.
        viewTop = LayoutInflater.from(getBaseContext()).inflate(R.layout.action_bar, null);
		viewGroupTop.addView(viewTop);
			
		// The analyzer tab is hidden unless bc.PaidVersion(context) returns true.
		if(!bc.PaidVersion(context)){
			LinearLayout llAnalyzer = (LinearLayout)viewTop.findViewById(R.id.llAnalyzer);
			llAnalyzer.setVisibility(ImageView.GONE);
		}
		
		final ImageView ivHome = (ImageView)viewTop.findViewById(R.id.ivHome);
		final ImageView ivAnalyzer = (ImageView)viewTop.findViewById(R.id.ivAnalyzer);
		final ImageView ivRecords = (ImageView)viewTop.findViewById(R.id.ivRecords);
		final ImageView ivStats = (ImageView)viewTop.findViewById(R.id.ivStats);
		final ImageView ivPreferences = (ImageView)viewTop.findViewById(R.id.ivPreferences);
		final ImageView ivHelp = (ImageView)viewTop.findViewById(R.id.ivHelp);
		
		// Every icon except the one for the current tab gets the 0xFFBDBDBD filter. The current
		// icon keeps its unfiltered drawable.
		if(!ContextMenu.equals("Home")){ ivHome.setColorFilter(0xFFBDBDBD);}
		if(!ContextMenu.equals("Analyzer")){ ivAnalyzer.setColorFilter(0xFFBDBDBD);}
		if(!ContextMenu.equals("Records")){ ivRecords.setColorFilter(0xFFBDBDBD);}
		if(!ContextMenu.equals("Stats")){ ivStats.setColorFilter(0xFFBDBDBD);}
		if(!ContextMenu.equals("Preferences")){ ivPreferences.setColorFilter(0xFFBDBDBD);}
		if(!ContextMenu.equals("Help")){ ivHelp.setColorFilter(0xFFBDBDBD);}
		
		// A second strip goes under the bar, and color chooses which of the two line layouts it
		// uses.
		if(color == 1){
			viewTop = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_green_4, null);
			viewGroupTop.addView(viewTop);
		}
		else{
			viewTop = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_blue_4, null);
			viewGroupTop.addView(viewTop);
		}
		
		// Every icon handler follows one pattern. ACTION_DOWN tints the pressed icon 0xFF2E2E2E.
		// ACTION_UP re-tints all six icons, builds the page only when the tab actually changes,
		// records the new tab and rebuilds the bar. Returning true on down is what makes the up
		// event arrive here; any other action is left unconsumed.
		ivHome.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivHome.setColorFilter(0xFF2E2E2E);	   		
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				// Refreshes the level field from storage for the page that is about to be
    				// built.
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(Color.WHITE);   				
    				ivAnalyzer.setColorFilter(0xFFBDBDBD);   				
    				ivRecords.setColorFilter(0xFFBDBDBD);
    				ivStats.setColorFilter(0xFFBDBDBD);
    				ivPreferences.setColorFilter(0xFFBDBDBD);
    				ivHelp.setColorFilter(0xFFBDBDBD);
    				
    				// The page is built only on a real change, so tapping the current tab keeps
    				// its content. ContextMenu is set after the call and ActionBar runs after
    				// that, so the rebuilt bar highlights the new tab.
    				if(!ContextMenu.equals("Home")){ Home();}    				
    				ContextMenu = "Home";
    				ActionBar();
    			}
    			else{
    				ret = false;
    			}	
    			return ret;
    		}
		});
		
		// Same pattern as the Home handler, for the Analyzer tab. Analyzer starts its worker
		// thread from here.
		ivAnalyzer.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivAnalyzer.setColorFilter(0xFF2E2E2E);		
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(0xFFBDBDBD);
    				ivAnalyzer.setColorFilter(Color.WHITE);    				
    				ivRecords.setColorFilter(0xFFBDBDBD);
    				ivStats.setColorFilter(0xFFBDBDBD);
    				ivPreferences.setColorFilter(0xFFBDBDBD);
    				ivHelp.setColorFilter(0xFFBDBDBD);
    				
    				if(!ContextMenu.equals("Analyzer")){ Analyzer();}    				
    				ContextMenu = "Analyzer";
    				ActionBar();
    			}
    			else {
    				ret = false;
    			}
    			return ret;	
    		}
		});
		
		// Same pattern as the Home handler, for the Records tab.
		ivRecords.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivRecords.setColorFilter(0xFF2E2E2E);	   		
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(0xFFBDBDBD);
    				ivAnalyzer.setColorFilter(0xFFBDBDBD);   				
    				ivRecords.setColorFilter(Color.WHITE);
    				ivStats.setColorFilter(0xFFBDBDBD);
    				ivPreferences.setColorFilter(0xFFBDBDBD);
    				ivHelp.setColorFilter(0xFFBDBDBD);
    				
    				if(!ContextMenu.equals("Records")){ Records();}
    				ContextMenu = "Records";
    				ActionBar();
    			}
    			else {
    				ret = false;
    			}
    			return ret;	
    		}
		});
		
		// Same pattern as the Home handler, for the Stats tab.
		ivStats.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivStats.setColorFilter(0xFF2E2E2E);   				
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(0xFFBDBDBD);
    				ivAnalyzer.setColorFilter(0xFFBDBDBD);   				
    				ivRecords.setColorFilter(0xFFBDBDBD);
    				ivStats.setColorFilter(Color.WHITE);
    				ivPreferences.setColorFilter(0xFFBDBDBD);
    				ivHelp.setColorFilter(0xFFBDBDBD);
    				
    				if(!ContextMenu.equals("Stats")){ Stats();}   				
    				ContextMenu = "Stats";
    				ActionBar();
    			}
    			else {
    				ret = false;
    			}
    			return ret;	
    		}
		});
		
		// Same pattern as the Home handler, for the Preferences tab.
		ivPreferences.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivPreferences.setColorFilter(0xFF2E2E2E);    								
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(0xFFBDBDBD);
    				ivAnalyzer.setColorFilter(0xFFBDBDBD);   				
    				ivRecords.setColorFilter(0xFFBDBDBD);
    				ivStats.setColorFilter(0xFFBDBDBD);
    				ivPreferences.setColorFilter(Color.WHITE);
    				ivHelp.setColorFilter(0xFFBDBDBD);
    				
    				if(!ContextMenu.equals("Preferences")){ Preferences();}    				
    				ContextMenu = "Preferences";
    				ActionBar();
    			}
    			else {
    				ret = false;
    			}
    			return ret;	
    		}
		});
			
		// Same pattern as the Home handler, for the Help tab.
		ivHelp.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			boolean ret = true;    	      
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				ivHelp.setColorFilter(0xFF2E2E2E);	   			
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) {
    				level = defaultPrefsGet.getInt("CurrentLevel", -1);
    				ivHome.setColorFilter(0xFFBDBDBD);
    				ivAnalyzer.setColorFilter(0xFFBDBDBD);   				
    				ivRecords.setColorFilter(0xFFBDBDBD);
    				ivStats.setColorFilter(0xFFBDBDBD);
    				ivPreferences.setColorFilter(0xFFBDBDBD);
    				ivHelp.setColorFilter(Color.WHITE);    				
    				
    				if(!ContextMenu.equals("Help")){ Help();}    				
    				ContextMenu = "Help";
	    			ActionBar();
    			}
    			else {
    				ret = false;
    			}
    			return ret;	
    		}
		});
	} catch(Exception e) { }
}


	
		
	/**
	 * Builds the Home page. A status block comes from the row returned by queryLastEvent and from
	 * stored extras. An estimate block comes from today's discharge rows. The level is column 0
	 * and the voltage column 2; temperature and health come from the preferences. The estimate
	 * needs more than four rows and a negative weighted sum. With too few rows a not-available
	 * text appears; with a non-negative sum nothing is added.
	 */
	public void Home() {
	try {
		// Both areas are cleared because the previous page may have filled the bottom one.
		viewGroupMiddle.removeAllViews();
		viewGroupBottom.removeAllViews();
		float percent = 0;
    	float sumOfTimediference = 0;    	
    	String textUp="";
	
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
        viewGroupMiddle.addView(viewMiddle);             
                    	              						
		tv = (TextView)viewMiddle.findViewById(R.id.tv);
    	tv.setText(getResources().getString(R.string.BatteryStatus));
		
    	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
    	viewGroupMiddle.addView(viewMiddle);
    	
		// Opened read-only here and closed at the end, together with c.
		db.openRO();
		c = db.queryLastEvent("level,temperature,voltage");															
		// With no row at all, the else branch at the end shows only not-available texts.
		if (c.moveToNext()){ 	
			
			// Reset before appending, because text is shared with the other builders.
			text = "";
			text = text+getResources().getString(R.string.BatteryStatusLevel)+c.getString(0)+"%.\n";
			// The "N/A" default marks a missing temperature, and in that case the label is
			// followed by "N/A.".
			if(!defaultPrefsGet.getString("EXTRA_TEMPERATURE", "N/A").equals("N/A"))
			{				
				if(defaultPrefsGet.getBoolean("TemperatureC", true)){
					// The stored temperature is in tenths of a degree. Example: "315" shows as
					// 31.5°C and "95" as 9.5°C.
					text = text+context.getResources().getString(R.string.BatteryStatusTemp)+" "+
					Float.toString(Integer.parseInt(defaultPrefsGet.getString("EXTRA_TEMPERATURE", "N/A"))/10f)+'\u00B0'+"C.\n";		   	
				}
				else{
					// The same tenths turned into degrees and converted. Example: 31.5 °C gives
					// 9·31.5/5 + 32 = 88.7 °F, then rounded to one decimal.
					float tempFloat = Float.parseFloat(defaultPrefsGet.getString("EXTRA_TEMPERATURE", "0"))/10;
					float tempFahrenheit = ((9*tempFloat)/5) + 32;
					tempFahrenheit = ClassBasic.round(tempFahrenheit,1);	
					text = text+context.getResources().getString(R.string.BatteryStatusTemp)+" "+Float.toString(tempFahrenheit)+'\u00B0'+"F.\n";
				}
			}
			else{
				text = text+context.getResources().getString(R.string.Temperature)+" N/A.\n";
			}
			// Voltage is shown as stored, followed by "mV".
			text = text+getResources().getString(R.string.BatteryStatusVoltage)+c.getString(2)+"mV.\n";
			// A missing preference counts as good health. Any value other than the four listed
			// shows the unknown text.
			int health = defaultPrefsGet.getInt("EXTRA_HEALTH", BatteryManager.BATTERY_HEALTH_GOOD);
			if(health == BatteryManager.BATTERY_HEALTH_GOOD){						 
				text = text+getResources().getString(R.string.BatteryStatusHealthGood)+"\n";
			}
			else if(health == BatteryManager.BATTERY_HEALTH_DEAD){
				text = text+getResources().getString(R.string.BatteryStatusHealthDead)+"\n";
			}
			else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT){
				text = text+getResources().getString(R.string.BatteryStatusHealthOverheat)+"\n";
			}
			else if(health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE){
				text = text+getResources().getString(R.string.BatteryStatusHealthOverVoltage)+"\n";
			}
			else{
				text = text+getResources().getString(R.string.BatteryStatusHealthUnknow)+"\n";
			} 

			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
			viewGroupMiddle.addView(viewMiddle); 

			tv = (TextView)viewMiddle.findViewById(R.id.tv); 	 
			tv.setText(text);
			
			// The first cursor is closed before c is reassigned, so it does not stay open.
			c.close();
			// This query keeps only today's rows with direction '-'. Columns are read as level,
			// date and time parts, then speed at 7, timediference at 8 and direction at 9.
			c = db.queryLastEventsDes("level,YY,MH,DD,HH,MM,SS,speed,timediference,direction", "YY='"+YY+"' and MH='"+MM+"' and DD='"+DD+"' and direction='-'");
			// The moveToNext here already places the cursor on the first row, so the do-while
			// below starts there. Four or fewer rows fall through to the not-available branch.
			if (c.moveToNext() && c.getCount() > 4){			
				do{					
					// Each counted row adds its duration in seconds to the sum, and its hours
					// times its rate to percent. Example: rows of 1800000 ms at -10 and 3600000 ms
					// at -4 give 5400 s and 0.5·-10 + 1·-4 = -9. Rows with a zero rate are left
					// out of both sums.
					if(!c.getString(9).equals("+") && c.getFloat(7) != 0){						
						sumOfTimediference = sumOfTimediference + c.getFloat(8)/1000;
			        	float timeH = c.getFloat(8)/3600000;
						percent = percent + (timeH*c.getFloat(7));
					}			    
				} while (c.moveToNext());
				// A zero or positive weighted sum adds no estimate block at all.
				if(percent <0){
					float remainLevel = defaultPrefsGet.getInt("CurrentLevel", -1);		        	
										
			    	// Turns the sum back into a positive rate per hour. With the example above:
			    	// 3600/5400·-9·-1 = 6 %/h.
			    	float speed = 3600/sumOfTimediference*percent*-1;
			    	String speedTotal = Integer.toString((int) ClassBasic.round(speed,0)); 
			    		        
			    	// Remaining time is the level divided by the rate, split into whole hours plus
			    	// the truncated minutes of the remainder. Level 45 at 6 %/h gives 7.5, shown
			    	// as "7h30m".
			    	String remainHours = Integer.toString((int) (remainLevel/speed));
			    	float tempVal = ((remainLevel/speed)-((int)(remainLevel/speed)));
			    	String remainMin = Integer.toString((int) (60*tempVal));
			    	
			    	textUp = textUp+getResources().getString(R.string.Remains)+" "+remainHours+"h"+remainMin+"m"+".\n";
					textUp = textUp+getResources().getString(R.string.DischargeResult)+" "+speedTotal+"%/"+getResources().getString(R.string.hour)+"."; 
			               		    	
					// Separator strip in the variant chosen by ActionBar.
					if(color == 1){
						viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_green_4, null);
						viewGroupMiddle.addView(viewMiddle);				    	
					}
					else{
						viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_blue_4, null);
						viewGroupMiddle.addView(viewMiddle);
					}
				
                	// Estimate heading, grey rule and spacer, followed by the two-line result
                	// built above.
                	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
        			viewGroupMiddle.addView(viewMiddle);             
                    	              						
        			tv = (TextView)viewMiddle.findViewById(R.id.tv);      
        			tv.setText(getResources().getString(R.string.BatteryEstimate));
        			
        			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
        			viewGroupMiddle.addView(viewMiddle); 
        			
        			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);
        			viewGroupMiddle.addView(viewMiddle); 
        	    
        			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
        			viewGroupMiddle.addView(viewMiddle); 

        			tv = (TextView)viewMiddle.findViewById(R.id.tv); 	 
        			tv.setText(textUp);
        			
        			// After a spacer, an explanatory text follows the estimate.
        			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);
            		viewGroupMiddle.addView(viewMiddle);              		
                		
            		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
        			viewGroupMiddle.addView(viewMiddle); 
        			tv = (TextView)viewMiddle.findViewById(R.id.tv);
        			tv.setText(getResources().getString(R.string.BatteryStatusInfo));
				}
			}
			else{	        			
				if(color == 1){
					viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_green_4, null);
					viewGroupMiddle.addView(viewMiddle);				    	
				}
				else{
					viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_blue_4, null);
					viewGroupMiddle.addView(viewMiddle);
				}
				
            	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
    			viewGroupMiddle.addView(viewMiddle);             
                	              						
    			tv = (TextView)viewMiddle.findViewById(R.id.tv);      
    			tv.setText(getResources().getString(R.string.BatteryEstimate));
    			
    			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
    			viewGroupMiddle.addView(viewMiddle); 
    			
    			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);
    			viewGroupMiddle.addView(viewMiddle); 
    	    
    			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
    			viewGroupMiddle.addView(viewMiddle); 

    			tv = (TextView)viewMiddle.findViewById(R.id.tv); 
    			tv.setText(getResources().getString(R.string.DataNotAvailable));
			}	            			
		}
		else{   	        	
        	// No event row at all: the status block becomes the not-available text padded with
        	// blank lines, followed by the same empty estimate block.
        	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
        	viewGroupMiddle.addView(viewMiddle); 
        	tv = (TextView)viewMiddle.findViewById(R.id.tv);
        	tv.setText(getResources().getString(R.string.DataNotAvailable)+"\n\n\n\n");
        		
			if(color == 1){
				viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_green_4, null);
				viewGroupMiddle.addView(viewMiddle);				    	
			}
			else{
				viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_blue_4, null);
				viewGroupMiddle.addView(viewMiddle);
			}
        		
        	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
			viewGroupMiddle.addView(viewMiddle);
					                    	              						
			tv = (TextView)viewMiddle.findViewById(R.id.tv);      
			tv.setText(getResources().getString(R.string.BatteryEstimate));
				
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
			viewGroupMiddle.addView(viewMiddle);
			
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);
			viewGroupMiddle.addView(viewMiddle); 
		    
    		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
    		viewGroupMiddle.addView(viewMiddle); 
	
    		tv = (TextView)viewMiddle.findViewById(R.id.tv);	
    		tv.setText(getResources().getString(R.string.DataNotAvailable));
		} 
		// c is whichever cursor was assigned last. In the no-row case that is still the first
		// query's cursor.
		c.close();
		db.close();
		
	} catch(Exception e) { }
	}
       
    
    
    
	/**
	 * Clears both areas, shows a progress dialog and computes the analyzer table on a new thread.
	 * The Handler is created here on the UI thread, so the runnable posted from the worker runs
	 * there, dismisses the dialog and calls AnalyzerDisplay. MenuAnalyzer 1 runs AnalyzerDay and 7
	 * runs AnalyzerWeek. Any other value goes straight to displaying what the temporary store
	 * holds.
	 */
	private void Analyzer() {
	try {	
	viewGroupMiddle.removeAllViews();
    viewGroupBottom.removeAllViews();
		
		// Indeterminate dialog, assigned to the field so onPause can dismiss it if the activity
		// pauses before the worker finishes.
		dialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.Wait), true); 					

        final Handler handler = new Handler();  
  
        // The worker touches no views. It uses only the stores, the package manager and the
        // preferences.
        new Thread(new Runnable() {  
  
        	public void run() {
        		
        		// A missing MenuAnalyzer preference defaults to 1, the day view.
        		if(defaultPrefsGet.getInt("MenuAnalyzer", 1) == 1){
        			AnalyzerDay();
        		}
        		else if(defaultPrefsGet.getInt("MenuAnalyzer", 1) == 7){
        			AnalyzerWeek();
        		}
   
                // this will run on the UI thread  
                handler.post(new Runnable() {  
  
                     public void run() {
                    	 dialog.dismiss();
                    	 AnalyzerDisplay();
                     }
                });  
            }
        }).start();		
		
	} catch(Exception e) { }
	}
            
	
		
	/**
	 * Groups today's rows from dbCon.queryDay by the name in column 2 and writes one averaged row
	 * per name through insertEvent, skipping averages below min. Groups are formed from
	 * consecutive equal names, so rows with the same name must arrive together; a name that
	 * reappears later starts a new group. Column 0 is consumption and column 1 memory.
	 */
	private void AnalyzerDay() {
		 
	try {	      
   	 // j is reassigned for each group before any division uses it.
   	 long j = 0;
   	 long minConsumption = 0, minConsumptionTotal=0, memory=0, memoryTotal=0;
   	 String appNameOld = "",  appMsg = "";
   	 PackageManager pm = context.getPackageManager(); 
   	  	 
   	 DatabaseCon dbCon = new DatabaseCon(context);
   	 DatabaseConTmp dbConTmp = new DatabaseConTmp(context);
   	 dbCon.openRO();
   	 dbConTmp.openRW();   	 
   	 
   	 Cursor cursorApp, cursor = dbCon.queryDay(YY, MM, DD);
   	 while(cursor.moveToNext()) {
   		 // The first row opens the first group: it resolves the label and counts the rows for that
   		 // name.
   		 if(appNameOld.length() == 0){
   			appNameOld = cursor.getString(2);   			
   			ApplicationInfo ai;
   			// Spaces are removed before the package lookup. A found label is stored with a leading
   			// space. An unknown package leaves appMsg empty, so the raw name is written instead.
   			try{
   			     ai = pm.getApplicationInfo(appNameOld.replace(" ", ""), 0);
   			}
   			catch (NameNotFoundException e) {
   			     ai = null;
   			}
   			if(ai != null){
   				appMsg = " "+pm.getApplicationLabel(ai).toString();
   			}	
   			else{   				
   				appMsg = "";   				 
   			}
   			
   			cursorApp = dbCon.queryDayApp(YY, MM, DD, appNameOld);
			// Only the row count of cursorApp is read and used as the divisor j.
			j = cursorApp.getCount(); cursorApp.close();
   		 }
   		 // A new name closes the previous group. Its average is written if it reaches min, then
   		 // the sums reset and the new name is resolved and counted.
   		 if(!appNameOld.equals(cursor.getString(2))){
   			// Integer division truncates, so a true average between 9 and 10 becomes 9 and is
   			// dropped against a min of 10.
   			if(minConsumptionTotal/(j*j) >=min){
   				if(appMsg.length()>0){
   					// Memory is summed without scaling, so memoryTotal/j is its plain average over
   					// the counted rows.
   					dbConTmp.insertEvent(minConsumptionTotal/(j*j), memoryTotal/j, appMsg);
   				}
   				else{
   					dbConTmp.insertEvent(minConsumptionTotal/(j*j), memoryTotal/j, appNameOld);
   				}
			}
    		minConsumptionTotal = 0;
    		memoryTotal = 0;    		    		
    		appNameOld = cursor.getString(2);    		
    		
    		ApplicationInfo ai;
   			try{
   			     ai = pm.getApplicationInfo(appNameOld.replace(" ", ""), 0);
   			}
   			catch (NameNotFoundException e) {
   			     ai = null;
   			}
   			if(ai != null){
   				appMsg = " "+pm.getApplicationLabel(ai).toString();    				
   			}
   			else{   				
   				appMsg = "";
   			}            	    			 
            cursorApp = dbCon.queryDayApp(YY, MM, DD, appNameOld);
			j = cursorApp.getCount(); cursorApp.close();
    	 }
    	 // j is the row count of the per-app cursor. Each row adds column 0 times j, so the later
    	 // total/(j*j) equals the sum of column 0 divided by j, the app's average. Example with
    	 // rows of 30 and 15: (60+30)/4 = 22, which is (30+15)/2.
    	 minConsumption = cursor.getInt(0)*j;
		 memory = cursor.getInt(1);
    	 minConsumptionTotal = minConsumptionTotal+minConsumption;
    	 memoryTotal = memoryTotal+memory;    	     
	 } 		    		  		
   	 // The loop writes a group only when the name changes, so the last group is written here after
   	 // the loop ends; with no rows today there is none.
   	 if(appNameOld.length() > 0 && minConsumptionTotal/(j*j) >=min){
    	if(appMsg.length()>0){
			dbConTmp.insertEvent(minConsumptionTotal/(j*j), memoryTotal/j, appMsg);
		}
		else{
			dbConTmp.insertEvent(minConsumptionTotal/(j*j), memoryTotal/j, appNameOld);
		}
   	 }  	
   	 cursor.close();
   	 dbConTmp.close();
   	 dbCon.close();
	} catch(Exception e) { }
	}

	
	
/**
 * Works in two passes. The first walks back from today's day of year over eight days, groups each
 * day's rows by consecutive name as AnalyzerDay does, and writes per-day averages with
 * insertEventWeek. The second reads those rows back through dbConTmp.queryWeek, groups them again
 * by consecutive name, and writes the average across days with insertEvent when it reaches min.
 */
private void AnalyzerWeek() {
	try {
		Calendar cal;
    	cal = Calendar.getInstance(); 
    	// Day of year from the current clock, taken separately from YY, MM and DD.
    	int doy = cal.get(Calendar.DAY_OF_YEAR);
    	long j=0;
    	long minConsumption = 0, minConsumptionTotal=0, memory=0, memoryTotal=0;
    	String appNameOld="",appMsg="";
    	ApplicationInfo ai;    	
	    PackageManager pm = context.getPackageManager();
	    
   	 	DatabaseCon dbCon = new DatabaseCon(context);
   	 	DatabaseConTmp dbConTmp = new DatabaseConTmp(context);
   	 	dbCon.openRO();
   	 	dbConTmp.openRW();   	 
    	Cursor cursorApp, cursor;    	
    	
    	// An inclusive range of eight days, for example 100 down to 93. The break stops at day 0,
    	// so with day of year 3 only days 3, 2 and 1 are read.
    	for(int l=doy;l>=doy-7;l--){
			if(l<=0){break;} 
			// One cursor per day, closed at the end of that day's loop.
			cursor = dbCon.queryWeek(l);									
			while (cursor.moveToNext()) {
	    		if(appNameOld.length() == 0){
	    			appNameOld = cursor.getString(2);	    						    			
	    			try{
	    			     ai = pm.getApplicationInfo(appNameOld.replace(" ", ""), 0);
	    			}
	    			catch (NameNotFoundException e) {
	    			     ai = null;
	    			}
	    			if(ai != null){
	    				appMsg = " "+pm.getApplicationLabel(ai).toString();
	    			}	
	    			else{   				
	    				appMsg = "";   				 
	    			}
			    	
	    			// j for the week pass is also a row count, here from the per-day, per-app
	    			// cursor.
	    			cursorApp = dbCon.queryWeekApp(l, appNameOld);	    			 
	    			j = cursorApp.getCount(); cursorApp.close();	    			
	    		 }
	    		// Closes the previous group exactly as the day pass does, but writes with
	    		// insertEventWeek.
	    		if(!appNameOld.equals(cursor.getString(2))){	    			
	    			if(minConsumptionTotal/(j*j) >=min){		    			
	    				if(appMsg.length()>0){
		    				dbConTmp.insertEventWeek(minConsumptionTotal/(j*j), memoryTotal/j, appMsg);
		    			}
		    			else{
		    				dbConTmp.insertEventWeek(minConsumptionTotal/(j*j), memoryTotal/j, appNameOld);
		    			}
	    			}
	    			minConsumptionTotal = 0;	    			
	    			memoryTotal = 0;	    			
	    			appNameOld = cursor.getString(2);	    			

	    			try{
	    			     ai = pm.getApplicationInfo(appNameOld.replace(" ", ""), 0);
	    			}
	    			catch (NameNotFoundException e) {
	    			     ai = null;
	    			}
	    			if(ai != null){
	    				appMsg = " "+pm.getApplicationLabel(ai).toString();   				
	    			}
	    			else{   				
	    				appMsg = "";
	    			}		    			 
	    			cursorApp = dbCon.queryWeekApp(l, appNameOld); 
	    			j = cursorApp.getCount(); cursorApp.close();				    			
        		}	    		
	    		minConsumption = cursor.getInt(0)*j;	    		
	    		memory = cursor.getInt(1);
	    		minConsumptionTotal = minConsumptionTotal+minConsumption;
	    		memoryTotal = memoryTotal+memory;	    						    		
		    } 
			// Flushes the day's last group. The resets that follow keep groups from running across
			// two days, and the empty name makes the next day's first row look up its own count.
			if(appNameOld.length() > 0 && minConsumptionTotal/(j*j) >=min){
				if(appMsg.length()>0){
    				dbConTmp.insertEventWeek(minConsumptionTotal/(j*j), memoryTotal/j, appMsg);
    			}
    			else{
    				dbConTmp.insertEventWeek(minConsumptionTotal/(j*j), memoryTotal/j, appNameOld);
    			}
			}			
			minConsumptionTotal = 0; memoryTotal = 0; appNameOld = "";
			cursor.close();
    	}
		// Second pass: the sums and the name start over for the per-day rows just written.
		appNameOld = "";
    	minConsumptionTotal = 0;
    	memoryTotal = 0;    	
    	// Rows of one name must come back together here too, under the same adjacency rule as the
    	// first pass.
    	cursor = dbConTmp.queryWeek();
    	    	
    	while (cursor.moveToNext()) {
    		if(appNameOld.length() == 0){
    			appNameOld = cursor.getString(2);	    						    			
    			// j restarts at 0 for each new name and counts its rows.
    			j = 0;	    			
    		 }
    		if(!appNameOld.equals(cursor.getString(2))){	    			
    			// Divided by j alone, because these rows already carry per-day averages and are
    			// summed without scaling.
    			if(minConsumptionTotal/j >=min){
    				dbConTmp.insertEvent(minConsumptionTotal/j, memoryTotal/j, appNameOld);
    			}
    			minConsumptionTotal = 0;	    			
    			memoryTotal = 0;	    			
    			appNameOld = cursor.getString(2);	    			
    			j = 0;	    			
    		}
    		// The row is counted before it is added, so j is at least 1 whenever a non-empty group
    		// is divided.
    		j++;
    		// In this second pass the sums are plain, so each name gets the average over its rows.
    		// Example with rows 20, 10, 30: 60/3 = 20, and memory likewise.
    		minConsumption = cursor.getInt(0);	    		
    		memory = cursor.getInt(1);
    		minConsumptionTotal = minConsumptionTotal+minConsumption;
    		memoryTotal = memoryTotal+memory;	    							    		
	    }
    	// The last name is flushed after the loop. With no rows at all, the empty name skips this.
    	if(appNameOld.length() > 0 && minConsumptionTotal/j >=min){
			dbConTmp.insertEvent(minConsumptionTotal/j, memoryTotal/j, appNameOld);
		}
    	  	
   	 	cursor.close();
   	 	dbConTmp.close();
   	 	dbCon.close();
	} catch(Exception e) { }
}		
		
		
    
	/**
	 * Lists the rows of the temporary store, then adds the bottom switch between the day and week
	 * views. Each non-zero row shows name, memory and consumption percent. Names longer than a
	 * screen-derived limit are cut, and tapping one shows the full name in a toast. Only the
	 * middle area is cleared here, because Analyzer already cleared the bottom.
	 */
	private void AnalyzerDisplay() {
	try {
		viewGroupMiddle.removeAllViews();		
		DatabaseConTmp dbConTmp = new DatabaseConTmp(context);
	   	dbConTmp.openRO(); 
	    
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
		viewGroupMiddle.addView(viewMiddle);             
                	              						
		tv = (TextView)viewMiddle.findViewById(R.id.tv);
		tv.setText(getResources().getString(R.string.Analyzer));
		
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
		viewGroupMiddle.addView(viewMiddle);
	   		
	   	// Column 0 is consumption, 1 memory and 2 name, the same order the analyzer passes insert.
	   	Cursor cursor = dbConTmp.query();	    
	   	
	   	// With no rows only the not-available text appears, but the bottom switch is still added.
	   	if(cursor.getCount()>0){	    
	   		
	   		// Header row, reusing the analyzer row layout for the three column titles.
	   		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_analyzer, null);
			viewGroupMiddle.addView(viewMiddle);             
			
			tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
			tv.setText(" "+getResources().getString(R.string.RowApp));
			tv.setTextColor(colorTextMedium);
			tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
			tv.setText(getResources().getString(R.string.RowMem));
			tv.setTextColor(colorTextMedium);
			tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
			tv.setText(getResources().getString(R.string.RowPer)+" ");
			tv.setTextColor(colorTextMedium);
					    		
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_2, null);
			viewGroupMiddle.addView(viewMiddle); 
			        		
         	// The character limit is the screen width in pixels divided by 19. A 760 px width
         	// allows 40 characters before the ".." suffix.
         	Display display = getWindowManager().getDefaultDisplay(); 
         	int width = display.getWidth(); 
         	int widthText = width/19;   

	   		while (cursor.moveToNext()) {
		   		int consumption = cursor.getInt(0);
		   		// Rows with consumption 0 are left out.
		   		if(consumption != 0){			   		
			   		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_analyzer, null);
	    			viewGroupMiddle.addView(viewMiddle);   
	    			int value = cursor.getInt(0);
	    			tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
	    			// Rows above 100 get the 0xFFD8D8D8 text colour in all three cells.
	    			if(value >100){tv.setTextColor(0xFFD8D8D8);}
	    			if(cursor.getString(2).length() > widthText){
	    				tv.setText(cursor.getString(2).substring(0, widthText)+"..");	
	    				// A final copy lets the anonymous listener capture the full name.
	    				final String appName = cursor.getString(2);
	    				tv.setOnClickListener(new View.OnClickListener(){
	                		public void onClick(View s) {
	                			Toast.makeText(context, appName, Toast.LENGTH_SHORT).show();
	    		    		}
	    	    		});
	    			}
	    			else{
	    				tv.setText(cursor.getString(2));	
	    			}
	    			tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
	    			tv.setText(cursor.getString(1));
	    			if(value >100){tv.setTextColor(0xFFD8D8D8);}
	    			tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
	    			tv.setText(cursor.getString(0)+"%");
	    			if(value >100){tv.setTextColor(0xFFD8D8D8);}
	    			
	    			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_1, null);
	    			viewGroupMiddle.addView(viewMiddle);
		   		}			    
		    }
	   	}
	   	
	   	else{
	   		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
			viewGroupMiddle.addView(viewMiddle);             
			
			tv = (TextView)viewMiddle.findViewById(R.id.tv); 
			tv.setText(getResources().getString(R.string.DataNotAvailable));			
	   	}
	   			
	   	cursor.close();
	   	dbConTmp.close();
	   	
	   	// The last bottom view inflated is bottom_bar, which the day1 and day7 lookups below
	   	// depend on.
	   	viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater_1, null);    
		viewGroupBottom.addView(viewBottom);
		viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.bottom_bar, null);    
		viewGroupBottom.addView(viewBottom);
		
	    final LinearLayout day1 = (LinearLayout)viewBottom.findViewById(R.id.day1);
	    // Each switch stores its period (day1 stores 1, day7 stores 7) and reruns Analyzer, which
	    // recomputes and redraws.
	    day1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View s) {           	
            	defaultPrefsPut.putInt("MenuAnalyzer", 1);
            	defaultPrefsPut.commit();
            	Analyzer();
            }
	    });
	    final LinearLayout day7 = (LinearLayout)viewBottom.findViewById(R.id.day7);
	    day7.setOnClickListener(new View.OnClickListener(){
            public void onClick(View s) {           	
            	defaultPrefsPut.putInt("MenuAnalyzer", 7);
            	defaultPrefsPut.commit();
            	Analyzer();
            }
	    });
	    	   	
	   	// The label of the active period is whitened.
	   	if(defaultPrefsGet.getInt("MenuAnalyzer", 1) == 1){
	   		tv = (TextView)viewBottom.findViewById(R.id.tv1);
	   		tv.setTextColor(colorWhite);
	   	}
	   	else if(defaultPrefsGet.getInt("MenuAnalyzer", 1) == 7){
	   		tv = (TextView)viewBottom.findViewById(R.id.tv2);
	   		tv.setTextColor(colorWhite);
	   	}
	   	
	} catch(Exception e) { }
	}
	

	
	/**
	 * Lists today's event rows with level, time, charge status and rate. Under them goes a
	 * remaining-time summary computed as on Home, but with no minimum row count: any discharge row
	 * with a non-zero rate counts. When the paid check passes, each discharge row opens a dialog
	 * listing per-app data stored for that event.
	 */
	public void Records() {
		
	try {
		
	viewGroupMiddle.removeAllViews();
	viewGroupBottom.removeAllViews();
    
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
    viewGroupMiddle.addView(viewMiddle);             
                	              						
    tv = (TextView)viewMiddle.findViewById(R.id.tv);
    tv.setText(getResources().getString(R.string.Battery));
		
	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
    viewGroupMiddle.addView(viewMiddle);
	    
	float percent = 0;
	float sumOfTimediference = 0;    	
	String textUp="";
	    
		db.openRO();
		// Columns: 0 level, 4 to 6 hour, minute and second, 7 rate, 8 duration, 9 direction, 10
		// event id.
		c = db.queryLastEventsDes("level,YY,MH,DD,HH,MM,SS,speed,timediference,direction,event", "YY='"+YY+"' and MH='"+MM+"' and DD='"+DD+"'");
		if (c.moveToNext()){    	
			
			// Header row with the four column titles, added only when there is at least one row.
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_record, null);
			viewGroupMiddle.addView(viewMiddle);             
			
			tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
			tv.setText(getResources().getString(R.string.RowLevel));
			tv.setTextColor(colorTextMedium);
			tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
			tv.setText(getResources().getString(R.string.RowTime));
			tv.setTextColor(colorTextMedium);
			tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
			tv.setText(getResources().getString(R.string.RowStatus));
			tv.setTextColor(colorTextMedium);
			tv = (TextView)viewMiddle.findViewById(R.id.tv4); 
			tv.setText(getResources().getString(R.string.RowChange));
			tv.setTextColor(colorTextMedium);
			
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_2, null);
			viewGroupMiddle.addView(viewMiddle);            
	        
			do {
				// The whole part of the rate text before the '.', so "-12.5" gives -12. The text
				// must contain a '.', or substring throws.
				final int eventPercent = Integer.parseInt(c.getString(7).substring(0, c.getString(7).indexOf(".")));
				final TextView tvLevel, tvTime, tvStatus, tvSpeed;
				
				viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_record, null);
				viewGroupMiddle.addView(viewMiddle);
						
				tvLevel = (TextView)viewMiddle.findViewById(R.id.tv1); 
				// Rows with a rate below -60 get 0xFFD8D8D8 in all four cells.
				if(eventPercent <-60){tvLevel.setTextColor(0xFFD8D8D8);}	
				tvTime = (TextView)viewMiddle.findViewById(R.id.tv2);
				if(eventPercent < -60){tvTime.setTextColor(0xFFD8D8D8);}				
				tvStatus = (TextView)viewMiddle.findViewById(R.id.tv3);
				if(eventPercent < -60){tvStatus.setTextColor(0xFFD8D8D8);}	
				tvSpeed = (TextView)viewMiddle.findViewById(R.id.tv4);
				if(eventPercent < -60){tvSpeed.setTextColor(0xFFD8D8D8);}	
							
				tvLevel.setText(c.getInt(0)+"%");
						
				text="";
				// Each time part is padded to two digits, so 9, 5 and 7 give "09:05:07 ". A padded
				// seconds value carries a trailing space.
				if(c.getInt(4)<10){
					text= text+"0"+c.getInt(4)+":";
				}
				else{
					text= text+c.getInt(4)+":";
				}
				if(c.getInt(5)<10){
					text= text+"0"+c.getInt(5)+":";
				}
				else{
					text= text+c.getInt(5)+":";
				}
				if(c.getInt(6)<10){
					text= text+"0"+c.getInt(6)+" ";
				}
				else{
					text= text+c.getInt(6);
				}
				tvTime.setText(text);
						
				// Charging rows only show the plus status and add nothing to the summary.
				if(c.getString(9).equals("+")){				
					tvStatus.setText(R.string.BatteryPlus);
				}
				else{
					// The event id is captured for this row's click listener.
					final long event = c.getLong(10);	    					
					tvStatus.setText(R.string.BatteryMinus);
					// Same weighting as Home: seconds go into the sum, and hours times rate into
					// percent.
					if(c.getFloat(7) != 0){
							sumOfTimediference = sumOfTimediference + c.getFloat(8)/1000;
						    float timeH = c.getFloat(8)/3600000;
							percent = percent + (timeH*c.getFloat(7));
					}
					
					// Only discharge rows can get a listener, and only when
					// bc.PaidVersion(context) returns true.
					if(bc.PaidVersion(context)){
						viewMiddle.setOnClickListener(new View.OnClickListener(){
							public void onClick(View s) {
								// This local dialog shadows the field, so the progress dialog
								// field is untouched.
								final Dialog dialog = new Dialog(context);				
					    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    		dialog.setCancelable(true);    		
					    		dialog.setContentView(R.layout.dialog_text_analyzer);
					    		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			            
					    		dialog.show();			    			    		

					    		ViewGroup parent = (ViewGroup)dialog.findViewById(R.id.parent);
					    		
					    		// A separate store is opened per click and closed after the dialog
					    		// is filled or dismissed.
					    		DatabaseCon dbCon = new DatabaseCon(context);
					    		dbCon.openRO();
					    		Cursor cursor=dbCon.queryEvent(event);
					    		// When the event has no rows, the dialog just shown is dismissed
					    		// and a toast appears instead.
					    		if(cursor.getCount()>0){
						    		PackageManager pm = context.getPackageManager(); 
						    		
						    		// These lines reuse the viewMiddle and tv fields, so after a
						    		// click those fields point into the dialog rather than the
						    		// page.
						    		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
									parent.addView(viewMiddle); 
							    	tv = (TextView)viewMiddle.findViewById(R.id.tv);
							    	// The heading is the whole rate captured when the row was
							    	// built, followed by "%/h".
							    	tv.setText(eventPercent+"%"+"/h");
									tv.setTextColor(colorWhite);
									tv.setTypeface(null, Typeface.BOLD);
						    		
						    		// Header row in black bold text, with the same three column
						    		// titles as the analyzer page.
						    		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_analyzer, null);
									parent.addView(viewMiddle);             
									
									tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
									tv.setText(" "+getResources().getString(R.string.RowApp));
									tv.setTextColor(colorBlack);
									tv.setTypeface(null, Typeface.BOLD);
									tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
									tv.setText(getResources().getString(R.string.RowMem));
									tv.setTextColor(colorBlack);
									tv.setTypeface(null, Typeface.BOLD);
									tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
									tv.setText(getResources().getString(R.string.RowPer)+" ");
									tv.setTextColor(colorBlack);
									tv.setTypeface(null, Typeface.BOLD);
							    		
						    		while(cursor.moveToNext()) {						    		
										viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_analyzer, null);
										parent.addView(viewMiddle);									
										
										// A resolved label replaces the stored name and starts
										// with a space. An unknown package shows the stored name.
										String appName = cursor.getString(2);
										ApplicationInfo ai;
										try{
							    			 ai = pm.getApplicationInfo(appName.replace(" ", ""), 0);
							    			}
							    			catch (NameNotFoundException e) {
							    		     ai = null;
							    			}
										if(ai != null){
											appName = " "+pm.getApplicationLabel(ai).toString();    				
							    		}
							    		else{
							    			appName = cursor.getString(2);				    					
							    		}
						    		
										tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
										tv.setText(appName);
										tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
										tv.setText(cursor.getString(1));
										tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
										tv.setText(cursor.getString(0)+"%");
						    		}
					    		}
					    		else{
					    			dialog.dismiss();
					    			Toast.makeText(context, getResources().getString(R.string.MissingCpuData), Toast.LENGTH_SHORT).show(); 
					    		}
					    		cursor.close();
					    		dbCon.close();
							}
						});
					}
				}
						
				// The rate text is cut the same way as eventPercent and shown with "%/h".
				tvSpeed.setText(c.getString(7).substring(0, c.getString(7).indexOf("."))+"%/h");
						    			
				viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_1, null);
				viewGroupMiddle.addView(viewMiddle);
			} while (c.moveToNext());
			    			
			// The summary appears only when the weighted sum is negative. It goes in the bottom
			// area on a 0xFF1E1E1E background.
			if(percent <0){
				
				viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);    
				viewGroupBottom.addView(viewBottom);
				
				viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text, null);    
				viewGroupBottom.addView(viewBottom);					
				viewBottom.setBackgroundColor(0xFF1E1E1E);
				tv = (TextView)viewBottom.findViewById(R.id.tv);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(colorTextMedium);
					
				// Same formula as Home: level 45 and a rate of 6 %/h show 7h30m.
				float remainLevel = defaultPrefsGet.getInt("CurrentLevel", -1);		        	
				float speed = 3600/sumOfTimediference*percent*-1;
				String speedTotal = Integer.toString((int) ClassBasic.round(speed,0));	
					
				String remainHours = Integer.toString((int) (remainLevel/speed));
				float tempVal = ((remainLevel/speed)-((int)(remainLevel/speed)));
				String remainMin = Integer.toString((int) (60*tempVal));
					
				textUp = textUp+getResources().getString(R.string.Remains)+" "+remainHours+"h"+remainMin+"m"+".\n";
				textUp = textUp+getResources().getString(R.string.DischargeResult)+" "+speedTotal+"%/"+getResources().getString(R.string.hour)+"."; 
						    	
				tv.setText(textUp);
					
			}
		} 
		else{
   			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
   			viewGroupMiddle.addView(viewMiddle); 
   			tv = (TextView)viewMiddle.findViewById(R.id.tv);
   			tv.setText(getResources().getString(R.string.DataNotAvailable));
		}
		c.close();
		db.close();
		
	} catch(Exception e) { }
	}

	


	/**
	 * Shows up to 30 rows from queryDaily as date, weekday, full-charge time and rate. The integer
	 * mean of the rounded rates goes in the bottom area.
	 */
	public void Stats() {
		
	try {		
	viewGroupMiddle.removeAllViews();
	viewGroupBottom.removeAllViews();
    
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
    viewGroupMiddle.addView(viewMiddle); 
	  
	tv = (TextView)viewMiddle.findViewById(R.id.tv);
	tv.setText(getResources().getString(R.string.Statistic));
		             	
	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
    viewGroupMiddle.addView(viewMiddle);
   
	// Limit caps the list at 30 rows, and Values counts the rows that go into the mean.
	int AverageConsumption=0, Average, Values = 0, Limit=30;		
		
	db.openRO();
	c = db.queryDaily("YY,MH,DD,speed,DoW");			
	// An empty result shows only the not-available text.
	if (c.moveToNext() && Limit>0){
		
		
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_statistic, null);
		viewGroupMiddle.addView(viewMiddle);
    			    			
    	tv = (TextView)viewMiddle.findViewById(R.id.tv1); 
    	tv.setText(getResources().getString(R.string.Date));
    	tv.setTextColor(colorTextMedium);
    	
    	tv = (TextView)viewMiddle.findViewById(R.id.tv2); 
    	tv.setText(getResources().getString(R.string.Day));
    	tv.setTextColor(colorTextMedium);
    				    	
    	tv = (TextView)viewMiddle.findViewById(R.id.tv3); 
    	tv.setText(getResources().getString(R.string.Time));
    	tv.setTextColor(colorTextMedium);  
    	
    	tv = (TextView)viewMiddle.findViewById(R.id.tv4); 
    	tv.setText(getResources().getString(R.string.Consumption));
    	tv.setTextColor(colorTextMedium);  
    	
    	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_2, null);
   	  	viewGroupMiddle.addView(viewMiddle);              		
	
    	do{  		
    		// Decrementing at the top makes the loop stop after the 30th row even when more
    		// remain.
    		Limit--;
    		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_statistic, null);
        	viewGroupMiddle.addView(viewMiddle); 
        			    			
        	tv = (TextView)viewMiddle.findViewById(R.id.tv1);
        			
        	// The date is column 0, then month and day padded to two digits, so "3" and "12"
        	// become "03.12" after the year.
        	text = c.getString(0)+".";
        	if(c.getString(1).length()==1){
        		text = text+"0";
        	}
        			
        	text = text+c.getString(1)+".";
        	if(c.getString(2).length()==1){
        		text = text+"0";
        	}
        	text = text+c.getString(2);
        	tv.setText(text);
        			
        	tv = (TextView)viewMiddle.findViewById(R.id.tv2);
        			
        	// Weekday mapping: 1 shows Day7, and 2 to 7 show Day1 to Day6. Anything else shows
        	// "N/A".
        	if(c.getInt(4)==1){
        		tv.setText(R.string.Day7);
        	}        	
        	else if(c.getInt(4)==2){
        		tv.setText(R.string.Day1);
        	}
        	else if(c.getInt(4)==3){
        		tv.setText(R.string.Day2);
        	}
        	else if(c.getInt(4)==4){
        		tv.setText(R.string.Day3);
        	}
        	else if(c.getInt(4)==5){
        		tv.setText(R.string.Day4);
        	}
        	else if(c.getInt(4)==6){
        		tv.setText(R.string.Day5);
        	}
        	else if(c.getInt(4)==7){
        		tv.setText(R.string.Day6);
        		
        	}
        	else{
        		tv.setText("N/A");	
        	}
        	
        			
        	tv = (TextView)viewMiddle.findViewById(R.id.tv3);				
        	// Hours to use 100 percent at the day's rate, rounded to whole hours: a rate of "5.0"
        	// gives "max 20h".
        	float speed = ClassBasic.round(100/Float.parseFloat(c.getString(3)),0);
        	int speedInt = (int) speed;
        	tv.setText("max "+speedInt+"h");    					
        			
        	tv = (TextView)viewMiddle.findViewById(R.id.tv4);				
        	// The same rate, rounded, is both shown and added to the mean.
        	speed = ClassBasic.round(Float.parseFloat(c.getString(3)),0);
			Average = (int) speed;					
			AverageConsumption = AverageConsumption+Average;
			Values++;
			String speedTotal = Integer.toString(Average);
							
			tv.setText(speedTotal+"%/h");
			
			viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_1, null);
        	viewGroupMiddle.addView(viewMiddle);    			
    	}
    	while(c.moveToNext() && Limit>0);			
    			
		// Integer mean of the rounded rates: 5, 6 and 8 give 19/3 = 6. Values is at least 1 here,
		// because the do-while ran at least once.
		AverageConsumption = AverageConsumption/Values;
					
		viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_space, null);    
		viewGroupBottom.addView(viewBottom);
		
		viewBottom = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text, null);    
		viewGroupBottom.addView(viewBottom);					
		viewBottom.setBackgroundColor(0xFF1E1E1E);
		tv = (TextView)viewBottom.findViewById(R.id.tv);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(colorTextMedium);
		
		String speedTotal = Integer.toString(AverageConsumption);					    					    				
		tv.setText(getResources().getString(R.string.AverageConsumptionStat)+" "+speedTotal+"%/"+getResources().getString(R.string.hour)+".");
	}	
	else{
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_small, null);
   		viewGroupMiddle.addView(viewMiddle); 
   		tv = (TextView)viewMiddle.findViewById(R.id.tv);
   		tv.setText(getResources().getString(R.string.DataNotAvailable));					
	}
	c.close();
    db.close();
        			    							  					    	
	} catch(Exception e) { }
	}    
    
	
    
    /**
     * Lists the settings, one preference row layout per entry. A row's click either toggles a
     * boolean preference, opens a seekbar dialog for a number, or starts an outside activity.
     * Toggles and dialog OK buttons commit, then call Preferences again so the list shows the new
     * values.
     */
    public void Preferences(){
    	
    try {
    	viewGroupMiddle.removeAllViews();
    	viewGroupBottom.removeAllViews();
    	
        viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
        viewGroupMiddle.addView(viewMiddle);             
                	              						
        tv = (TextView)viewMiddle.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.Preferences));
		
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
		viewGroupMiddle.addView(viewMiddle); 
    	
		TextView tv1, tv2;       
        
        viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
		viewGroupMiddle.addView(viewMiddle);
		
		tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
		tv1.setText(R.string.EnforceColor);
        		 
		tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
		// The hint names the result of forcing the colour. Below Honeycomb it shows the
		// EnforceColorBlue text, and from Honeycomb on the EnforceColorGreen text, matching the
		// flip in ActionBar.
		int Version = Build.VERSION.SDK_INT;
		if(Version < Build.VERSION_CODES.HONEYCOMB){
			if(defaultPrefsGet.getBoolean("EnforceColor", false)){
				tv2.setText(R.string.EnforceColorBlue);
			}
			else{
				tv2.setText(R.string.EnforceColorKeep);
			}
		}
		else{
			if(defaultPrefsGet.getBoolean("EnforceColor", false)){
				tv2.setText(R.string.EnforceColorGreen);
			}
			else{
				tv2.setText(R.string.EnforceColorKeep);
			}
		}
		// ActionBar runs before Preferences because it recomputes color, which the rebuilt rows
		// and dialogs read.
		viewMiddle.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View s) {
	        	 	        		
        		if(defaultPrefsGet.getBoolean("EnforceColor", false)){ 		
	        		defaultPrefsPut.putBoolean("EnforceColor", false);	        		
	        	}	    
	        	else{					
	        		defaultPrefsPut.putBoolean("EnforceColor", true);						
				}
	    		defaultPrefsPut.commit();
	    		ActionBar();
	    		Preferences();
	    		bc.Notification(context, false);
	        }
	    });              
 
		
		// Row for the upper icon range, Progress1 to 100.
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
		viewGroupMiddle.addView(viewMiddle);
		
		// Re-read so that a value changed in a cancelled dialog is replaced by the stored one.
		Progress1 = defaultPrefsGet.getInt("Progress1", 40);	
    	Progress3 = defaultPrefsGet.getInt("Progress3", 20);
    	if(color == 1){
			tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
			tv1.setText(R.string.PrefIconLevel1);        		 
			tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
			tv2.setText(getResources().getString(R.string.PrefIconLevel2)+" "+Progress1+"-100");	    
		}
		else{
			tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
			tv1.setText(R.string.PrefIconLevel1b);        		 
			tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
			tv2.setText(getResources().getString(R.string.PrefIconLevel2b)+" "+Progress1+"-100");	    
		}	    
			    
	    viewMiddle.setOnClickListener(new View.OnClickListener() {    	
	        public void onClick(View s) {
	        	// The seekbar dialog layout follows color, as the row strings do.
	        	final Dialog dialog = new Dialog(context);
	     		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     		dialog.setCancelable(true);
	     		if(color == 1){
	     			dialog.setContentView(R.layout.dialog_edit_seekbar_green);
	     		}
	     		else{
	     			dialog.setContentView(R.layout.dialog_edit_seekbar_blue);
	     		}		
	     		dialog.show();		     		
	     		
	     		TextView tv1, tv2;
	    		final SeekBar seekBar;
	    		
	    		tv1 = (TextView)dialog.findViewById(R.id.DialogTitle);
	    		tv2 = (TextView)dialog.findViewById(R.id.tvColor);	
	    		seekBar = (SeekBar)dialog.findViewById(R.id.SeekBar);    
	    		if(color == 1){
	    			tv1.setText(R.string.PrefIconLevel1);
	    		}
	    		else{
	    			tv1.setText(R.string.PrefIconLevel1b);
	    		}
		    	tv2.setText("Color 1 ("+Progress1+"-100)");
		    			
		    	// The slider's 0 to 20 maps to 30 to 50 by adding 30, so the default 40 sits at
		    	// position 10.
		    	seekBar.setMax(20);
		    	seekBar.setKeyProgressIncrement(1);
		    	seekBar.setProgress(Progress1-30);
		    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	      			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	      				// Dragging updates the field and the label; only OK stores the value.
	      				Progress1 = progress+30;
	      				tv2.setText("Color 1 ("+Progress1+"-100)");	      				
	      			}
	      	      	public void onStartTrackingTouch(SeekBar seekBar) { 	
	     
	      	      	}
	      	      	public void onStopTrackingTouch(SeekBar seekBar) {
	      	      	  
	      	      	}
		    	});
		    			
		    	Button DialogButtonMinus1 = (Button)dialog.findViewById(R.id.Minus);
		    	DialogButtonMinus1.setOnClickListener(new OnClickListener() {
		    			public void onClick(View view) {
		    				// Minus and plus clamp the value to 30 and 50, then move the slider to
		    				// match.
		    				if(Progress1-1 >=30){
		    					Progress1--;
		    				}
		    				seekBar.setProgress(Progress1-30);
		    				tv2.setText("Color 1 ("+Progress1+"-100)");
	      				        		    				
		    	        }
	      	    });
	
		    	Button DialogButtonPlus1 = (Button)dialog.findViewById(R.id.Plus);
		    	DialogButtonPlus1.setOnClickListener(new OnClickListener() {
		    			public void onClick(View view) {
		    				if(Progress1+1 <=50){
		    					Progress1++;
		    				}
		    				seekBar.setProgress(Progress1-30);
		    				tv2.setText("Color 1 ("+Progress1+"-100)");		    				
		    	        }
	      	    });
		    	
		    	// Cancel closes without saving. The field keeps the dialog value until it is next
		    	// read from storage.
		    	Button DialogButtonCancel = (Button)dialog.findViewById(R.id.DialogButtonCancel);
		    	DialogButtonCancel.setOnClickListener(new OnClickListener() {
		    		public void onClick(View view) {
		    			dialog.dismiss();    				
	    	        }
	      	    });
				    	
		    	Button DialogButtonOk = (Button)dialog.findViewById(R.id.DialogButtonOk);
		        DialogButtonOk.setOnClickListener(new OnClickListener(){
		        	public void onClick(View s) {		        		
		           		// Saves, closes and redraws, so the range rows show the new bound.
		           		defaultPrefsPut.putInt("Progress1", Progress1);
	    	        	defaultPrefsPut.commit();    	        	
	    	        	dialog.dismiss();	    	        
	    	        	Preferences();
	        	}
        });
      } 
   });
   
    // The middle range row covers Progress3+1 to Progress1-1, which is 21-39 with the defaults.
    // When Progress1 is 30 and Progress3 is 29 that range is empty, and the row is left out.
    if (Progress1 != 30 || Progress3 != 29) {
		viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
		viewGroupMiddle.addView(viewMiddle);
			
     	// Tapping this row only shows a toast. The range changes through the other two rows.
     	viewMiddle.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View s) {        		
	        	Toast.makeText(context, R.string.YellowIcon, Toast.LENGTH_LONG).show(); 
	        }
	    });
     	 
     	tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
     	tv1.setText(R.string.PrefIconLevel3);        		 
     	tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
     	tv2.setText(getResources().getString(R.string.PrefIconLevel4)+" "+(Progress3+1)+"-"+((Progress1-1)));	            
   	}
    
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
	viewGroupMiddle.addView(viewMiddle);             
		
    tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
	tv1.setText(R.string.PrefIconLevel5);        		 
	tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
	// The lowest range is 0 to Progress3.
	tv2.setText(getResources().getString(R.string.PrefIconLevel6)+" 0-"+Progress3);	    
		
	viewMiddle.setOnClickListener(new View.OnClickListener() { 
        public void onClick(View s) {
        	final Dialog dialog = new Dialog(context);
     		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     		dialog.setCancelable(true);
     		dialog.setContentView(R.layout.dialog_edit_seekbar_red);	     		    		
     		dialog.show();		     		
     		
     		TextView tv1, tv2;
    		final SeekBar seekBar;
    		
    		tv1 = (TextView)dialog.findViewById(R.id.DialogTitle);
    		tv2 = (TextView)dialog.findViewById(R.id.tvColor);	
    		seekBar = (SeekBar)dialog.findViewById(R.id.SeekBar); 
    		
    		tv1.setText(R.string.PrefIconLevel1);
	    	tv2.setText("Color 3 (0-"+Progress3+")");
	    			
	    	// The slider's 0 to 19 maps to 10 to 29 by adding 10, so the default 20 sits at
	    	// position 10.
	    	seekBar.setMax(19);
	    	seekBar.setKeyProgressIncrement(1);
	    	seekBar.setProgress(Progress3-10);
	    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      				Progress3 = progress+10;
      				tv2.setText("Color 3 (0-"+Progress3+")");      				
      			}
      	      	public void onStartTrackingTouch(SeekBar seekBar) { 	
     
      	      	}
      	      	public void onStopTrackingTouch(SeekBar seekBar) {
      	      	  
      	      	}
	    	});
	    			
	    	Button DialogButtonMinus1 = (Button)dialog.findViewById(R.id.Minus);
	    	DialogButtonMinus1.setOnClickListener(new OnClickListener() {
	    			public void onClick(View view) {
	    				// Minus stops at 10, the bottom of the mapped range.
	    				if(Progress3-1 >= 10){
	    					Progress3--;
	    				}
	    				seekBar.setProgress(Progress3-10);
	    				tv2.setText("Color 3 (0-"+Progress3+")");
      				        		    				
	    	        }
      	    });

	    	Button DialogButtonPlus1 = (Button)dialog.findViewById(R.id.Plus);
	    	DialogButtonPlus1.setOnClickListener(new OnClickListener() {
	    			public void onClick(View view) {
	    				// The buttons keep Progress3 within 10 to 29.
	    				if(Progress3+1 <= 29){
	    					Progress3++;
	    				}
	    				seekBar.setProgress(Progress3-10);
	    				tv2.setText("Color 3 (0-"+Progress3+")");		    				
	    	        }
      	    });
	    	
	    	Button DialogButtonCancel = (Button)dialog.findViewById(R.id.DialogButtonCancel);
	    	DialogButtonCancel.setOnClickListener(new OnClickListener() {
	    		public void onClick(View view) {
	    			dialog.dismiss();    				
    	        }
      	    });
			    	
	    	Button DialogButtonOk = (Button)dialog.findViewById(R.id.DialogButtonOk);
	        DialogButtonOk.setOnClickListener(new OnClickListener(){
	        	public void onClick(View s) {		        		
	           		// Saves, closes and redraws, as the upper range dialog does.
	           		defaultPrefsPut.putInt("Progress3", Progress3);
    	        	defaultPrefsPut.commit();    	        	
    	        	dialog.dismiss();	    	        
    	        	Preferences();
        	}
    });
  }
});
        
        
        viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
		viewGroupMiddle.addView(viewMiddle);             
		
        tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
		tv1.setText(R.string.PrefWarnBattLow);
		tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
		// A stored 0 means the warning is off, and the row shows the disabled text.
		if(defaultPrefsGet.getInt("WarnBattLow", 0) != 0){
			tv2.setText(getResources().getString(R.string.PrefWarnBattLowE)+" "+getResources().getString(R.string.PrefWarnBattLowE2)+" "+(defaultPrefsGet.getInt("WarnBattLow", 0))+"%.");
		}
		else{
			tv2.setText(R.string.PrefWarnBattLowD);
		}	    
	    viewMiddle.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View s) {
	        	final Dialog dialog = new Dialog(context);
	     		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     		dialog.setCancelable(true);
	     		dialog.setContentView(R.layout.dialog_edit_seekbar_red);	     		    		
	     		dialog.show();		     		
	     		
	     		TextView tv1, tv2;
	    		final SeekBar seekBar;
	    		
	    		tv1 = (TextView)dialog.findViewById(R.id.DialogTitle);
	    		tv2 = (TextView)dialog.findViewById(R.id.tvColor);	
	    		seekBar = (SeekBar)dialog.findViewById(R.id.SeekBar);    
	    		
	    		// When the warning is off, the dialog opens at 30 instead of 0.
	    		Progress = defaultPrefsGet.getInt("WarnBattLow", 0);
	    		if(Progress == 0){
	    			Progress = 30;
	    		}
	    		
		    	tv1.setText(R.string.PrefWarnBattLowE);
		    	tv2.setText(getResources().getString(R.string.PrefWarnBattLowE2)+" "+Progress);
		    			
		    	// The slider maps directly to 0 to 50. At 0 the label shows the disabled text.
		    	seekBar.setMax(50);
		    	seekBar.setKeyProgressIncrement(1);
		    	seekBar.setProgress(Progress);
		    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	      			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	      				Progress = progress;
	      				if(Progress != 0){
	      					tv2.setText(getResources().getString(R.string.PrefWarnBattLowE2)+" "+Progress);	
	      				}
	      				else{
	      					tv2.setText(R.string.PrefWarnBattLowD);
	      				}
	      				      				
	      			}
	      	      	public void onStartTrackingTouch(SeekBar seekBar) { 	
	     
	      	      	}
	      	      	public void onStopTrackingTouch(SeekBar seekBar) {
	      	      	  
	      	      	}
		    	});
		    			
		    	Button DialogButtonMinus1 = (Button)dialog.findViewById(R.id.Minus);
		    	DialogButtonMinus1.setOnClickListener(new OnClickListener() {
		    			public void onClick(View view) {
		    				// Minus stops at 1, so only the slider can reach 0.
		    				if(Progress>1){
		    					Progress--;
		    				}
		    				seekBar.setProgress(Progress);
		    				if(Progress != 0){
		      					tv2.setText(getResources().getString(R.string.PrefWarnBattLowE2)+" "+Progress);	
		      				}
		      				else{
		      					tv2.setText(R.string.PrefWarnBattLowD);
		      				}
      				        		    				
		    	        }
	      	    });
	
		    	Button DialogButtonPlus1 = (Button)dialog.findViewById(R.id.Plus);
		    	DialogButtonPlus1.setOnClickListener(new OnClickListener() {
		    			public void onClick(View view) {
		    				// Plus stops at 50, the slider maximum.
		    				if(Progress<50){
		    					Progress++;
		    				}
		    				seekBar.setProgress(Progress);
		    				if(Progress != 0){
		      					tv2.setText(getResources().getString(R.string.PrefWarnBattLowE2)+" "+Progress);	
		      				}
		      				else{
		      					tv2.setText(R.string.PrefWarnBattLowD);
		      				}
		    				
		    	        }
	      	    });
		    	
		    	Button DialogButtonCancel = (Button)dialog.findViewById(R.id.DialogButtonCancel);
		    	DialogButtonCancel.setOnClickListener(new OnClickListener() {
		    		public void onClick(View view) {
		    			dialog.dismiss();    				
	    	        }
	      	    });
				    	
		    	Button DialogButtonOk = (Button)dialog.findViewById(R.id.DialogButtonOk);
		        DialogButtonOk.setOnClickListener(new OnClickListener(){
		        	public void onClick(View s) {		        		
		           		// Stores whatever Progress holds, including 0, which the row then shows as
		           		// disabled.
		           		defaultPrefsPut.putInt("WarnBattLow", Progress);
	    	        	defaultPrefsPut.commit();    	        	
	    	        	dialog.dismiss();	    	        
	    	        	Preferences();
	        	}
        });
      }
    });
    
    
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
	viewGroupMiddle.addView(viewMiddle);             
	
	tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
	tv1.setText(R.string.PrefNotification);
	tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
	// Default true: a missing preference counts as enabled.
	if(defaultPrefsGet.getBoolean("NotificationBar", true)){
		tv2.setText(R.string.PrefNotificationE);
	}
	else{
		tv2.setText(R.string.PrefNotificationD);
	}	    
	viewMiddle.setOnClickListener(new View.OnClickListener() {
        public void onClick(View s) {
        	
        	// Both branches commit before calling bc.Notification(context, false), then redraw.
        	if(defaultPrefsGet.getBoolean("NotificationBar", true)){ 		
        		defaultPrefsPut.putBoolean("NotificationBar", false);
        		defaultPrefsPut.commit();
        		bc.Notification(context, false);
        		Preferences();
        	}	    
        	else{					
        		defaultPrefsPut.putBoolean("NotificationBar", true);
        		defaultPrefsPut.commit();
        		bc.Notification(context, false);
        		Preferences();
			}
        }
    });                            		        
		    			    			    	
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
    viewGroupMiddle.addView(viewMiddle);             
		
    tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
	tv1.setText(R.string.Temperature);
	tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
	// Switches Home's temperature between Celsius and Fahrenheit, with Celsius as the default.
	if(defaultPrefsGet.getBoolean("TemperatureC", true)){
		tv2.setText(R.string.TemperatureC);
	}
	else{
		tv2.setText(R.string.TemperatureF);
	}	    
	viewMiddle.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View s) {
	    	
	     if(defaultPrefsGet.getBoolean("TemperatureC", true)){ 		
	        	defaultPrefsPut.putBoolean("TemperatureC", false);
	        }	    
	        else{					
	        	defaultPrefsPut.putBoolean("TemperatureC", true);						
	    	}
	    	defaultPrefsPut.commit();
	    	Preferences();
	    	bc.Notification(context, false);
	    }
	});

	viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
	viewGroupMiddle.addView(viewMiddle);
	
	tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
	tv1.setText(R.string.PrefFeedback1);
	tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
	tv2.setText(R.string.PrefFeedback2);
		
	viewMiddle.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View s) {

	    try{

	     // Builds a send intent with a fixed recipient and a subject carrying
	     // bc.packageVersion(context), shown through a chooser. Any exception is swallowed.
	     Intent email = new Intent(Intent.ACTION_SEND);

	     String[] aEmailList = { "feedback@mail.example" };
	     email.putExtra(Intent.EXTRA_EMAIL, aEmailList);
	     email.putExtra(Intent.EXTRA_SUBJECT, "Battery Indicator Feedback"
	       + " (" + bc.packageVersion(context) + ")");
	     email.setType("text/html");
	     startActivity(Intent.createChooser(email, "Email:"));

	    } catch (Exception e) {
	    }

	    }
	   });
    
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
    viewGroupMiddle.addView(viewMiddle);
    
    tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
    tv1.setText(R.string.PrefRate1);
    tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
    tv2.setText(R.string.PrefRate2);
	
    viewMiddle.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View s) {
	    	try{
	    		// Opens the app's store listing through a market: URI. If nothing can open it, the
	    		// exception is swallowed.
	    		Uri uri = Uri.parse("market://details?id="+"com.mivonia.battery.indicator");
	    		Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(myApp);	            
	        } catch (Exception e) {
	        }
    	}
    });                            		        
		    	
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
    viewGroupMiddle.addView(viewMiddle);
    
    tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
    tv1.setText(R.string.PrefApps1);
    tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
    tv2.setText(R.string.PrefApps2);
	
    viewMiddle.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View s) {
	    	try{
	    		// Same approach, but as a publisher search.
	    		Uri uri = Uri.parse("market://search?q=pub:Sample Developer");
	    		Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(myApp);	            
	        } catch (Exception e) {
	        }
    	}
    });                            		        
		    	
    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_preference, null);
    viewGroupMiddle.addView(viewMiddle);
    
    tv1 = (TextView)viewMiddle.findViewById(R.id.tv1);
    tv1.setText(getResources().getString(R.string.LicenseAgreementA));
    tv2 = (TextView)viewMiddle.findViewById(R.id.tv2);
    tv2.setText(getResources().getString(R.string.LicenseAgreementB));
	
    viewMiddle.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View s) {
    		
    		// Opens the licence agreement dialog.
    		PreferencesLicenseAgreement();
	            
    	}
    });								
    
	} catch(Exception e) { }
    }
    
    
    
    /**
     * Shows the licence agreement in a dialog without a title bar. The title comes from
     * LicenseAgreementA, then sixteen strings are added in order to its parent container as eight
     * heading and body pairs. The dialog is shown before the rows are added, so they appear in the
     * already open dialog. FontSize1 defaults to 11, giving 12 dip headings and 11 dip bodies.
     */
    public void PreferencesLicenseAgreement(){
    	
	try {
	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_text_default);
	    dialog.setCancelable(true);
	    dialog.show();

	    tv = (TextView)dialog.findViewById(R.id.tv1); 
	    tv.setText(getResources().getString(R.string.LicenseAgreementA));
	    ViewGroup parent = (ViewGroup)dialog.findViewById(R.id.parent);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement1));
	    // Headings use FontSize1+1 in white, and body paragraphs use FontSize1 in grey followed by
	    // a blank line.
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement2)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement3));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement4)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement5));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement6)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement7));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement8)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement9));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement10)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement11));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement12)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement13));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement14)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement15));
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (defaultPrefsGet.getInt("FontSize1", 11)+1));
	    tv.setTextColor(Color.WHITE);

	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_text_inflater, null);
	    parent.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.LicenseAgreement16)+"\n");
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultPrefsGet.getInt("FontSize1", 11));
	    tv.setTextColor(0xFFBDBDBD);
	    
	} catch(Exception e) { }
	}
       
    
        
    /**
     * Fills the middle area with a title and six help rows. Each row pairs an odd-numbered string
     * in tv1 with the next even one in tv2. The bottom area is only cleared.
     */
    public void Help() {
    	 
    try {		
	    viewGroupMiddle.removeAllViews();
	    viewGroupBottom.removeAllViews();
	    
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_text_large, null);
	    viewGroupMiddle.addView(viewMiddle);   
	    
	    tv = (TextView)viewMiddle.findViewById(R.id.tv);
	    tv.setText(getResources().getString(R.string.Help));
	    
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.line_grey_4, null);
	    viewGroupMiddle.addView(viewMiddle);
	    
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);		   	
	  
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help1));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help2));
	
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help3));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help4));
	
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help5));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help6));
	
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help7));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help8));
	
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help9));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help10));
	
	    viewMiddle = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_inflater_help, null);
	    viewGroupMiddle.addView(viewMiddle);
	    tv = (TextView)viewMiddle.findViewById(R.id.tv1);
	    tv.setText(getResources().getString(R.string.Help11));
	    tv = (TextView)viewMiddle.findViewById(R.id.tv2);
	    tv.setText(getResources().getString(R.string.Help12));
    
    
    } catch(Exception e) { }
    }
    
    
    
   /**
    * Back and Home reset the tab to Home before the default handling, so onPause saves Home and
    * the next resume opens the Home page. Every key is still passed on to the superclass.
    */
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                ContextMenu = "Home";                
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_HOME:
            	ContextMenu = "Home";
                return super.onKeyDown(keyCode, event);

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
