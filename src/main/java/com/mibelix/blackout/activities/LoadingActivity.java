/*
 * Shows a loading panel at app start while a worker thread prepares the shared game state, then
 * hands over to MainActivity. onCreate measures the screen and builds the paint and panel. It then
 * starts one worker that calls initialize and then checkPermission. Both the granted path and the
 * permission callback end in startMainActivity. A static initialized flag makes later launches
 * skip straight to MainActivity.
 */
package com.mibelix.blackout.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Billing;
import com.mibelix.blackout.DailyReward;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.panels.LoadingPanel;
import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.screens.UnlocksScreen;
import com.mibelix.blackout.tutorial.Tutorial;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingActivity extends Activity
{	
	/**
	 * Static, so the panel and paint outlive this activity instance; a later onCreate stops the
	 * old panel before making a new one.
	 */
	private static LoadingPanel loadingPanel;
	private static Paint paint;
	/**
	 * Set at the end of initialize on the worker thread; once true, onCreate goes straight to
	 * MainActivity.
	 */
	private static boolean initialized;
	/**
	 * Request code that onRequestPermissionsResult compares against to recognise this request.
	 */
	private static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 12;
	
	private static boolean isInitialized()
	{
		return initialized;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A relaunch after setup skips the loading screen. startMainActivity still uses
		// loadingPanel, which is left over from the first run.
		if (isInitialized())
		{
			startMainActivity();
		}
		else
		{
			initGameDimensions();
			createPaint();
			createLoadingSurfaceView();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Must come before setContentView, as Android requires for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(loadingPanel);
			
			// Setup and the permission check run in order on one worker thread, so the loading
			// panel can draw meanwhile. checkPermission runs only after initialize returns.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(()->
			{
				initialize();
				checkPermission();
			});		
			executor.shutdown();
		}
	}

	/**
	 * Clears the panel's loading state and finishes this activity, so going back from MainActivity
	 * does not land here.
	 */
	private void startMainActivity()
	{
		Intent mainIntent = new Intent(LoadingActivity.this,MainActivity.class);
		LoadingActivity.this.startActivity(mainIntent);
		loadingPanel.setLoading(false);
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private void login()
	{
		try
		{
			if (Profile.instance().getName()!=null)
			{
				// Login runs only when a saved name was loaded. It runs on its own thread, so
				// initialize does not wait for it, and any failure is swallowed.
				new Thread(()->
				{		
					try 
					{
						Profile.instance().login(LoadingActivity.this);
					}
					catch (Exception e) {}
				}).start();
			}
		}
		catch (Exception e) {}
	}


	private void initialize()
	{
		Tutorial.initialize(this);
		AchievementScreen.init(this); 
		UnlocksScreen.init(this);
		ShopScreen.init(this);
		DailyReward.init(this);
		Bank.updateBalance(this);
		Profile.instance().loadName(this);
		login();
		//Bind to marketplace
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
  	    serviceIntent.setPackage("com.android.vending");
  	    getApplicationContext().bindService(serviceIntent, Billing.mServiceConn, Context.BIND_AUTO_CREATE);
  	    
		// Set last, so relaunches skip loading only after every step above has run without
		// throwing.
		initialized = true;
	}
	
	private void checkPermission()
	{
		// Without the storage permission, the system dialog is shown and
		// onRequestPermissionsResult carries on. With it, music is set up and MainActivity starts
		// at once.
		if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(LoadingActivity.this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_READ_EXTERNAL_STORAGE);
		}
		else
		{
			MyMediaPlayer.setReadExternalStoragePermitted(true);
			MyMediaPlayer.initialize(getApplicationContext());
			startMainActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
	    // MainActivity starts whether or not the permission was granted; only a grant lets the
	    // media player read external storage.
	    if (requestCode == MY_PERMISSIONS_READ_EXTERNAL_STORAGE
	            && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	    {
	    	MyMediaPlayer.setReadExternalStoragePermitted(true);
	    	MyMediaPlayer.initialize(getApplicationContext());
	    }
	    startMainActivity();
	}

	private void createPaint() 
	{
		// The paint and its font are built once per process; if loading the font fails, the
		// default typeface stays.
		if (paint == null)
		{
			paint = new Paint();
			Typeface customFont;
			try
			{
				customFont = Typeface.createFromAsset(getApplicationContext().getAssets()
						, "fonts/MyFont-Regular.ttf");
				if (customFont!=null)
				{
					paint.setTypeface(customFont);
				}
			}
			catch (Exception e){}
		}
	}

	private void createLoadingSurfaceView()
	{		
		// The previous panel is told to stop loading before it is replaced.
		if (loadingPanel != null)
		{
			loadingPanel.setLoading(false);
		}
		loadingPanel = new LoadingPanel(this,paint);
	}

	@SuppressWarnings("deprecation")
	private void initGameDimensions() 
	{
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    ApplicationSettings.ACTUAL_SCREEN_WIDTH = dm.widthPixels;
	    // Width is capped at a 9:16 portrait ratio. For example, on a 1080x1600 display,
	    // 1600*0.5625 = 900, so the adjusted width is 900 and not 1080.
	    ApplicationSettings.ADJUSTED_SCREEN_WIDTH = Math.min(ApplicationSettings.ACTUAL_SCREEN_WIDTH, (int)(dm.heightPixels*0.5625));
	    ApplicationSettings.SCREEN_HEIGHT = dm.heightPixels;
	}
}
