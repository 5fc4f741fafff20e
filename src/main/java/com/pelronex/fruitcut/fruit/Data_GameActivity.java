package com.pelronex.fruitcut.fruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.support.exitpage.ExitActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelronex.fruitcut.R;
import com.pelronex.fruitcut.api.scoreclient.ui.HighScoresActivity;
import com.pelronex.fruitcut.api.scoreclient.widget.UsernameEdit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsConfig;
import unnamed.AdsDatabaseHelper;
import unnamed.AdsInitializer;
import unnamed.AdsSchedule;
import unnamed.AngleUtils;
import unnamed.AppInitializer;
import unnamed.BaseScene;
import unnamed.BonusGameScene;
import unnamed.BonusScene;
import unnamed.BugReporter;
import unnamed.ChallengeScene;
import unnamed.ClassicScene;
import unnamed.ConsentManager;
import unnamed.ConsentProvider;
import unnamed.CountdownScene;
import unnamed.DefaultConfigDatabaseHelper;
import unnamed.EventTracker;
import unnamed.FruitGameScene;
import unnamed.FruitSheetLoader;
import unnamed.FruitSpriteSheet;
import unnamed.GameActivity;
import unnamed.GameConstants;
import unnamed.GameController;
import unnamed.GlRenderer;
import unnamed.HighScoreSubmitter;
import unnamed.IntroScene;
import unnamed.LoadingScreen;
import unnamed.MathPool;
import unnamed.ModelRegistry;
import unnamed.PendingTransitionScene;
import unnamed.PrefsHelper;
import unnamed.PromptImageCache;
import unnamed.ReminderScheduler;
import unnamed.RewardedAdManager;
import unnamed.RunnerScene;
import unnamed.ScoreTarget;
import unnamed.ScreenConfig;
import unnamed.SceneRefreshListener;
import unnamed.SceneWrapper;
import unnamed.AdsListener;
import unnamed.ShareHelper;
import unnamed.ShareMode;
import unnamed.SoundEffects;
import unnamed.SoundManager;
import unnamed.TutorialHints;
import unnamed.ToggleButton;
import unnamed.VectorPool;

/**
 * Single activity that hosts the GL view, routes touches and keys, and switches scenes by their
 * integer layer: 77 pause wrapper, 78 loading wrapper, 79, 81, 82 and 83 game modes, 80 menu, 84
 * result and 85 mode selection.
 */
