package unnamed;

//---------------------------------------------
// Control class that represents the score panel
//
//---------------------------------------------
public class ScorePanel extends Emitter 
{
	private boolean paused;
	
	private MaskedStrip header  = null;
	private PulseSprite panel   = null;
	private BufferedSprite leftIcon  = null;
	private MaskedStrip rightIcon = null;
	private float rowY = -15;
	private float lowerRowY = -40;
	private BufferedSprite hint = null;
	/**
	 * Top-left corner of the screen, moved 2 left and 6 down, so panel rows use negative y below
	 * it.
	 */
	private float originX = -(GameConstants.screenWidth / 2) - 2;
	private float originY = (GameConstants.screenHeight / 2) - 6;
	
	public ScorePanel(GameController gc) 
	{
		super(gc);
		panel = new PulseSprite(texture, 129, 3.0f, 1.2f);
		// Panel x is offset by half its pivot so the header placed at the pivot lines up after it.
		panel.setPosition(5 + (panel.getPivotX() / 2.0f), rowY); 
		panel.scale = 0.9f;
		panel.updateBuffers();
		
		header = new MaskedStrip(texture.getRegion(138), -1.5f, 10);
		header.setPosition(panel.getPivotX(), rowY);
		header.setOffset(0,-0.5f);
		
		// left icon
		leftIcon = new BufferedSprite(texture, 162);
		leftIcon.setPosition(3, lowerRowY);
		leftIcon.setOrigin(0, -0.5f);
		
		// right icon (number strip)
		rightIcon = new MaskedStrip(texture.getRegion(139), -1.0f, 10);
		rightIcon.setPosition(leftIcon.getPivotX(), lowerRowY);
		rightIcon.setOffset(0, -0.5f);
		
		// for hinting pause
		hint = new BufferedSprite(texture.getRegion(141));
		hint.setOrigin(0,0);
		hint.setPosition(-(GameConstants.screenWidth/2.0f), -(GameConstants.screenHeight/2.0f));
		
	}

	public void draw(GlRenderer dc) 
	{
		// Push and pop keep the corner translation from reaching the hint, which is placed in
		// screen coordinates.
		dc.activeGl.glPushMatrix();
		
		// move to the corner of the panel
		dc.activeGl.glTranslatef(originX, originY, 0);
		
		// draw them
		leftIcon.draw(dc);
		rightIcon.draw(dc);
		header.draw(dc);
		panel.draw(dc);
	
		// get back to previous matrix state
		dc.activeGl.glPopMatrix();
		// The hint is shown only while not paused.
		if(paused != true)
		{
			// not in paused mode
			hint.draw(dc);
		}
	}

	// draws only hint when appropriate
	public void drawHint(final GlRenderer dc)
	{
		if(paused != true)
		{
			// not in paused mode
			hint.draw(dc);
		}		
	}
	
	public void setHeaderValue(final int frame)
	{
		this.header.setIndex(frame);
	}
	
	public void setFooterValue(final int frame)
	{
		this.rightIcon.setIndex(frame);
	}
	
	public void animate()
	{
		this.panel.startPulse();
	}
	
	public void update(final GameController gc)
	{
		// The pulse timer is only counted down here; startPulse sets it again.
		panel.pulseTime -= gc.getSpeed();
		paused = gc.isPaused();
	}

	public void syncPaused(final GameController gc)
	{
		// synchronise pause behavior
		paused = gc.isPaused();
	}
}
