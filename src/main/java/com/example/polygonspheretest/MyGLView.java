package com.example.polygonspheretest;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

/***************************************************************
 *GLSurfaceViewを拡張し，タッチイベントを処理する           *
 ***************************************************************/
public class MyGLView extends GLSurfaceView {
	MyRenderer myRenderer;
	float clickedX = 0.0f;
	float clickedY = 0.0f;
	
	//コンストラクタ
	public MyGLView(Context context) {
		super(context);
		myRenderer = new MyRenderer();
		setRenderer(myRenderer);
		// Frames are drawn only on requestRender(); the spring timer below switches to continuous
		// drawing and back.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//手動で再描画するモードに設定する
	}
	
	//タッチイベントの処理
	@Override
	public boolean onTouchEvent(final MotionEvent e) {

		final float x = e.getX();
		final float y = e.getY();
		
		switch(e.getAction()) {
		case MotionEvent.ACTION_DOWN: //タッチしたとき
			System.out.println("ACTION_DOWN (" + x + "," + y + ")");
			clickedX = x;
			clickedY = y;
			break;
		case MotionEvent.ACTION_MOVE: {//画面上でタッチしたまま移動中
			final float dragx = x - clickedX;
			final float dragy = y - clickedY;
			System.out.println("ACTION_MOVE (" + x + "," + y + ")");
			if(!(dragx == 0.0f && dragy == 0.0f)){//指が動いていれば
				final MyQuat motion_from = new MyQuat();
				final MyQuat motion_to = new MyQuat();
				final int W = getWidth(); //ビュー幅[px]
				final int H = getHeight(); //ビュー高さ[px]
				float distance;
				distance = (float)Math.sqrt(dragx*dragx+dragy*dragy);
				
				motion_from.w = 0.0f;
				// Maps the touch to -0.5..0.5 per axis with y flipped, since screen y grows
				// downward; a touch at the view centre gives (0,0,1).
				motion_from.x = clickedX/W-0.5f;//正規化
				motion_from.y = 0.5f-clickedY/H;//正規化
				motion_from.z = 1.0f; //奥手方向にあるものとする
				motion_from.normalize();
				
				motion_to.w = 0.0f;
				motion_to.x = x/W-0.5f;//正規化
				motion_to.y = 0.5f-y/H;//正規化
				motion_to.z = 1.0f; //奥手方向にあるものとする
				motion_to.normalize();

				// The axis is the cross product of the two touch vectors and the angle is atan of
				// the drag in pixels, so a 100 px drag gives about 1.56 rad.
				myRenderer.draggedRot = motion_to.getRotFromQuats(motion_from, Math.atan(distance));
				myRenderer.draggedRot.normalize();
			}
			requestRender(); //再描画
			break;
		}
		case MotionEvent.ACTION_UP: //ドラッグ終了
			System.out.println("ACTION_UP (" + x + "," + y + ")");
			// An up away from the down point with no move between leaves draggedRot the identity, which
			// has no angle to spring back, so it counts as a click too.
			if(( x != clickedX || y != clickedY) && myRenderer.draggedRot.w < 1.0f){ //クリックでなければ
				// Folds the drag into currentRot before draggedRot is reset, so the sphere stays
				// where it was released.
				myRenderer.currentRot = myRenderer.currentRot.mul(myRenderer.draggedRot);
				myRenderer.springRot = myRenderer.draggedRot;
				myRenderer.springRot.scaleAngle(-0.2); //反発
				// springRot now holds the old draggedRot object, so draggedRot must get a new
				// instance rather than be changed in place.
				myRenderer.draggedRot = new MyQuat();
				requestRender(); //再描画
				final Timer timer = new Timer(false);//false-->非デーモンスレッド
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the GL thread so currentRot is not changed while onDrawFrame
						// reads it.
						queueEvent(new Runnable() {	//GLスレッド上でupdateValuesByTick()を呼び出す
							public void run() {
								myRenderer.updateValuesByTick();
							}
						});
						
						//回転が無くなったら
						if(myRenderer.springRot.x == 0.0f && myRenderer.springRot.y == 0.0f && myRenderer.springRot.z == 0.0f){
							// dampAngle sets the axis to exactly zero once the angle runs out,
							// which ends the timer.
							setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
							timer.cancel(); // ends the timer's thread too, not only this task
						}
					}
				}, 0, 30); //30ms周期で実行
				setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); //自動的に再描画するモードに変更
			}
			break;
		}
		return true;
	}
}
