// Stand-in for xUtils 2's DbUtils: keeps each entity class in its own SQLite table (the class name with
// dots replaced by '_'), one column per field of type String, int, long, boolean, float or double (and
// their boxed types), with "id" the auto-increment integer primary key. An id that is null or 0 is left
// for SQLite to assign.
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private static final String DB_NAME = "dbutils.db";
	private static DbUtils instance;

	private final String path;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(Context context) {
		path = context.getDatabasePath(DB_NAME).getPath();
		db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** One DbUtils per database file, shared by every caller. */
	public static synchronized DbUtils create(Context context) {
		if (instance == null || !instance.db.isOpen()
				|| !instance.path.equals(context.getDatabasePath(DB_NAME).getPath())) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	public static String getTableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Saves the entity and sets its id field to the id SQLite gave the row. */
	public void saveBindingId(Object entity) throws DbException {
		long id = insert(entity);
		for (Field field : columns(entity.getClass())) {
			if (field.getName().equals("id")) {
				Class<?> type = field.getType();
				Object value = Long.valueOf(id);
				if (type == String.class) {
					value = String.valueOf(id);
				} else if (type == int.class || type == Integer.class) {
					value = Integer.valueOf((int) id);
				}
				set(field, entity, value);
			}
		}
	}

	/** Writes the given columns (all but id when none are named) to the rows that match where. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
		ContentValues values = values(entity, updateColumnNames);
		values.remove("id");
		try {
			createTable(entity.getClass());
			db.update("\"" + getTableName(entity.getClass()) + "\"", values,
					where != null ? where.getSql() : null, where != null ? where.getArgs() : null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> list = new ArrayList<T>();
		try {
			// A table that does not exist yet is created here, so the result is an empty list,
			// unlike xUtils, whose findAll returns null for a missing table.
			createTable(type);
			Cursor cursor = db.rawQuery(selector.getSql(), selector.getArgs());
			try {
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					Object entity = newInstance(type);
					for (Field field : fields) {
						int i = cursor.getColumnIndex(field.getName());
						if (i >= 0 && !cursor.isNull(i)) {
							set(field, entity, read(cursor, i, field.getType()));
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	private long insert(Object entity) throws DbException {
		ContentValues values = values(entity);
		Object id = values.get("id");
		if (id == null || "0".equals(id.toString())) {
			values.remove("id");
		}
		try {
			createTable(entity.getClass());
			return db.insertOrThrow("\"" + getTableName(entity.getClass()) + "\"", null, values);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void createTable(Class<?> entityType) {
		if (tables.contains(entityType)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getTableName(entityType))
				.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(entityType)) {
			if (!field.getName().equals("id")) {
				Class<?> type = field.getType();
				sql.append(", \"").append(field.getName()).append("\" ").append(type == String.class ? "TEXT"
						: type == float.class || type == Float.class || type == double.class
								|| type == Double.class ? "REAL" : "INTEGER");
			}
		}
		db.execSQL(sql.append(")").toString());
		tables.add(entityType);
	}

	/** The stored fields of the class and its superclasses. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
						&& isStored(field.getType())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** The entity's column values; only the named columns when some are named. */
	private static ContentValues values(Object entity, String... onlyColumns) throws DbException {
		List<String> only = Arrays.asList(onlyColumns);
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (!only.isEmpty() && !only.contains(field.getName())) {
				continue;
			}
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/**
	 * Only String, int, long, boolean, float and double fields (and their boxed types) become
	 * columns here, and fields of any other type are skipped without error, unlike xUtils, whose
	 * column converters also store types such as short, byte[] and java.util.Date.
	 */
	private static boolean isStored(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class || type == float.class
				|| type == Float.class || type == double.class || type == Double.class;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		return cursor.getDouble(i);
	}

	private static void set(Field field, Object entity, Object value) throws DbException {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object newInstance(Class<?> type) throws DbException {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
