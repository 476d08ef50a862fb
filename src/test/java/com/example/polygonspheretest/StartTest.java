/*
 * Resolves the app's launch intent through the package manager, builds that activity with
 * Robolectric's setup lifecycle and returns the view in its content frame. The test then checks
 * that the view owns a MyRenderer and redraws only on request.
 */
package com.example.polygonspheretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/***************************************************************
 * Job 1: the launcher intent opens the activity and its view  *
 ***************************************************************/
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	// Starts the app as the launcher does and returns the view that the activity shows.
	static MyGLView launch() throws Exception {
		// Returns null if the manifest declares no launcher activity, which would fail at the next
		// line.
		final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.polygonspheretest");
		final Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		final ViewGroup content = Robolectric.buildActivity(activity, intent).setup().get().findViewById(android.R.id.content);
		// setContentView puts the view as the only child of the content frame.
		return (MyGLView)content.getChildAt(0);
	}

	@Test
	public void launcherOpensGLViewDrawingWhenAsked() throws Exception {
		final MyGLView view = launch();
		assertTrue(view.myRenderer instanceof MyRenderer);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}
}
