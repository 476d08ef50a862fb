/*
 * Runs the launched app's renderer through its three callbacks against a recording GL10 and checks
 * the calls it makes, in order. The surface-creation phase is checked for the enabled
 * capabilities, the light position, the texture upload and the texture matrix. Two size changes
 * are checked for the frustum in portrait and in landscape. One frame is checked for three draws,
 * the materials and the point where the sphere's rotation matrix is loaded. rec.calls is cleared
 * between phases, so each named(...).get(0) refers to the phase just run.
 */
package com.example.polygonspheretest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/***************************************************************
 * Job 2: the renderer's three callbacks, as the GL thread     *
 * calls them, read from a GL10 stand-in                       *
 ***************************************************************/
@RunWith(RobolectricTestRunner.class)
public class DrawTest {
	// The RGBA bytes of one texture pixel.
	static int[] pixel(ByteBuffer texture, int x, int y) {
		// Rows are 940 pixels wide at 4 bytes each, so (50,100) starts at (100*940+50)*4 = 376200;
		// the & 0xff turns Java's signed bytes into 0..255, so byte -1 reads as 255.
		final int i = (y * 940 + x) * 4;
		return new int[]{ texture.get(i) & 0xff, texture.get(i + 1) & 0xff, texture.get(i + 2) & 0xff, texture.get(i + 3) & 0xff };
	}

	@Test
	public void drawsTexturedSphereOverCheckeredGround() throws Exception {
		// The renderer comes from the activity the launcher intent opens, so these calls hit the
		// same object that the app wires up.
		final MyRenderer renderer = StartTest.launch().myRenderer;
		final RecordingGL rec = new RecordingGL();

		// A null EGLConfig is passed, so this phase must not read its config argument.
		renderer.onSurfaceCreated(rec.gl, null);
		final List<Object> enabled = new ArrayList<Object>();
		for(RecordingGL.Call c : rec.named("glEnable"))
			enabled.add(c.args[0]);
		// List equality also checks that the capabilities are enabled in exactly this order and
		// only once each.
		assertEquals(Arrays.<Object>asList(GL10.GL_DEPTH_TEST, GL10.GL_LIGHTING, GL10.GL_LIGHT0, GL10.GL_CULL_FACE), enabled);
		// Argument 2 of glLightfv is the parameter array; w = 1 makes this a positional light at
		// (3,4,10).
		assertArrayEquals(new float[]{ 3, 4, 10, 1 }, (float[])rec.named("glLightfv").get(0).args[2], 0);
		// ES 1.x takes only power-of-two sizes: the 940x300 picture fills a corner of 1024x512, and the
		// texture matrix maps 0..1 onto its texel centres
		assertEquals(Arrays.<Object>asList(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 1024, 512, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null),
				Arrays.asList(rec.named("glTexImage2D").get(0).args));
		// Argument 8 of this call is the pixel buffer that is read below.
		final Object[] tex = rec.named("glTexSubImage2D").get(0).args;
		assertEquals(Arrays.<Object>asList(GL10.GL_TEXTURE_2D, 0, 0, 0, 940, 300, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE),
				Arrays.asList(tex).subList(0, 8));
		// With the scale below, u = 0 lands on 0.5/1024, the centre of texel 0, and u = 1 lands on
		// (0.5+939)/1024, the centre of texel 939; the same holds vertically with 300 rows in 512.
		assertEquals(Arrays.<Object>asList(0.5f / 1024, 0.5f / 512, 0f), Arrays.asList(rec.named("glTranslatef").get(0).args));
		assertEquals(Arrays.<Object>asList(939f / 1024, 299f / 512, 1f), Arrays.asList(rec.named("glScalef").get(0).args));
		final ByteBuffer texture = (ByteBuffer)tex[8];
		assertArrayEquals(new int[]{ 255, 100, 100, 255 }, pixel(texture, 50, 100));	// red dot
		assertArrayEquals(new int[]{ 255, 255, 255, 255 }, pixel(texture, 90, 150));	// white
		assertArrayEquals(new int[]{ 255, 255, 100, 255 }, pixel(texture, 40, 150));	// yellow wave

		// Cleared so that the first glTranslatef found below is the one made by onSurfaceChanged.
		rec.calls.clear();
		// The aspect ratio, about 1.778.
		final float tall = 1920f / 1080;
		renderer.onSurfaceChanged(rec.gl, 1080, 1920);
		renderer.onSurfaceChanged(rec.gl, 1920, 1080);
		// The shorter screen side spans -1..1 and the longer side stretches by the aspect; near is
		// 2 and far is 10 in both orientations.
		assertEquals(Arrays.<Object>asList(-1f, 1f, -tall, tall, 2f, 10f), Arrays.asList(rec.named("glFrustumf").get(0).args));
		assertEquals(Arrays.<Object>asList(-tall, tall, -1f, 1f, 2f, 10f), Arrays.asList(rec.named("glFrustumf").get(1).args));
		// A unit sphere moved 3 back spans depths 2 to 4, which lies inside the near and far
		// planes.
		assertEquals(Arrays.<Object>asList(0f, 0f, -3f), Arrays.asList(rec.named("glTranslatef").get(0).args));

		// Both rotations are unit quaternions, since 0.8²+0.6² = 1.
		renderer.currentRot = new MyQuat(0.8f, 0.6f, 0, 0);
		renderer.draggedRot = new MyQuat(0.6f, 0, 0, 0.8f);
		rec.calls.clear();
		renderer.onDrawFrame(rec.gl);
		final List<RecordingGL.Call> draws = rec.named("glDrawArrays");
		// The first two draws use 192 vertices each, the ground's count in MeshTest, and the last
		// draws the sphere.
		assertEquals(3, draws.size());
		for(int i = 0; i < 3; ++i)
			assertEquals(Arrays.<Object>asList(GL10.GL_TRIANGLES, 0, i < 2 ? 192 : 9600), Arrays.asList(draws.get(i).args));
		final List<RecordingGL.Call> materials = rec.named("glMaterialfv");
		assertEquals(0.7f, ((float[])materials.get(0).args[2])[0], 0);
		assertEquals(0.3f, ((float[])materials.get(1).args[2])[0], 0);
		// The only glRotatef of the frame is 90 degrees about y.
		assertEquals(Arrays.<Object>asList(90f, 0f, 1f, 0f), Arrays.asList(rec.named("glRotatef").get(0).args));
		// the sphere, and only the sphere, is drawn under currentRot·draggedRot
		final RecordingGL.Call load = rec.named("glLoadMatrixf").get(0);
		// Quaternion products do not commute, so this also checks that currentRot comes first.
		assertArrayEquals(new MyQuat(0.8f, 0.6f, 0, 0).mul(new MyQuat(0.6f, 0, 0, 0.8f)).toMatrixf(), (float[])load.args[0], 0);
		// indexOf matches Call objects by identity, because Call does not override equals, so this
		// finds these exact calls in the frame's sequence.
		assertTrue(rec.calls.indexOf(draws.get(1)) < rec.calls.indexOf(load) && rec.calls.indexOf(load) < rec.calls.indexOf(draws.get(2)));
	}
}
