/*
 * Quaternion (w, x, y, z) arithmetic for the drag and spring rotations. It covers products,
 * conjugates and normalization, building a rotation from an axis and angle or from two direction
 * vectors, rescaling or damping a rotation's angle, a 4x4 matrix for GL, and slerp between vector
 * parts. Most methods return new objects, but normalize, scaleAngle and dampAngle change this one
 * in place, so a quaternion held by two references changes for both.
 */
package com.example.polygonspheretest;

/*
 * クォータニオン（四元数）を表すクラス
 * q=[w;v]と表される．q=w+xi+yj+zk \equiv (w,x,y,z)
 * i2=j2=k2=-1, ij=k, jk=i, ki=jである．
 * 折角なのでクォータニオンを使って回転させる．
 */
public class MyQuat {
	float w, x, y, z;
	
	//コンストラクタ
	// The default constructor gives the identity rotation.
	public MyQuat(){
		w=1.0f; x=0.0f; y=0.0f; z=0.0f;
	}
	
	//コピーコンストラクタ
	public MyQuat(MyQuat p){
		this.w = p.w;
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}

	//コンストラクタ(w,x,y,z)
	public MyQuat(float w, float x, float y, float z){
		this.w=w; this.x=x; this.y=y; this.z=z;
	}

	//長さを1にする
	void normalize(){
		// An all-zero quaternion gives mag = 0, which makes every component NaN.
		final double mag = Math.sqrt((w*w)+(x*x)+(y*y)+(z*z));
		w /= mag;
		x /= mag;
		y /= mag;
		z /= mag;
	}
		
	//共役なクォータニオンを返す
	MyQuat getConjugate(){
		final MyQuat tmp = new MyQuat();
		tmp.w =  w;
		tmp.x = -x;
		tmp.y = -y;
		tmp.z = -z;		
		return tmp;
	}
	
	//クォータニオンの積mulを求める
	MyQuat mul(final MyQuat op){
		final MyQuat tmp = new MyQuat();
		// Hamilton product this * op. For example, this = i = (0,1,0,0) and op = j = (0,0,1,0)
		// give w = 0, x = 0, y = 0 and z = 1, which is k, matching ij = k.
		tmp.w = w*op.w - (x*op.x + y*op.y + z*op.z);
		tmp.x = w*op.x + op.w*x +(y*op.z - z*op.y);
		tmp.y = w*op.y + op.w*y +(z*op.x - x*op.z);
		tmp.z = w*op.z + op.w*z +(x*op.y - y*op.x);
		return tmp;
	}

	//このクォータニオンの虚部を軸としてangleだけ回転するクォータニオンを返す
	MyQuat getRotation(float x, float y, float z, double angle){
		// The axis is this quaternion's own vector part after normalizing. For example, vector
		// part (0,0,2) with angle pi gives (0,0,0,1): w = cos(pi/2) = 0 and z = sin(pi/2) = 1.
		final MyQuat tmp = new MyQuat(this);
		double sin_angle = Math.sin(angle/2.0);
		tmp.w = 0.0f;
		tmp.normalize();
		tmp.w = (float)Math.cos(angle/2.0);
		tmp.x = (float)(tmp.x * sin_angle);
		tmp.y = (float)(tmp.y * sin_angle);
		tmp.z = (float)(tmp.z * sin_angle);
		return tmp;
	}
	
	MyQuat crossProduct(MyQuat op){
		MyQuat tmp = new MyQuat();
		tmp.w = 0.0f;
		tmp.x = y * op.z - z * op.y;
		tmp.y = z * op.x - x * op.z;
		tmp.z = x * op.y - y * op.x;
		return tmp;
	}
	
	//thisとopの虚部の外積を軸とし，wをcos(angle/2)とした回転を求める
	MyQuat getRotFromQuats(MyQuat op, double angle){
		// The cross product's length is |a||b| times the sine of the angle between them, so the
		// result is generally not unit. For example, (1,0,0) x (0,1,0) with angle pi/2 gives about
		// (0.707,0,0,1), with length about 1.22, which is why MyGLView normalizes it afterwards.
		MyQuat cp = crossProduct(op);
		cp.w = (float)Math.cos(angle/2.0);
		return cp;
	}

	//クォータニオンを変化させる(角度の大きさのみscale倍に変化)
	void scaleAngle(double scale){
		// The angle is only meaningful for a unit quaternion. Dividing by sin(th/2) recovers the
		// unit axis, but it divides by zero when w is 1, which is why MyGLView calls this only
		// when w < 1. For example, an angle of 1 rad with scale -0.2 flips the axis and gives an
		// angle of 0.2 rad, so w = cos 0.1 ≈ 0.995.
		double th = 2.0 *  Math.acos(w) ;
		x /= Math.sin(th/2.0);
		y /= Math.sin(th/2.0);
		z /= Math.sin(th/2.0);
		//scaleが負なら回転軸を反転させる
		if(scale < 0){
			x = -x;
			y = -y;
			z = -z;
			scale = -scale;
		}
		th = th* scale;
		x = (float)(x * Math.sin(th/2.0));
		y = (float)(y * Math.sin(th/2.0));
		z = (float)(z * Math.sin(th/2.0));
		w = (float)Math.cos(th/2.0);
	}
		
