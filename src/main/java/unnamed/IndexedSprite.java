/*
 * Shows up to five ids as glyphs and tracks how many of each id are still unclaimed. load copies
 * the ids, maps each through GameConstants.shuffledOrder to a glyph index for setCharIndices, and
 * tallies a count per id. consume then spends those counts and records a miss when an id runs out.
 * isComplete, isEmpty and resetCounts read remaining and missing to tell whether nothing,
 * everything or only part has been consumed; drawing applies position and scale only.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class IndexedSprite extends BitmapText
{	
	private int count;
	private int remaining;
	private int missing;
	
	public int[] colors = null;
	public int slot;

	public float yOffset = 0;
	
	private int ids[];
	private int counts[];
	
	public int[] getIds()
	{
		return this.ids;
	}
	
	public void load(int src[], int offset, int length, int slot)
	{
		this.slot = slot;
		// ids holds five entries and colors holds the constructor's length, so length must not
		// exceed either; each id must be 0..9 to index counts.
		System.arraycopy(src, offset, ids, 0, length);

		this.count = length;
		this.remaining = length;
		this.missing = 0;
		
		for (int i = 0; i < this.counts.length; i++)
			this.counts[i] = 0;

		for (int i = 0; i < length; i++)
		{
			int id = src[i + offset];

			this.colors[i] = GameConstants.shuffledOrder[id];
			this.counts[id]++;
		}

		this.setCharIndices(this.colors, 0, length);
		this.setOrigin(this.offsetX, this.offsetY);
	}

	public void resetCounts()
	{
		// Rebuilds only when something was consumed or missed since the last load or reset.
		if (this.missing > 0 || this.remaining < this.count)
		{
			for (int i = 0; i < this.counts.length; i++)
				this.counts[i] = 0;

			for (int i = 0; i < this.count; i++)
			{
				int id = this.ids[i];
				this.counts[id]++;
			}

			this.remaining = this.count;
			this.missing = 0;
		}
	}

	public boolean isComplete()
	{
		return this.remaining == this.count && this.missing == 0;
	}

	public int getCount()
	{
		return this.count;
	}
	
	public boolean isEmpty()
	{
		return this.remaining == 0 && this.missing == 0;
	}

	/**
	 * returns false if no count is left for the given id
	 */
	public boolean consume(int id)
	{
		boolean result;
		// After loading {3,3,5}, counts[3] is 2: two consume(3) calls succeed and leave remaining
		// at 1, and a third drives counts[3] to -1, adds a miss and returns false. The negative
		// count stays until resetCounts.
		if (--this.counts[id] < 0)
		{
			this.missing++;
			result = false;
		}
		else
		{
			this.remaining--;
			result = true;
		}
		return result;
	}
	
	public IndexedSprite(ImageRegion region, float spacing, int length)
	{
		super(region, spacing, length);

		this.colors = new int[length];
		this.counts = new int[10];
		this.ids = new int[5];
	}
	
	@Override
	public void draw(GlRenderer ctx)
	{
		GL10 gl = ctx.activeGl;
		ctx.bindTexture(this.texture);

		gl.glPushMatrix();

		gl.glTranslatef(x, y, z);
		if (this.scale != 1)
			gl.glScalef(this.scale, this.scale, this.scale);

		gl.glTranslatef(this.transX, this.transY, 0);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer3);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);

		gl.glPopMatrix();
	}
	
	public void drawOffset(GlRenderer ctx)
	{
		GL10 gl = ctx.activeGl;
		ctx.bindTexture(this.texture);

		gl.glPushMatrix();

		// Differs from draw only in shifting y by yOffset.
		gl.glTranslatef(x, y + yOffset, z);
		if (this.scale != 1)
			gl.glScalef(this.scale, this.scale, this.scale);

		gl.glTranslatef(this.transX, this.transY, 0);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer3);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.drawCount, GL10.GL_UNSIGNED_SHORT, indexBuffer3);

		gl.glPopMatrix();
		
	}
}
