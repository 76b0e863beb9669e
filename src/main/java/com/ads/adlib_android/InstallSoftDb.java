/*
 * Stores records of advertised packages in the SQLite table installsofts: package URI, package
 * name, a yyyy-MM-dd date, ad id, a type that starts at 0 and is later set to 1, and download URI.
 * Writes go through execSql, which opens, commits and closes the database itself. Reads go through
 * rawQuery, which leaves the database open in the db field, so the cursor must be closed and
 * closeDb called afterwards, as cursorToEntity and both checkCordExist methods do. The existence
 * checks and queryNotRequestServerSoft only count rows dated within the last three days.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ***************************************************************************
 * Implementation of the InstallSoftDb
 * ****************************************************************************
 */
public class InstallSoftDb {
	/**
	 * Opens the database for each read or write; it is set only by the Context constructor.
	 */
	DatabaseHelper dbHelper = null;
	String logTag = "CpaBusiness";

	private InstallSoftDb() {
	}

	/**
	 * Sets a field by name on target, searching its class and then its superclasses. It throws
	 * IllegalArgumentException when no class declares the field, and only logs an
	 * IllegalAccessException.
	 */
	public static void setField(Object target, String name, Object value) {
		Field f1 = findField(target.getClass(), name);
		if (f1 == null) {
			throw new IllegalArgumentException(
					new StringBuilder("Could not find field [")
							.append(name)
							.append("] on target [")
							.append(target)
							.append(']')
							.toString());
		}
		// Non-public fields, or fields of non-public classes, are made accessible first so that
		// set does not refuse them.
		if (!Modifier.isPublic(f1.getModifiers())
				|| !Modifier.isPublic(f1.getDeclaringClass().getModifiers())) {
			f1.setAccessible(true);
		}
		try {
			f1.set(target, value);
		} catch (IllegalAccessException e) {
			Log.e("zbkc", "", e);
		}
	}

