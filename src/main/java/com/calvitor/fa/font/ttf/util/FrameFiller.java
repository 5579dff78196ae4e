/*
 * Turns one text rectangle into float vertex data. The texture corners and screen corners are set
 * first, and then appendTrianglesV and appendTrianglesT write matching vertex and
 * texture-coordinate data. Both methods emit corners in the same order, so entry i of one belongs
 * to vertex i of the other. The scratch arrays are reused on every call, so one instance serves
 * only one thread at a time.
 */
package com.calvitor.fa.font.ttf.util;

/**
 * Builds one text rectangle as two triangles (six vertices, no indices) and writes it into byte
 * arrays in native order, ready to be read back as float buffers.
 */
public class FrameFiller {
	private float _u0, _v0, _u1, _v1;
	private float _x0, _y0, _x1, _y1;
	/**
	 * 6 vertices × 3 floats.
	 */
	private final float[] _vertices = new float[18];
	/**
	 * 6 vertices × 2 floats.
	 */
	private final float[] _texcoords = new float[12];

	public void clear() {
		// Resets all corners to 0, so the next rectangle starts with no leftover values.
		_u0 = _v0 = _u1 = _v1 = 0;
		_x0 = _y0 = _x1 = _y1 = 0;
	}

	/**
	 * (u0,v0) is the corner that goes with vector point (x0,y0), (u1,v1) the one for (x1,y1).
	 */
	public void addTexturePoints(float u0, float v0, float u1, float v1) {
		_u0 = u0;
		_v0 = v0;
		_u1 = u1;
		_v1 = v1;
	}

	public void addVectorPoints(float x0, float y0, float x1, float y1) {
		_x0 = x0;
		_y0 = y0;
		_x1 = x1;
		_y1 = y1;
	}

	/**
	 * Writes 6 vertices of x, y, z (z = 0): 72 bytes from offset.
	 */
	public void appendTrianglesV(byte[] bytes, int offset) {
		float[] v = _vertices;
		// (x0,y0) (x1,y0) (x1,y1), then (x0,y0) (x1,y1) (x0,y1)
		v[0] = _x0; v[1] = _y0; v[2] = 0;
		v[3] = _x1; v[4] = _y0; v[5] = 0;
		v[6] = _x1; v[7] = _y1; v[8] = 0;
		v[9] = _x0; v[10] = _y0; v[11] = 0;
		v[12] = _x1; v[13] = _y1; v[14] = 0;
		v[15] = _x0; v[16] = _y1; v[17] = 0;
		// 18 floats × 4 bytes give the 72 bytes written.
		ByteUtil.toBytes(v, 0, v.length, bytes, offset);
	}

	/**
	 * Writes the 6 matching u, v pairs: 48 bytes from offset.
	 */
	public void appendTrianglesT(byte[] bytes, int offset) {
		float[] t = _texcoords;
		// Same corner order as appendTrianglesV; 12 floats × 4 bytes give 48 bytes.
		t[0] = _u0; t[1] = _v0;
		t[2] = _u1; t[3] = _v0;
		t[4] = _u1; t[5] = _v1;
		t[6] = _u0; t[7] = _v0;
		t[8] = _u1; t[9] = _v1;
		t[10] = _u0; t[11] = _v1;
		ByteUtil.toBytes(t, 0, t.length, bytes, offset);
	}
}
