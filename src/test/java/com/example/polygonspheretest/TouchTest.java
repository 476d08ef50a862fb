/*
 * Sends synthetic touches to the launched view and reads the renderer's three quaternion fields
 * afterwards. A drag must set draggedRot. A release must fold the drag into a spring turned the
 * opposite way and switch to continuous rendering until a timer damps the spring to identity. A
 * tap must leave every field the same identity object. assertQuat is shared with MyQuatTest.
 */
package com.example.polygonspheretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/***************************************************************
 * Jobs 3 to 5: drag, release and tap on the launched view     *
 ***************************************************************/
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	MyGLView view;
	MyRenderer renderer;
	/**
	 * These hold the view's centre, where every touch starts.
	 */
	float cx, cy;

	@Before
	public void launch() throws Exception {
		view = StartTest.launch();
		renderer = view.myRenderer;
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
	}

	void touch(int action, float x, float y) {
		// The arguments are (downTime, eventTime, action, x, y, metaState).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void assertQuat(double w, double x, double y, double z, MyQuat q, double delta) {
		assertEquals(w, q.w, delta);
		assertEquals(x, q.x, delta);
		assertEquals(y, q.y, delta);
		assertEquals(z, q.z, delta);
	}

	@Test
	public void dragRightTurnsSphereRightAboutY() {
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 100, cy);
		final MyQuat q = renderer.draggedRot;
		assertEquals(1.0, Math.sqrt(q.w * q.w + q.x * q.x + q.y * q.y + q.z * q.z), 1e-6);
		// A purely horizontal drag turns only about y.
		assertEquals(0.0f, q.x, 0);
		assertEquals(0.0f, q.z, 0);
		assertTrue(q.w < 1);
		// the front of the sphere, (0,0,1), follows the finger to the right
		assertTrue(renderer.currentRot.mul(q).toMatrixf()[8] > 0);
	}

	@Test
	public void releaseSpringsBackThenSettles() throws Exception {
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 100, cy);
		// This copies the rotation, because the release resets the renderer's value.
		final MyQuat dragged = new MyQuat(renderer.draggedRot);
		// The full turn angle is 2·acos(w).
		final double dragAngle = 2 * Math.acos(dragged.w);
		touch(MotionEvent.ACTION_UP, cx + 100, cy);

		assertQuat(1, 0, 0, 0, renderer.draggedRot, 0);
		// the timer's first tick may already have damped the spring
		final MyQuat spring = renderer.springRot;
		assertTrue(spring.y * dragged.y < 0);
		// Allows 1e-6 for float error.
		assertTrue(2 * Math.acos(spring.w) <= 0.2 * dragAngle + 1e-6);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

		final long deadline = System.currentTimeMillis() + 10000;
		// Polls every 10 ms for up to 10 s until the spring has settled.
		while(view.getRenderMode() != GLSurfaceView.RENDERMODE_WHEN_DIRTY && System.currentTimeMillis() < deadline)
			Thread.sleep(10);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		// every tick queued before has run on the GL thread once this one has
		final CountDownLatch done = new CountDownLatch(1);
		// Events queued to the GL thread run in order, so this latch opens only after earlier
		// ticks.
		view.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));

		assertQuat(1, 0, 0, 0, renderer.springRot, 0);
		// turned back by 0.2 of the drag's angle, then by 0.01 rad less each tick
		double back = 0;
		for(double a = 0.2 * dragAngle; a >= 0; a -= 0.01)
			back += a;
		// For example, a drag of 0.1 rad springs back about 0.02+0.01 = 0.03, leaving 0.07 rad,
		// whose half-angle is 0.035.
		final double left = (dragAngle - back) / 2;
		assertQuat(Math.cos(left), 0, Math.signum(dragged.y) * Math.sin(left), 0, renderer.currentRot, 1e-3);
	}

	@Test
	public void tapTurnsNothing() {
		final MyQuat current = renderer.currentRot, dragged = renderer.draggedRot, spring = renderer.springRot;
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		// nor does an up away from the down point with no move between
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx + 100, cy);
		// assertSame requires that no new objects were assigned, not just equal values.
		assertSame(current, renderer.currentRot);
		assertSame(dragged, renderer.draggedRot);
		assertSame(spring, renderer.springRot);
		for(MyQuat q : new MyQuat[]{ current, dragged, spring })
			assertQuat(1, 0, 0, 0, q, 0);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}
}