	/**
	 * Returns the nearest declaration walking up from clazz, so a subclass field hides a
	 * superclass field of the same name; Object itself is never searched, and null means not
	 * found.
	 */
	private static Field findField(Class clazz, String name) {
		Class searchType = clazz;
		while (searchType != Object.class) {
			try {
				Field field = searchType.getDeclaredField(name);

				return field;
			} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
				searchType = searchType.getSuperclass();
			}
		}
		return null;
	}

	public InstallSoftDb(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	/**
	 * @TODO 数据入库操作
	 *
	 * @param body
	 * @param info
	 */
	public void insertAd(AdBody body, AdInfo info) {
		AdUtils.trackDebug(logTag, "insert(abody _body, ahead _ahead)");
		// 如果pkgName不为空
		if ((body.pkgName == null) || ("".equals(body.pkgName)))
			return;
		int adid = info.getAdId();
		// Rows without a package name were skipped above. A match needs the same package, ad id
		// and download URI, dated no earlier than three days back. An older identical row is not
		// found, so a new row is added beside it.
		boolean exist = this.checkCordExist(body.pkgName,String.valueOf(adid), body.downloadUri);
		if (exist) // 若存在。更新时间
		{
			// The order must match updateCord: time, pkgname, adid, downloaduri.
			this.updateCord(new Object[] { this.getDateBefore(0),
					body.pkgName, adid, body.downloadUri });
		} else { // 若不存在，添加
			// New rows start with type 0 and today's date, in the column order of addCord's
			// statement.
			this.addCord(new Object[] { body.pkgUri, body.pkgName,
					this.getDateBefore(0), adid, 0 ,body.downloadUri});
		}
	}

	/**
	 *@see 将记录的type更新为1
	 **/
	public void updateEntity(InstallSoftEntity entity) {
		AdUtils.trackDebug(logTag, "update(AllInstallSoftsEntity entity)");
		// The order must match updateType: type, pkgname, adid, downloaduri.
		this.updateType(new Object[] { 
				1, 
				entity.pkgName, 
				entity.adid, 
				entity.downloadUri});
	}

	/**
	 * @TODO 根据package名查询信息
	 * 
	 * @param packageName
	 * @return
	 * 
	 */
	public InstallSoftEntity queryByPkgName(String packageName) {
		String selectSql = "select * from installsofts where pkgname = ?";
		Cursor cursor = this.rawQuery(selectSql, new String[] { packageName });
		return this.cursorToEntity(cursor);
	}
	

	/**
	 * @TODO 根据package名、adid和type查询信息
	 * 
	 * @param packageName
	 * @return
	 * 
	 */
	public InstallSoftEntity queryByPkgAdidType(String packageName,String adid,String type) {
		String selectSql = "select * from installsofts where pkgname = ? and adid = ? and type = ?";
		Cursor cursor = this.rawQuery(selectSql, new String[] { packageName,adid,type });
		return this.cursorToEntity(cursor);
	}

	/**
	 * @see 装载数据库中的数据到实体类
	 *
	 * @param cursor
	 * @return
	 */
	InstallSoftEntity cursorToEntity(Cursor cursor) {
		InstallSoftEntity installsofts = null;
		if (cursor != null) {
			// With at least one row, the cursor jumps to the last one, so when several rows match,
			// the last in cursor order is returned.
			if (cursor.moveToNext()) {
				cursor.moveToLast();
				installsofts = new InstallSoftEntity();
				installsofts.pkgUri = cursor.getString(cursor.getColumnIndex("pkguri"));
				installsofts.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
				cursor.getString(cursor.getColumnIndex("time"));
				installsofts.adid=  cursor.getInt(cursor.getColumnIndex("adid"));
				installsofts.downloadUri = cursor.getString(cursor.getColumnIndex("downloaduri"));
			}
			// The cursor and database are closed whether or not a row was found; the result is
			// null for an empty result or a failed query.
			cursor.close();
			this.closeDb();
		}
		return installsofts;

	}

	/**
	 * @TODO 删除type为1的Installsoft记录
	 *
	 * @param packageName
	 * @param adid
	 * @param downloaduri
	 */
	public void deleteInstallsoft(String packageName, String adid,String downloaduri){
		AdUtils.trackDebug(logTag, "deleteInstallsoft(String packageName, String adid ,String downloaduri)");
		// Only type-1 rows are deleted, and all four keys must match.
		String sql = "delete from installsofts where pkgname=? and adid = ? and type = ? and downloaduri =?";
		this.execSql(sql,  new Object[]{packageName, adid,1,downloaduri});	
	}

	/**
	 * @Description 得到没有处理的下载(type==1)
	 */
	public InstallSoftEntity queryNotRequestServerSoft() {
		AdUtils.trackDebug(logTag, "getNotRequestServerSoft");
		// Of the type-1 rows dated strictly after three days back, only the one with the lowest
		// _id is returned.
		String slectSql = "select * from installsofts where time >? and type=? order by _id limit 0,1";
		Cursor cursor = this.rawQuery(slectSql, new String[] {String.valueOf(this.getDateBefore(3)), "1" });
		return this.cursorToEntity(cursor);
	}

	
	/**
	 * @TODO 清理资源(删除3天之前的操作)
	 * 
	 * @param day
	 */
	public void clear(int day) {
		// Removes every row dated earlier than three days back.
		String sql = "delete from installsofts where time <?";
		AdUtils.trackDebug(logTag, "clear(int day)");
		this.execSql(sql, new Object[] { this.getDateBefore(3) });
	}

	/**
	 * @TODO 获取n天前的 yyyy-MM-dd时间
	 *
	 * @param day
	 * @return
	 * 
	 */
	public static String getDateBefore(int day) {
		// Calendar.add rolls the month and year as needed, so day 0 gives today and day 3 gives
		// the date three days earlier, even across a month boundary; the default time zone decides
		// which day is today.
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, -day);
		Date d = now.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);

	}

	/**
	 * @see 添加
	 *
	 * @param params
	 */
	void addCord(Object[] params){
		AdUtils.trackDebug(logTag, "addCord(Object[] params)");
		String sql = "insert into installsofts(pkguri,pkgname,time,adid,type ,downloaduri) values(?,?,?,?,?,?)";
		this.execSql(sql, params);
	}

	/**
	 * @see 更新时间
	 *
	 * @param params
	 */
	void updateCord(Object[] params) {
		AdUtils.trackDebug(logTag, "updateCord(Object[] params)");
		String sql = "update installsofts set time=? where pkgname =? and adid = ? and downloaduri = ?";
		this.execSql(sql, params);
	}

	/**
	 * @Description type(0-1)
	 */
	void updateType(Object[] params) {
		AdUtils.trackDebug(logTag, "updateType(Object[] params)");

		// Changes every row with a matching package, ad id and download URI, whatever its date.
		String sql = "update installsofts set type=? where pkgname= ? and adid = ? and downloaduri = ?";
		this.execSql(sql, params);
	}

	/**
	 * @Description 检测是否存在
	 */
	public boolean checkCordExist(String pkname) {
		boolean flag = false;
		AdUtils.trackDebug(logTag, "checkCordExist(String pkname)");
		// Dates compare as text, which matches calendar order because yyyy-MM-dd puts year, month
		// and day in order with zero padding. The cutoff is inclusive, so a row dated exactly
		// three days back still counts.
		String sql = "select count(1) from installsofts where time >=? and pkgname = ?";
		Cursor cursor = this.rawQuery(sql, new String[] { String.valueOf(this.getDateBefore(3)),pkname });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			}
			cursor.close();
			this.closeDb();
		}
		return flag;
	}
	
	/**
	 * @see 判断某一条记录是否存在
	 *
	 * @param pkname
	 * @return
	 */
	public boolean checkCordExist(String pkname ,String adid ,String path) {
		AdUtils.trackDebug(logTag, "checkCordExist(String pkname, String adid ,String path)");
		boolean flag = false;
		String sql = "select count(1) from installsofts where time >=? and pkgname = ? and adid = ? and downloaduri = ?";
		Cursor cursor = this.rawQuery(sql, new String[] { String.valueOf(this.getDateBefore(3)),pkname,adid,path });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			}
			cursor.close();
			this.closeDb();
		}
		return flag;
	}

	/**
	 * @see 执行对数据库增删改操作
	 *
	 * @param sql
	 * @param params
	 */
	void execSql(String sql, Object params[]) {

		String logCatTag = "doDb";
		try {
			// The change runs in a transaction marked successful only after execSQL returns, so a
			// failing statement is rolled back. The exception is printed and not rethrown.
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				db.execSQL(sql, params);
				AdUtils.trackEvent(logTag, logCatTag + "sql: " + sql + "./n"+ "params[0] :" + params[0]);
				db.setTransactionSuccessful();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The transaction is ended, the database closed and the field cleared on every path,
			// so each write opens a fresh connection.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			db = null;
		}
	}

	/**
	 * Connection opened by the most recent execSql or rawQuery; rawQuery leaves it open so that
	 * closeDb can close it once the cursor is done.
	 */
	SQLiteDatabase db = null;

	/**
	 * @Description:关闭连接
	 */
	void closeDb() {
		// Clearing db in finally makes a repeated call do nothing.
		if (db != null) {
			try {
				db.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db = null;
			}
		}
	}

	/**
	 * @see 执行数据库查询操作
	 *
	 * @param sql
	 * @param params
	 * @return
	 */
	Cursor rawQuery(String sql, String params[]) {

		AdUtils.trackDebug(logTag, "doDBByStrParams(String sql, String params[]) : sql :"+ sql);
		Cursor cursor = null;
		try {
			// The database stays open on return so the cursor can be read. On an exception it is
			// closed and null is returned, which callers treat as no match.
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				cursor = db.rawQuery(sql, params);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.closeDb();
		}
		return cursor;
	}

}
