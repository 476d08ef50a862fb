package com.example.polygonspheretest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/***************************************************************
 * Stand-in for the GPU in tests: a GL10 that draws nothing    *
 * and records each call, its name and its arguments as passed *
 ***************************************************************/
public class RecordingGL {
	// One recorded call
	public static class Call {
		public final String name;
		public final Object[] args;
		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{ GL10.class },
			(proxy, method, args) -> { calls.add(new Call(method.getName(), args)); return null; });

	// The calls of one name, in order
	public List<Call> named(String name) {
		final List<Call> found = new ArrayList<Call>();
		for(Call c : calls)
			if(c.name.equals(name))
				found.add(c);
		return found;
	}
}
