/*
 * Checks both meshes geometrically. The sphere's interleaved array is read directly, at 5 floats
 * per vertex (x, y, z, u, v) and 3 vertices per triangle, and is tested for unit radius, texture
 * range, seam side and winding. The ground is drawn into a recording GL10, and its vertex and
 * normal buffers are read back from the pointer calls.
 */
package com.example.polygonspheretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/***************************************************************
 * The sphere's and the ground's meshes                        *
 ***************************************************************/
public class MeshTest {
	@Test
	public void sphereVerticesLieOnUnitSphereFacingOutward() {
		final float[] v = new MySphere().vertex;
		// This is the number of floats per octant: granularity² triangles of 3 vertices at 5
		// floats each, which lets i / octant give the octant index.
		final int octant = MySphere.granularity * MySphere.granularity * 3 * 5;
		for(int i = 0; i < v.length; i += 5) {
			// Allows 1e-5 of float error in the radius.
			assertEquals(1.0, Math.sqrt(v[i] * v[i] + v[i + 1] * v[i + 1] + v[i + 2] * v[i + 2]), 1e-5);
			assertTrue(v[i + 3] >= 0 && v[i + 3] <= 1 && v[i + 4] >= 0 && v[i + 4] <= 1);
			// the -x,-z octants (the 6th and the 8th) keep u on their side of the seam
			if(i / octant == 5 || i / octant == 7)
				assertTrue(v[i + 3] <= 0.25f + 1e-6f);
		}
		// counter-clockwise seen from outside, so back-face culling keeps the near side
		for(int i = 0; i < v.length; i += 15) {
			// These are the two edges of the triangle that starts at i, the vertex that is 15
			// floats, or one triangle, in.
			final double ax = v[i + 5] - v[i], ay = v[i + 6] - v[i + 1], az = v[i + 7] - v[i + 2];
			final double bx = v[i + 10] - v[i], by = v[i + 11] - v[i + 1], bz = v[i + 12] - v[i + 2];
			// The edge cross product dotted with a vertex of a unit sphere centred at the origin
			// is positive only when the face normal points outward.
			assertTrue((ay * bz - az * by) * v[i] + (az * bx - ax * bz) * v[i + 1] + (ax * by - ay * bx) * v[i + 2] > 0);
		}
	}

	@Test
	public void groundIs32SquaresFacingUp() {
		final RecordingGL rec = new RecordingGL();
		new MyGround().draw(rec.gl);
		// glVertexPointer takes (size, type, stride, pointer) and glNormalPointer takes (type,
		// stride, pointer), which is why the buffers sit at arguments 3 and 2.
		final FloatBuffer vertices = (FloatBuffer)rec.named("glVertexPointer").get(0).args[3];
		final FloatBuffer normals = (FloatBuffer)rec.named("glNormalPointer").get(0).args[2];
		assertEquals(192 * 3, vertices.capacity());
		final Set<String> corners = new HashSet<String>();
		for(int i = 0; i < 192 * 3; i += 3) {
			assertEquals(-1.2f, vertices.get(i + 1), 0);
			assertEquals(0, normals.get(i), 0);
			assertEquals(1, normals.get(i + 1), 0);
			assertEquals(0, normals.get(i + 2), 0);
			// Each square is 2 triangles of 3 vertices at 3 floats, or 18 floats, so this reads
			// the first corner of each square.
			if(i % 18 == 0) {
				// The int cast truncates, so the parity check holds only for whole-number corners.
				final int x = (int)vertices.get(i), z = (int)vertices.get(i + 2);
				// Only squares with an even x+z are drawn, which gives the checkerboard; Java's %
				// gives 0 for negative even sums as well.
				assertEquals(0, (x + z) % 2);
				corners.add(x + "," + z);
			}
		}
		// The Set drops duplicates, so 32 distinct corners mean 32 different squares rather than
		// repeated ones.
		assertEquals(32, corners.size());
	}
}
