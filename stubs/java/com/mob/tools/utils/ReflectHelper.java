/*
 * Stand-in for the tool library's (com.mob) reflection helper: classes are imported under a
 * short name (the simple name, or an alias) and then made and called by name.
 */
package com.mob.tools.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ReflectHelper {
	private static final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();

	/** Imports a class under its simple name (after the last '.' or '$'). */
	public static void importClass(String className) throws ClassNotFoundException {
		String alias = className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
		importClass(alias, className);
	}

	public static synchronized void importClass(String alias, String className) throws ClassNotFoundException {
		classes.put(alias, Class.forName(className));
	}

	private static synchronized Class<?> classOf(String alias) throws ClassNotFoundException {
		Class<?> cls = classes.get(alias);
		if (cls == null) {
			throw new ClassNotFoundException(alias + " was not imported");
		}
		return cls;
	}

	public static Object newInstance(String alias, Object... args) throws Throwable {
		for (Constructor<?> c : classOf(alias).getConstructors()) {
			if (fits(c.getParameterTypes(), args)) {
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(alias + ": no constructor for these arguments");
	}

	public static Object invokeStaticMethod(String alias, String name, Object... args) throws Throwable {
		return invoke(classOf(alias), null, name, args);
	}

	public static Object invokeInstanceMethod(Object target, String name, Object... args) throws Throwable {
		return invoke(target.getClass(), target, name, args);
	}

	private static Object invoke(Class<?> cls, Object target, String name, Object[] args) throws Throwable {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == (target == null)
					&& fits(m.getParameterTypes(), args)) {
				try {
					return m.invoke(target, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == boolean.class) return Boolean.class;
		if (t == float.class) return Float.class;
		if (t == double.class) return Double.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		return Character.class;
	}
}
