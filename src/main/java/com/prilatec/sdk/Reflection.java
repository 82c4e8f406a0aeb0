package com.prilatec.sdk;

import java.lang.reflect.Constructor;

public class Reflection<T> {
    /**
     * The public constructor with exactly these parameter types, or null when the class or the
     * constructor is missing.
     */
    public static Constructor<?> getConstructor(String className, Class<?>... types) {
        try {
            return Class.forName(className).getConstructor(types);
        } catch (Exception e) {
            LogUtil.write_Log("Reflection", "getConstructor : " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public T createInstance(Constructor<?> constructor, Object... args) {
        if (constructor == null) {
            return null;
        }
        try {
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            LogUtil.write_Log("Reflection", "createInstance : " + e);
            return null;
        }
    }
}
