/*
 * Runs the whole game inside one SurfaceView: a render loop, an update loop and a once-per-second
 * HTTP task all work from the single current Screen held in one field. Each update tick handles a
 * pending back press, then reads flags the current screen has raised to choose the next screen,
 * then updates click effects, the online match seeker, the screen and the bank. Most transitions
 * first ask the old screen to darken and swap the field only after Screen.DARKENING_TIME, using a
 * short-lived scheduled executor. Touch events go into TouchMonitor's static state, which the
 * update tick reads. initialize must run before the surface is first created, because creating it
 * starts the loops that use screen and paint.
 */
package com.mibelix.blackout.panels;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.mibelix.blackout.AdManager;
import com.mibelix.blackout.ApplicationSettings;
import com.mibelix.blackout.Bank;
import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.GameColors;
import com.mibelix.blackout.IdealTurnAlgorithm;
import com.mibelix.blackout.MyMediaPlayer;
import com.mibelix.blackout.MyTime;
import com.mibelix.blackout.OnlineMatchSeeker;
import com.mibelix.blackout.Profile;
import com.mibelix.blackout.RestTemplateFactory;
import com.mibelix.blackout.ServerSettings;
import com.mibelix.blackout.TouchMonitor;
import com.mibelix.blackout.ViewManager;
import com.mibelix.blackout.effects.ClickEffectManager;
import com.mibelix.blackout.effects.StarsGenerator;
import com.mibelix.blackout.hovers.HoveringAchievement;
import com.mibelix.blackout.hovers.HoveringConnectionLost;
import com.mibelix.blackout.hovers.HoveringVersionUpdate;
import com.mibelix.blackout.screens.AchievementScreen;
import com.mibelix.blackout.screens.GameScreen;
import com.mibelix.blackout.screens.LeaderboardScreen;
import com.mibelix.blackout.screens.MatchConfigurationScreen;
import com.mibelix.blackout.screens.MenuScreen;
import com.mibelix.blackout.screens.MusicOnScreen;
import com.mibelix.blackout.screens.NameScreen;
import com.mibelix.blackout.screens.OnlineGameScreen;
import com.mibelix.blackout.screens.Screen;
import com.mibelix.blackout.screens.ShopScreen;
import com.mibelix.blackout.screens.UnlocksScreen;
import com.mibelix.blackout.screens.WaitingScreen;
import com.mibelix.blackout.tutorial.Tutorial;

