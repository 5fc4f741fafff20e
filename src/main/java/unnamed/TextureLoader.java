/*
 * Uploads region images from assets into GL textures on demand and binds them. A subclass supplies
 * the regions through setRegions, which numbers each one so that its index selects a slot in
 * textureIds. bindRegion and bindIndex load a region the first time it is used, and
 * loadWithinBudget preloads in time-limited batches. reallocateTextures marks every region
 * unloaded and replaces the texture names, so each region is uploaded again on its next bind.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureLoader
{
	protected int[] textureIds = null;
	protected ImageRegion[] regions = null;
	protected Resources resources;
	protected String basePath;
	
	public TextureLoader(Resources resources, String path, int count)
	{
		this.resources = resources;
		this.basePath = path;
		// One texture name per region, so count must be at least the number of regions set later.
		this.textureIds = new int[count];
	}
	
	public ImageRegion getRegion(int id)
	{
		return this.regions[id];
	}
	
	abstract protected void buildRegions(ImageRegion[] result);
	
	public boolean loadWithinBudget(Resources resources, GL10 gl) throws IOException
	{
		// loads regions until 30 ms have passed
		boolean allWereLoaded = true; 
		final long startTime = System.nanoTime();
				
		final int len = this.regions.length;
		// Regions already loaded return at once, so repeated calls resume where the last one
		// stopped. The time is checked after each load, so a call that passes 30 ms on its last
		// region still returns false, and the next call returns true.
		for (int i = 0; i < len; i++)
		{
			this.loadRegion(i, gl);
			
			final long t = System.nanoTime();
			if (t - startTime > 30000000)
			{
				allWereLoaded = false;
				break;
			}
		}
		
		return allWereLoaded;
	}
	
	public void reallocateTextures(GL10 gl)
	{
		final int len = this.regions.length;
		for (int i = 0; i < len; i++)
			this.regions[i].loaded = false;
		
		final int count = regions.length;
		
	    gl.glEnable(GL10.GL_TEXTURE_2D);
		// Deletes the old names before generating new ones into the same array.
		gl.glDeleteTextures(count, textureIds, 0);
		gl.glGenTextures(count, textureIds, 0);
	}
	
	protected void setRegions(ImageRegion regions[])
	{
		final int len = regions.length;
		this.regions = regions;
		for (int i = 0; i < len; i++)
			regions[i].index = i;
	}
	
	public void bindRegion(ImageRegion region, GL10 gl)
	{
		loadRegion(region.index, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[region.index]);
	}
	
	public void bindIndex(int index, GL10 gl)
	{
		loadRegion(index, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[index]);		
	}
	
	protected void loadRegion(int regionIndex, GL10 gl)
	{
		// upload the region's bitmap into its texture if not yet loaded
		ImageRegion region = this.regions[regionIndex];
		
		if (!region.loaded)
		{
			try
			{
				Bitmap bmp = openBitmap(resources.getAssets(), region);
				// params must be set on every region, because its four values are applied on each
				// upload.
				TextureParams params = region.params;
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[regionIndex]);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, params.minFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, params.magFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, params.wrapS);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, params.wrapT);
				
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				// Reads and discards any pending GL error.
				gl.glGetError();
				bmp.recycle();
	
				region.loaded = true;
			}
			catch (IOException e)
			{
				// A failed read leaves loaded false, so the next bind tries again.
				e.printStackTrace();
			}	
		}
	}
	
	protected Bitmap openBitmap(AssetManager am, ImageRegion region) throws IOException
	{
		InputStream stream = null;
		
		try
    	{
			stream = am.open(this.basePath + region.fileName);
			if (stream == null)
			{
				// Falls back to the imgs/ folder when the base path yields no stream or the open
				// throws; an error from the fallback propagates to the caller.
				stream = am.open("imgs/" + region.fileName);
			}
    	}
    	catch (Exception e)
    	{
    		stream = am.open("imgs/" + region.fileName);
    	}
	
		BufferedInputStream bufferedInputStream =  new BufferedInputStream(stream, 8192);
		Bitmap result = BitmapFactory.decodeStream(bufferedInputStream);
		
		// Closing the buffered stream also closes the asset stream it wraps.
		bufferedInputStream.close();
		return result;
	}
}
