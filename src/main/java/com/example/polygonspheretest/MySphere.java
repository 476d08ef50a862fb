/*
 * Builds a unit sphere as a flat list of triangles and draws it textured with OpenGL ES 1.x. The
 * constructor fills vertex with eight octant patches through addOne8thSurface, interleaving each
 * vertex's position with a u,v pair from texCoordU and texCoordV, then copies the array into a
 * direct buffer. initTexture paints a procedural picture, uploads it and sets the texture matrix.
 * draw points its position, normal and texture-coordinate arrays into that one buffer and relies
 * on the texture initTexture leaves bound.
 */
package com.example.polygonspheretest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MySphere {
	/**
	 * Number of bands from the pole to the equator in each octant; band k holds 2k-1 triangles, so
	 * an octant has granularity² triangles (400 at 20).
	 */
	static final int granularity = 20;
	int[] texture;
	final int TEX_WIDTH = 940;
	final int TEX_HEIGHT = 300;
	final int center1x = 50, center1y = 100;
	final int center2x = 150, center2y = 150;
	final int center3x = 250, center3y = 200;
	// 各頂点は座標3個とテクスチャ座標2個の浮動小数点型5個からなる。
	// 8象限それぞれに granularity×granularity 個の三角形を作る。
	float [] vertex = new float[granularity * granularity * 3 * 5 * 8];
	private final FloatBuffer mVertexBuffer;
	public MySphere(){
		int n = 0;
		// Each call writes granularity² triangles × 3 vertices × 5 floats (6000 at 20), so n
		// advances by that much and the eight calls exactly fill vertex's 48000 floats.
		addOne8thSurface(1, 1, 1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(1, 1, -1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(1, -1, 1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(1, -1, -1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(-1, 1, 1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(-1, 1, -1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(-1, -1, 1, n); n += granularity * granularity * 3 * 5;
		addOne8thSurface(-1, -1, -1, n); n += granularity * granularity * 3 * 5;
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertex.length * 4);
		// GL reads these floats straight from memory, so they must be in the platform's byte
		// order.
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertex);
		mVertexBuffer.position(0);
	}
	void addOne8thSurface(int xsign, int ysign, int zsign, int vn){
		MyQuat xunit = new MyQuat(0, xsign, 0, 0);
		MyQuat yunit = new MyQuat(0, 0, ysign, 0);
		MyQuat zunit = new MyQuat(0, 0, 0, zsign);
		// For octants with an odd number of negative signs, the y and z roles are swapped so the
		// frame (x, y-role, z-role) has determinant +1 in every octant, keeping triangle winding
		// the same relative to the outward direction.
		if(xsign * ysign * zsign == -1){
			yunit.z = zsign;
			yunit.y = 0;
			zunit.y = ysign;
			zunit.z = 0;
		}
		// Band z lies between row z-1 (z points at fractions t/(z-1) from the x edge to the y
		// edge) and row z (z+1 points at fractions t/z); row 0 is the single pole point zunit.
		for(int z = 1; z <= granularity; ++z){
			MyQuat z1x = zunit.slerp(xunit, (double)(z - 1) / granularity);
			MyQuat z1y = zunit.slerp(yunit, (double)(z - 1) / granularity);
			MyQuat z2x = zunit.slerp(xunit, (double)z / granularity);
			MyQuat z2y = zunit.slerp(yunit, (double)z / granularity);
			// The first triangle of a band joins the x-edge points of both rows with the second
			// point of row z; for z=1 it is the cap at the pole.
			MyQuat a, b = z2x, c = z1x, d = z2x.slerp(z2y, 1.0 / z);
			vertex[vn++] = c.x; vertex[vn++] = c.y; vertex[vn++] = c.z;
			vertex[vn++] = texCoordU(xsign, ysign, zsign, c.x, c.y, c.z);
			vertex[vn++] = texCoordV(xsign, ysign, zsign, c.x, c.y, c.z);
			vertex[vn++] = b.x; vertex[vn++] = b.y; vertex[vn++] = b.z;
			vertex[vn++] = texCoordU(xsign, ysign, zsign, b.x, b.y, b.z);
			vertex[vn++] = texCoordV(xsign, ysign, zsign, b.x, b.y, b.z);
			vertex[vn++] = d.x; vertex[vn++] = d.y; vertex[vn++] = d.z;
			vertex[vn++] = texCoordU(xsign, ysign, zsign, d.x, d.y, d.z);
			vertex[vn++] = texCoordV(xsign, ysign, zsign, d.x, d.y, d.z);
			// Each step adds the quad a,b,c,d as two triangles sharing edge c-b, so the band gains
			// 2(z-1) triangles; z=3 gives 1+4=5.
			for(int t = 1; t < z; ++t){
				a = z1x.slerp(z1y, z == 1 ? 0 : (double)(t - 1) / (z - 1));
				b = z2x.slerp(z2y, (double)t / z);
				c = z1x.slerp(z1y, z == 1 ? 0 : (double)t / (z - 1));
				d = z2x.slerp(z2y, (double)(t + 1) / z);
				vertex[vn++] = a.x; vertex[vn++] = a.y; vertex[vn++] = a.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, a.x, a.y, a.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, a.x, a.y, a.z);
				vertex[vn++] = b.x; vertex[vn++] = b.y; vertex[vn++] = b.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, b.x, b.y, b.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, b.x, b.y, b.z);
				vertex[vn++] = c.x; vertex[vn++] = c.y; vertex[vn++] = c.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, c.x, c.y, c.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, c.x, c.y, c.z);
				vertex[vn++] = c.x; vertex[vn++] = c.y; vertex[vn++] = c.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, c.x, c.y, c.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, c.x, c.y, c.z);
				vertex[vn++] = b.x; vertex[vn++] = b.y; vertex[vn++] = b.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, b.x, b.y, b.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, b.x, b.y, b.z);
				vertex[vn++] = d.x; vertex[vn++] = d.y; vertex[vn++] = d.z;
				vertex[vn++] = texCoordU(xsign, ysign, zsign, d.x, d.y, d.z);
				vertex[vn++] = texCoordV(xsign, ysign, zsign, d.x, d.y, d.z);
			}
		}
	}
	private int dst2(int x, int y){
		return x * x + y * y;
	}
	private boolean near(int x, int a, int b){
		return a-b <= x && x <= a+b;
	}
	private float texCoordU(int xsign, int ysign, int zsign, float x, float y, float z){
		// On the seam where x<0 and z=0, atan2 gives π and u=1, while the rest of a z<0 octant
		// lies near u=0; forcing 0 there stops triangles from stretching across the whole texture.
		if(z == 0 && xsign == -1 && zsign == -1)
			return 0;
		// atan2 spans -π..π, so u runs 0..1 around the y axis; x=1, z=0 gives 0.5.
		return (float)((Math.atan2(z,x)/Math.PI + 1)/2);
	}
	private float texCoordV(int xsign, int ysign, int zsign, float x, float y, float z){
		// y=-1 maps to 0 and y=1 to 1.
		return (y + 1) / 2;
	}
	public void draw(GL10 gl){
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[]{0.7f, 0.7f, 0.7f, 1.0f}, 0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Each pointer call starts at the buffer's current position, and the previous draw left it
		// at 3, so it must be reset here.
		mVertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 4 * (3 + 2), mVertexBuffer);
		// on the unit sphere the position doubles as the normal
		gl.glNormalPointer(GL10.GL_FLOAT, 4 * (3 + 2), mVertexBuffer);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		// Texture coordinates begin three floats into each 20-byte vertex.
		mVertexBuffer.position(3);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * (3 + 2), mVertexBuffer);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClearColor(0, 0, 0, 0);
		gl.glClearDepthf(1.0f);
		// 3 × 20 × 20 × 8 = 9600 vertices, all triangles built by the constructor.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3 * granularity * granularity * 8);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	void initTexture(GL10 gl){
		ByteBuffer bb = ByteBuffer.allocateDirect(TEX_WIDTH * TEX_HEIGHT * 4);
		// Big-endian order lays out each int r<<24|g<<16|b<<8|a as the bytes R,G,B,A that GL_RGBA
		// with unsigned bytes expects.
		bb.order(ByteOrder.BIG_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		for(int y = 0; y < TEX_HEIGHT; ++y){
			for(int x = 0; x < TEX_WIDTH; ++x){
				boolean f = true;
				int r = 100, g = 100, b = 100;
				// Discs of squared radius under 1000 repeat every 300 pixels across the width;
				// pixel (50,100) lies in the first disc and becomes 0xFF6464FF.
				if(dst2(x % TEX_HEIGHT - center1x, y - center1y) < 1000){ r = 0xff; f = false; }
				if(dst2(x % TEX_HEIGHT - center2x, y - center2y) < 1000){ g = 0xff; f = false; }
				if(dst2(x % TEX_HEIGHT - center3x, y - center3y) < 1000){ b = 0xff; f = false; }
				// The top and bottom five rows get a red band.
				if(y < 5 || y + 5 > TEX_HEIGHT){ r = 0xff; f = false; }
				// Where no disc or band was drawn, three sine stripes ±3 pixels wide repeat every
				// 240 pixels and swing 30 pixels through five periods down the height.
				if(f && near(x % 240 - 40, (int)(30 * Math.sin(Math.PI * 10 * y / TEX_HEIGHT)), 3)){ r = g = 0xff; f = false; }
				if(f && near(x % 240 - 120, (int)(30 * Math.sin(Math.PI * 10 * y / TEX_HEIGHT)), 3)){ g = b = 0xff; f = false; }
				if(f && near(x % 240 - 200, (int)(30 * Math.sin(Math.PI * 10 * y / TEX_HEIGHT)), 3)){ r = b = 0xff; f = false; }
				// Pixels left untouched become white.
				if(f){ r = g = b = 0xff; }
				int color = (r << 24) | (g << 16) | (b << 8) | 0xff;
				ib.put(color);
			}
		}
		ib.position(0);
		bb.position(0);

		texture = new int[1];
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		// GL ES 1.x takes only power-of-two sizes, so the picture fills a corner of a 1024x512 texture
		// and the texture matrix maps u and v in 0..1 onto it, from the centre of its first texel to
		// that of its last.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 1024, 512, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, TEX_WIDTH, TEX_HEIGHT, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glTranslatef(0.5f / 1024, 0.5f / 512, 0);
		// With the translation this maps u=0 to texel 0.5/1024 and u=1 to 939.5/1024.
		gl.glScalef((TEX_WIDTH - 1) / 1024f, (TEX_HEIGHT - 1) / 512f, 1);
		// Later matrix calls would otherwise change the texture matrix instead of the model-view
		// matrix.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
}
