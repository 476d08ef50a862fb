/*
 * Draws each frame: the floor in a fixed position, then the sphere turned by the committed
 * rotation composed with any drag in progress. MyGLView writes currentRot, draggedRot and
 * springRot from touch events. After a release, it has updateValuesByTick run on the GL thread
 * every 30 ms, so the spring keeps turning the sphere while it decays.
 */
package com.example.polygonspheretest;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/***************************************************************
 * レンダラクラス                                              *
 ***************************************************************/
public class MyRenderer implements GLSurfaceView.Renderer {
	float xrot = 0.0f;
	float yrot = 0.0f;
	
	//描画するオブジェクトのインスタンス
	MySphere sphere;
	MyGround ground;
	
	//回転を表すクォータニオン
	MyQuat currentRot;
	MyQuat draggedRot;
	MyQuat springRot;
	
	//コンストラクタ
	public MyRenderer() {
		sphere = new MySphere();
		ground = new MyGround();
		currentRot = new MyQuat();
		draggedRot = new MyQuat();
		springRot = new MyQuat();
	}
	
	public void onDrawFrame(final GL10 gl) {
		//フレームバッファ・デプスバッファをクリア
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		ground.draw(gl);
		
        // draggedRot stays the identity except during a drag, so at rest the sphere shows
        // currentRot alone. glLoadMatrixf replaces the modelview matrix, which also discards the
        // 90-degree turn that ground.draw left in it.
        final float[] rotMat = currentRot.mul(draggedRot).toMatrixf();
        gl.glLoadMatrixf(rotMat, 0);
		sphere.draw(gl);
	}
	
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		//ビューポートをビューに合わせる
		gl.glViewport(0, 0, width, height);
		
		//投影法を透視投影に
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The shorter side spans -1 to 1 at near plane 2, and the longer side scales with the
		// aspect ratio. For example, 1080x1920 gives top and bottom at ±1.78. The translate below
		// places the origin 3 units away, between the near plane at 2 and the far plane at 10.
		if(height > width)
			gl.glFrustumf(-1.0f, 1.0f, -(float)height/width, (float)height/width, 2, 10);
		else
			gl.glFrustumf(-(float)width/height, (float)width/height, -1.0f, 1.0f, 2, 10);
		
		//視点を視線方向へ3平行移動
		gl.glTranslatef(0, 0, -3);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//隠面消去を有効化
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);		

		gl.glEnable(GL10.GL_LIGHTING); // Lightingを使用可とする
		gl.glEnable(GL10.GL_LIGHT0);   // 光源を使用可とする
		gl.glEnable(GL10.GL_CULL_FACE); // BACKカリングを使用可とする
		
		//光源を設定
		final float[] lightpos = { 3.0f, 4.0f, 10.0f, 1.0f }; // 光源の位置
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightpos, 0 );
		
		//テクスチャ読み込み
		sphere.initTexture(gl);
	}
	
	public void updateValuesByTick(){
		// Each tick applies the current spring rotation and then shrinks its angle by 0.01 rad.
		// Because the axis stays the same, a 0.2 rad spring adds roughly 0.2 + 0.19 + ... ≈ 2.1
		// rad before it becomes the identity.
		currentRot = currentRot.mul(springRot);
		springRot.dampAngle(0.01);
	}
}