@SuppressWarnings("deprecation")
public class Data_GameActivity extends GameActivity implements ToggleButton.OnToggleListener, GLSurfaceView.Renderer,
		View.OnClickListener, View.OnTouchListener, SceneRefreshListener, AdsListener, SceneWrapper.ChangeListener {

	/**
	 * Set in onCreate to the latest instance.
	 */
	public static Context appContext;
	/** The surface view. */
	protected GLSurfaceView glView = null;

	// AD
	private View adArea = null;
	public boolean adsEnabled = false;

	/** Currently active scene. */
	protected volatile BaseScene currentScene = null;
	/** Game controller. */
	protected GameController world = null;

	/** Music player. */
	private static SoundManager musicPlayer = null;

	/** Scene show during transitions. */
	private LoadingScreen loadingScene;
	/** Scene helper for pausing. */
	private PendingTransitionScene pauseScene;

	// Views
	/** Option view. */
	private View optionView;
	/** Music button. */
	private View musicButton;
	/** Pause view. */
	private View pauseView;
	/** Game over view. */
	private View gameOverView;
	/** Shake button. */
	private View shakeButton;
	/** Share button. */
	private View shareButton;
	/** User name editor. */
	private UsernameEdit usernameEdit;

	/** Screen center for input math. */
	private float centerY = 0;
	/** Screen center for input math. */
	private float centerX = 0;

	/** Last stored angle. */
	protected double lastSwipeAngle = 0;
	/** Last stored X. */
	float touchX = 0;
	/** Last stored Y. */
	float touchY = 0;

	/** Menu scene. */
	protected IntroScene menuScene;
	/** Classic mode scene. */
	protected ClassicScene classicMode;
	/** Count down mode scene. */
	private CountdownScene zenMode;
	/** Task mode scene. */
	private FruitGameScene taskMode;
	/** Pipeline mode scene. */
	private RunnerScene pipelineMode;
	/** Mode screen. */
	private ChallengeScene modeScene;
	/** Result screen. */
	protected BonusScene resultScene;
	/** Lock object for scene switching hold on to the lock for the minimal time. */
	private Object sceneLock = new Object();

	/** Custom render class. */
	public GlRenderer renderer = null;

	/** Thershold angle for finger swipes. */
	protected double swipeAngleThreshold = Math.PI / 3.0;
	/** Scale on x-axis. */
	private float scaleX = 1;
	/** Scale on y-axis. */
	private float scaleY = 1;
	/** Last time result sync stamp. */
	private volatile long lastSyncedStamp;
	/** Flag to store the pause state of the engine. */
	public boolean paused = false;
	/** Whether a swipe is currently in progress. */
	protected boolean swipeActive = false;
	// ========================================================
	// This app settings
	// ========================================================
	AdsDatabaseHelper adsDatabase;
	DefaultConfigDatabaseHelper defaultConfigDatabase;

	// =================================================
	InterstitialAd interstitialAd;

	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		BugReporter.init(this, "Fruit Cut Bug Report");

		setContentView(R.layout.game);
		loadInterstitialAd();

		AdsInitializer.init(this, new ConsentProvider(), new EventTracker());

		appContext = this;
		adsDatabase = new AdsDatabaseHelper(this);
		defaultConfigDatabase = new DefaultConfigDatabaseHelper(this);
		// The three ad preference slots are cleared on every launch, before the ad request runs.
		savePreference("BannerAds", "");
		savePreference("IntAds", "");
		savePreference("RewordAds", "");
		// The ad request starts only when a network is active; otherwise nothing is fetched.
		if (isNetworkAvailable()) {
			new AdsRequestTask().execute("http://ads.example/www/serverdata/getadsdata.php");
		}

		// ================================================
		// Grab views
		adArea = findViewById(R.id.ad_area);
		optionView = findViewById(R.id.option_view);
			shareButton = optionView.findViewById(R.id.share_bt);
			shareButton.setOnClickListener(this);

			musicButton = optionView.findViewById(R.id.music_bt);
			ToggleButton musicToggle = new ToggleButton(musicButton, R.drawable.music_open, R.drawable.music_close,
				this);
			musicToggle.setSelected(PrefsHelper.getBoolean(this, "sound", true));

			shakeButton = optionView.findViewById(R.id.shake_bt);
			ToggleButton shakeToggle = new ToggleButton(shakeButton, R.drawable.shake_open, R.drawable.shake_close,
				this);
			shakeToggle.setSelected(PrefsHelper.getBoolean(this, "Shake", true));

		pauseView = findViewById(R.id.pauseview);
			pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
			pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(this);
			pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);

		gameOverView = findViewById(R.id.gameoverview);
			usernameEdit = (UsernameEdit) gameOverView.findViewById(R.id.username_edit);
			usernameEdit.setShowingHint(true);

		// Calculate resolution variables
		updateScreenMetrics();
		// Set scale
		scaleX = ScreenConfig.scale;
		scaleY = ScreenConfig.scale;
		// Centre and scale depend on updateScreenMetrics having run above.
		centerY = GameConstants.screenHeight / 2;
		centerX = GameConstants.screenWidth / 2;

		// Set up pool for 40 vectors
		VectorPool.init(40, false);
		MathPool.init();

		// Create loader
		FruitSpriteSheet loader = createResourceLoader();
		// Sprites are loaded before the world and renderer, which both take the loader.
		ModelRegistry reg = new ModelRegistry();
		reg.initModels(getResources());

		// Initialize the world
		world = new GameController(this, handler, reg, loader);

		// Add render
		renderer = new GlRenderer(loader);
		// Set up music settings
		applyMusicSetting();

		// Scenes need the world and must exist before the GL view is set up, since
		// onSurfaceCreated falls back to menuScene.
		initGameScenes(); // Initialize game scenes

		// Set up the OpenGL view
		glView = new GLSurfaceView(this);
		// Set the Renderer for drawing on the GLSurfaceView
		glView.setRenderer(this);
		glView.setOnTouchListener(this);
		// Render the view continuously
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		((LinearLayout) findViewById(R.id.glview_wrap)).addView(glView);

		AppInitializer.init(this);
		ConsentManager.init(this);
		RewardedAdManager.init(this, "YOUR_AD_UNIT_ID");

		// The low-profile flag needs API 14.
		if (Build.VERSION.SDK_INT >= 14) {
			glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	/**
	 * Create a resource loader.
	 * 
	 * @return A resource loader
	 */
	private FruitSpriteSheet createResourceLoader() {
		// Devices with a short side of at least 480 use the larger image set through
		// FruitSheetLoader; smaller ones use the base loader with the smaller set.
		FruitSpriteSheet loader;
		// Use different resource loader based on resolution
		if (GameConstants.screenShortSide >= 480)
			loader = new FruitSheetLoader(getResources(), "imgs_800_480/", 167);
		else
			loader = new FruitSpriteSheet(getResources(), "imgs_480_320/", 167);
		// Load in resources
		loader.loadSprites();
		return loader;
	}

	/**
	 * Apply music settings, used for changing state during runtime.
	 */
	private void applyMusicSetting() {
		// Swap active sound manager
		SoundManager old = musicPlayer;
		// getInstance may return a different backend when the sound setting changes. The world is
		// pointed at it, and the old one is stopped only if it differs. musicPlayer is static, so
		// every instance of this activity shares it.
		musicPlayer = SoundEffects.getInstance(this, PrefsHelper.getBoolean(this, "sound", true));
		world.sound = musicPlayer;

		// Different backends, stop old player
		if (old != null && old != musicPlayer) {
			old.stopWorker();
		}

		// Resume
		if (musicPlayer != null) {
			musicPlayer.startWorker();
		}
	}

	/**
	 * Apply vibration.
	 */
	public void vibrateIfShakeEnabled() {
		if (PrefsHelper.getBoolean(this, "Shake", true)) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 580 ms, only when the Shake preference is on (default true).
			v.vibrate(580L);
		}
	}

	/**
	 * Initialize scenes.
	 */
	private void initGameScenes() {
		// Create game scenes
		classicMode = new ClassicScene(world);
		zenMode = new CountdownScene(world);
		if (PrefsHelper.getInt(this, "task_maxstage", 0) >= 10)
			taskMode = new FruitGameScene(world);
		else
			taskMode = new BonusGameScene(world);
		if (PrefsHelper.getInt(this, "pipeline_highscore", 0) >= 100)
			pipelineMode = new RunnerScene(world);
		else
			pipelineMode = new TutorialHints(world);
		// Create other scenes: 80 = menu, 85 = modes, 84 = result
		menuScene = new IntroScene(world, this, 80);
		modeScene = new ChallengeScene(world, 85);
		resultScene = new BonusScene(world, 84);

		// Single scene resources
		loadingScene = new LoadingScreen(this);
		pauseScene = new PendingTransitionScene(this);

		switchScene(menuScene);
	}

	public boolean hasUserConsent() {
		return ConsentManager.isConsentGiven(this);
	}

	/**
	 * Switches the currently running scene.
	 * 
	 * @param scene
	 *            The scene that is starting
	 */
	public void switchScene(BaseScene scene) {
		// Default to menu scene if the input scene is invalid
		if (scene == null) {
			// A null argument falls back to menuScene, so this relies on initGameScenes having
			// created it.
			scene = menuScene;
		}

		// Suspend old scene
		synchronized (sceneLock) {
			// With no current scene there is nothing to tear down. The new scene is only prepared
			// with update() then pause(), the same order that prepareScene and resetToMenuScene
			// use.
			if (currentScene == null) {
				scene.update();
				scene.pause();
				// Swap in new scene
				currentScene = scene;
				// Display screen
				showScreenForScene(currentScene.layer);
			} else {
				// Same layer means the same screen, so the old scene object is neither resumed nor
				// destroyed and keeps its state.
				if (currentScene.layer == scene.layer) {
					// Same layer, only swap the scene object
					currentScene = scene;
					showScreenForScene(currentScene.layer);
				} else {
					// Normal switch
					currentScene.resume();
					// The outgoing scene gets resume() then destroy() before the incoming one is
					// prepared. currentScene is assigned last, so onDrawFrame reads either the old
					// scene or a fully prepared new one.
					currentScene.destroy();

					scene.update();
					scene.pause();

					// Swap in new scene
					currentScene = scene;
					// Display screen
					showScreenForScene(currentScene.layer);
				}
			}
		}
	}

	/**
	 * Display a screen based on the last executed scene.
	 * 
	 * @param layer
	 *            Numeric code that specifies a scene
	 */
	private void showScreenForScene(int layer) {
		// Display screen
		switch (layer) {
		// Each layer maps to one screen message; an unknown layer posts nothing.
		case 77: // Pause wrapper
			postMessage(4);
			break;
		case 78: // Loading wrapper
			postMessage(5);
			break;
		// Game scenes
		case 79:
		case 81:
		case 82:
		case 83:
			postMessage(3);
			break;
		case 80: // Menu
			postMessage(0);
			break;
		case 84: // Result
			postMessage(1);
			break;
		case 85: // Modes
			postMessage(2);
			break;
		}
	}

	// Lifecycle callbacks
	@Override
	protected void onPause() {
		super.onPause();
		// Frames stop being drawn continuously until onResume or a pause-view button switches it
		// back.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		if (resultScene == currentScene) {
			usernameEdit.clearFocus();
		}
		pauseCurrentScene();
		clearPendingAction();
		// Stop music player
		musicPlayer.stopWorker();

	}

	/**
	 * Pause current scene. Synchronized for safe access.
	 */
	private synchronized void pauseCurrentScene() {
		// Get the top scene
		BaseScene level = resolveActiveScene(currentScene);
		// Only game modes 79, 81, 82 and 83 are wrapped; menu, result and mode screens stay
		// current while in the background. Unlike suspendScene, no pause screen is posted here,
		// because onResume posts it when the activity returns.
		if (isPausableScene(level.layer)) {
			level.resume();
			// Pause helper waits after active scene
			pauseScene.setChild(level);
			pauseScene.requestTransition();
			// Swap the current scene with a pause scene
			synchronized (sceneLock) {
				currentScene = pauseScene;
			}
		}
	}

	/**
	 * Pause current scene and show the pause screen. Synchronized for safe access.
	 */
	private synchronized void suspendScene() {
		// Get the top scene
		BaseScene level = resolveActiveScene(currentScene);
		if (isPausableScene(level.layer)) {
			level.resume();
			// Pause helper waits after active scene
			pauseScene.setChild(level);
			pauseScene.requestTransition();
			// Swap the current scene with a pause scene
			synchronized (sceneLock) {
				currentScene = pauseScene;
			}
			// Posts message 4, which shows the pause view and stops the music worker.
			showScreenForScene(pauseScene.layer);
		}
	}

	/**
	 * Initialize OpenGL scene. Synchronized for safe access.
	 * 
	 * @param gl
	 *            The GL environment, see {@link GL10}
	 */
	private synchronized void initGlScene(GL10 gl) {
		// Retrieve the active scene and prepare an animation on it
		BaseScene scene = resolveScene(currentScene);
		if (scene == null) {
			scene = menuScene;
		}
		// Set dependency
		loadingScene.setChild(scene);
		loadingScene.loadTextures(gl, getResources());
		// Set next scene to loading screen to required state
		currentScene = loadingScene;
	}

	/**
	 * Resolve the wrapper scenes of the engine with a concrete game scene whenever possible.
	 * 
	 * @param level
	 *            A scene
	 * @return The deepmost {@link BaseScene}
	 */
	private BaseScene resolveScene(BaseScene level) {
		if (level == null) {
			level = menuScene;
		} else if (!isPlayableScene(level.layer) && level.layer != 77) {
			level = resolveActiveScene(level);
		}
		return level;
	}

	/**
	 * Resolve the wrapper scenes of the engine with a concrete game scene whenever possible.
	 * 
	 * @param floor
	 *            A scene
	 * @return The deepmost {@link BaseScene}
	 */
	private BaseScene resolveActiveScene(BaseScene floor) {
		if (floor == null) {
			floor = menuScene;
		} else if (!isPlayableScene(floor.layer)) {
			// Any scene outside layers 79-85 is cast to SceneWrapper here, so only wrapper scenes
			// may use other layers.
			BaseScene level = ((SceneWrapper) floor).getChild();
			// Pause (77) and loading (78) wrappers are unwrapped to their child, and a pause
			// wrapper nested inside one is unwrapped recursively. An empty wrapper, any other
			// child, or any other layer falls back to menuScene.
			switch (floor.layer) {
			case 77: // Pause wrapper, handled like the loading wrapper
			case 78: // Loading wrapper
				if (level == null) {
					floor = menuScene;
				} else if (isPlayableScene(level.layer)) {
					floor = level;
				} else if (level.layer == 77) {
					floor = resolveActiveScene(level);
				} else {
					floor = menuScene;
				}
				break;
			default:
				floor = menuScene;
				break;
			}
		}
		return floor;
	}

	/**
	 * Check if a scene is a concrete (non-wrapper) scene.
	 * 
	 * @param layer
	 *            Integer value that specifies the scene
	 * @return True if the layer is present in the sequence
	 */
	private boolean isPlayableScene(int layer) {
		boolean result = false;
		switch (layer) {
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Check if a scene can be paused when the engine is suspended.
	 * 
	 * @param layer
	 *            Integer value that specifies the scene
	 * @return True if the layer is present in the sequence
	 */
	private boolean isPausableScene(int layer) {
		boolean result = false;
		switch (layer) {
		case 79:
		case 81:
		case 82:
		case 83:
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseScene screen = currentScene;
		if (screen != null) {
			// For the pause wrapper, prepareScene does nothing and the pause screen is shown
			// again. Menu, result and mode screens are re-prepared with update() and pause().
			prepareScene(screen);
			showScreenForScene(screen.layer);
		}

		// Resume music player
		musicPlayer.startWorker();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Make pause view appear.
	 */
	private void showPauseView() {
		pauseView.setVisibility(View.VISIBLE);
	}

	/**
	 * Make pause view disappear.
	 */
	private void hidePauseView() {
		pauseView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ensure resources used by the world are released
		if (world != null) {
			world.onUpdate();
		}
		// Release thread stack
		SoundEffects.stopThread();
	}

	private void clearPendingAction() {
	}

	/**
	 * Select a game mode.
	 * 
	 * @param mode
	 *            Numeric code that specifies a game mode
	 */
	public void selectGameMode(int mode) {
		switch (mode) {
		case 81:
			updateHighScore(classicMode, "class_highscore");
			switchScene(classicMode);
			break;
		case 82:
			updateHighScore(zenMode, "zen_highscore");
			switchScene(zenMode);
			break;
		case 79:
			// Task mode switches to FruitGameScene once wave index + 1 reaches 10, the same
			// threshold initGameScenes applies to the stored task_maxstage.
			if (taskMode.getWaveIndex() + 1 >= 10 && taskMode instanceof BonusGameScene) {
				taskMode = new FruitGameScene(world);
			}
			switchScene(taskMode);
			break;
		case 83: {
			updateHighScore(pipelineMode, "pipeline_highscore");
			int bestScore = pipelineMode.getHighScore();
			// Pipeline mode switches to RunnerScene at a best of 100, carrying that best into the
			// new object, matching initGameScenes. An unknown mode does nothing.
			if (bestScore >= 100 && pipelineMode instanceof TutorialHints) {
				pipelineMode = new RunnerScene(world);
				pipelineMode.setHighScore(bestScore);
			}
			switchScene(pipelineMode);
			break;
		}
		}
	}

	/**
	 * Update high score, sync the highest score with the scene.
	 * 
	 * @param scene
	 *            An object that takes a score
	 * @param key
	 *            Preference key object for high score sync
	 */
	private void updateHighScore(ScoreTarget scene, String key) {
		// The scene's high score becomes the larger of its current score and the stored best.
		// Nothing is written back to preferences here.
		int bestScore = PrefsHelper.getInt(this, key, 0);
		if (scene.getScore() > bestScore) {
			scene.setHighScore(scene.getScore());
		} else {
			scene.setHighScore(bestScore);
		}
	}

	public void showRewardDialog(Activity mActivity, int modeId) {

		// Create custom dialog object
		final Dialog dialog = new Dialog(mActivity);
		// Use the video ad layout
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_show_video_ad_dailog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final ImageView btnCancel = (ImageView) dialog.findViewById(R.id.cancle_dialog);

		final ImageView btnOk = (ImageView) dialog.findViewById(R.id.btn_dialog);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (RewardedAdManager.rewardedAd.isLoaded()) {
					// The flag is cleared before showing. onRewarded sets it, and the close
					// callback reads it to choose between continuing the run and the plain result
					// screen.
					rewardGranted = false;
					RewardedAdManager.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
						@Override
						public void onRewardedVideoAdLoaded() {
						}

						@Override
						public void onRewardedVideoAdOpened() {
						}

						@Override
						public void onRewardedVideoStarted() {
						}

						@Override
						public void onRewardedVideoAdClosed() {
							Log.w("msg", "video ad Cloded");
							RewardedAdManager.loadAd();

							if (rewardGranted) {
								rewardGranted = false;
								resultScene.setBonusMode(false);
								String key = "class_highscore";
								int score = classicMode.getScore();
								switch (modeId) {
								case 81:
									key = "class_highscore";
									score = classicMode.getScore();
									break;
								case 79:
									key = "task_maxstage";
									score = taskMode.getWaveIndex() + 1;
									break;
								case 82:
									key = "zen_highscore";
									score = zenMode.getScore();
									break;
								case 83:
									key = "pipeline_highscore";
									score = pipelineMode.getScore();
									break;
								}
								int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
								if (score > bestScore) {
									resultScene.setBonusMode(true);
									PrefsHelper.setInt(Data_GameActivity.this, key, score);
								}
								Log.w("msg", "Last Socre -" + score);
								resultScene.setScore(score);
								resultScene.setBonusTimer(bestScore);
								resultScene.setStage(modeId);
								resultScene.setTimestamp(System.currentTimeMillis());
								resultScene.unsuspend();
								refreshScoreBoard();

								switchScene(resultScene);
								// With a reward, the same mode is started again right after the
								// result is shown. The score is restored into it below so the run
								// resumes from that score.
								selectGameMode(resultScene.getStage());

								// Restore the score into the selected mode
								switch (modeId) {
								case 81:
									classicMode.setScore(score);
									break;
								case 79:
									taskMode.setScore(score);
									break;
								case 82:
									zenMode.setScore(score);
									break;
								case 83:
									pipelineMode.setScore(score);
									break;
								}
								rewardGranted = false;

							} else {
								resultScene.setBonusMode(false);
								String key = "class_highscore";
								int score = classicMode.getScore();
								switch (modeId) {
								case 81:
									key = "class_highscore";
									score = classicMode.getScore();
									break;
								case 79:
									key = "task_maxstage";
									score = taskMode.getWaveIndex() + 1;
									break;
								case 82:
									key = "zen_highscore";
									score = zenMode.getScore();
									break;
								case 83:
									key = "pipeline_highscore";
									score = pipelineMode.getScore();
									break;
								}
								int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
								if (score > bestScore) {
									resultScene.setBonusMode(true);
									PrefsHelper.setInt(Data_GameActivity.this, key, score);
								}
								resultScene.setScore(score);
								resultScene.setBonusTimer(bestScore);
								resultScene.setStage(modeId);
								resultScene.setTimestamp(System.currentTimeMillis());
								resultScene.unsuspend();
								refreshScoreBoard();

								switchScene(resultScene);
							}
						}

						@Override
						public void onRewarded(RewardItem arg0) {
							Log.w("msg", "video ad onRewarded");

							rewardGranted = true;
						}

						@Override
						public void onRewardedVideoAdLeftApplication() {
						}

						@Override
						public void onRewardedVideoAdFailedToLoad(int errorCode) {
							Log.w("msg", "Faild to Load ad vvb" + errorCode);
							RewardedAdManager.loadAd();
						}
					});
					RewardedAdManager.rewardedAd.show();
				}
			}
		});
		// if button is clicked, close the custom dialog
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining shows an interstitial when one is ready and builds the result after it
				// closes; otherwise the result is built at once.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							resultScene.setBonusMode(false);
							String key = "class_highscore";
							int score = classicMode.getScore();
							switch (modeId) {
							case 81:
								key = "class_highscore";
								score = classicMode.getScore();
								break;
							case 79:
								key = "task_maxstage";
								score = taskMode.getWaveIndex() + 1;
								break;
							case 82:
								key = "zen_highscore";
								score = zenMode.getScore();
								break;
							case 83:
								key = "pipeline_highscore";
								score = pipelineMode.getScore();
								break;
							}
							int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
							if (score > bestScore) {
								resultScene.setBonusMode(true);
								PrefsHelper.setInt(Data_GameActivity.this, key, score);
							}
							resultScene.setScore(score);
							resultScene.setBonusTimer(bestScore);
							resultScene.setStage(modeId);
							resultScene.setTimestamp(System.currentTimeMillis());
							resultScene.unsuspend();
							refreshScoreBoard();

							switchScene(resultScene);
						}
					});
					interstitialAd.show();
				} else {
					resultScene.setBonusMode(false);
					String key = "class_highscore";
					int score = classicMode.getScore();
					switch (modeId) {
					case 81:
						key = "class_highscore";
						score = classicMode.getScore();
						break;
					case 79:
						key = "task_maxstage";
						score = taskMode.getWaveIndex() + 1;
						break;
					case 82:
						key = "zen_highscore";
						score = zenMode.getScore();
						break;
					case 83:
						key = "pipeline_highscore";
						score = pipelineMode.getScore();
						break;
					}
					int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
					if (score > bestScore) {
						resultScene.setBonusMode(true);
						PrefsHelper.setInt(Data_GameActivity.this, key, score);
					}
					resultScene.setScore(score);
					resultScene.setBonusTimer(bestScore);
					resultScene.setStage(modeId);
					resultScene.setTimestamp(System.currentTimeMillis());
					resultScene.unsuspend();
					refreshScoreBoard();

					switchScene(resultScene);
				}
			}
		});
		dialog.show();

	}
	
	
	//============================ ADS Code===========================
		boolean rewardGranted = false;
		int rewardAttempts = 1;

		public void onGameOver(final int modeId) {
			Log.w("msg", "Game is Over");

			// rewardAttempts allows one rewarded offer, then one game over without it. Starting at
			// 1, an offer drops it to 0; the next game over skips the offer and resets it to 1.
			if (RewardedAdManager.rewardedAd.isLoaded() && rewardAttempts > 0) {
				rewardAttempts--;
				showRewardDialog(Data_GameActivity.this, modeId);
			} else {

				rewardAttempts = 1;

				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();

							// Same result build as the no-ad branch, run only after the
							// interstitial closes; a new interstitial is requested first.
							resultScene.setBonusMode(false);
							String key = "class_highscore";
							int score = classicMode.getScore();
							switch (modeId) {
							case 81:
								key = "class_highscore";
								score = classicMode.getScore();
								break;
							case 79:
								key = "task_maxstage";
								score = taskMode.getWaveIndex() + 1;
								break;
							case 82:
								key = "zen_highscore";
								score = zenMode.getScore();
								break;
							case 83:
								key = "pipeline_highscore";
								score = pipelineMode.getScore();
								break;
							}
							int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
							if (score > bestScore) {
								resultScene.setBonusMode(true);
								PrefsHelper.setInt(Data_GameActivity.this, key, score);
							}
							resultScene.setScore(score);
							resultScene.setBonusTimer(bestScore);
							resultScene.setStage(modeId);
							resultScene.setTimestamp(System.currentTimeMillis());
							resultScene.unsuspend();
							refreshScoreBoard();

							switchScene(resultScene);
						}
					});
				} else {
					// Builds the result screen. The score is the mode's score, except task mode,
					// which uses wave index + 1 saved under task_maxstage; an unknown modeId falls
					// back to classic. Bonus mode is set and the stored best overwritten only on a
					// strict new record, and setBonusTimer receives the previous best.
					resultScene.setBonusMode(false);
					String key = "class_highscore";
					int score = classicMode.getScore();
					switch (modeId) {
					case 81:
						key = "class_highscore";
						score = classicMode.getScore();
						break;
					case 79:
						key = "task_maxstage";
						score = taskMode.getWaveIndex() + 1;
						break;
					case 82:
						key = "zen_highscore";
						score = zenMode.getScore();
						break;
					case 83:
						key = "pipeline_highscore";
						score = pipelineMode.getScore();
						break;
					}
					int bestScore = PrefsHelper.getInt(Data_GameActivity.this, key, 0);
					if (score > bestScore) {
						resultScene.setBonusMode(true);
						PrefsHelper.setInt(Data_GameActivity.this, key, score);
					}
					resultScene.setScore(score);
					resultScene.setBonusTimer(bestScore);
					resultScene.setStage(modeId);
					resultScene.setTimestamp(System.currentTimeMillis());
					resultScene.unsuspend();
					refreshScoreBoard();

					switchScene(resultScene);
				}
			}

		}

	@Override
	public boolean onMessage(Message m) {
		// Codes 0-5 come from showScreenForScene. 35, 131, 140 and 153 end a classic, zen, task
		// and pipeline run.
		switch (m.what) {
		case 0: // Menu screen
			usernameEdit.clearFocus();
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.VISIBLE);
			gameOverView.setVisibility(View.INVISIBLE);
			showAdArea();
			break;
		case 1: // Result screen
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.INVISIBLE);
			musicButton.setVisibility(View.INVISIBLE);
			gameOverView.setVisibility(View.VISIBLE);
			showAdArea();
			break;
		case 2: // Mode screen
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			showAdArea();
			break;
		case 3: // Game screen
			usernameEdit.clearFocus();
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			hideAdArea();
			break;
		case 4: // Pause screen
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			// The pause screen also stops the music worker, and the pause-view buttons restart it.
			musicPlayer.stopWorker();
			showPauseView();
			showAdArea();
			break;
		case 5: // Loading screen
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			hidePauseView();
			showAdArea();
			break;
		case 8:
			suspendScene();
			break;
		case 10:
			usernameEdit.clearFocus();
			break;
		case 11:
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			break;
		case 17:
			openGlobalHighScores();
			break;
		case 18:
			switchScene(modeScene);
			break;
		case 19:
			openDeveloperPage();
			break;
		case 35:
			musicPlayer.stopMusic();
			onGameOver(81);
			break;
		case 40:
			renderer.setShakeTime(0);
			musicPlayer.queueEffect(16);
			break;
		case 42:
			renderer.setShakeTime(60);
			vibrateIfShakeEnabled();
			break;
		case 65:
			shareResultScore();
			break;
		case 66:
			selectGameMode(resultScene.getStage());
			break;
		case 67:
			openDeveloperPage();
			break;
		case 68:
			shareResultScore();
			break;
		case 79:
			selectGameMode(79);
			break;
		case 81:
			selectGameMode(81);
			break;
		case 82:
			selectGameMode(82);
			break;
		case 83:
			selectGameMode(83);
			break;
		case 131:
			musicPlayer.stopMusic();
			onGameOver(82);
			break;
		case 140:
			musicPlayer.stopMusic();
			onGameOver(79);
			break;
		case 153:
			musicPlayer.stopMusic();
			onGameOver(83);
			break;
		}
		return false;
	}

	/**
	 * Share result score.
	 */
	private void shareResultScore() {
		HighScoreSubmitter.submitScore(this, AppInitializer.bannerPlacer, getModeIndex(resultScene.getStage()),
				resultScene.getScore(), this);
	}

	/**
	 * Open global high score page.
	 */
	private void openGlobalHighScores() {
		Intent hs = new Intent(this, HighScoresActivity.class);
		hs.putExtra("mode", 0);
		hs.putExtra("global", true);
		startActivity(hs);
	}

	/**
	 * Open global high scores for the last result's mode.
	 */
	private void openHighScores() {
		Intent hs = new Intent(this, HighScoresActivity.class);
		hs.putExtra("mode", getModeIndex(resultScene.getStage()));
		hs.putExtra("global", true);
		startActivity(hs);
	}

	/**
	 * Refresh score editor.
	 */
	private void refreshScoreBoard() {
		// Compare with previous result stamp
		long lastStamp = resultScene.getTimestamp();
		// Ensure last result is synced only once
		if (lastStamp != lastSyncedStamp) {
			// Each result gets a fresh timestamp, so the score editor is updated once per result.
			// Two results stamped in the same millisecond would only sync the first.
			lastSyncedStamp = lastStamp;
			// Store result
			usernameEdit.setScore(resultScene.getScore(), getModeIndex(resultScene.getStage()));
		}
	}

	/**
	 * Open developer page.
	 */
	public void openDeveloperPage() {
		final String listingName = "Example+Publisher";
		getPackageName();
		final String linkFormat = "market://search?q=pub:\"%s\"";
		String link = String.format(linkFormat, listingName);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (ActivityNotFoundException e) {
			// no app store to open the link
		}
	}

	/**
	 * Set default stage index.
	 */
	public static void setStageIndex(int index) {
	}

	/**
	 * Get default stage index.
	 */
	public static int getDefaultStage() {
		return 0;
	}

	/**
	 * Hide advertisement view
	 */
	private void hideAdArea() {
		adArea.setVisibility(View.INVISIBLE);
	}

	/**
	 * Show advertisement view
	 */
	private void showAdArea() {
		adArea.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		BaseScene s;
		switch (resId) {
		case R.id.share_bt:
			// Share returns early, so the pause view, music and render mode are left as they are.
			shareScore();
			return;
		case R.id.pauseview_menu:
			s = resolveActiveScene(pauseScene);
			// Menu: the game scene is destroyed and the menu prepared first. currentScene is
			// pointed at the game scene so that switchScene leaves from the game layer instead of
			// from the pause wrapper.
			s.destroy();
			menuScene.update();
			menuScene.pause();
			synchronized (sceneLock) {
				currentScene = s;
			}
			// Resume normal menu
			switchScene(menuScene);
			break;
		case R.id.pauseview_resume:
			s = resolveActiveScene(pauseScene);
			// Resume: pause() readies the game scene again. switchScene then sees the same layer
			// and only posts the game screen.
			s.pause();
			// Swap current scene back
			synchronized (sceneLock) {
				currentScene = s;
			}
			switchScene(s);
			break;
		case R.id.pauseview_retry:
			s = resolveActiveScene(pauseScene);
			// Retry: destroy() followed by update() and pause() restarts the same mode object from
			// its start.
			s.destroy();
			s.update();
			s.pause();
			// Swap current scene back
			synchronized (sceneLock) {
				currentScene = s;
			}
			switchScene(s);
			break;
		}
		// Restart music engine and hide views
		hidePauseView();
		// Needed after every pause-view button, because message 4 stopped the music worker and
		// onPause may have left rendering on demand.
		musicPlayer.startWorker();
		// Call required to resume the GL worker
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/** Share current game score. */
	private void shareScore() {
		ShareInfo info = buildShareInfo();
		ShareHelper.shareWithImage(Data_GameActivity.this, info.detail, info.title, info.shareMode, info.image);
	}

	/**
	 * Helper class that holds share info.
	 *
	 */
	class ShareInfo {
		/** The image path to the score. */
		String image;
		/** The title of the action. */
		String title;
		/** The short score description. */
		String detail;
		/** The share mode that specifies caption. */
		ShareMode shareMode;
	}

	/**
	 * Collect the data needed to share the current result.
	 * 
	 * @return The share info
	 */
	private ShareInfo buildShareInfo() {
		ShareInfo info = new ShareInfo();
		// Store result
		info.image = PromptImageCache.getPromptImagePath(this, "share.png");
		// Off the result screen only the image is filled, and title and detail stay null with
		// ShareMode.Empty.
		if (resultScene != currentScene) {
			info.shareMode = ShareMode.Empty;
		} else {
			int gameMode = resultScene.getStage();
			if (gameMode == 79) {
				info.title = Data_GameApplication.gameModes[3] + " DataMode";
				// Pluralize
				int actions = resultScene.getScore();
				// 1 gives "1 task"; 0 and 2 give "0 tasks" and "2 tasks".
				info.detail = Integer.toString(actions) + (actions == 1 ? " task" : " tasks");
				info.shareMode = ShareMode.LevelMode;
			} else {
				info.title = Data_GameApplication.gameModes[getModeIndex(gameMode)] + " DataMode";
				info.detail = String.valueOf(resultScene.getScore());
				info.shareMode = ShareMode.ScoreMode;
			}
		}
		return info;
	}

	/**
	 * Converts a game mode to index.
	 * 
	 * @param stage
	 *            Menu stage
	 * @return Index into list of available modes.
	 */
	private int getModeIndex(int stage) {
		// 81 and any unknown stage map to 0; 82 maps to 1, 83 to 2 and 79 to 3.
		int modeIndex = 0;
		switch (stage) {
		case 83:
			modeIndex = 2;
			break;
		case 79:
			modeIndex = 3;
			break;
		case 82:
			modeIndex = 1;
			break;
		}
		return modeIndex;
	}

	/**
	 * Convience for the square of the distance between the input vectors.
	 * 
	 * @param deltaX
	 *            Relocation between touchs
	 * @param deltaY
	 *            Relocation between touchs
	 * @return The square of the distance
	 */
	public double distanceSquared(float deltaX, float deltaY) {
		return Math.pow(deltaX, 2) + Math.pow(deltaY, 2);
	}

	// Listen to phone back button events
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and search keys are consumed and do nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			BaseScene scene = currentScene;
			if (scene != null) {
				switch (scene.layer) {
				case 80: // Menu
				// Back on the menu opens ExitActivity, after the interstitial closes when one is
				// ready. Its answer arrives in onActivityResult under 19999.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							Intent intent = new Intent(Data_GameActivity.this, ExitActivity.class);
							startActivityForResult(intent, 19999);
						}
					});
				} else {
					Intent intent = new Intent(this, ExitActivity.class);
					startActivityForResult(intent, 19999);
				}
				
				return true;
				case 84: // Result
					switchScene(menuScene);
					return true;
				case 85: // Modes
					Log.w("msg", "retry");
					switchScene(menuScene);
					return true;
				case 77: // Pause wrapper
					return true;
				// Back during a game opens the pause screen instead of leaving.
				case 79:
				case 82:
				case 81:
				case 83:
					// Suspend running scene
					suspendScene();
					return true;
				}
			}
			// Loading (78), any other layer, or no scene falls through to the default handling.
			Log.w("msg", "key " + keyCode);
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 19999) {
			// 29999 closes the activity and ends the process. 39999 opens the store listing for
			// this package, using the web listing when no app handles the market scheme.
			if (resultCode == 29999)// exit
			{
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else if (resultCode == 39999)
			{
				try {
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(gotoMarket);
				} catch (ActivityNotFoundException anfe) {
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
					Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(gotoMarket);
				}
			}
		}
	}

	/**
	 * Listen to touch events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BaseScene scene = currentScene;
		// Wrapper scenes (pause, loading) receive no touches. A null scene still lets the swipe
		// math run, but no scene callback is made.
		if (scene == null || isPlayableScene(scene.layer)) {
			// Forward touches only to concrete scenes
			BaseScene swipeScene = currentScene;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Just store values for direction and touch status
				touchX = ((event.getX() / scaleX) - centerX);
				touchY = ((-event.getY() / scaleY) + centerY);
				if (swipeScene != null) {
					swipeScene.onTouch(touchX, touchY, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchX = ((event.getX() / scaleX) - centerX);
				touchY = ((-event.getY() / scaleY) + centerY);
				if (swipeScene != null) {
					swipeScene.onTouch(touchX, touchY, 1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				handleSwipe((event.getX() / scaleX) - centerX, ((-event.getY() / scaleY) + centerY));
				// MOVE passes the point handleSwipe last stored, which is still the previous point
				// when the move fell below the threshold.
				if (swipeScene != null) {
					swipeScene.onTouch(touchX, touchY, 2);
				}
				break;
			}
		}
		// Stored after every event, forwarded or not, so the next delta is always measured from
		// the latest reported position.
		touchX = ((event.getX() / scaleX) - centerX);
		touchY = ((-event.getY() / scaleY) + centerY);
		// Returning true keeps the view delivering the MOVE and UP events of the gesture.
		return true;
	}

	/**
	 * Handle the user swipe actions.
	 * 
	 * @param x
	 *            Motion x
	 * @param y
	 *            Motion y
	 */
	public synchronized void handleSwipe(float x, float y) {
		float deltaX = x - touchX;
		float deltaY = y - touchY;
		// Squared length is compared against 8 * 8 = 64, which avoids a square root on small
		// moves. A move of (6, 6) gives 72 and is handled; a move of (5, 5) gives 50 and is
		// dropped with no sound and no dispatch.
		double shift = distanceSquared(deltaX, deltaY);
		// Threshold check
		if (shift >= 8 * 8) {
			// Convert to length
			shift = Math.sqrt(shift);
			double swipeAngle = AngleUtils.angleFromRatio(shift, deltaX, deltaY);
			int effect = -1;
			// Moves shorter than 20 units end any running swipe and only record the direction, so
			// the next longer move counts as the start of a new swipe.
			if (shift < 20) {
				swipeActive = false;
				lastSwipeAngle = swipeAngle;
			} else {
				// Effect codes: 7 or 8 start a straight swipe, and 9 or 10 mark a turn sharper
				// than swipeAngleThreshold (60 degrees). The higher code of each pair is used past
				// 60 units. A continuing swipe that keeps its direction plays nothing.
				double diff = AngleUtils.wrapAngleDiff(swipeAngle, lastSwipeAngle);
				if (!swipeActive) {
					if (Math.abs(diff) > swipeAngleThreshold) {
						effect = shift > 60 ? 10 : 9;
					}
					else {
						if (shift > 60) {
							effect = 8;
						} else {
							effect = 7;
						}
					}
				} else if (Math.abs(diff) > swipeAngleThreshold) {
					effect = shift > 60 ? 10 : 9;
				}
				swipeActive = true;
				lastSwipeAngle = swipeAngle;
			}
			// Request play sound
			if (effect != -1) {
				// Sound is skipped while the slicer is stopped, but the touch is still dispatched
				// to the world below.
				if (!world.slicer.stopped) {
					musicPlayer.queueEffect(effect);
				}
			}
			world.dispatchTouch(x, y, (float) shift, deltaX, deltaY, (float) Math.toDegrees(swipeAngle),
					(float) swipeAngle);
			// The stored point only advances when the move passed the threshold.
			touchX = x;
			touchY = y;
		}
	}

	// GL callbacks
	@Override
	public void onDrawFrame(GL10 gl) {
		BaseScene scene = currentScene;
		if (scene != null) {
			// Wait for frame time out
			throttleFrame();

			// Explicitly clear depth buffer
			renderer.activeGl.glClearDepthf(1.0f);
			// Only depth is cleared here each frame.
			renderer.activeGl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

			// Set up render view
			renderer.setProjection(GameConstants.screenWidth, GameConstants.screenHeight);

			// Execute update if active
			if (scene.isPaused()) {
				// A paused scene is only drawn; shake, clock and load run only for active scenes.
				scene.render(renderer);
			} else {

				renderer.shake(world, gl);

				scene.advanceClock(world);
				scene.load(world);
				// Use the scene to draw screen
				scene.render(renderer);

			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderer.activeGl = gl;
		// Configure viewport
		renderer.setViewport(gl, width, height);
		// Initialize values
		ScreenConfig.setOffset(width, height);
		// Replaces the scales set in onCreate once the real surface size is known; touch
		// conversion uses these.
		scaleX = width / (float) ScreenConfig.scaledWidth;
		scaleY = height / (float) ScreenConfig.designWidth;
	}

	/**
	 * Sets up the GL object when the surface is created.
	 * 
	 * @param gl
	 *            The GL environment
	 * @param config
	 *            Vendor dependent configuration
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer.activeGl = gl;
		renderer.initGl(gl, GameConstants.screenWidth, GameConstants.screenHeight);
		// The loading overlay is posted before initGlScene makes the loading screen current.
		showScreenForScene(78);
		initGlScene(gl);
	}

	/**
	 * @return True if all image resources has been loaded
	 */
	public boolean hasLoadedResources() {
		return renderer.loadResources(getResources());
	}

	@Override
	public void onToggled(View target, boolean toggled) {
		switch (target.getId()) {
		case R.id.music_bt:
			PrefsHelper.setBoolean(this, "sound", toggled);
			applyMusicSetting();
			break;
		case R.id.shake_bt:
			PrefsHelper.setBoolean(this, "Shake", toggled);
			break;
		}
	}

	/**
	 * Switch current scene when an event is received from a scene wrapper.
	 * 
	 * @param wrapper
	 *            The wrapper scene
	 * @param next
	 *            Next scene
	 */
	@Override
	public void onChanged(BaseScene wrapper, BaseScene next) {
		// Null next means the wrapper has nothing to return to, so the menu becomes current
		// without its screen being posted.
		if (next == null) {
			// No next scene, reset to menu
			synchronized (sceneLock) {
				currentScene = menuScene;
				menuScene.update();
			}
		} else {
			switch (wrapper.layer) {
			case 77: // Pause wrapper
				// A pause wrapper handing over to another wrapper resets to the menu instead of
				// chaining wrappers.
				switch (next.layer) {
				case 78:
				case 77:
					resetToMenuScene();
					break;
				default:
					// Prepare scene for use
					prepareScene(next);
					synchronized (sceneLock) {
						currentScene = next;
					}
					// Display the next screen
					showScreenForScene(next.layer);
					break;
				}
				break;
			case 78: // Loading wrapper
				if (next.layer == 78) {
					resetToMenuScene();
				} else {
					prepareScene(next);
					synchronized (sceneLock) {
						currentScene = next;
					}
					// Display the next screen
					showScreenForScene(next.layer);
				}
				break;
			default:
				resetToMenuScene();
				break;
			}
		}
	}

	/**
	 * Prepare a menu, result or mode scene for use.
	 * 
	 * @param scene
	 */
	private void prepareScene(BaseScene scene) {
		// Only menu (80), result (84) and mode (85) scenes; game and wrapper scenes are left
		// untouched.
		switch (scene.layer) {
		case 80:
		case 84:
		case 85:
			scene.update();
			scene.pause();
			break;
		}
	}

	/**
	 * Reset the state of the engine to a pending menu state.
	 */
	private void resetToMenuScene() {
		synchronized (sceneLock) {
			currentScene = menuScene;
		}
		// Prepare scene similar to normal operation
		menuScene.update();
		menuScene.pause();
		// Display the menu screen
		showScreenForScene(menuScene.layer);
	}

	public GameController getWorld() {
		return world;
	}

	/**
	 * Posts the message that stops continuous rendering.
	 */
	public void stopContinuousRendering() {
		postMessage(11);
	}

	// ==================================================================
	/**
	 * Handle high score submission results.
	 * 
	 * @param result
	 *            <code>null</code> if score was submitted, otherwise the name to check.
	 */
	@Override
	public void onSubmit(String result) {
		// A null result means the score was submitted. Otherwise the name is checked, and the
		// result scene is suspended only when it is accepted.
		if (result == null || usernameEdit.submitName(result)) {
			resultScene.suspend();
		}
	}

	// ==================================================================

	/**
	 * Resume current scene.
	 */
	@Override
	public void onResumeScene() {
		BaseScene scene = currentScene;
		Log.w("msg", "" + scene);
		if (scene != null) {
			prepareScene(scene);
			showScreenForScene(scene.layer);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1111:
			dialog = HighScoreSubmitter.createNameDialog(this, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// =================Preference Helpers============================
	public void savePreference(String preference, String prefString) {
		SharedPreferences preferences = getSharedPreferences(AdsConfig.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(preference, prefString);
		// apply() writes asynchronously; the new value is visible to readers at once.
		editor.apply();
	}

	public String loadPreference(String preference, String defaultValue) {
		SharedPreferences preferences = getSharedPreferences(AdsConfig.PREFS_NAME, Context.MODE_PRIVATE);
		String prefValue = preferences.getString(preference, defaultValue);
		return prefValue;
	}

	// Parse the data
	public AdsSchedule parseAdsSchedule(String str) {

		AdsSchedule schedule;
		ArrayList<String> timeList = new ArrayList<String>();

		try {
			JSONObject json_sec = new JSONObject(str);
			// Enabled only when the field reads exactly "true".
			boolean isEnable = (String.valueOf(json_sec.get("is_service_enabled").toString()).matches("true")) ? true
					: false;
			int totalInDay = Integer.parseInt(json_sec.get("total_in_day").toString());

			JSONArray timeArray = new JSONArray(json_sec.get("time_rollout").toString());
			for (int j = 0; j < timeArray.length(); j++) {
				timeList.add("" + timeArray.get(j).toString());
			}
			schedule = new AdsSchedule(isEnable, totalInDay, timeList);
		} catch (JSONException errString) {
			// Any failure, including a missing field or a non-numeric total, gives the default
			// schedule.
			schedule = defaultAdsSchedule();
		} catch (Exception ex) {
			schedule = defaultAdsSchedule();
		}
		return schedule;
	}

	// create default time
	public AdsSchedule defaultAdsSchedule() {
		ArrayList<String> defaultTime = new ArrayList<String>();
		defaultTime.add("9");
		defaultTime.add("13");
		defaultTime.add("20");
		// Default schedule: enabled, 1 per day, rollout hours "9", "13" and "20".
		AdsSchedule schedule = new AdsSchedule(true, 1, defaultTime);
		return schedule;
	}

	// ===================Parse and Collect Ads Data===================
	public void parseServerAds(String jsonStr) {
		// Lists are replaced on every call, so a failed parse that falls back to offline data
		// starts from empty lists. An empty string leaves them empty.
		AdsConfig.packageNames = new ArrayList<String>();
		AdsConfig.appNames = new ArrayList<String>();
		AdsConfig.iconUrls = new ArrayList<String>();
		AdsConfig.appDescs = new ArrayList<String>();
		AdsConfig.bannerUrls = new ArrayList<String>();
		if (!(jsonStr.length() == 0)) {
			try {
				JSONObject jsonObjectInner = null;
				JSONObject jsonObjectOuter = new JSONObject(jsonStr);
				// The first top-level entry is skipped
				for (int i = 1; i < jsonObjectOuter.length(); i++) {
					jsonObjectInner = new JSONObject(jsonObjectOuter.get(jsonObjectOuter.names().getString(i))
							.toString());
					// Every key of an inner object must map to an array of entries; anything else
					// throws and triggers the offline fallback.
					for (int j = 0; j < jsonObjectInner.length(); j++) {
						JSONArray jsonArray = jsonObjectInner.getJSONArray(jsonObjectInner.names().getString(j));

						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject json2 = new JSONObject(jsonArray.get(k).toString());
							try {
								// All fields are read before any is added, so an entry missing one
								// adds to no list and the lists stay aligned.
								String pkgName = json2.get("pkg_name").toString();
								String appName = json2.get("app_name").toString();
								String iconUrl = json2.get("icon_url").toString();
								String appDesc = json2.get("app_desc").toString();
								String bannerUrl = json2.get("banner_url").toString();
								AdsConfig.packageNames.add(pkgName);
								AdsConfig.appNames.add(appName);
								AdsConfig.iconUrls.add(iconUrl);
								AdsConfig.appDescs.add(appDesc);
								AdsConfig.bannerUrls.add(bannerUrl);
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error, a random bundled file is parsed instead through this same
				// method.
				jsonStr = loadOfflineAds();
				parseServerAds(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
				jsonStr = loadOfflineAds();
				parseServerAds(jsonStr);
			}
		}
	}

	// ==================================================================

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only checks that an active network exists, not that it is connected.
		return activeNetworkInfo != null;
	}

	// ======================Schedule Notification=======================
	public void scheduleNotification() {
		ReminderScheduler.scheduleDailyReminder(this);
	}

	// **************************************************************
	public String loadOfflineAds() {
		String json = null;
		Random r = new Random();
		String offlineAdsArr[] = { "json1.json", "json2.json", "json3.json", "json4.json", "json5.json" };
		try {
			// Picks one of the five bundled files uniformly; nextInt(5) yields 0 to 4.
			InputStream is = getAssets().open("serverAds/" + offlineAdsArr[r.nextInt(0 + offlineAdsArr.length) + 0]);
			// Reads available() bytes in a single read. Returns null when the asset can't be
			// opened.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	// =================================================

	class ConfigDownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/***********************************************/
		protected String downloadConfig(String... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				Log.w("msg", "" + url);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				InputStream stream = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(stream));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);

				}
				return buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returns null on any failure; lines are joined with "\n".
			return null;
		}

		/***********************************************/
		@Override
		protected String doInBackground(String... request) {
			return downloadConfig(request);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			defaultConfigDatabase.saveDefaultConfigData(result);
			Log.w("msg", "" + result);
			// schedule notification
			if (parseAdsSchedule(result).isEnabled()) {
				scheduleNotification();
			}
		}
	}

	// =======================================================
	class AdsRequestTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String requestAdsData(String... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			String data = null;

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(params[0]);
				HttpParams httpParameters = httpClient.getParams();
				// 5 second socket read timeout. The package name is sent as pkg_id.
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

				nameValuePairs.add(new BasicNameValuePair("pkg_id", "" + getPackageName()));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);

				HttpEntity entity = response.getEntity();

				if (entity != null) {

					data = EntityUtils.toString(entity);

					data = data.trim();
					Log.v("msg", "Response: " + data);
				} else {
					// A missing body, or an IO failure below, falls back to a bundled offline ad
					// file.
					return loadOfflineAds();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				data = loadOfflineAds();
			} catch (IOException e) {
				e.printStackTrace();
				data = loadOfflineAds();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return data;
		}

		@Override
		protected String doInBackground(String... request) {
			// request is url in this case
			return requestAdsData(request);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				adsDatabase.saveAdsData(result);
				Log.w("msg", "" + result);
				parseServerAds(result);
				String str = loadPreference("isFrist", "1");
				Log.w("msg", "Post Execute");
				// The config download runs only after the first successful ad fetch, and isFrist
				// is then set to "0".
				if (str.matches("1")) {
					savePreference("isFrist", "0");
					new ConfigDownloadTask().execute("http://ads.example/www/serverdata/defaultconfiguration.php");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// The try absorbs the call when pendingHandler is null. exitRequested is set before
			// the default back handling runs.
			pendingHandler.removeCallbacks(pendingRunnable);
		} catch (Exception e) {

		}

		exitRequested = true;
		super.onBackPressed();
	}

	Handler pendingHandler;
	Runnable pendingRunnable;
	boolean exitRequested;
	// ================================

}
