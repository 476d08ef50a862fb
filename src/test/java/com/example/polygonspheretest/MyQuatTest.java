/*
 * Checks the MyQuat operations used elsewhere: the order of the product, angle scaling with a
 * negative factor, angle damping that stops exactly at identity, and the column-major matrix.
 */
package com.example.polygonspheretest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/***************************************************************
 * The quaternion rules that the drag and the spring rest on   *
 ***************************************************************/
public class MyQuatTest {
	@Test
	public void mulIsHamiltonProductInOrder() {
		// Worked: w = 5−12−21−32 = −60, x = 6+10+24−28 = 12, y = 7−16+15+24 = 30, z = 8+14−18+20 =
		// 24.
		TouchTest.assertQuat(-60, 12, 30, 24, new MyQuat(1, 2, 3, 4).mul(new MyQuat(5, 6, 7, 8)), 1e-5);
		TouchTest.assertQuat(0, 0, 0, 1, new MyQuat(0, 1, 0, 0).mul(new MyQuat(0, 0, 1, 0)), 1e-5);	// ij = k
		TouchTest.assertQuat(0, 0, 0, -1, new MyQuat(0, 0, 1, 0).mul(new MyQuat(0, 1, 0, 0)), 1e-5);	// ji = -k
	}

	@Test
	public void negativeScaleFlipsAxisAndScalesAngle() {
		// A half-angle of 0.3 about x, which is a 0.6 rad turn.
		final MyQuat q = new MyQuat((float)Math.cos(0.3), (float)Math.sin(0.3), 0, 0);
		q.scaleAngle(-0.5);
		// A factor of −0.5 halves the angle to 0.3 rad, or half-angle 0.15, and reverses the axis.
		TouchTest.assertQuat(Math.cos(0.15), -Math.sin(0.15), 0, 0, q, 1e-5);
	}

	@Test
	public void dampAngleEndsAtIdentity() {
		final MyQuat q = new MyQuat((float)Math.cos(0.125), 0, 0, (float)Math.sin(0.125));
		// The full angle of 0.25 loses 0.1, leaving 0.15, which is half-angle 0.075.
		q.dampAngle(0.1);
		TouchTest.assertQuat(Math.cos(0.075), 0, 0, Math.sin(0.075), q, 1e-4);
		q.dampAngle(0.1);
		q.dampAngle(0.1);
		// After 0.05 the next step would pass zero, and the result must be exactly the identity
		// (delta 0).
		TouchTest.assertQuat(1, 0, 0, 0, q, 0);
	}

	@Test
	public void columnMajorMatrixTurnsAsConjugateSandwich() {
		final MyQuat q = new MyQuat(1, 2, 3, 4);
		q.normalize();
		final float[] v = { 0.5f, -2, 1 };
		final float[] m = q.toMatrixf();
		// The column-major matrix must turn v the same way as conj(q)·v·q.
		final MyQuat turned = q.getConjugate().mul(new MyQuat(0, v[0], v[1], v[2])).mul(q);
		for(int row = 0; row < 3; ++row)
			assertEquals(new float[]{ turned.x, turned.y, turned.z }[row], m[row] * v[0] + m[4 + row] * v[1] + m[8 + row] * v[2], 1e-5);
		// The matrix carries no translation part.
		assertEquals(0, m[12] * m[12] + m[13] * m[13] + m[14] * m[14], 0);
		assertEquals(1, m[15], 0);
	}
}
