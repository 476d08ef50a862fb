package com.example.polygonspheretest;

import android.app.Activity;
import android.os.Bundle;

/***************************************************************
 * The launcher activity: its whole content is a MyGLView      *
 ***************************************************************/
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new MyGLView(this));
	}
}
