/*
 * Turns any Java value into JSON text by recursive descent into one shared StringBuilder. write
 * picks the form by runtime type. Scalars are handled first: strings, characters, numbers,
 * booleans, dates and enums. Maps, collections, arrays and beans then recurse through writeArray
 * and writeBean with one less depth each time. All text, including map keys and property names,
 * goes through quote. A depth budget stops deep or cyclic object graphs by writing null below it.
 */
package com.sellario.framework.kit;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The framework's own small JSON writer: no JSON library, objects written through their bean
 * getters.
 */
public class JsonKit {

	/**
	 * Levels of nested objects that toJson(Object) writes before it writes null.
	 */
	public static final int DEFAULT_DEPTH = 8;

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String toJson(Object value) {
		return toJson(value, DEFAULT_DEPTH);
	}

	/**
	 * Maps, collections, arrays and beans take one level each; below depth they are written as
	 * null.
	 */
	public static String toJson(Object value, int depth) {
		StringBuilder sb = new StringBuilder();
		write(sb, value, depth);
		return sb.toString();
	}

	/**
	 * Scalars are tested before the depth check, so they are still written at depth 0. With
	 * toJson(List.of(map), 1), the list is written at depth 1 and the map at depth 0, which gives
	 * [null].
	 */
	private static void write(StringBuilder sb, Object value, int depth) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof CharSequence || value instanceof Character) {
			quote(sb, value.toString());
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Date) {
			// A new SimpleDateFormat is made on every call because the class keeps mutable state
			// and isn't thread-safe.
			quote(sb, new SimpleDateFormat(DATE_PATTERN).format((Date) value));
		} else if (value instanceof Enum) {
			quote(sb, ((Enum<?>) value).name());
		} else if (depth < 1) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = it.next();
				quote(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue(), depth - 1);
				// The comma is written only when another entry follows, so there is no trailing
				// comma; an empty map gives {}.
				sb.append(it.hasNext() ? "," : "");
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			writeArray(sb, ((Collection<?>) value).toArray(), depth);
		} else if (value.getClass().isArray()) {
			// Primitive arrays such as int[] can't be cast to Object[], so each element is copied
			// out, boxed, through java.lang.reflect.Array.
			Object[] array = new Object[Array.getLength(value)];
			for (int i = 0; i < array.length; i++) {
				array[i] = Array.get(value, i);
			}
			writeArray(sb, array, depth);
		} else {
			writeBean(sb, value, depth);
		}
	}

	private static void writeArray(StringBuilder sb, Object[] array, int depth) {
		sb.append('[');
		for (int i = 0; i < array.length; i++) {
			sb.append(i > 0 ? "," : "");
			write(sb, array[i], depth - 1);
		}
		sb.append(']');
	}

	private static void writeBean(StringBuilder sb, Object bean, int depth) {
		sb.append('{');
		try {
			boolean first = true;
			// Stopping at Object leaves getClass out.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
				Method getter = pd.getReadMethod();
				// Properties with only a setter have no read method and are left out without
				// leaving a stray comma.
				if (getter == null) {
					continue;
				}
				sb.append(first ? "" : ",");
				first = false;
				quote(sb, pd.getName());
				sb.append(':');
				write(sb, getter.invoke(bean), depth - 1);
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			// Exceptions thrown inside a getter reach here as InvocationTargetException. They
			// abort the whole write, leaving sb partly filled.
			throw new IllegalStateException("Can't read the properties of " + bean.getClass(), e);
		}
		sb.append('}');
	}

	private static void quote(StringBuilder sb, String text) {
		sb.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
