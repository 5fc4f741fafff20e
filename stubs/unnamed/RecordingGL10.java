package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU (OpenGL ES 1 through GL10): records the name of every call, hands out
 * texture names 1, 2, 3... from glGenTextures and returns zero for everything else. Nothing in
 * the game reads other GL state.
 */
public class RecordingGL10 implements InvocationHandler {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
    private int nextName = 1;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL10";
        }
        calls.add(name);
        if (name.equals("glGenTextures")) {
            int[] names = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                names[(Integer) args[2] + i] = nextName++;
            }
        }
        Class<?> type = method.getReturnType();
        // glGetString returns null here, where a real GL10 context returns its vendor, version or
        // extension string.
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == float.class ? (Object) 0f : null;
    }

    public int count(String name) {
        return Collections.frequency(calls, name);
    }
}
