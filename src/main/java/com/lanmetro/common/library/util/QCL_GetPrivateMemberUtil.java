/*
 * Reads a field's value, or finds a method, by name through reflection, including private members
 * declared in superclasses. Each public entry point starts at the object's runtime class. Its
 * private overload moves up one level per recursive call through getSuperclass() until the name is
 * found or the parent becomes null above Object. Found members get setAccessible(true), and a miss
 * returns null after printing the trace.
 */
package com.lanmetro.common.library.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class QCL_GetPrivateMemberUtil {
    public static Object getPrivateMemberOfParent(Object object, String memberName) {
        return object == null ? null : getPrivateMemberOfParent(object, object.getClass(), memberName);
    }

    /**
     * The first declaration met while climbing wins, so a subclass field hiding a superclass field
     * of the same name is the one read.
     */
    private static Object getPrivateMemberOfParent(Object object, Class<?> cls, String memberName) {
        Object thisObject = null;
        if (cls == null || memberName == null || memberName.length() <= 0)
            return thisObject;

        Field field = null;
        try {
            field = cls.getDeclaredField(memberName);
            if (field == null)
                return thisObject;
        } catch (NoSuchFieldException e) {
            if (cls.getSuperclass() != null) {
                thisObject = getPrivateMemberOfParent(object, cls.getSuperclass(), memberName);
            } else {
                e.printStackTrace();
            }
            return thisObject;
        }

        try {
            field.setAccessible(true);
            // A field that holds null gives the same result as a field that was not found.
            thisObject = field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return thisObject;
    }

    public static Method getPrivateMethodFromClass(Object object, String methodName, Class<?>... varArgs) {
        return object == null ? null : getPrivateMethodFromClass(object, object.getClass(), methodName, varArgs);
    }

    /**
     * Parameter types must match the declaration exactly, with no boxing or widening: passing
     * Integer.class will not find a method taking int. The method is returned ready to invoke but
     * is not called.
     */
    private static Method getPrivateMethodFromClass(Object object, Class<?> cls, String methodName, Class<?>... varArgs) {
        Method method = null;
        if (cls == null || methodName == null || methodName.length() <= 0)
            return method;

        Method declaredMethod = null;
        try {
            declaredMethod = cls.getDeclaredMethod(methodName, varArgs);
            if (declaredMethod == null) {
                return null;
            }
        } catch (NoSuchMethodException e) {
            if (cls.getSuperclass() != null) {
                method = getPrivateMethodFromClass(object, cls.getSuperclass(), methodName, varArgs);
            } else {
                e.printStackTrace();
                method = null;
            }
            return method;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
