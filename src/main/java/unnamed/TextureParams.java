/*
 * Holds the GL filter and wrap values that TextureLoader.loadRegion applies when it uploads a
 * region's texture.
 */
package unnamed;

/**
 * GL texturing parameters.
 */
public class TextureParams
{
	public int magFilter;
	public int minFilter;
	public int wrapS;
	public int wrapT;	
}
