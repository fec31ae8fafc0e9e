package b.a.c.d.s;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import b.a.c.d.e.TbAdInstall;

/**
 * 广告安装记录表
 */
public class TbAdInstallService {
	private SQLiteDatabase db;

	public TbAdInstallService(Context context, String dbFileName) {
		db = SQLiteDatabase.openOrCreateDatabase(dbFileName, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_ad_install (package_name TEXT PRIMARY KEY, name TEXT,"
				+ " have_installed INTEGER, install_time TEXT, need_auto_open INTEGER, last_open_time TEXT,"
				+ " open_times INTEGER)");
	}

	public TbAdInstall findByPackageName(String packageName) {
		Cursor cursor = db.query("tb_ad_install", null, "package_name = ?", new String[] { packageName }, null,
				null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			TbAdInstall tbAdInstall = new TbAdInstall();
			tbAdInstall.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
			tbAdInstall.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			tbAdInstall.setHaveInstalled(cursor.getInt(cursor.getColumnIndexOrThrow("have_installed")));
			tbAdInstall.setInstallTime(cursor.getString(cursor.getColumnIndexOrThrow("install_time")));
			tbAdInstall.setNeedAutoOpen(cursor.getInt(cursor.getColumnIndexOrThrow("need_auto_open")));
			tbAdInstall.setLastOpenTime(cursor.getString(cursor.getColumnIndexOrThrow("last_open_time")));
			tbAdInstall.setOpenTimes(cursor.getInt(cursor.getColumnIndexOrThrow("open_times")));
			return tbAdInstall;
		} finally {
			cursor.close();
		}
	}

	public void save(TbAdInstall tbAdInstall) {
		db.insert("tb_ad_install", null, toValues(tbAdInstall));
	}

	public void merge(TbAdInstall tbAdInstall) {
		db.update("tb_ad_install", toValues(tbAdInstall), "package_name = ?",
				new String[] { tbAdInstall.getPackageName() });
	}

	public void closeDb() {
		db.close();
	}

	private ContentValues toValues(TbAdInstall tbAdInstall) {
		ContentValues values = new ContentValues();
		values.put("package_name", tbAdInstall.getPackageName());
		values.put("name", tbAdInstall.getName());
		values.put("have_installed", tbAdInstall.getHaveInstalled());
		values.put("install_time", tbAdInstall.getInstallTime());
		values.put("need_auto_open", tbAdInstall.getNeedAutoOpen());
		values.put("last_open_time", tbAdInstall.getLastOpenTime());
		values.put("open_times", tbAdInstall.getOpenTimes());
		return values;
	}
}
