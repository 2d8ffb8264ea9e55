/*
 * Wraps one SQLite database with two tables, goodslist and user. It offers generic helpers that
 * take a table name plus a column map or a where list for insert, update, delete and existence
 * checks, and two typed readers that turn rows into GoodsList and User objects. Every helper works
 * through the shared db field. Each helper first calls open() when db is null or not open, so
 * callers need not call open() themselves. close() sets db to null, so the next call fetches a new
 * writable handle. Column names in maps and where lists go into SQL as text, while values travel
 * as bound arguments.
 */
package com.branero.ainanaclient2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branero.ainanaclient2.model.GoodsList;
import com.branero.ainanaclient2.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public class BraneroDB extends SQLiteOpenHelper {

	public static final String dbname = "braneroDB";
	public static final String ID = "_id";

	/**
	 * Shared handle used by every helper. It is null until the one-argument constructor, open() or
	 * getInstance() fills it, and close() resets it to null.
	 */
	public SQLiteDatabase db;
	public Context context;

	/**
	 * Leaves db and context null, so the first helper call opens the database lazily through
	 * open().
	 */
	public BraneroDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public BraneroDB(Context context) {// 构造函数 调用父类构造函数
		super(context, dbname, null, 2);
		// Opening here may already run onCreate for a new database file. The explicit onCreate
		// call below does no harm either way, because both statements use CREATE TABLE IF NOT
		// EXISTS.
		db = this.getWritableDatabase();
		onCreate(db);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is column 0 in both tables. queryUser reads user columns by position, userid at 1
		// through geqian at 13, so adding or reordering columns here shifts those indices in both
		// readers.
		String sql = "CREATE TABLE IF NOT EXISTS 'goodslist' ('" + ID
				+ "' INTEGER PRIMARY KEY AUTOINCREMENT ," + "'goodsid' TEXT NOT NULL ,"
				+ "'type' TEXT NOT NULL ," + "'title' TEXT,"
				+ "'img' TEXT," + "'money' TEXT," + "'subject' TEXT,"
				+ "'lng' TEXT," + "'lat' TEXT," + "'distance' TEXT"
				+ ");";
		
		String sql1 = "CREATE TABLE IF NOT EXISTS 'user' ('" + ID
				+ "' INTEGER PRIMARY KEY AUTOINCREMENT ," + "'userid' TEXT NOT NULL ,"
				+ "'username' TEXT NOT NULL ," + "'password' TEXT NOT NULL ,"
				+ "'head' TEXT," + "'phone' TEXT," + "'sex' TEXT,"
				+ "'location' TEXT," + "'wantto' TEXT," + "'birthday' TEXT,"
				+ "'like' TEXT," + "'weixin' TEXT," + "'qq' TEXT,"
				+ "'geqian' TEXT"
				+ ");";
		
		db.execSQL(sql);
		db.execSQL(sql1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 打开数据库，获得一个可写的SQLiteDatabase，我们的增删改查都是通过这个db来进行的。
	 * 因为我们在这里打开了数据库，所以关闭数据库记得调用该类的close()方法
	 */
	public void open() {

		if (db != null) {
			onOpen(db);
		} else {
			db = this.getWritableDatabase();
			onOpen(db);
		}
	}
	/**
	 * 获取SQLiteDatabase对象
	 * @return
	 */
	public SQLiteDatabase getInstance() {
		// Returns the cached handle as it is, or opens a writable one when close() has cleared it.
		if (db != null) {
			return db;
		} else {
			db = getWritableDatabase();
			return db;
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {


		super.onOpen(db);
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public synchronized void close() {

		// super.close() closes the helper's own database. db is then closed too and cleared, so
		// open() and getInstance() fetch a new handle instead of reusing a closed one.
		super.close();
		if (db != null) {

			db.close();
			db = null;
		}
	}

	/**
	 * 删除表里面的所有数据
	 * 
	 * @param table
	 * @return
	 */
	public int delete(String table) {
		if (db == null || !db.isOpen()) {
			open();
		}

		// A null where clause deletes every row of the table. The return value is the number of
		// rows removed.
		return db.delete(table, null, null);
	}

	/**
	 * 删除表里面的某些数据
	 * 
	 * @param table
	 * @param wherestr
	 * @param args
	 * @return
	 */
	public int deletebyparam(String table, String wherestr, String[] args) {
		if (db == null || !db.isOpen()) {
			open();
		}
		// The ? placeholders in wherestr are filled in order from args, and the count of deleted
		// rows is returned.
		return db.delete(table, wherestr, args);
	}

	/**
	 * 向表中插入一条记录，但不插入"_id"的值，"_id"的值会自增
	 * 
	 * @param table
	 *            表名
	 * @param dataMap
	 *            要插入的数据，key为列名，value为要插入的值
	 * @return 返回插入操作结果，如果result>0则代表插入成功
	 */
	public synchronized long insertData(String table,
			LinkedHashMap<String, String> dataMap) {

		if (db == null || !db.isOpen()) {
			open();
		}

		ContentValues cValues = new ContentValues();

		// A null table, or a null or empty map, skips the insert and returns -1. That is the same
		// value SQLiteDatabase.insert returns on failure, so callers test a single sentinel.
		if (table != null && dataMap != null && !dataMap.isEmpty()) {

			Set<Entry<String, String>> dataSet = dataMap.entrySet();

			Iterator<Entry<String, String>> iterator = dataSet.iterator();

			while (iterator.hasNext()) {
				Entry<String, String> en = iterator.next();
				String key = en.getKey();
				String value = en.getValue();
				// Keys become column names and must exist in the table, for example {goodsid=g1,
				// type=t} for goodslist. _id is never put, so SQLite assigns it.
				cValues.put(key, value);
			}
			long result = db.insert(table, null, cValues);
			return result;
		} else {
			return -1;
		}
	}

	/**
	 * 向表中修改一条记录 参数
	 * 
	 * @param table
	 * @param dataMap
	 * @param wherestr
	 *            where条件数组
	 * @param whereargs
	 *            where对应得条件值
	 * @return
	 */
	public synchronized int updateData(String table,
			LinkedHashMap<String, String> dataMap,
			ArrayList<String> wherestr, String[] whereargs) {

		if (db == null || !db.isOpen()) {
			open();
		}
		try {
			if (table != null && dataMap != null && !dataMap.isEmpty()) {

				ContentValues cValues = new ContentValues();
				Set<Entry<String, String>> dataSet = dataMap.entrySet();
				Iterator<Entry<String, String>> iterator = dataSet.iterator();

				while (iterator.hasNext()) {
					Entry<String, String> en = iterator.next();
					String key = en.getKey();
					String value = en.getValue();
					cValues.put(key, value);
				}

				String and = " and ";
				StringBuffer sb = new StringBuffer();
				String deng = "=?";
				String where = null;
				// Example: wherestr [userid, username] builds "userid=? and username=? and ", and
				// the trailing " and " is cut to give "userid=? and username=?". Its two
				// placeholders take whereargs in order. If either list is null or wherestr is
				// empty, where stays null and the update touches every row.
				if (wherestr != null && whereargs != null) {
					for (int i = 0; i < wherestr.size(); i++) {
						sb.append(wherestr.get(i)).append(deng).append(and);
					}
					if (sb.toString().length() > and.length())
						where = sb.toString().substring(0,
								sb.toString().length() - and.length());
				}
				// 用UPDATE修改(也可以用execSQL(String sql)方法：update 表名 set 字段名=值 where 条件)
				return db.update(table, cValues, where, whereargs);
			} else {
				return -1;
			}
		} catch (Exception e) {
			// Any exception from building or running the update, such as an unknown column key, is
			// logged and reported as -1 rather than thrown.
			Log.e("ffc", e.getMessage());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 向表中删除一条记录 参数
	 * 
	 * @param table
	 * @param wherestr
	 * @param whereargs
	 * @return
	 */
	public int deleteData(String table, ArrayList<String> wherestr,
			String[] whereargs) {

		if (db == null || !db.isOpen()) {
			open();
		}

		String and = " and ";
		StringBuffer sb = new StringBuffer();
		String deng = "=?";

		if (table != null && wherestr != null && whereargs != null) {

			// Only the last name leaves out " and ", so no trimming is needed: [userid] gives
			// "userid=?". An empty list gives an empty clause, which SQLiteDatabase.delete treats
			// as no WHERE, so the whole table is cleared.
			for (int i = 0; i < wherestr.size(); i++) {
				if (i < (wherestr.size() - 1)) {
					sb.append(wherestr.get(i)).append(deng).append(and);
				} else {
					sb.append(wherestr.get(i)).append(deng);
				}
			}
			
			String where = sb.toString();
			return db.delete(table, where, whereargs);
		} else {
			return -1;
		}
	}

	/**
	 * 查询表中数据是否存在
	 * 
	 * @param table
	 * @param wherestr
	 * @return
	 */
	public boolean isFind(String table, ArrayList<String> wherestr,
			String[] whereargs) {
		// Returns false when table or either where list is null, without querying.
		boolean result = false;

		if (db == null || !db.isOpen()) {
			open();
		}

		String and = " and ";
		StringBuffer sb = new StringBuffer();
		String deng = "=?";

		if (table != null && wherestr != null && whereargs != null) {
			// The table name is placed into the SQL text, and only values are bound. Example:
			// table user with [userid] gives "select * from user where userid=?" once the trailing
			// " and " is removed.
			sb.append("select * from " + table + " where ");
			for (int i = 0; i < wherestr.size(); i++) {
				sb.append(wherestr.get(i)).append(deng).append(and);
			}
			String sql = null;
			if (sb.toString().length() > and.length())
				sql = sb.toString().substring(0,
						sb.toString().length() - and.length());

			Cursor c = db.rawQuery(sql, whereargs);
			// Any matching row makes the result true. The cursor is closed in both cases before
			// returning.
			if (c == null || c.getCount() == 0) {
				result = false;
			} else
				result = true;
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * The parameters pass straight to SQLiteDatabase.query on goodslist, so an all-null call
	 * returns every row. One GoodsList is built for each row.
	 */
	public ArrayList<GoodsList> queryDataWithGoodsList(String selection,String[] selectionArgs,String groupBy,String having,String orderBy) {
		if (db == null || !db.isOpen()) {
			open();
		}
		ArrayList<GoodsList> list = new ArrayList<GoodsList>();
		// Values are read by column position, so the indices below must follow the column order
		// declared in onCreate (goodsid at 1 to distance at 9); the table has no column for jyyw.
		Cursor cursor = db.query("goodslist", null, selection, selectionArgs, groupBy,having, orderBy);
		while(cursor.moveToNext()){
			// goodsid and type are NOT NULL, so they skip the isNull guard that the nullable
			// columns get. distance is declared TEXT but is read through getInt, which relies on
			// SQLite converting the stored text. The last constructor argument is always null.
			GoodsList entity = new GoodsList(
					cursor.getString(1),
					cursor.getString(2),
					cursor.isNull(3)?null:cursor.getString(3),
					cursor.isNull(4)?null:cursor.getString(4),
					cursor.isNull(5)?null:cursor.getString(5),
					cursor.isNull(6)?null:cursor.getString(6),
					cursor.isNull(7)?null:cursor.getString(7),
					cursor.isNull(8)?null:cursor.getString(8),
					(cursor.isNull(9)?null:cursor.getInt(9)),
					null
					);
			list.add(entity);
		}
		if(cursor!=null){
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Reads every user row and overwrites user each time. It returns the last row the cursor
	 * yields, or null when the table is empty.
	 */
	public User queryUser() {
		if (db == null || !db.isOpen()) {
			open();
		}
		User user = null;
		Cursor cursor = db.query("user", null, null, null, null,
				null, null);
		while(cursor.moveToNext()){
			user = new User(
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6),
					cursor.getString(7),
					cursor.getString(8),
					cursor.getString(9),
					cursor.getString(10),
					cursor.getString(11),
					cursor.getString(12),
					cursor.getString(13)
					);
		}
		if(cursor!=null){
			cursor.close();
		}
		return user;
	}
}
