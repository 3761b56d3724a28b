package cn.selnorex.core.util;

import cn.selnorex.core.presenter.BaseContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the class given as a type argument of an object's generic superclass.
 */
public class TUtil {

    /**
     * Returns a new instance of type argument {@code index} of the object's generic superclass,
     * made with its one-argument constructor that takes the context, or null when it can't be made.
     */
    public static Object getNewRepository(Object o, int index, BaseContext context) {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
            if (!(argument instanceof Class)) {
                continue;
            }
            for (Constructor<?> constructor : ((Class<?>) argument).getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 1 && parameters[0].isInstance(context)) {
                    try {
                        return constructor.newInstance(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return null;
        }
        return null;
    }
}
