/*
 * Acts as the hub of one game session on top of GameClock. The constructor stores the data
 * registry and sprite sheet, then creates each game component and passes each one this controller,
 * so components can reach one another through its public fields. Touches go through dispatchTouch
 * to the slicer, and sprite lookups go through getSpriteSpec to the sheet.
 */
package unnamed;

import android.os.Handler;

import com.pelronex.fruitcut.fruit.Data_GameActivity;

public class GameController extends GameClock {
	public BladeRenderer bladeTrail = null;

	public SlidingBanner pointer = null;

	public ModelRegistry dataStore = null;

	public FruitSlicer slicer = null;

	public BulletSpawner launcher = null;

	public ScoreRenderer gameOverPanel = null;

	public BackgroundScene background = null;

	public ParticleSystem pieceSpawner = null;

	public SoundManager sound = null;

	public SplashEmitter splashes = null;

	public FruitSpriteSheet spriteLoader = null;
	
	public ScorePanel scorePanel = null;
	
	public ElapsedTimer timer = null;

	public GameController(Data_GameActivity theGame, Handler theHandler, ModelRegistry aDataManager, FruitSpriteSheet aSpriteLoader) {
		super(theGame, theHandler);

		dataStore = aDataManager;
		
		spriteLoader = aSpriteLoader;

		// dataStore and spriteLoader are set before any component is created, so a component's
		// constructor can read them. Any field assigned below it is still null at that moment.
		background = new BackgroundScene(this);
		splashes = new SplashEmitter(this);
		pieceSpawner = new ParticleSystem(this);

		bladeTrail = new BladeRenderer(this);
		pointer = new SlidingBanner(this);
		slicer = new FruitSlicer(this);
		scorePanel = new ScorePanel(this);
		launcher = new BulletSpawner(this, -0.80f);
		gameOverPanel = new ScoreRenderer(this);

		// The round clock runs on this clock's game time, 100 seconds long.
		timer = createTimer();
		timer.setDurationSeconds(100);
	}

	/**
	 * Forwards all seven values unchanged and in the same order to addSlice.
	 */
	public void dispatchTouch(float x, float y, float length, float deltaX, float deltaY, float degrees, float radians) {
		slicer.addSlice(x, y, length, deltaX, deltaY, degrees, radians);
	}

	public void onUpdate() {

	}

	public ImageRegion getSpriteSpec(int art) {		
		return spriteLoader.getRegion(art);
	}

}