import il.co.mibelix.MatchSettings;
import il.co.mibelix.Mode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as its own SurfaceHolder callback, so surface creation and destruction start
 * and pause drawing, while the update loop keeps running between surfaces.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {

	// MASTER VARIABLES //
	private boolean backPressed;
	/**
	 * Read by the render, update and HTTP threads and replaced by the update thread and by delayed
	 * transition tasks; every screen change is just an assignment to this field.
	 */
	private Screen screen;
	/**
	 * Gate the three loops without stopping their threads; a loop whose flag is false keeps
	 * spinning and skips its work.
	 */
	private boolean rendering, updating, makingHttpRequests;
	/**
	 * Volatile so the render and update threads see shutDown's write and leave their while loops.
	 */
	private volatile boolean shuttingDown;
	private Context context;

	/**
	 * Built once in initialize from the screen-size constants; draw uses the in-game gradient for
	 * GameScreen and the menu gradient for every other screen.
	 */
	private LinearGradient inGameBackgroundGradient;
	private LinearGradient menuBackgroundGradient;

	/**
	 * Shared paint given to initialize and passed to every drawer; draw sets a shader on it only
	 * for the background and then removes it.
	 */
	private Paint paint;

	// GAME THREADS //
	private ScheduledExecutorService ses;
	/**
	 * Runs on the scheduled executor; holding the GamePanel class lock keeps each request from
	 * overlapping any other code that locks the same class.
	 */
	private Runnable makeHttpRequest = () -> {
		if (isMakingHttpRequests()) {
			synchronized (GamePanel.class) {
				try {
					// The current screen makes its own request first; once the tutorial is DONE
					// the match seeker also polls, except on game, configuration, waiting, music
					// and name screens.
					this.screen.makeHttpRequest(this.context);
					if (Tutorial.instance().getStep().equals(Tutorial.Step.DONE)) {
						if (!(screen instanceof GameScreen) && !(screen instanceof MatchConfigurationScreen)
								&& !(screen instanceof WaitingScreen) && !(screen instanceof MusicOnScreen)
								&& !(screen instanceof NameScreen)) {
							OnlineMatchSeeker.INSTANCE.makeHttpRequest();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public boolean isMakingHttpRequests() {
		return makingHttpRequests;
	}

	public void setMakingHttpRequests(boolean makingHttpRequests) {
		this.makingHttpRequests = makingHttpRequests;
	}

	public boolean isRendering() {
		return rendering;
	}

	public void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	/**
	 * All three loop flags start true so the loops do work as soon as runLoops starts them; ses
	 * stays null until the first surfaceCreated.
	 */
	public GamePanel(Context context) {
		super(context);
		this.backPressed = false;
		this.shuttingDown = false;
		this.rendering = true;
		this.updating = true;
		this.makingHttpRequests = true;
		this.context = context;

		// add callback
		getHolder().addCallback(this);

		// set focusable
		setFocusable(true);
	}

	/**
	 * The flag ends the render and update loops at their next check, and shutdownNow interrupts an
	 * HTTP request in progress and cancels later ones.
	 */
	public void shutDown() {
		this.shuttingDown = true;
		this.ses.shutdownNow();
	}

	/**
	 * The first screen is always MusicOnScreen; the version check runs in the background and does
	 * not hold up startup.
	 */
	public void initialize(Paint paint) {
		this.screen = new MusicOnScreen();
		this.paint = paint;
		initBackgroundGradient();
		handleGameVersion();
	}

	/**
	 * Android views may only be changed on the main thread, so adding the name field is posted to
	 * the main looper while the screen swap happens at once on the calling thread.
	 */
	private void moveToNameScreen() {
		// add name screen view
		Handler mainHandler = new Handler(this.context.getMainLooper());
		mainHandler.post(() -> {
			try {
				ViewManager.instance().getLayout().addView(ViewManager.instance().getNameScreenView());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		this.screen = new NameScreen(this.context);
	}

	/**
	 * A one-off executor: shutdown right after execute still lets the submitted check finish,
	 * after which its thread ends.
	 */
	private void handleGameVersion() {
		// handle game version
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			try {
				// Posts this build's VERSION and gets the server's latest as an Integer; any
				// failure, including a null reply being unboxed, is ignored and no popup is shown.
				int latestVersion = RestTemplateFactory.getRestTemplate().postForObject(
						ServerSettings.url() + "/version", ApplicationSettings.VERSION, Integer.class);
				if (ApplicationSettings.VERSION != latestVersion) {
					HoveringVersionUpdate.instance().pop();
				}
			} catch (Exception e) {
			}
		});
		executor.shutdown();
	}

	/**
	 * Chooses the screen after the music question from the tutorial step; for example a step of
	 * GAME_TIME_LIMIT is reset to MENU_READY_TO_PLAY and the menu is shown, so a tutorial left
	 * during configuration or a game resumes from the menu.
	 */
	private void finishMusicOnScreen() {
		// decide next screen
		if (Tutorial.instance().getStep() == Tutorial.Step.DONE) {
			this.screen = new MenuScreen(this.context);
			OnlineMatchSeeker.INSTANCE.delayPopup();
		} else if (Tutorial.instance().getStep() == Tutorial.Step.NAME_PICKING) {
			moveToNameScreen();
		} else if (Tutorial.instance().getStep() == Tutorial.Step.UNLOCK_CLASSIC) {
			this.screen = UnlocksScreen.instance();
		} else if (Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TO_LOCAL
				|| Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TUTORIAL_DIFFICULTY
				|| Tutorial.instance().getStep() == Tutorial.Step.CONFIGURATION_TOKENS
				|| Tutorial.instance().getStep() == Tutorial.Step.GAME_LEGAL_MOVES
				|| Tutorial.instance().getStep() == Tutorial.Step.GAME_BLINK_COLORS
				|| Tutorial.instance().getStep() == Tutorial.Step.GAME_TIME_LIMIT
				|| Tutorial.instance().getStep() == Tutorial.Step.GAME_FINAL) {
			Tutorial.instance().setStep(Tutorial.Step.MENU_READY_TO_PLAY);
			this.screen = new MenuScreen(this.context);
		} else {
			this.screen = new MenuScreen(this.context);
		}
		// The step timer restarts on every branch, including when the step itself is unchanged.
		Tutorial.instance().setStepStartedTimeNow();
	}

	/**
	 * Both gradients run diagonally from the top-left corner to (ACTUAL_SCREEN_WIDTH,
	 * SCREEN_HEIGHT) and mirror beyond it.
	 */
	private void initBackgroundGradient() {
		// init gradients
		this.inGameBackgroundGradient = new LinearGradient(0, 0, ApplicationSettings.ACTUAL_SCREEN_WIDTH,
				ApplicationSettings.SCREEN_HEIGHT,
				new int[] { GameColors.IN_GAME_1, GameColors.IN_GAME_2 }, new float[] { 0, 1 },
				Shader.TileMode.MIRROR);
		this.menuBackgroundGradient = new LinearGradient(0, 0, ApplicationSettings.ACTUAL_SCREEN_WIDTH,
				ApplicationSettings.SCREEN_HEIGHT, new int[] { GameColors.MENU_1, GameColors.MENU_2 },
				new float[] { 0, 1 }, Shader.TileMode.MIRROR);
	}

	/**
	 * Sets MyTime before any loop starts so the first update or draw never reads an unset time.
	 */
	private void runLoops() {
		MyTime.setTime(System.currentTimeMillis());

		// start game loop
		this.ses = Executors.newSingleThreadScheduledExecutor();
		// Http Requests
		this.ses.scheduleWithFixedDelay(this.makeHttpRequest, 0, 1000, TimeUnit.MILLISECONDS);

		// Render
		new Thread(() -> {
			// Neither loop sleeps, so each renders or updates as often as it can; exceptions are
			// swallowed so one failed frame or tick does not end the thread.
			while (!this.shuttingDown) {
				if (isRendering()) {
					try {
						this.render();

					} catch (Exception e) {
					}
				}
			}
		}).start();

		// Update
		new Thread(() -> {
			while (!this.shuttingDown) {
				if (isUpdating()) {
					try {
						// Time is refreshed before each update so every screen in the tick sees
						// one value.
						MyTime.setTime(System.currentTimeMillis());
						this.update();

					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A recreated surface only switches rendering back on, reusing the loops started the first
		// time.
		this.setRendering(true);
		// the loops are started only once; later surfaces just resume rendering
		if (this.ses == null) {
			// first time surface is created
			runLoops();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Rendering stops so lockCanvas is not called on a destroyed surface; updating and HTTP
		// requests keep running.
		this.setRendering(false);
	}

	public void render() {
		// lockCanvas returns null while the surface is not ready, so the frame is skipped and
		// nothing is unlocked.
		Canvas canvas = this.getHolder().lockCanvas();
		try {
			if (canvas != null) {
				// draw
				MyTime.setTime(System.currentTimeMillis());
				draw(canvas);
			}
		} catch (Exception e) {
		} finally {
			// Unlocking in finally posts the canvas even when draw throws, so the surface is not
			// left locked for the next frame.
			try {
				if (canvas != null) {
					// post
					getHolder().unlockCanvasAndPost(canvas);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN falls through into ACTION_MOVE, so a press also records its point as the
		// current move position.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			TouchMonitor.setTouchDown(true, new Point((int) event.getX(), (int) event.getY()));
			TouchMonitor.setTouchUp(false);
		case MotionEvent.ACTION_MOVE:
			TouchMonitor.setMove(new Point((int) event.getX(), (int) event.getY()));
			break;
		case MotionEvent.ACTION_UP:
			TouchMonitor.setTouchDown(false);
			TouchMonitor.setTouchUp(true, new Point((int) event.getX(), (int) event.getY()));
			TouchMonitor.setCoordinatesGap();
			// A release less than 100 pixels from where the press began counts as a tap and plays
			// the select sound with a click effect; for example a 30-pixel drag counts, a
			// 150-pixel swipe does not.
			if (TouchMonitor.getDistanceBetweenDownAndUp() < 100) {
				MyMediaPlayer.play("select");
				ClickEffectManager.instance().addClickEffect();
			}
			break;
		}
		// Returning true claims the gesture, so Android keeps sending this view the move and up
		// events that follow a down.
		return true;
	}

	public void onBackPressed() {
		this.backPressed = true;
	}

	/**
	 * Back-press handling runs before the screen-switch logic, so a back press is handled against
	 * the screen as it was before this tick's transition.
	 */
	private void update() {
		// handle back button
		backButtonPressedLogic();

		// switch screen logic
		switchScreenLogic();

		// update click effects
		ClickEffectManager.instance().update();

		// The popup lock is cleared while the seeker updates, then set to true for the screen
		// update unless a touch-up is pending, in which case it stays false.
		TouchMonitor.setPopupLock(false);

		// online match seeker allowed to be open?
		boolean onlineMatchSeekerAllowed;
		if (TouchMonitor.touchUp()) {
			onlineMatchSeekerAllowed = true;
		} else {
			onlineMatchSeekerAllowed = false;
		}

		// The seeker is not updated on game, configuration, waiting, music or name screens.
		if (!(screen instanceof GameScreen) && !(screen instanceof MatchConfigurationScreen)
				&& !(screen instanceof WaitingScreen) && !(screen instanceof MusicOnScreen)
				&& !(screen instanceof NameScreen)) {
			OnlineMatchSeeker.INSTANCE.update();
		}

		TouchMonitor.setPopupLock(!onlineMatchSeekerAllowed);

		// update screen
		this.screen.update();

		// update bank
		Bank.update(this.context);
	}

	/**
	 * Only acts on a LeaderboardScreen; the screen is captured now because this.screen may already
	 * hold another screen when the posted runnable runs on the main thread.
	 */
	private void removeSearchFromLeaderboardScreen() {
		if (this.screen instanceof LeaderboardScreen) {
			Screen screen = this.screen;
			Handler mainHandler = new Handler(this.context.getMainLooper());
			mainHandler.post(() -> {
				try {
					((EditText) ViewManager.instance().getLeaderboardScreenView()).setText("");
					((EditText) ViewManager.instance().getLeaderboardScreenView())
							.removeTextChangedListener(((LeaderboardScreen) screen).getTextWatcher());
					// Clears the search text and detaches the screen's watcher before removing the
					// field, so the cleared text does not reach the leaderboard's listener.
					ViewManager.instance().getLayout().removeView(ViewManager.instance().getLeaderboardScreenView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		}
	}

	/**
	 * At most one branch runs per tick, and each branch clears the flag that triggered it so the
	 * next tick does not schedule the same transition again.
	 */
	private void switchScreenLogic() {
		// handle screen change
		if (OnlineMatchSeeker.INSTANCE.isPressedYes()) {
			// join waiting room
			ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();

			// Captured before setMatchSettingsNull below clears them, since the waiting screen is
			// built only after the darkening delay.
			MatchSettings matchSettings = OnlineMatchSeeker.INSTANCE.getMatchSettings();
			Runnable task = () -> {
				removeSearchFromLeaderboardScreen();
				this.screen = new WaitingScreen(matchSettings);
				AchievementScreen.instance().setCurrentDifficulty(Difficulty.ONLINE);
			};

			// Shutting the executor down after scheduling still lets the delayed task run, because
			// ScheduledThreadPoolExecutor keeps existing delayed tasks by default; the thread then
			// ends.
			service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);

			OnlineMatchSeeker.INSTANCE.setMatchSettingsNull();
			OnlineMatchSeeker.INSTANCE.setPressedYes(false);
			OnlineMatchSeeker.INSTANCE.delayPopup();

			service.shutdown();
			screen.setDarkeningRequestTime();

		} else if (this.screen instanceof MatchConfigurationScreen
				&& ((MatchConfigurationScreen) this.screen).isGoToGameModeShop()) {
			// move to game mode selection shop
			ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
			Runnable task = () -> {
				this.screen = UnlocksScreen.instance();
			};

			service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
			((MatchConfigurationScreen) this.screen).setGoToGameModeShop(false);
			service.shutdown();
			screen.setDarkeningRequestTime();
		} else if (this.screen instanceof UnlocksScreen) {
			if (((UnlocksScreen) this.screen).isBackToMenu()) {
				// move to menu
				ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
				Runnable task = () -> {
					this.screen = new MenuScreen(this.context);
				};

				service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
				((UnlocksScreen) this.screen).setBackToMenu(false);
				service.shutdown();
				screen.setDarkeningRequestTime();
			}
		} else if (this.screen instanceof MusicOnScreen) {
			if (((MusicOnScreen) this.screen).isDecisionMade()) {
				// move to the next screen
				ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
				Runnable task = () -> {
					finishMusicOnScreen();
				};

				service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
				((MusicOnScreen) this.screen).setDecisionMade(false);
				service.shutdown();
				screen.setDarkeningRequestTime();
			}
		} else if (this.screen instanceof WaitingScreen) {
			// Moves only once the opponent is known, the match delay is over and the screen asked
			// to move; the flag is cleared at once so this fires a single time.
			if (((WaitingScreen) this.screen).isOpponentAvailable() && ((WaitingScreen) this.screen).isMatchDelayOver()
					&& ((WaitingScreen) this.screen).isInProgressingOfMovingToGame()) {
				WaitingScreen waitingScreen = (WaitingScreen) this.screen;
				// move to game screen
				screen.setDarkeningRequestTime();
				ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
				// Runs 5000 ms later, not after DARKENING_TIME; the instanceof check drops the
				// move if a back press has already replaced the waiting screen.
				Runnable task = new Runnable() {
					@Override
					public void run() {
						if (GamePanel.this.screen instanceof WaitingScreen) {
							TouchMonitor.setTouchUp(false);
							// With no opponent a bot game is built from the match settings and bot
							// name, with search depth 4 and BOT_ONLINE difficulty; otherwise an
							// online game against the named opponent.
							if (waitingScreen.getOpponent() == null) {
								GamePanel.this.screen = new GameScreen(waitingScreen.getMatchSettings().getBoardSize()
										.getSize(), waitingScreen.getMatchSettings().getMatchType(), context,
										waitingScreen.getBotName());
								IdealTurnAlgorithm.setNumOfSteps(4);
								AchievementScreen.instance().setCurrentDifficulty(Difficulty.BOT_ONLINE);
							} else {
								GamePanel.this.screen = OnlineGameScreen.newInstance(context,
										waitingScreen.getOpponent().getName());
							}
						}
					}
				};

				service.schedule(task, 5000L, TimeUnit.MILLISECONDS);
				service.shutdown();

				waitingScreen.setInProgressingOfMovingToGame(false);
			}
		} else if (this.screen instanceof MatchConfigurationScreen) {
			if (((MatchConfigurationScreen) this.screen).isPlayButtonPressed()) {
				// With no play and no heart tokens the player is sent to the shop; otherwise a
				// play token is spent first, so play 0 and hearts 2 spends one heart.
				if (Bank.getPlayTokens() <= 0 && Bank.getHeartTokens() <= 0) {
					// move to shop
					this.screen = ShopScreen.instance();
				} else {
					if (Bank.getPlayTokens() > 0) {
						Bank.spendPlayToken(this.context);
					} else {
						Bank.spendHeartToken(this.context);
					}
					matchConfigurationScreenLogic((MatchConfigurationScreen) this.screen);
				}
			}
		} else if (this.screen instanceof NameScreen) {
			// Waits until the profile has a name; the menu is shown even if the login that follows
			// fails.
			if (Profile.instance().hasName()) {
				// move to menu
				this.screen = new MenuScreen(this.context);
				try {
					Profile.instance().login(this.context);
				} catch (Exception e) {
				}
			}
		} else if (this.screen instanceof MenuScreen) {
			// The old name is kept and cleared from the profile so hasName stays false and the
			// name screen stays open until a new name is entered; the old name is prefilled on the
			// main thread.
			if (((MenuScreen) this.screen).isRename()) {
				// move to name screen
				String nameBackup = Profile.instance().getName();
				Profile.instance().setName(null);
				Handler mainHandler = new Handler(this.context.getMainLooper());
				mainHandler.post(() -> {
					try {
						((EditText) ViewManager.instance().getNameScreenView()).setText(nameBackup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				moveToNameScreen();
			} else if (((MenuScreen) this.screen).isShowAchievements()) {
				// show achievements screen
				AchievementScreen.instance().initializeAchievements();
				AchievementScreen.instance().moveToUnlocked();
				this.screen = AchievementScreen.instance();
			} else if (((MenuScreen) this.screen).isShowUnlock()) {
				UnlocksScreen.instance().initializeUnlocks();
				this.screen = UnlocksScreen.instance();
			} else if (((MenuScreen) this.screen).isShowMatchConfiguration()) {
				this.screen = new MatchConfigurationScreen();
			} else if (((MenuScreen) this.screen).isShowShop()) {
				this.screen = ShopScreen.instance();
			} else if (((MenuScreen) this.screen).isShowLeaderboard()) {
				this.screen = new LeaderboardScreen(this.context);
			}
		} else if (this.screen instanceof GameScreen) {
			// Online and bot games count here: a finished game adds one win and its match rating,
			// and an unfinished game only updates profile stats when the board is empty.
			if (((GameScreen) this.screen).isHomeButtonPressed()) {
				// move to menu
				if (AchievementScreen.instance()
						.getCurrentDifficulty() == Difficulty.ONLINE
						|| AchievementScreen.instance()
						.getCurrentDifficulty() == Difficulty.BOT_ONLINE) {
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(this.context);
					if (((GameScreen) this.screen).isGameOver()) {
						settings.edit().putInt("Wins", settings.getInt("Wins", 0) + 1)
								.apply();
						settings.edit().putInt("TotalMatchRating",
										settings.getInt("TotalMatchRating", 0) +
												((GameScreen) this.screen).getMatchRating())
								.apply();
					} else {
						if (((GameScreen) this.screen).getBoard().isEmpty()) {
							((GameScreen) this.screen).updateProfileStats();
						}
					}
				}
				// Leaving a tutorial game unlocks its achievements and moves the tutorial to its
				// next step before the menu appears.
				if (AchievementScreen.instance()
						.getCurrentDifficulty() == Difficulty.TUTORIAL) {
					AchievementScreen.instance().unlockTutorialAchievements();
					Tutorial.instance().nextStep();
				}
				this.screen = new MenuScreen(this.context);
				// Ads are shown only after the tutorial is DONE; the profile login runs on its own
				// thread so the update tick is not blocked by the network.
				if (Tutorial.instance().getStep() == Tutorial.Step.DONE) {
					AdManager.showAd();
				}
				new Thread(() -> {
					try {
						Profile.instance().login(this.context);
					} catch (Exception e) {
					}
				}).start();
				OnlineMatchSeeker.INSTANCE.delayPopup();
			} else if (((GameScreen) this.screen).isRetryButtonPressed()) {
				// retry game
				this.screen = new GameScreen(3, Mode.CLASSIC, this.context);
				Tutorial.instance().setStep(Tutorial.Step.GAME_LEGAL_MOVES);
			} else if (((GameScreen) this.screen).isDisconnected() && (
					AchievementScreen.instance()
							.getCurrentDifficulty().equals(Difficulty.BOT_ONLINE)
							|| AchievementScreen.instance()
							.getCurrentDifficulty().equals(Difficulty.ONLINE))) {
				// move to menu
				ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
				Runnable task = () -> this.screen = new MenuScreen(this.context);

				service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
				((GameScreen) this.screen).setDisconnected(false);
				service.shutdown();
				screen.setDarkeningRequestTime();

				// leave game in server
				new Thread(() -> {
					try {
						RestTemplateFactory.getRestTemplate().postForObject(ServerSettings.url() + "/leaveGame",
								Profile.instance().getId(context), Void.class);
					} catch (Exception e) {
					}
				}).start();

				HoveringConnectionLost.instance().pop();
			}
		}
	}

	/**
	 * A pending match offer takes priority: back refuses it and returns, leaving the current
	 * screen unchanged.
	 */
	private void backButtonPressedLogic() {
		// handle back pressed
		if (this.backPressed) {
			// make sound
			MyMediaPlayer.play("page_selection");

			// reset
			this.backPressed = false;
			TouchMonitor.setTouchUp(false);
			if (OnlineMatchSeeker.INSTANCE.getMatchSettings() != null) {
				OnlineMatchSeeker.INSTANCE.refuseQuickPlay();
				return;
			}
			// In online and bot games a back press is scored: game over adds a win, an empty board
			// updates profile stats, and any other board adds a loss; the match rating is added in
			// both the win and the loss case.
			if (this.screen instanceof GameScreen) {
				if (AchievementScreen.instance()
						.getCurrentDifficulty() == Difficulty.ONLINE
						|| AchievementScreen.instance()
						.getCurrentDifficulty() == Difficulty.BOT_ONLINE) {
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(this.context);
					if (((GameScreen) this.screen).isGameOver()) {
						settings.edit().putInt("Wins", settings.getInt("Wins", 0) + 1)
								.apply();
						settings.edit().putInt("TotalMatchRating",
										settings.getInt("TotalMatchRating", 0) +
												((GameScreen) this.screen).getMatchRating())
								.apply();
					} else {
						if (((GameScreen) this.screen).getBoard().isEmpty()) {
							((GameScreen) this.screen).updateProfileStats();
						} else {
							settings.edit().putInt("Losses", settings.getInt("Losses", 0) + 1)
									.apply();
							settings.edit().putInt("TotalMatchRating",
											settings.getInt("TotalMatchRating", 0) +
													((GameScreen) this.screen).getMatchRating())
									.apply();
						}
					}
				}
				MyMediaPlayer.stop("clock_ticking");

				if (Tutorial.instance().getStep() == Tutorial.Step.DONE) {
					AdManager.showAd();
				}
				OnlineMatchSeeker.INSTANCE.delayPopup();

				// move to menu
				GameScreen gameScreen = (GameScreen) this.screen;
				// A game left while the board has pieces and is not over is reported to the server
				// as left; otherwise the profile logs in again instead.
				if (!gameScreen.getBoard().isEmpty() && !gameScreen.isGameOver()) {
					// leave game in server
					new Thread(() -> {
						try {
							RestTemplateFactory.getRestTemplate().postForObject(ServerSettings.url() + "/leaveGame",
									Profile.instance().getId(this.context), Void.class);
						} catch (Exception e) {
						}
					}).start();
				} else {
					new Thread(() -> {
						try {
							Profile.instance().login(this.context);
						} catch (Exception e) {
						}
					}).start();
				}
			} else if (this.screen instanceof WaitingScreen) {
				((WaitingScreen) this.screen).setSearchStopped(true);
				// Leaving after an opponent was found counts as a loss; leaving before that gives
				// one play token back.
				if (((WaitingScreen) this.screen).isOpponentAvailable()) {
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(this.context);
					settings.edit().putInt("Losses", settings.getInt("Losses", 0) + 1).apply();
				} else {
					Bank.addPlayTokens(this.context, 1);
				}
				new Thread(() -> {
					try {
						RestTemplateFactory.getRestTemplate().postForObject(ServerSettings.url() + "/leaveGame",
								Profile.instance().getId(this.context), Void.class);
					} catch (Exception e) {
					}
				}).start();
				OnlineMatchSeeker.INSTANCE.delayPopup();
			} else {
				// remove leaderboard search text
				removeSearchFromLeaderboardScreen();
			}

			// On a menu showing its present, back only closes the present; every other screen, the
			// menu included, darkens and is replaced by a new MenuScreen.
			if (this.screen instanceof MenuScreen && ((MenuScreen) this.screen).isShowPresent()) {
				// close present
				((MenuScreen) this.screen).setShowPresent(false);
			} else {
				// move to menu
				ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
				Runnable task = () -> this.screen = new MenuScreen(this.context);
				service.schedule(task, (long) Screen.DARKENING_TIME, TimeUnit.MILLISECONDS);
				service.shutdown();
				this.screen.setDarkeningRequestTime();
			}
		}
	}

	/**
	 * Local difficulty sets board size and search depth: TUTORIAL 3 and 0, EASY 5 and 1, NORMAL 7
	 * and 2, HARD 9 and 4, EXPERT 9 and 8; for example NORMAL gives a 7 board searched 2 steps
	 * deep.
	 */
	private void matchConfigurationScreenLogic(MatchConfigurationScreen screen) {
		if (screen.isOnlineMatch()) {
			// join waiting room
			this.screen = new WaitingScreen(screen.getMatchSettings());
			// An online choice goes straight to a waiting room with no darkening delay and sets
			// difficulty to ONLINE.
			AchievementScreen.instance().setCurrentDifficulty(Difficulty.ONLINE);
		} else {
			// play local game
			AchievementScreen.instance().setCurrentDifficulty(screen.getGameDifficulty());
			if (screen.getGameDifficulty() == Difficulty.TUTORIAL) {
				this.screen = new GameScreen(3, screen.getGameMode(), this.context);
				IdealTurnAlgorithm.setNumOfSteps(0);
			} else if (screen.getGameDifficulty() == Difficulty.EASY) {
				this.screen = new GameScreen(5, screen.getGameMode(), this.context);
				IdealTurnAlgorithm.setNumOfSteps(1);
			} else if (screen.getGameDifficulty() == Difficulty.NORMAL) {
				this.screen = new GameScreen(7, screen.getGameMode(), this.context);
				IdealTurnAlgorithm.setNumOfSteps(2);
			} else if (screen.getGameDifficulty() == Difficulty.HARD) {
				this.screen = new GameScreen(9, screen.getGameMode(), this.context);
				IdealTurnAlgorithm.setNumOfSteps(4);
			} else if (screen.getGameDifficulty() == Difficulty.EXPERT) {
				this.screen = new GameScreen(9, screen.getGameMode(), this.context);
				IdealTurnAlgorithm.setNumOfSteps(8);
			}
			// Local games also post the player's id to joinGame on a background thread; failures
			// are ignored and do not stop the game.
			new Thread(() -> {
				try {
					RestTemplateFactory.getRestTemplate().postForObject(ServerSettings.url() + "/joinGame",
							Profile.instance().getId(this.context), Void.class);
				} catch (Exception e) {
				}
			}).start();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Layers are drawn back to front: background, stars, bank, screen, popups, seeker, then
		// click effects on top.
		super.draw(canvas);

		// draw background
		if (this.screen instanceof GameScreen) {
			this.paint.setShader(this.inGameBackgroundGradient);
		} else {
			this.paint.setShader(this.menuBackgroundGradient);
		}
		canvas.drawRect(0, 0, ApplicationSettings.ACTUAL_SCREEN_WIDTH, ApplicationSettings.SCREEN_HEIGHT,
				this.paint);
		// The shader is removed right after the background so stars, bank and screen draw with a
		// plain paint.
		this.paint.setShader(null);

		// draw stars
		StarsGenerator.instance().draw(canvas, this.paint);

		// draw bank
		Bank.draw(canvas, this.paint);

		// draw screen
		this.screen.draw(canvas, this.paint);

		// draw hovering achievement
		if (HoveringAchievement.instance() != null) {
			// HoveringAchievement may have no instance, so it is checked for null; the other
			// popups are drawn every frame without a check.
			HoveringAchievement.instance().draw(canvas, this.paint);
		}

		// draw disconnection popup
		HoveringConnectionLost.instance().draw(canvas, this.paint);

		// draw version update popup
		HoveringVersionUpdate.instance().draw(canvas, this.paint);

		// draw online match seeker
		if (Tutorial.instance().getStep().equals(Tutorial.Step.DONE)) {
			// The seeker is drawn on the same screens where it is updated except NameScreen, which
			// is not in this exclusion list and so does show it.
			if (!(screen instanceof GameScreen) && !(screen instanceof MatchConfigurationScreen)
					&& !(screen instanceof WaitingScreen) && !(screen instanceof MusicOnScreen)) {
				OnlineMatchSeeker.INSTANCE.draw(canvas, this.paint);
			}
		}

		// draw click effects
		ClickEffectManager.instance().draw(canvas, this.paint);
	}
}
