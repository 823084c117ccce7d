/*
 * Stand-in for a GL10 context. Every call does nothing and returns 0, false or null, except
 * glGenTextures (the int[] form the code calls), which hands out fresh texture ids (1, 2, 3,
 * ..., never reused).
 */
package jp.talveren.android.sdk.view;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

final class StubGL10 implements InvocationHandler {

    private int mNextId = 1;

    static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, new StubGL10());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            return name.equals("hashCode") ? (Object) System.identityHashCode(proxy) : "StubGL10";
        }
        if (name.equals("glGenTextures")) {
            int n = (Integer) args[0];
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < n; i++) {
                ids[offset + i] = mNextId++;
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        // A one-element array of a primitive type holds that type's default value.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
