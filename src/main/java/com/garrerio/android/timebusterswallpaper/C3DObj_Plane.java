/*
 * Holds a flat rectangle's corner positions, bitmap and texture coordinates, and draws it with
 * OpenGL ES 1.0 as a four-vertex triangle strip. The constructor fixes the geometry, and both
 * setBitmap and setTextureCoordinates must be called before draw does anything. The first draw
 * uploads the bitmap into a GL texture, and later draws only rebind it. Every draw multiplies rz
 * into the current matrix, so callers reset the matrix first. release recycles the bitmap, and
 * draw then returns early.
 */
package com.garrerio.android.timebusterswallpaper;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

// A textured rectangle centred on the origin in the x-y plane, turned by rz degrees about z.
public class C3DObj_Plane {
	public C3DObj_Plane(float width, float height) {
		// Half sizes: width 2 and height 1 put the corners at x ±1 and y ±0.5.
		float x = width / 2, y = height / 2;
		// Triangle strip: bottom-left, bottom-right, top-left, top-right.
		m_Vertices = toBuffer(new float[] { -x, -y, 0, x, -y, 0, -x, y, 0, x, y, 0 });
	}

	public void setBitmap(Bitmap bitmap) {
		m_Bitmap = bitmap;
	}

	/**
	 * Needs two floats per vertex in the strip's corner order, eight values in all, because draw
	 * reads pairs for four vertices.
	 */
	public void setTextureCoordinates(float[] coords) {
		m_TexCoords = toBuffer(coords);
	}

	public void draw(GL10 gl) {
		if(m_Bitmap == null || m_TexCoords == null) {
			return;
		}
		gl.glRotatef(rz, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The upload happens once, so the bitmap must still be valid at the first draw. Every
		// later frame only binds the texture name.
		if(!m_TextureLoaded) {
			gl.glGenTextures(1, m_Texture, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, m_Texture[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_Bitmap, 0);
			m_TextureLoaded = true;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_Texture[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_Vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void release() {
		if(m_Bitmap != null) {
			m_Bitmap.recycle();
		}
		m_Bitmap = null;
	}

	/**
	 * A direct buffer in native order is used because GL reads it from native memory. The put call
	 * advances the position, so it is reset to 0 for GL to read from the start.
	 */
	private static FloatBuffer toBuffer(float[] values) {
		return ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer().put(values).position(0);
	}

	/**
	 * In degrees, and read on every draw.
	 */
	public float rz = 0;
	Bitmap m_Bitmap = null;
	private FloatBuffer m_Vertices;
	private FloatBuffer m_TexCoords;
	private final int[] m_Texture = new int[1];
	private boolean m_TextureLoaded = false;
}
