package unnamed;

/**
 * Digit strip that redraws only when its value changes.
 */
public class MaskedStrip extends BitmapText {
	
	/**
	 * MIN_VALUE makes the first update always rebuild.
	 */
	public int appliedIndex = Integer.MIN_VALUE;
	public int index = 0;
	public int[] mask = null;
	public int overlayValue = -1;

	public MaskedStrip(ImageRegion region, float spacing, int charCount) {
		super(region, spacing, charCount);
		mask = new int[charCount];
	}

	public void setIndex(int newIndex) {
		index = newIndex;
		updateMask();
	}
	
	public void updateMask() {
		if (index != appliedIndex) {
			appliedIndex = index;
			// The returned offset is where the written digits begin; cells before it are left
			// alone.
			int offset = DigitWriter.writeDigits(index, mask, charCount);
			
			if (overlayValue != -1 && offset > 0){
				// Puts the overlay glyph just before the first digit when there is a free cell there.
				mask[--offset] = overlayValue;
			}
			setCharIndices(mask, offset, charCount - offset);
		}
	}

	public void setOverlayValue(int number){
		overlayValue = number;
	}
	
}
