/*
 * Builds a checkerboard floor in the plane y = -1.2 and draws it with the GL10 fixed-function
 * pipeline. The constructor writes triangles only for squares whose i+j is even, along with
 * matching upward normals, into native-order direct buffers. draw renders that single set of
 * triangles twice, the second time turned 90 degrees about the y axis, so the same triangles fill
 * the squares of the other color.
 */
package com.example.polygonspheretest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/* 
 * 地面を表すクラス
 */
public class MyGround {
	//頂点のテーブル
	private final FloatBuffer mVertexBuffer;
	private final FloatBuffer mNormalBuffer;

	//コンストラクタ
	public MyGround() {
		//市松模様の片方のマスを三角形2枚ずつで作る
		float vertices[] = new float[576];
		float normals[] = new float[576];
		int idx = 0;
		// i and j each run from -4 to 3, giving 64 squares. Java's % yields 0 for every even sum,
		// including negative ones, so 32 squares pass the test; each needs 6 vertices of 3 floats,
		// and 32 * 18 = 576 fills both arrays exactly.
		for(int i = -4; i < 4; ++i)
			for(int j = -4; j < 4; ++j) {
				if((i+j)%2 == 0) {
					vertices[idx++] = i  ;  vertices[idx++] = -1.2f; vertices[idx++] = j  ; // 1
					vertices[idx++] = i  ;  vertices[idx++] = -1.2f; vertices[idx++] = j+1; // 2
					vertices[idx++] = i+1;  vertices[idx++] = -1.2f; vertices[idx++] = j+1; // 3
					vertices[idx++] = i+1;  vertices[idx++] = -1.2f; vertices[idx++] = j+1; // 3
					vertices[idx++] = i+1;  vertices[idx++] = -1.2f; vertices[idx++] = j  ; // 4
					vertices[idx++] = i  ;  vertices[idx++] = -1.2f; vertices[idx++] = j  ; // 1
					// idx has already moved past this square's 18 vertex floats, so the offsets
					// idx-18 through idx-1 put each normal at the same index as its vertex.
					normals[idx-18] = 0.0f; normals[idx-17] = 1.0f; normals[idx-16] = 0.0f; // 0,1,0
					normals[idx-15] = 0.0f; normals[idx-14] = 1.0f; normals[idx-13] = 0.0f; // 0,1,0
					normals[idx-12] = 0.0f; normals[idx-11] = 1.0f; normals[idx-10] = 0.0f; // 0,1,0
					normals[idx-9 ] = 0.0f; normals[idx-8 ] = 1.0f; normals[idx-7 ] = 0.0f; // 0,1,0
					normals[idx-6 ] = 0.0f; normals[idx-5 ] = 1.0f; normals[idx-4 ] = 0.0f; // 0,1,0
					normals[idx-3 ] = 0.0f; normals[idx-2 ] = 1.0f; normals[idx-1 ] = 0.0f; // 0,1,0
				}
			}
		
		//頂点データのバイト数は
		//float型の変数のバイト数 * 頂点配列の次元数 * 頂点数
		int numBytes = ( Float.SIZE / 8 ) * idx;
		//データを格納するバッファを確保する
		ByteBuffer vbb = ByteBuffer.allocateDirect( numBytes );
		// GL reads the floats straight from this memory, so it must be direct and in the
		// platform's byte order. With idx = 576, numBytes is 4 * 576 = 2304.
		vbb.order( ByteOrder.nativeOrder() );
		//バッファに頂点データを設定してポインタを戻す
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		// put leaves the position at the end, and GL reads from the current position, so the
		// buffer is rewound to 0.
		mVertexBuffer.position(0);

		numBytes = ( Float.SIZE / 8 ) * idx;
		ByteBuffer nbb = ByteBuffer.allocateDirect( numBytes );
		nbb.order( ByteOrder.nativeOrder() );
		mNormalBuffer = nbb.asFloatBuffer();
		mNormalBuffer.put(normals);
		mNormalBuffer.position(0);
	}
	
	//描画する
	public void draw(final GL10 gl) {
		//頂点バッファを登録
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT,0, mNormalBuffer);//Normalバッファを登録
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

		final float[] mat_diff = { 0.7f, 0.7f, 0.7f, 1.0f };
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mat_diff, 0 );
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 192); //描画
		// Turning 90 degrees about y moves square (i, j) onto one whose index sum has the other
		// parity, so the same 192 vertices now cover the odd squares in the darker gray. The turn
		// stays in the modelview matrix until the caller reloads it.
		gl.glRotatef(90, 0.0f, 1.0f, 0.0f);
		final float[] mat_diff_grnd = { 0.3f, 0.3f, 0.3f, 1.0f };
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mat_diff_grnd, 0 );
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 192); //描画


	}
}
