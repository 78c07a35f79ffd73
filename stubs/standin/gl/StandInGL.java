/*
 * Stand-in for the device's OpenGL ES 1.1 renderer (GL10, GL11 and GL11Ext in one object). It
 * draws nothing: glGenTextures hands out fresh names, glGetString(GL_EXTENSIONS) lists the
 * extensions it stands for, glGetError answers GL_NO_ERROR and every other call does nothing.
 */
package standin.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class StandInGL implements InvocationHandler {
	public static final String EXTENSIONS = "GL_OES_draw_texture GL_OES_matrix_get GL_OES_point_size_array";

	private final String mExtensions;
	private int mNextTextureName = 1;

	private StandInGL(String extensions) {
		mExtensions = extensions;
	}

	/** A GL that offers the given space-separated extensions. */
	public static GL10 create(String extensions) {
		return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new StandInGL(extensions));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = mNextTextureName++;
			return null;
		}
		if (name.equals("glGetString")) {
			// Any name other than GL_EXTENSIONS yields one fixed text here, whereas OpenGL ES
			// reports the driver's own vendor, renderer and version.
			return (Integer) args[0] == GL10.GL_EXTENSIONS ? mExtensions : "StandInGL";
		}
		if (name.equals("toString")) return "StandInGL[" + mExtensions + "]";
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("equals")) return proxy == args[0];
		Class<?> type = method.getReturnType();
		// Boolean queries such as glIsEnabled answer false here whatever was set, unlike OpenGL
		// ES.
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		return null;
	}
}
