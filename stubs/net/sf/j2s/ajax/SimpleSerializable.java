/*
 * Stand-in for Java2Script's net.sf.j2s.ajax.SimpleSerializable (not served by a registry): a small
 * working replacement written from the project's callers. An object's public instance fields are
 * written to a string and read back; classes may register short wire names, and fields may travel
 * under aliases (fieldNameMapping: name -> alias, fieldAliasMapping: alias -> name). The text
 * format is this stand-in's own and only uses chars 0..255, so it survives an ISO-8859-1 round trip:
 *   "J2S" tok(type) "{" (tok(key) value)* "}"      with tok(s) = length ":" s
 *   value: 'N' null | one of Z B C S I J F D followed by tok(text) | 's' tok(UTF-8 bytes as chars)
 *          | 'b' tok(bytes as chars) (bytesCompactMode) | 'x' tok(Base64 of bytes)
 *          | 'O' tok(nested serialize()) | '[' count ":" value* (arrays)
 */
package net.sf.j2s.ajax;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleSerializable implements Cloneable {

	private static final String MAGIC = "J2S";

	private static final Map<String, String> shortNames = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> fullNames = new ConcurrentHashMap<String, String>();

	/** Keeps the short wire name of a class; both directions are looked up later. */
	public static void registerClassShortenName(String className, String shortName) {
		if (className == null || shortName == null) {
			return;
		}
		shortNames.put(className, shortName);
		fullNames.put(shortName, className);
	}

	public static String getClassShortenName(String className) {
		return className == null ? null : shortNames.get(className);
	}

	public static String getClassFullName(String shortName) {
		return shortName == null ? null : fullNames.get(shortName);
	}

	/**
	 * Reads pairs (field name, alias) from the array: name -> alias, or alias -> name when
	 * reversed.
	 */
	public static Map<String, String> mappingFromArray(String[] array, boolean reversed) {
		if (array == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < array.length; i += 2) {
			if (reversed) {
				map.put(array[i + 1], array[i]);
			} else {
				map.put(array[i], array[i + 1]);
			}
		}
		return map;
	}

	/** Field name to alias; null means fields travel under their own names. */
	protected Map<String, String> fieldNameMapping() {
		return null;
	}

	/** Alias to field name; null means keys are field names. */
	protected Map<String, String> fieldAliasMapping() {
		return null;
	}

	/** True writes byte arrays as raw chars instead of Base64. */
	public boolean bytesCompactMode() {
		return false;
	}

	/**
	 * Creates an empty instance of the class named at the head of the string (by short or full
	 * name); null when the string is not in this format or the class can't be made.
	 */
	public static SimpleSerializable parseInstance(String str) {
		if (str == null || !str.startsWith(MAGIC)) {
			return null;
		}
		try {
			Reader r = new Reader(str, MAGIC.length());
			return newInstance(r.token());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static SimpleSerializable newInstance(String typeName) {
		String full = fullNames.get(typeName);
		if (full == null) {
			full = typeName;
		}
		try {
			Class<?> clazz = Class.forName(full, true, SimpleSerializable.class.getClassLoader());
			if (!SimpleSerializable.class.isAssignableFrom(clazz)
					|| Modifier.isAbstract(clazz.getModifiers())) {
				return null;
			}
			java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			return (SimpleSerializable) c.newInstance();
		} catch (Throwable e) {
			return null;
		}
	}

	private String typeName() {
		String name = getClass().getName();
		String shortName = shortNames.get(name);
		return shortName != null ? shortName : name;
	}

	/** Public, non-static, non-final, non-transient fields, superclass fields first. */
	private List<Field> serializableFields() {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = getClass(); c != null && c != SimpleSerializable.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& !Modifier.isTransient(m) && !f.isSynthetic()) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	public String serialize() {
		StringBuilder sb = new StringBuilder(MAGIC);
		token(sb, typeName());
		sb.append('{');
		Map<String, String> aliases = fieldNameMapping();
		for (Field f : serializableFields()) {
			StringBuilder value = new StringBuilder();
			try {
				if (!writeValue(value, f.getType(), f.get(this))) {
					continue; // a type this format does not carry
				}
			} catch (IllegalAccessException e) {
				continue;
			}
			String key = f.getName();
			if (aliases != null && aliases.get(key) != null) {
				key = aliases.get(key);
			}
			token(sb, key);
			sb.append(value);
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Fills this object's fields from a string made by serialize for this class; keys that name no
	 * field are skipped. False when the string is not in this format or names another class.
	 */
	public boolean deserialize(String str) {
		if (str == null || !str.startsWith(MAGIC)) {
			return false;
		}
		try {
			Reader r = new Reader(str, MAGIC.length());
			String type = r.token();
			String full = fullNames.containsKey(type) ? fullNames.get(type) : type;
			if (!full.equals(getClass().getName())) {
				return false;
			}
			r.expect('{');
			Map<String, Field> byName = new HashMap<String, Field>();
			for (Field f : serializableFields()) {
				byName.put(f.getName(), f);
			}
			Map<String, String> names = fieldAliasMapping();
			while (r.peek() != '}') {
				String key = r.token();
				String name = key;
				if (names != null && names.get(key) != null) {
					name = names.get(key);
				}
				Field f = byName.get(name);
				Object value = readValue(r, f == null ? null : f.getType());
				if (f != null) {
					try {
						if (value != null || !f.getType().isPrimitive()) {
							f.set(this, value);
						}
					} catch (IllegalArgumentException e) {
						// a value of another type than the field: left as it was
					} catch (IllegalAccessException e) {
						// not settable: left as it was
					}
				}
			}
			r.expect('}');
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static void token(StringBuilder sb, String s) {
		sb.append(s.length()).append(':').append(s);
	}

	private static String latin1(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private boolean writeValue(StringBuilder sb, Class<?> type, Object value) {
		if (type.isPrimitive() || value instanceof Number || value instanceof Boolean
				|| value instanceof Character) {
			if (value == null) {
				if (!isBoxed(type)) {
					return false;
				}
				sb.append('N');
				return true;
			}
			char code = primitiveCode(value.getClass());
			if (code == 0) {
				return false;
			}
			sb.append(code);
			token(sb, value instanceof Character ? String.valueOf((int) (Character) value) : String.valueOf(value));
			return true;
		}
		if (type == String.class) {
			if (value == null) {
				sb.append('N');
			} else {
				sb.append('s');
				token(sb, latin1(((String) value).getBytes(StandardCharsets.UTF_8)));
			}
			return true;
		}
		if (type == byte[].class) {
			if (value == null) {
				sb.append('N');
			} else if (bytesCompactMode()) {
				sb.append('b');
				token(sb, latin1((byte[]) value));
			} else {
				sb.append('x');
				token(sb, Base64.getEncoder().encodeToString((byte[]) value));
			}
			return true;
		}
		if (SimpleSerializable.class.isAssignableFrom(type)) {
			if (value == null) {
				sb.append('N');
			} else {
				sb.append('O');
				token(sb, ((SimpleSerializable) value).serialize());
			}
			return true;
		}
		if (type.isArray()) {
			Class<?> component = type.getComponentType();
			if (!carries(component)) {
				return false;
			}
			if (value == null) {
				sb.append('N');
				return true;
			}
			int n = Array.getLength(value);
			sb.append('[').append(n).append(':');
			for (int i = 0; i < n; i++) {
				writeValue(sb, component, Array.get(value, i));
			}
			return true;
		}
		return false;
	}

	private static boolean isBoxed(Class<?> type) {
		return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
				|| type == Boolean.class || type == Character.class || type == Float.class
				|| type == Double.class;
	}

	private static boolean carries(Class<?> type) {
		return type.isPrimitive() || isBoxed(type) || type == String.class || type == byte[].class
				|| SimpleSerializable.class.isAssignableFrom(type)
				|| (type.isArray() && carries(type.getComponentType()));
	}

	private static char primitiveCode(Class<?> boxed) {
		if (boxed == Integer.class) return 'I';
		if (boxed == Long.class) return 'J';
		if (boxed == Boolean.class) return 'Z';
		if (boxed == Short.class) return 'S';
		if (boxed == Byte.class) return 'B';
		if (boxed == Character.class) return 'C';
		if (boxed == Float.class) return 'F';
		if (boxed == Double.class) return 'D';
		return 0;
	}

	/** Reads one value; type is the field's type (null for a skipped key). */
	private static Object readValue(Reader r, Class<?> type) {
		char code = r.next();
		switch (code) {
		case 'N':
			return null;
		case 'I':
			return Integer.valueOf(r.token());
		case 'J':
			return Long.valueOf(r.token());
		case 'Z':
			return Boolean.valueOf(r.token());
		case 'S':
			return Short.valueOf(r.token());
		case 'B':
			return Byte.valueOf(r.token());
		case 'C':
			return Character.valueOf((char) Integer.parseInt(r.token()));
		case 'F':
			return Float.valueOf(r.token());
		case 'D':
			return Double.valueOf(r.token());
		case 's':
			return new String(r.token().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		case 'b':
			return r.token().getBytes(StandardCharsets.ISO_8859_1);
		case 'x':
			return Base64.getDecoder().decode(r.token());
		case 'O': {
			String text = r.token();
			if (type == null) {
				return null;
			}
			SimpleSerializable o = parseInstance(text);
			if (o == null || !type.isInstance(o)) {
				return null;
			}
			return o.deserialize(text) ? o : null;
		}
		case '[': {
			int n = r.count();
			Class<?> component = type != null && type.isArray() ? type.getComponentType() : null;
			Object array = component == null ? null : Array.newInstance(component, n);
			for (int i = 0; i < n; i++) {
				Object v = readValue(r, component);
				if (array != null && v != null) {
					Array.set(array, i, v);
				}
			}
			return array;
		}
		default:
			throw new IllegalArgumentException("bad value code " + code);
		}
	}

	private static final class Reader {
		private final String s;
		private int pos;

		Reader(String s, int pos) {
			this.s = s;
			this.pos = pos;
		}

		char peek() {
			if (pos >= s.length()) {
				throw new IllegalArgumentException("truncated");
			}
			return s.charAt(pos);
		}

		char next() {
			char c = peek();
			pos++;
			return c;
		}

		void expect(char c) {
			if (next() != c) {
				throw new IllegalArgumentException("expected " + c);
			}
		}

		int count() {
			int colon = s.indexOf(':', pos);
			if (colon < 0) {
				throw new IllegalArgumentException("truncated");
			}
			int n = Integer.parseInt(s.substring(pos, colon));
			if (n < 0) {
				throw new IllegalArgumentException("negative length");
			}
			pos = colon + 1;
			return n;
		}

		String token() {
			int n = count();
			if (pos + n > s.length()) {
				throw new IllegalArgumentException("truncated");
			}
			String t = s.substring(pos, pos + n);
			pos += n;
			return t;
		}
	}
}
