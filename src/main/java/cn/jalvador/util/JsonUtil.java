/*
 * Maps between JSON text and plain objects by reflection. jsonToObject creates an instance,
 * matches each declared field to a JSON key ignoring case and passes the converted value to the
 * matching setter; List fields recurse through jsonToArray, other non-scalar fields through
 * jsonToObject on the value's text. jsonToArray applies the same steps per element, finding the
 * setter by exact signature and also requiring a getter. objectToJson goes the other way through
 * getters or is-methods.
 */
package cn.jalvador.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function:json转换工具类
 */
public class JsonUtil {

	/**
	 * @method:json转换成自定义类型
	 * @param cla
	 *            自定义类型Class对象
	 * @param jsonString
	 *            字符串
	 * @return Object
	 */
	public static Object jsonToObject(Class<?> cla,String jsonString) {

		// cla needs an accessible no-arg constructor. Only fields declared in cla itself are read,
		// not inherited ones. Any exception ends the loop and null is returned, so no partly
		// filled object reaches the caller.
		Object object = null;
		try {
			object = (Object) cla.newInstance();
			if (object == null) {
				return null;
			}
			Method[] ms = cla.getMethods();
			Field[] fields = cla.getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonString);
			for (int i = 0; i < fields.length; i++) {
				// Both steps capitalize the first letter, so field userName gives setUserName.
				String fieldName = fields[i].getName().substring(0, 1).toUpperCase() + fields[i].getName().substring(1);
				String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				Method fieldMethod = null;
				// The last public method whose name matches without regard to case wins. With no
				// match fieldMethod stays null, and a non-null JSON value for that field makes the
				// invoke throw, so the whole call returns null.
				for (int j = 0; j < ms.length; j++) {
					if (ms[j].getName().equalsIgnoreCase(methodName)) {
						fieldMethod = ms[j];
					}
				}
				String pName = fields[i].getName();
				// Keys are compared ignoring case, so USERNAME fills userName; if two keys differ
				// only in case, each calls the setter and the one iterated last wins.
				for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext();) {
					String jName = (String) iterator.next();
					if (pName.equalsIgnoreCase(jName)) {
						Object value = jsonObject.get(jName);
						// Both a JSON null and the string "null" in any case are skipped, so the
						// field keeps its default.
						if (value != null && !value.toString().equalsIgnoreCase("null")) {
							String typeName = fields[i].getType().getSimpleName();
							Class<?> fieldClazz = (Class<?>) fields[i].getType();
							// This holds when the field type is List or a supertype such as
							// Collection or Object, but not for ArrayList, which is handled as a
							// nested object.
							if (fieldClazz.isAssignableFrom(List.class)) {
								Type fc = fields[i].getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
								if (fc != null) {
									Class<?> genericClazz = null;
									if (fc instanceof ParameterizedType) { // 如果是泛型参数的类型
										ParameterizedType pt = (ParameterizedType) fc;
										// A raw List leaves genericClazz null; jsonToArray then
										// fails each object element and adds null for it.
										genericClazz = (Class<?>) pt.getActualTypeArguments()[0]; // 取第一个泛型参数
									}
									Object o = null;
									// An empty array also counts, since index 0 is then missing,
									// so [] and [null, ...] both set null rather than an empty
									// list. A value that is not an array makes getJSONArray throw
									// and the result null.
									if (jsonObject.getJSONArray(jName).isNull(0)) {
										fieldMethod.invoke(object, o);
										continue;
									} else {
										o = jsonToArray(genericClazz, jsonObject.getJSONArray(jName));
									}
									fieldMethod.invoke(object, o);
								}
								continue;
							}
							if ("String".equals(typeName)) {// 如果是string类型
								fieldMethod.invoke(object, value.toString());
							}
							else if ("int".equals(typeName) || "Integer".equals(typeName)) {
								// An empty string maps to 0. "12" gives 12, while "1.5" throws and
								// the parse gives null.
								if (!value.toString().equals("") && value.toString() != null)
									fieldMethod.invoke(object, Integer.parseInt(value.toString()));
								else
									fieldMethod.invoke(object, 0);
							}
							else if ("float".equals(typeName) || "Float".equals(typeName)) {
								// A JSON number such as 3 becomes 3.0; text that is not a number
								// throws and the result is null.
								fieldMethod.invoke(object, Float.parseFloat(value.toString()));
							}
							else if ("double".equals(typeName) || "Double".equals(typeName)) {
								fieldMethod.invoke(object, Double.parseDouble(value.toString()));
							}
							else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) {
								// Only "true" in any case gives true; 1 or "yes" gives false.
								fieldMethod.invoke(object, Boolean.parseBoolean(value.toString()));
							}
							else if ("long".equals(typeName) || "Long".equals(typeName)) {
								fieldMethod.invoke(object, Long.parseLong(value.toString()));
							}
							else {
								// The nested value is reparsed from its text; if that fails the
								// recursion returns null and the setter receives null instead of
								// the call failing.
								Object o = jsonToObject(fields[i].getType(), value.toString());
								fieldMethod.invoke(object, o);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * @method:json转换成List<自定义对象>
	 * @param cla
	 *            自定义Class对象
	 * @param jsonArray
	 *            json数组
	 * @return Object
	 */
	public static Object jsonToArray(Class<?> cla,JSONArray jsonArray) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// The cast is outside the per-element try, so a non-object element, JSON null
			// included, throws out of jsonToArray; called from jsonToObject, that makes its whole
			// result null.
			JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
			Object object = null;
			// Failures are caught per element, and an element that fails is added as null, not
			// partly filled. The list keeps one entry per array element.
			try {
				object = (Object) cla.newInstance();
				if (object == null) {
					return null;
				}
				cla.getMethods();
				Field[] fields = cla.getDeclaredFields();
				for (int j = 0; j < fields.length; j++) {
					Field fieldMethod = fields[j];
					String fieldName = fieldMethod.getName().substring(0, 1).toUpperCase() + fieldMethod.getName().substring(1);
					String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					for (Iterator<?> iterator = jsonObject2.keys(); iterator.hasNext();) {
						String jName = (String) iterator.next();
						if (fieldName.equalsIgnoreCase(jName)) {
							Object value = jsonObject2.get(jName);
							// The setter must be public and take exactly the field's declared
							// type, and it is looked up before the null check, so a missing setter
							// fails the element even when the value is null.
							Method method = cla.getMethod(methodName, fieldMethod.getType());
							String getName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
							// 没有对应的get方法时抛出异常
							cla.getMethod(getName);
							if (value != null && !value.toString().equalsIgnoreCase("null")) {
								String typeName = fieldMethod.getType().getSimpleName();
								Class<?> fieldClazz = (Class<?>) fieldMethod.getType();
								// 判断list，因为不同的实体里面存在各种list集合，一旦遇到就递归解析
								if (fieldClazz.isAssignableFrom(List.class)) {
									Type fc = fieldMethod.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
									if (fc != null) {
										Class<?> genericClazz = null;
										if (fc instanceof ParameterizedType) { // 如果是泛型参数的类型
											ParameterizedType pt = (ParameterizedType) fc;
											genericClazz = (Class<?>) pt.getActualTypeArguments()[0]; // 取第一个泛型参数
										}
										Object o = null;
										if (jsonObject2.getJSONArray(jName).isNull(0)) {
											method.invoke(object, o);
											continue;
										} else {
											o = jsonToArray(genericClazz, jsonObject2.getJSONArray(jName));
										}
										method.invoke(object, o);
									}
									continue;
								}
								if ("String".equals(typeName)) {// 如果是string类型
									method.invoke(object, value.toString());
								}
								else if ("int".equals(typeName) || "Integer".equals(typeName)) {
									if (!value.toString().equals("") && value.toString() != null)
										method.invoke(object, Integer.parseInt(value.toString()));
									else
										method.invoke(object, 0);
								}
								else if ("float".equals(typeName) || "Float".equals(typeName)) {
									method.invoke(object, Float.parseFloat(value.toString()));
								}
								else if ("double".equals(typeName) || "Double".equals(typeName)) {
									method.invoke(object, Double.parseDouble(value.toString()));
								}
								else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) {
									method.invoke(object, Boolean.parseBoolean(value.toString()));
								}
								else if ("long".equals(typeName) || "Long".equals(typeName)) {
									method.invoke(object, Long.parseLong(value.toString()));
								}
								else {
									Object o = jsonToObject(fieldMethod.getType(), value.toString());
									method.invoke(object, o);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				object = null;
			}
			list.add(object);
		}
		return list;
	}

	/**
	 * @method:对象转换为json
	 * @param object
	 *            自定义对象
	 * @return String
	 */
	public static String objectToJson(Object object){
		StringBuffer sBuffer = new StringBuffer();
		// A null object throws here. Only fields declared in the object's own class are written,
		// static ones included when they have a getter.
		Field[] fields = object.getClass().getDeclaredFields();
		Method[] ms = object.getClass().getMethods();
		// A class with no declared fields gives an empty string, not {}.
		if (fields != null && fields.length > 0) {
			sBuffer.append("{");
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				// Field active is looked up as getActive with exact case; only when that is absent
				// is isActive tried.
				String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				Method fieldMethod = null;
				for (int j = 0; j < ms.length; j++) { // 查找对应的get方法
					if (ms[j].getName().equals(methodName)) {
						fieldMethod = ms[j];
					}
				}
				if (null == fieldMethod) {
					methodName = "is" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
					for (int j = 0; j < ms.length; j++) { // 查找对应的is方法
						if (ms[j].getName().equals(methodName)) {
							fieldMethod = ms[j];
						}
					}
				}
				// A field with neither method is left out of the output.
				if (null != fieldMethod) {
					sBuffer.append("\"" + fields[i].getName() + "\":");
					try {
						try {
							// A getter returning null makes getClass throw a NullPointerException,
							// which none of these catches handle, so it leaves objectToJson.
							String simpleName = fieldMethod.invoke(object).getClass().getSimpleName();
							// Numbers and booleans are quoted like text, so age 5 is written as
							// "age":"5"; any other type is written by recursing on the value.
							if ("String".equalsIgnoreCase(simpleName) || "Integer".equalsIgnoreCase(simpleName) || "int".equalsIgnoreCase(simpleName) || "Float".equalsIgnoreCase(simpleName)
									|| "Double".equalsIgnoreCase(simpleName) || "Boolean".equalsIgnoreCase(simpleName) || "Long".equalsIgnoreCase(simpleName)) {
								sBuffer.append(JSONObject.quote(String.valueOf(fieldMethod.invoke(object))));
							} 
							else {
								String json = objectToJson(fieldMethod.invoke(object));
								sBuffer.append(json);
							}
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// The comma depends on declared position, not on what was written, so when the
					// last field has no getter the output ends in a comma that the check below
					// trims.
					if (i != fields.length - 1) {
						sBuffer.append(",");
					}
				}
			}
			// If no field had a getter, the last character is { and the result is {}.
			if (sBuffer.charAt(sBuffer.length() - 1) == ',') {
				sBuffer.deleteCharAt(sBuffer.length() - 1);
			}
			sBuffer.append("}");
		}
		return sBuffer.toString();
	}
}
