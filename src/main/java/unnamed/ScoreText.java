/*
 * Shows value as minutes and seconds on a digit strip, and rebuilds the characters only when value
 * differs from the last one applied.
 */
package unnamed;

public class ScoreText extends MaskedStrip {
    
    protected int prefixChar;
    protected int value = 0;
	
    public ScoreText(ImageRegion region, float spacing, int maxChars) {
		super(region, spacing, maxChars);
    }
    
    @Override
    public void draw(GlRenderer renderer) {
        // Digits fill mask from the end, so 125 gives 2, prefixChar, 0, 5, while 45 gives 0,
        // character 10, 4, 5. The slice from start is then passed to setCharIndices.
        if (value != appliedIndex) {
			appliedIndex = value;
		
            final int minutes = value / 60;
            final int seconds = value % 60; 
			
            int start = DigitWriter.writeDigits(seconds, mask);
            // pad the lower part to at least two digits
            for (int i = charCount - start; i < 2; i++) {
                mask[ --start ] = 0;
            }
            if (minutes > 0) {
				mask[--start] = prefixChar;
                start = DigitWriter.writeDigits(minutes, mask, start);            
            } else {            
                mask[--start] = 10;
                mask[--start] = 0;  
            }

            setCharIndices(mask, start, charCount - start);
        }
        super.draw(renderer);
    }    
    
    public void setValue(int value) {
        this.value = value;
    }
    
    public void setPrefixChar(int value) {
        this.prefixChar = value;
    }
}
