/*
 * Describes a rectangle in one screen's pixels and rescales it to ScreenSize.current. Every
 * Placement converts its Spec this way, so current must be set before any Placement is built.
 * Scaling is uniform, using the smaller of the width and height ratios, and x and y keep their
 * share of the free space. A negative x or y is kept as a code, which getX and getY resolve to
 * centred, end-aligned or zero.
 */
package unnamed;

public class Placement {
	
	public static class Spec {
		private ScreenSize screen;
		private int x;
		private int y;
		private int width;
		private int height;
		private float designWidth;
		private float designHeight;
		
		public Spec(ScreenSize screen, int x, int y, int width, int height, int designWidth, int designHeight) {
			this.screen = screen;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.designWidth = designWidth;
			this.designHeight = designHeight;
		}
		
		public Spec(ScreenSize screen, int x, int y, int width, int height) {
			this(screen, x, y, width, height, -1, -1);
		}
		
		public Spec(ScreenSize screen, Spec designSpec) {
			this.screen = screen;
			
			// Example: going from the 480x800 reference to a 960x1600 screen gives scale min(2, 2)
			// = 2. A 63x63 box at x 20 in an 800-wide design area becomes 126x126, with x ≈ 1474 ×
			// 20/737 ≈ 40.
			float scale = Math.min(this.screen.getWidth() * 1.0f / designSpec.screen.getWidth(),
					this.screen.getHeight() * 1.0f / designSpec.screen.getHeight());
			
			this.width = (int)(designSpec.width * scale);
			this.height = (int)(designSpec.height * scale);
			this.designWidth = designSpec.designWidth * scale;
			this.designHeight = designSpec.designHeight * scale;
			// A design size of -1 becomes -scale and stays negative, so on both sides the screen's
			// own width and height stand in for the design area.
			if (designSpec.x < 0)
				this.x = designSpec.x;
			else
				this.x = (int)(((this.designWidth < 0 ? this.screen.getWidth() : this.designWidth) - this.width) * 
						(designSpec.x / ((designSpec.designWidth < 0 ? designSpec.screen.getWidth() : designSpec.designWidth) - designSpec.width)));
			if (designSpec.y < 0)
				this.y = designSpec.y;
			else
				this.y = (int)(((this.designHeight < 0 ? this.screen.getHeight() : this.designHeight) - this.height)
						* (designSpec.y / ((designSpec.designHeight < 0 ? designSpec.screen.getHeight() : designSpec.designHeight) - designSpec.height)));
		}
		
	}
	
	private Spec spec;
	
	public Placement(Spec spec) {
		this.spec = new Spec(ScreenSize.current, spec);
	}
	
	public static Placement fullScreen() {
		ScreenSize screen = ScreenSize.current;
		return new Placement(new Spec(screen, 0, 0, screen.getWidth(), screen.getHeight()));
	}
	
	public int getX() {
		int result = spec.x;
		int screenWidth = spec.screen.getWidth();
		
		switch (spec.x) {
		case -1:
			result = (screenWidth - spec.width) / 2;
			break;
		case -2:
			result = screenWidth - spec.width;
			break;
		case -3:
			result = 0;
			break;
		}
		return result;
	}
	
	public int getY() {
		int result = spec.y;
		int screenHeight = spec.screen.getHeight();
		
		switch (spec.y) {
		case -1:
			result = (screenHeight - spec.height) / 2;
			break;
		case -2:
			result = screenHeight - spec.height;
			break;
		case -3:
			result = 0;
			break;
		}
		return result;
	}
	
	public int getWidth() {
		return spec.width;
	}
	
	public int getHeight() {
		return spec.height;
	}
}
