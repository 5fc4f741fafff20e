/*
 * Wraps another GL10 and forwards each call to it unchanged, returning its results as they are. It
 * also counts glPushMatrix against glPopMatrix calls in the public matrixDepth field. Drawing code
 * can be given the wrapper in place of the raw GL10, but only calls made through the wrapper reach
 * the counter. No method other than glGetError reads GL errors, and none alters its arguments.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlErrorChecker implements GL10 {

	/**
	 * The wrapped instance that receives every forwarded call; it is assigned only in the
	 * constructor.
	 */
	private GL10 gl;

/**
 * Net push count across all matrix stacks together. glMatrixMode does not touch it, so a push on
 * one stack and a pop on another cancel out. It starts at 0, has no bounds and goes negative if
 * pops outrun pushes. Being public, any caller may read or reset it.
 */
public int matrixDepth = 0;
	
	/**
	 * Package-private, so only code in this package can build a wrapper. The argument is stored
	 * without a null check, so a null gl fails on the first forwarded call instead.
	 */
	GlErrorChecker(GL10 gl) {
		this.gl = gl;
	}
	
	public void glActiveTexture(int texture) {
		this.gl.glActiveTexture(texture);
	}
	
	public void glAlphaFunc(int func, float ref) {
		this.gl.glAlphaFunc(func, ref);
	}

	/**
	 * The x-suffixed methods take OpenGL ES 16.16 fixed-point ints, so 1.0 is passed as 65536.
	 * Like every other argument, they go through as-is with no conversion to float.
	 */
	public void glAlphaFuncx(int func, int ref) {
		this.gl.glAlphaFuncx(func, ref);
	}

	public void glBindTexture(int target, int texture) {
		this.gl.glBindTexture(target, texture);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		this.gl.glBlendFunc(sfactor, dfactor);
	}

	public void glClear(int mask) {
		this.gl.glClear(mask);
	}

	public void glClearColor(float red, float green, float blue, float alpha) {
		this.gl.glClearColor(red, green, blue, alpha);
	}

	/**
	 * Fixed-point like the other x variants: opaque white is 65536 in each of the four channels.
	 */
	public void glClearColorx(int red, int green, int blue, int alpha) {
		this.gl.glClearColorx(red, green, blue, alpha);
	}

	public void glClearDepthf(float depth) {
		this.gl.glClearDepthf(depth);
	}

	public void glClearDepthx(int depth) {
		this.gl.glClearDepthx(depth);
	}

	public void glClearStencil(int s) {
		this.gl.glClearStencil(s);
	}

	/**
	 * Selects the unit used by the client-side texture coordinate array, which is separate from
	 * the unit glActiveTexture selects.
	 */
	public void glClientActiveTexture(int texture) {
		this.gl.glClientActiveTexture(texture);
	}

	public void glColor4f(float red, float green, float blue, float alpha) {
		this.gl.glColor4f(red, green, blue, alpha);
	}

	public void glColor4x(int red, int green, int blue, int alpha) {
		this.gl.glColor4x(red, green, blue, alpha);
	}

	public void glColorMask(boolean red, boolean green, boolean blue,
			boolean alpha) {
		this.gl.glColorMask(red, green, blue, alpha);
	}

	public void glColorPointer(int size, int type, int stride, Buffer pointer) {
		this.gl.glColorPointer(size, type, stride, pointer);
	}

	public void glCompressedTexImage2D(int target, int level,
			int internalformat, int width, int height, int border,
			int imageSize, Buffer data) {
		this.gl.glCompressedTexImage2D(target, level, internalformat, width, height,
				border, imageSize, data);
	}

	public void glCompressedTexSubImage2D(int target, int level, int xoffset,
			int yoffset, int width, int height, int format, int imageSize,
			Buffer data) {
		this.gl.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width,
				height, format, imageSize, data);
	}

	public void glCopyTexImage2D(int target, int level, int internalformat,
			int x, int y, int width, int height, int border) {
		this.gl.glCopyTexImage2D(target, level, internalformat, x, y, width, height,
				border);
	}

	public void glCopyTexSubImage2D(int target, int level, int xoffset,
			int yoffset, int x, int y, int width, int height) {
		this.gl.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width,
				height);
	}

	public void glCullFace(int mode) {
		this.gl.glCullFace(mode);
	}

	/**
	 * The Buffer and array-with-offset overloads mirror each other throughout this class; the
	 * offset counts elements into the array, not bytes.
	 */
	public void glDeleteTextures(int n, IntBuffer textures) {
		this.gl.glDeleteTextures(n, textures);
	}

	public void glDeleteTextures(int n, int[] textures, int offset) {
		this.gl.glDeleteTextures(n, textures, offset);
	}

	public void glDepthFunc(int func) {
		this.gl.glDepthFunc(func);
	}

	public void glDepthMask(boolean flag) {
		this.gl.glDepthMask(flag);
	}

	public void glDepthRangef(float zNear, float zFar) {
		this.gl.glDepthRangef(zNear, zFar);
	}

	public void glDepthRangex(int zNear, int zFar) {
		this.gl.glDepthRangex(zNear, zFar);
	}

	public void glDisable(int cap) {
		this.gl.glDisable(cap);
	}

	public void glDisableClientState(int array) {
		this.gl.glDisableClientState(array);
	}

	public void glDrawArrays(int mode, int first, int count) {
		this.gl.glDrawArrays(mode, first, count);
	}

	/**
	 * GL reads the indices from the buffer's current position, so callers rewind it before
	 * drawing.
	 */
	public void glDrawElements(int mode, int count, int type, Buffer indices) {
		this.gl.glDrawElements(mode, count, type, indices);
	}

	public void glEnable(int cap) {
		this.gl.glEnable(cap);
	}

	public void glEnableClientState(int array) {
		this.gl.glEnableClientState(array);
	}

	public void glFinish() {
		this.gl.glFinish();
	}

	public void glFlush() {
		this.gl.glFlush();
	}

	/**
	 * The f, fv, x and xv fog forms set the same GL state and differ only in how the argument is
	 * encoded.
	 */
	public void glFogf(int pname, float param) {
		this.gl.glFogf(pname, param);
	}

	public void glFogfv(int pname, FloatBuffer params) {
		this.gl.glFogfv(pname, params);
	}

	public void glFogfv(int pname, float[] params, int offset) {
		this.gl.glFogfv(pname, params, offset);
	}

	public void glFogx(int pname, int param) {
		this.gl.glFogx(pname, param);
	}

	public void glFogxv(int pname, IntBuffer params) {
		this.gl.glFogxv(pname, params);
	}

	public void glFogxv(int pname, int[] params, int offset) {
		this.gl.glFogxv(pname, params, offset);
	}

	public void glFrontFace(int mode) {
		this.gl.glFrontFace(mode);
	}

	public void glFrustumf(float left, float right, float bottom, float top,
			float zNear, float zFar) {
		this.gl.glFrustumf(left, right, bottom, top, zNear, zFar);
	}

	public void glFrustumx(int left, int right, int bottom, int top, int zNear,
			int zFar) {
		this.gl.glFrustumx(left, right, bottom, top, zNear, zFar);
	}

	public void glGenTextures(int n, IntBuffer textures) {
		this.gl.glGenTextures(n, textures);
	}

	public void glGenTextures(int n, int[] textures, int offset) {
		this.gl.glGenTextures(n, textures, offset);
	}

	/**
	 * Returns the wrapped context's pending error code unchanged. Reading it clears that flag in
	 * the underlying GL, so the error is seen once by whichever caller asks first.
	 */
	public int glGetError() {
		return this.gl.glGetError();
	}

	public void glGetIntegerv(int pname, IntBuffer params) {
		this.gl.glGetIntegerv(pname, params);
	}

	public void glGetIntegerv(int pname, int[] params, int offset) {
		this.gl.glGetIntegerv(pname, params, offset);
	}

	/**
	 * Returns the wrapped driver's string unchanged, for example for GL_VERSION or GL_EXTENSIONS.
	 */
	public String glGetString(int name) {
		return this.gl.glGetString(name);
	}

	public void glHint(int target, int mode) {
		this.gl.glHint(target, mode);
	}

	public void glLightModelf(int pname, float param) {
		this.gl.glLightModelf(pname, param);
	}

	public void glLightModelfv(int pname, FloatBuffer params) {
		this.gl.glLightModelfv(pname, params);
	}

	public void glLightModelfv(int pname, float[] params, int offset) {
		this.gl.glLightModelfv(pname, params, offset);
	}

	public void glLightModelx(int pname, int param) {
		this.gl.glLightModelx(pname, param);
	}

	public void glLightModelxv(int pname, IntBuffer params) {
		this.gl.glLightModelxv(pname, params);
	}

	public void glLightModelxv(int pname, int[] params, int offset) {
		this.gl.glLightModelxv(pname, params, offset);
	}

	public void glLightf(int light, int pname, float param) {
		this.gl.glLightf(light, pname, param);
	}

	public void glLightfv(int light, int pname, FloatBuffer params) {
		this.gl.glLightfv(light, pname, params);
	}

	public void glLightfv(int light, int pname, float[] params, int offset) {
		this.gl.glLightfv(light, pname, params, offset);
	}

	public void glLightx(int light, int pname, int param) {
		this.gl.glLightx(light, pname, param);
	}

	public void glLightxv(int light, int pname, IntBuffer params) {
		this.gl.glLightxv(light, pname, params);
	}

	public void glLightxv(int light, int pname, int[] params, int offset) {
		this.gl.glLightxv(light, pname, params, offset);
	}

	public void glLineWidth(float width) {
		this.gl.glLineWidth(width);
	}

	public void glLineWidthx(int width) {
		this.gl.glLineWidthx(width);
	}

	public void glLoadIdentity() {
		this.gl.glLoadIdentity();
	}

	public void glLoadMatrixf(FloatBuffer m) {
		this.gl.glLoadMatrixf(m);
	}

	public void glLoadMatrixf(float[] m, int offset) {
		this.gl.glLoadMatrixf(m, offset);
	}

	public void glLoadMatrixx(IntBuffer m) {
		this.gl.glLoadMatrixx(m);
	}

	public void glLoadMatrixx(int[] m, int offset) {
		this.gl.glLoadMatrixx(m, offset);
	}

	public void glLogicOp(int opcode) {
		this.gl.glLogicOp(opcode);
	}

	public void glMaterialf(int face, int pname, float param) {
		this.gl.glMaterialf(face, pname, param);
	}

	public void glMaterialfv(int face, int pname, FloatBuffer params) {
		this.gl.glMaterialfv(face, pname, params);
	}

	public void glMaterialfv(int face, int pname, float[] params, int offset) {
		this.gl.glMaterialfv(face, pname, params, offset);
	}

	public void glMaterialx(int face, int pname, int param) {
		this.gl.glMaterialx(face, pname, param);
	}

	public void glMaterialxv(int face, int pname, IntBuffer params) {
		this.gl.glMaterialxv(face, pname, params);
	}

	public void glMaterialxv(int face, int pname, int[] params, int offset) {
		this.gl.glMaterialxv(face, pname, params, offset);
	}

	/**
	 * Switching matrix mode leaves matrixDepth as it is, which is why that counter mixes all
	 * stacks.
	 */
	public void glMatrixMode(int mode) {
		this.gl.glMatrixMode(mode);
	}

	public void glMultMatrixf(FloatBuffer m) {
		this.gl.glMultMatrixf(m);
	}

	public void glMultMatrixf(float[] m, int offset) {
		this.gl.glMultMatrixf(m, offset);
	}

	public void glMultMatrixx(IntBuffer m) {
		this.gl.glMultMatrixx(m);
	}

	public void glMultMatrixx(int[] m, int offset) {
		this.gl.glMultMatrixx(m, offset);
	}

	public void glMultiTexCoord4f(int target, float s, float t, float r, float q) {
		this.gl.glMultiTexCoord4f(target, s, t, r, q);
	}

	public void glMultiTexCoord4x(int target, int s, int t, int r, int q) {
		this.gl.glMultiTexCoord4x(target, s, t, r, q);
	}

	public void glNormal3f(float nx, float ny, float nz) {
		this.gl.glNormal3f(nx, ny, nz);
	}

	public void glNormal3x(int nx, int ny, int nz) {
		this.gl.glNormal3x(nx, ny, nz);
	}

	public void glNormalPointer(int type, int stride, Buffer pointer) {
		this.gl.glNormalPointer(type, stride, pointer);
	}

	public void glOrthof(float left, float right, float bottom, float top,
			float zNear, float zFar) {
		this.gl.glOrthof(left, right, bottom, top, zNear, zFar);
	}

	public void glOrthox(int left, int right, int bottom, int top, int zNear,
			int zFar) {
		this.gl.glOrthox(left, right, bottom, top, zNear, zFar);
	}

	public void glPixelStorei(int pname, int param) {
		this.gl.glPixelStorei(pname, param);
	}

	public void glPointSize(float size) {
		this.gl.glPointSize(size);
	}

	public void glPointSizex(int size) {
		this.gl.glPointSizex(size);
	}

	public void glPolygonOffset(float factor, float units) {
		this.gl.glPolygonOffset(factor, units);
	}

	public void glPolygonOffsetx(int factor, int units) {
		this.gl.glPolygonOffsetx(factor, units);
	}

	/**
	 * The counter drops only after the wrapped pop returns, so an exception from the underlying
	 * call leaves matrixDepth unchanged. A pop that GL rejects without throwing still decrements
	 * it.
	 */
	public void glPopMatrix() {
		this.gl.glPopMatrix();
		this.matrixDepth--;
	}

	/**
	 * Increments only after the wrapped push returns. Starting from 0, two pushes then one pop
	 * leave matrixDepth at 1, and balanced pairs return it to where it began.
	 */
	public void glPushMatrix() {
		this.gl.glPushMatrix();
		this.matrixDepth++;
	}

	/**
	 * Writes into pixels starting at the buffer's current position. The buffer must hold
	 * width*height pixels in the given format and type.
	 */
	public void glReadPixels(int x, int y, int width, int height, int format,
			int type, Buffer pixels) {
		this.gl.glReadPixels(x, y, width, height, format, type, pixels);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		this.gl.glRotatef(angle, x, y, z);
	}

	public void glRotatex(int angle, int x, int y, int z) {
		this.gl.glRotatex(angle, x, y, z);
	}

	public void glSampleCoverage(float value, boolean invert) {
		this.gl.glSampleCoverage(value, invert);
	}

	public void glSampleCoveragex(int value, boolean invert) {
		this.gl.glSampleCoveragex(value, invert);
	}

	public void glScalef(float x, float y, float z) {
		this.gl.glScalef(x, y, z);
	}

	public void glScalex(int x, int y, int z) {
		this.gl.glScalex(x, y, z);
	}

	public void glScissor(int x, int y, int width, int height) {
		this.gl.glScissor(x, y, width, height);
	}

	public void glShadeModel(int mode) {
		this.gl.glShadeModel(mode);
	}

	public void glStencilFunc(int func, int ref, int mask) {
		this.gl.glStencilFunc(func, ref, mask);
	}

	public void glStencilMask(int mask) {
		this.gl.glStencilMask(mask);
	}

	public void glStencilOp(int fail, int zfail, int zpass) {
		this.gl.glStencilOp(fail, zfail, zpass);
	}

	public void glTexCoordPointer(int size, int type, int stride,
			Buffer pointer) {
		this.gl.glTexCoordPointer(size, type, stride, pointer);
	}

	public void glTexEnvf(int target, int pname, float param) {
		this.gl.glTexEnvf(target, pname, param);
	}

	public void glTexEnvfv(int target, int pname, FloatBuffer params) {
		this.gl.glTexEnvfv(target, pname, params);
	}

	public void glTexEnvfv(int target, int pname, float[] params, int offset) {
		this.gl.glTexEnvfv(target, pname, params, offset);
	}

	public void glTexEnvx(int target, int pname, int param) {
		this.gl.glTexEnvx(target, pname, param);
	}

	public void glTexEnvxv(int target, int pname, IntBuffer params) {
		this.gl.glTexEnvxv(target, pname, params);
	}

	public void glTexEnvxv(int target, int pname, int[] params, int offset) {
		this.gl.glTexEnvxv(target, pname, params, offset);
	}

	/**
	 * Pixel data is read from the buffer's current position, as with the other Buffer arguments
	 * forwarded here.
	 */
	public void glTexImage2D(int target, int level, int internalformat,
			int width, int height, int border, int format, int type,
			Buffer pixels) {
		this.gl.glTexImage2D(target, level, internalformat, width, height, border,
				format, type, pixels);
	}

	public void glTexParameterf(int target, int pname, float param) {
		this.gl.glTexParameterf(target, pname, param);
	}

	public void glTexParameterx(int target, int pname, int param) {
		this.gl.glTexParameterx(target, pname, param);
	}

	public void glTexSubImage2D(int target, int level, int xoffset,
			int yoffset, int width, int height, int format, int type,
			Buffer pixels) {
		this.gl.glTexSubImage2D(target, level, xoffset, yoffset, width, height,
				format, type, pixels);
	}

	public void glTranslatef(float x, float y, float z) {
		this.gl.glTranslatef(x, y, z);
	}

	public void glTranslatex(int x, int y, int z) {
		this.gl.glTranslatex(x, y, z);
	}

	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		this.gl.glVertexPointer(size, type, stride, pointer);
	}

	/**
	 * Forwarded like every setter here; the wrapper keeps no copy of GL state, and its only state
	 * is matrixDepth.
	 */
	public void glViewport(int x, int y, int width, int height) {
		this.gl.glViewport(x, y, width, height);
	}

}
