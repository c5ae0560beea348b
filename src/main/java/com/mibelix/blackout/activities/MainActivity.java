/*
 * Hosts the game. It builds the shared layout and game panel, carries over the screen from any
 * earlier panel, then prepares ads on a worker thread. A back press either sends the app to the
 * home screen or passes to the panel, depending on screen type and tutorial step. Resume and pause
 * switch panel updating, HTTP requests and sound on and off on their own threads, guarded by the
 * loading flag. A returned purchase is matched by token, consumed, credited as heart tokens, and
 * turns ads off.
 */
package com.mibelix.blackout.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.mibelix.blackout.AdManager;
import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Billing;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.OnlineMatchSeeker;
import com.mibelix.blackout.ViewManager;
import com.mibelix.blackout.panels.GamePanel;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.MusicOnScreen;
import com.mibelix.blackout.screens.NameScreen;
import com.mibelix.blackout.screens.Screen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.tutorial.Tutorial;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MainActivity extends Activity 
{
	private GamePanel gamePanel;
	/**
	 * True only while onCreate runs. Back presses and the resume and pause work do nothing while
	 * it is set.
	 */
	private boolean loading;
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		loading = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The layout must exist before setContentView, and the game panel is added to it further
    	// down.
    	ViewManager.instance().initLayout(this);
    	setContentView(ViewManager.instance().getLayout());
    	Paint paint = new Paint();
    	Typeface customFont = null;
    	Screen retainedScreen = null;
		try
		{
			customFont = Typeface.createFromAsset(getApplicationContext().getAssets()
					, "fonts/MyFont-Regular.ttf");
			if (customFont!=null)
				paint.setTypeface(customFont);
		}
		catch (Exception e){}
		// Anti-aliasing is set whether or not the custom font loaded.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		ViewManager.instance().initLeaderboardsScreenView(this,customFont);
		ViewManager.instance().initNameScreenView(this,customFont);
		gamePanel = ((GamePanel)ViewManager.instance().getMainGameView());
		// If ViewManager still holds a panel from an earlier instance, its current screen is kept
		// and the old panel is shut down. The new panel then shows that same screen.
		if (gamePanel != null)
		{
			retainedScreen = gamePanel.getScreen();
			gamePanel.shutDown();
		}
		ViewManager.instance().initMainGameView(this);
		gamePanel = ((GamePanel)ViewManager.instance().getMainGameView());
		ViewManager.instance().getLayout().addView(gamePanel);
		// The shop gets this activity as its context before the panel is initialized with the font
		// paint.
		ShopScreen.instance().setContext(this);
		gamePanel.initialize(paint);
		if (retainedScreen != null)
		{
			gamePanel.setScreen(retainedScreen);
		}	
		loading = false;
		// Ads are set up only after loading is cleared, so the UI is already live.
		setAds();
	}
	
	@SuppressWarnings("deprecation")
	private void setAds()
	{
		try
		{
			// The one-shot executor runs ad setup off the UI thread. Shutting it down right after
			// submitting lets that single task finish and then ends the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.execute(()->
			{
				AdManager.setContext(this);
				AdManager.prepareAds();
			});		
			executor.shutdown();
		}
		catch (Exception e){}
	}

	@Override
	public void onBackPressed()
	{
		// Back does nothing while loading or when no screen is shown.
		if ((!loading) && ((gamePanel != null) && (gamePanel.getScreen()!=null)))
		{
			// The app is sent home from a menu screen whose isShowPresent is false and with no
			// online match settings. It is also sent home from the name or music screens, from a
			// game screen while the tutorial is unfinished, and at each listed tutorial step.
			if (((gamePanel.getScreen() instanceof MenuScreen)&&(!((MenuScreen)gamePanel.getScreen()).isShowPresent())
					&& (OnlineMatchSeeker.INSTANCE.getMatchSettings()==null)) || (gamePanel.getScreen() instanceof NameScreen)
					|| (Tutorial.instance().getStep() == Tutorial.Step.UNLOCK_CLASSIC)
					|| (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TO_LOCAL)
					|| (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY)
					|| (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TOKENS)
					|| ((gamePanel.getScreen() instanceof GameScreen) && (Tutorial.instance().getStep() != Tutorial.Step.DONE))
					|| (Tutorial.instance().getStep() == Tutorial.Step.GAME_LEGAL_MOVES)
					|| (Tutorial.instance().getStep() == Tutorial.Step.GAME_BLINK_COLORS)
					|| (Tutorial.instance().getStep() == Tutorial.Step.GAME_TIME_LIMIT) 
					|| (Tutorial.instance().getStep() == Tutorial.Step.GAME_FINAL) 
					|| (gamePanel.getScreen() instanceof MusicOnScreen))
			{
				quit();
			}
			else 
			{
				// Every other case is handled by the panel itself.
				gamePanel.onBackPressed();
			}
		}
	}

	/**
	 * Brings up the home screen instead of finishing, so the activity and game state stay alive in
	 * the background.
	 */
	private void quit() 
	{
		//Hide application
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
	}
	
	@Override
	public void onResume() 
	{ 
		super.onResume(); 
		// The resume work runs on a new thread so onResume returns at once.
		new Thread(this::doOnResume).start();
	}
	
	private void doOnResume()
	{
		try
		{
			if ((!loading) && (gamePanel != null))
			{
				gamePanel.setUpdating(true);
				gamePanel.setMakingHttpRequests(true);
				// Sound comes back unless MyMediaPlayer reports that silence is locked.
				if (!MyMediaPlayer.isLockingSilent())
				{
					MyMediaPlayer.setSilent(false);
				}
			}	
		}
		catch (Exception e) {}
	}
	
	@Override
	public void onPause() 
	{ 
		super.onPause();
		new Thread(this::doOnPause).start();
	}
	
	private void doOnPause()
	{
		try
		{
			// While a billing order is open, pausing changes nothing. onActivityResult clears that
			// flag.
			if ((!loading) && (gamePanel != null) && (!Billing.isDuringOrder()))
			{
				// A game screen keeps updating and making requests while paused; other screens
				// stop both. Sound is muted in either case.
				if ((gamePanel.getScreen() != null) && (!(gamePanel.getScreen() instanceof GameScreen)))
				{
					gamePanel.setUpdating(false);
					gamePanel.setMakingHttpRequests(false);
				}
				MyMediaPlayer.setSilent(true);
			}
		}
		catch (Exception e) {}
	}
	
	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	    // The billing service is unbound only when a service was obtained; errors from unbinding
	    // are ignored.
	    MyMediaPlayer.release();
	    try
	    {
		    if (Billing.mService != null) 
		    {
		        getApplicationContext().unbindService(Billing.mServiceConn);
		    }
	    }
	    catch (Exception e) {}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only request code 1001 is handled. The order flag is cleared for any outcome, including
        // a cancelled one.
        if (requestCode == 1001) 
        {           
           Billing.setDuringOrder(false);
           String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
           if (resultCode == RESULT_OK)
           {
               try 
               {
                   // The product id picks the token amount later, and the purchase token
                   // identifies this purchase among the owned items.
                   JSONObject jo = new JSONObject(purchaseData);
                   String productId = jo.getString("productId");
                   String phToken = jo.getString("purchaseToken");
                   Bundle ownedItems = Billing.mService.getPurchases(3, "il.co.mibelix.blackout", "inapp", null);
                   int response = ownedItems.getInt("RESPONSE_CODE");
                   // Any response code other than 0 ends handling without consuming or crediting
                   // anything.
                   if (response != 0) return;
                   ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                   for (int i = 0; i < purchaseDataList.size(); i++)
                   {
                       String strPurchaseData = purchaseDataList.get(i);
                       JSONObject o = new JSONObject(strPurchaseData);
                       String token = o.getString("purchaseToken");
                       // Only the owned item whose token matches this purchase is consumed and
                       // credited. If none matches, the loop ends and nothing is credited.
                       if (token.equals(phToken))
                       {
                           Billing.mService.consumePurchase(3, "il.co.mibelix.blackout", phToken);
                           // The product's token count is added to the shop's supported total and
                           // to the bank. Any purchase also turns ads off and saves that as the
                           // playAds preference.
                           ShopScreen.instance().increaseTimesSupported(Billing.getPurchaseByDesc(productId).getNumOfTokens());
                           Bank.addHeartTokens(this,Billing.getPurchaseByDesc(productId).getNumOfTokens());
                           AdManager.setPlayAds(false);
                           PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("playAds", false).apply();
                           return;
                       }
                   }
               }
   	        catch (Exception e)
   	        {
   	        	// Parse, lookup or service errors are printed; in that case nothing after the
   	        	// failing step is credited.
   	        	e.printStackTrace();
   	        }
           }
        }
    }
}