	//クォータニオンを変化させる(角度をattenuationだけ減らし，負になれば単位クォータニオンにする)
	void dampAngle(double attenuation){
		// This uses the same axis recovery as scaleAngle. At w = 1 the divisions give NaN, but th
		// then goes negative for any positive attenuation, and the reset below overwrites those
		// values.
		double th = 2.0 *  Math.acos(w);
		x /= Math.sin(th/2.0);
		y /= Math.sin(th/2.0);
		z /= Math.sin(th/2.0);
		th = th - attenuation;
		if(th < 0){
			// This reset writes exact zeros into x, y and z, which is what MyGLView's timer waits
			// for before it stops. For example, an angle of 0.2 with attenuation 0.01 gets here
			// after about 20 calls.
			w = 1.0f; x = 0.0f; y = 0.0f; z = 0.0f;
		}else{
			x = (float)(x * Math.sin(th/2.0));
			y = (float)(y * Math.sin(th/2.0));
			z = (float)(z * Math.sin(th/2.0));
			w  = (float)(Math.cos(th/2.0));
		}

	}
	
	//クォータニオンから回転行列を返す．単位クォータニオンの時のみ有効．
	double[] toMatrix(){
		final double x2 = x*x;
		final double y2 = y*y;
		final double z2 = z*z;
		final double xy = x*y;
		final double yz = y*z;
		final double zx = z*x;
		final double wx = w*x;
		final double wy = w*y;
		final double wz = w*z;
		final double[] m = new double[16];
		// Read in order, m[0..3], m[4..7] and m[8..11] are the rows of the usual rotation matrix
		// for q v q*. glLoadMatrixf reads the array column by column, so GL applies its transpose,
		// which is the rotation by the conjugate.
		m[ 0] = 1.0 - 2.0 * (y2 + z2);
		m[ 4] = 2.0 * (xy + wz);
		m[ 8] = 2.0 * (zx - wy);
		m[12] = 0;
		m[ 1] = 2.0 * (xy - wz);
		m[ 5] = 1.0 - 2.0 * (z2 + x2);
		m[ 9] = 2.0 * (yz + wx);
		m[13] = 0;
		m[ 2] = 2.0 * (zx + wy);
		m[ 6] = 2.0 * (yz - wx);
		m[10] = 1.0 - 2.0 * (x2 + y2);
		m[14] = 0;
		m[ 3] = 0;
		m[ 7] = 0;
		m[11] = 0;
		m[15] = 1;
		return m;
	}
	
	//クォータニオンから回転行列を返す．単位クォータニオンの時のみ有効．floatでの表現．
	float[] toMatrixf(){
		final double x2 = x*x;
		final double y2 = y*y;
		final double z2 = z*z;
		final double xy = x*y;
		final double yz = y*z;
		final double zx = z*x;
		final double wx = w*x;
		final double wy = w*y;
		final double wz = w*z;
		final float[] m = new float[16];
		// This has the same layout as toMatrix, cast to float; it is the one MyRenderer loads.
		m[ 0] = (float) (1.0 - 2.0 * (y2 + z2));
		m[ 4] = (float) (2.0 * (xy + wz));
		m[ 8] = (float) (2.0 * (zx - wy));
		m[12] = 0.0f;
		m[ 1] = (float) (2.0 * (xy - wz));
		m[ 5] = (float) (1.0 - 2.0 * (z2 + x2));
		m[ 9] = (float) (2.0 * (yz + wx));
		m[13] = 0.0f;
		m[ 2] = (float) (2.0 * (zx + wy));
		m[ 6] = (float) (2.0 * (yz - wx));
		m[10] = (float) (1.0 - 2.0 * (x2 + y2));
		m[14] = 0.0f;
		m[ 3] = 0.0f;
		m[ 7] = 0.0f;
		m[11] = 0.0f;
		m[15] = 1.0f;
		return m;
	}

	//虚部同士を球面線形補間する(wは0になる)
	MyQuat slerp( MyQuat op,  double t){
		MyQuat tmp;
		// A t of exactly 0 or 1 returns this or op itself, with w unchanged.
		if(t == 0)
			tmp = this;
		else if(t == 1)
			tmp = op;
		else{ 
			tmp = new MyQuat(); 
			final MyQuat np = new MyQuat(this);
			final MyQuat nq = new MyQuat(op);
			np.w=0; nq.w=0;
			np.normalize();
			nq.normalize();
			
			//0 <= a <= piのはず
			final double a = Math.acos(np.x * nq.x + np.y * nq.y + np.z * nq.z);
			final double sin_a_1_t = Math.sin((1.0-t)*a);
			final double sin_at = Math.sin(a*t);
			final double sin_a =  Math.sin(a);
			tmp.w = 0;
			tmp.x = (float)((np.x * sin_a_1_t + nq.x * sin_at)/sin_a);
			tmp.y = (float)((np.y * sin_a_1_t + nq.y * sin_at)/sin_a);
			tmp.z = (float)((np.z * sin_a_1_t + nq.z * sin_at)/sin_a);			
		}
		return tmp;
	}
}
