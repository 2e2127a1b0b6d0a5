/*
 * Manages one SQLite database that arrives as a prebuilt file rather than being created by schema
 * code. getInstance fixes DB_PATH, and setDB_name names the zip after the saved city id; both are
 * needed before a download. A background task fetches the zip, unpacks it over the database file,
 * and records success in a preference. Separately, upgradeDatabase applies JSON changes per table:
 * it either wipes the table and inserts, or deletes the listed server ids and then updates or
 * inserts rows by server_id. Identifiers are quoted, and values are bound as strings.
 */
package com.my.city.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.my.city.app.MainActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DBHelper extends SQLiteOpenHelper {
	public static final int DB_VERSION = 1;
	/**
	 * Holds the database directory with a trailing "/". It stays null until the first getInstance
	 * call.
	 */
	public static String DB_PATH;

	public static String DATABASE_NAME = "mycity_pro.sqlite";
	/**
	 * Empty until setDB_name runs; a city id of 42 gives "42.zip".
	 */
	public static String ZIP_DB_NAME = "";

	private static DBHelper dbHelper;
	private SQLiteDatabase database;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);

		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	public static DBHelper getInstance(Context context) {
		// Created on the first call. Later calls return the same helper and ignore their context.
		if (dbHelper == null)
			dbHelper = new DBHelper(context);

		return dbHelper;
	}

	public void setDB_name(Context context) {
		ZIP_DB_NAME = AppPreference.getInstance(
				context).get_CityId() + ".zip";
	}

	/**
	 * No tables are created here; the tables come from the unpacked file or the JSON updates.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean checkDatabse() {
		boolean isExists = false;
		// Needs DB_PATH, so getInstance must have run first.
		File file = new File(DBHelper.DB_PATH, DBHelper.DATABASE_NAME);
		if (file.exists()) {
			isExists = true;
		}
		return isExists;
	}

	// Downloads and unpacks the latest database in the background
	public void getLatestDatabase(String url, Constants.OnDBDownloaded onDBDownload) {
		// The work runs on an AsyncTask, and the callback fires on the main thread when it ends.
		LatestDatabase dbDownload = new LatestDatabase(onDBDownload);
		dbDownload.execute(url);
	}

	/**
	 * Every non-directory entry is written to the same DATABASE_NAME file, so with several entries
	 * the last one wins. The method returns true only if every entry was read. On success the zip
	 * is deleted; on an IOException any partly written database file is deleted.
	 */
	private boolean unpackZip(String path, String zipname) {
		InputStream is = null;
		ZipInputStream zis = null;
		boolean writing = false;

		boolean flag = false;

		try {
			is = new FileInputStream(path + zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					// Directory entries only make sure that path exists, and their names are not
					// used.
					File fmd = new File(path);
					fmd.mkdirs();
					continue;
				}

				writing = true;
				FileOutputStream fout = new FileOutputStream(path
						+ DATABASE_NAME);

				try {
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
				zis.closeEntry();
			}

			zis.close();
			flag = true;

			File zip = new File(path, zipname);
			if (zip.exists()) {
				zip.delete();
			}

		} catch (IOException e) {
			Log.e("UNZIP", "unpackZip Error", e);
			if (writing) {
				new File(path + DATABASE_NAME).delete();
			}
		} finally {
			closeQuietly(zis);
			closeQuietly(is);
		}

		return flag;
	}

	public void startTransaction() {

		// Since setTransactionSuccessful is never called, endTransaction rolls back the dashboard
		// delete. The following read then goes through another handle.
		database = getWritableDatabase();
		database.beginTransaction();
		System.out.println("Transaction started");

		new DBParser(database).removeAll_DashboardMenu();
		System.out.println("Removed dashboard menus of transaction.");

		System.out.println("Now getting dashboard menu size from other database object :\n");

		database.endTransaction();

		new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
				.getDashboardMenu(DBParser.getDashBoard_All);
	}

	// function to update database
	public void upgradeDatabase(JSONArray jsonArray) {
		// Entries without a table_name are skipped. With need_to_delete_all set to "yes", the
		// table is wiped and every record is inserted; if the wipe fails, that table's records are
		// skipped. Otherwise, the listed ids are deleted first and the records are then updated or
		// inserted.
		int dataSize = jsonArray.length();
		for (int i = 0; i < dataSize; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null) {
				String tableName = jsonObject.optString("table_name", "");
				if (tableName.equalsIgnoreCase(""))
					continue;

				if (jsonObject.optString("need_to_delete_all", "no")
						.equalsIgnoreCase("yes")) {
					if (!deleteAllRecords(tableName))
						continue;
					setRecord(tableName, jsonObject.optJSONArray("records"),
							true);
				} else {
					deleteRecord(tableName,
							jsonObject.optString("delete_ids", ""));
					setRecord(tableName, jsonObject.optJSONArray("records"),
							false);
				}
			}
		}
	}

	// delete specific records from these tables
	private void deleteRecord(String tableName, String id) {
		if (id.equalsIgnoreCase(""))
			return;

		try {
			String que = "";
			// One placeholder is added per id, so "3,7,9" gives IN (?,?,?) bound to "3", "7" and
			// "9".
			String[] arr = id.split(",");
			for (String string : arr) {
				que += "?,";
			}

			// split always returns at least one element, so this only trims the trailing comma.
			if (que.length() > 0) {
				que = que.substring(0, que.length() - 1);
			}

			String query = "DELETE FROM " + quoteIdentifier(tableName)
					+ " where server_id IN (" + que + ")";

			SQLiteStatement sqLiteStatement = UILApplication.application.dbHelper
					.getWritableDatabase().compileStatement(query);

			sqLiteStatement.bindAllArgsAsStrings(arr);
			sqLiteStatement.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// delete all records from these tables
	public void clearTable(String tableName) {
		if (tableName.equalsIgnoreCase(""))
			return;

		deleteAllRecords(tableName);
	}

	/**
	 * Reports false on any exception, which makes upgradeDatabase skip that table's records.
	 */
	private boolean deleteAllRecords(String tableName) {
		try {
			UILApplication.application.dbHelper.getWritableDatabase().delete(
					quoteIdentifier(tableName), null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// insert and update records in these tables
	private void setRecord(String tableName, JSONArray array, boolean isInsert) {
		if (array == null || array.length() <= 0)
			return;

		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null)
				continue;

			String id = object.optString("server_id", "");
			// A record without a server_id, or any record in insert mode, is inserted without
			// checking whether it already exists.
			if (id.equalsIgnoreCase("") || isInsert) {
				insertRecord(tableName, object);
			} else {
				String query = "SELECT * FROM " + quoteIdentifier(tableName)
						+ " where server_id = ?";
				Cursor cursor = UILApplication.application.dbHelper
						.getReadableDatabase().rawQuery(query, new String[] { id });

				boolean exists = cursor != null && cursor.getCount() > 0;
				if (cursor != null)
					cursor.close();

				if (exists) {
					updateRecord(tableName, id, object);
				} else {
					insertRecord(tableName, object);
				}
			}
		}

	}

	/**
	 * keys() is read twice from the same unchanged object, so columns and values line up. For
	 * example, {"server_id":"5","title":"A"} yields INSERT INTO "t" ("server_id","title") VALUES
	 * (?,?) bound to "5" and "A". Errors are printed and swallowed.
	 */
	private void insertRecord(String tableName, JSONObject object) {
		if (object.length() <= 0)
			return;

		StringBuilder columns = new StringBuilder("(");
		String que = "(";
		int counter = 0;
		try {
			Iterator<String> keys = object.keys();

			while (keys.hasNext()) {
				String str = keys.next().toString();
				columns.append(quoteIdentifier(str) + ",");
				que += "?,";
				counter++;
			}

			// Drops the trailing comma; object.length() > 0 guarantees at least one column.
			columns.replace(columns.length() - 1, columns.length(), "");
			columns.append(")");

			if (que.length() > 1) {
				que = que.substring(0, que.length() - 1);
			}
			que = que + ")";
			String query = "INSERT INTO " + quoteIdentifier(tableName) + " "
					+ columns.toString() + " VALUES " + que.toString();

			String[] valueArr = new String[counter];
			keys = object.keys();

			int i = 0;
			while (keys.hasNext()) {
				String str = keys.next().toString();
				String value = object.optString(str, "");
				valueArr[i] = value;
				i++;
			}

			SQLiteStatement sqLiteStatement = UILApplication.application.dbHelper
					.getWritableDatabase().compileStatement(query);

			sqLiteStatement.bindAllArgsAsStrings(valueArr);
			sqLiteStatement.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds SET "a" = ?, "b" = ? and so on, and then cuts the final ", ", which is two
	 * characters.
	 */
	private void updateRecord(String tableName, String id, JSONObject object) {
		String query = "UPDATE " + quoteIdentifier(tableName) + " SET ";

		if (object.length() <= 0)
			return;

		int counter = 0;
		try {
			Iterator<String> keys = object.keys();

			while (keys.hasNext()) {
				String str = keys.next().toString();
				query = query + quoteIdentifier(str) + " = ?, ";
				counter++;
			}

			query = query.substring(0, query.length() - 2);
			query = query + " where server_id = ?";

			// one extra slot for the server_id of the where clause
			String[] valueArr = new String[counter + 1];
			keys = object.keys();

			int i = 0;
			while (keys.hasNext()) {
				String str = keys.next().toString();
				String value = object.optString(str, "");
				valueArr[i] = value;
				i++;
			}
			// The server id fills the last slot, matching the where placeholder.
			valueArr[counter] = id;

			SQLiteStatement sqLiteStatement = UILApplication.application.dbHelper
					.getWritableDatabase().compileStatement(query);

			sqLiteStatement.bindAllArgsAsStrings(valueArr);
			sqLiteStatement.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Wraps the name in double quotes and doubles any inner quote, so my"tab becomes "my""tab".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private class LatestDatabase extends AsyncTask<String, Void, String> {
		private Constants.OnDBDownloaded dbDownloaded;

		public LatestDatabase(Constants.OnDBDownloaded onDBDownloaded) {
			this.dbDownloaded = onDBDownloaded;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MainActivity.showProgressDialog();
		};

		@Override
		protected String doInBackground(String... params) {

			// Reads the whole response into memory one byte at a time, writes it to DB_PATH plus
			// ZIP_DB_NAME, and unpacks it. The download flag is set only when unpacking succeeded.
			int current = 0;
			InputStream is = null;
			OutputStream myOutput = null;

			try {
				Log.d("TAG", "downloading database");
				URL url = new URL(params[0]);

				URLConnection ucon = url.openConnection();

				// Define InputStreams to read from the URLConnection.
				is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				ByteArrayBuffer baf = new ByteArrayBuffer(1024);
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				Functions.createFile(new File(DB_PATH));

				// Output stream to write file
				myOutput = new FileOutputStream(DB_PATH
						+ ZIP_DB_NAME);
				myOutput.write(baf.toByteArray());

				// Close the streams
				myOutput.flush();
				myOutput.close();
				bis.close();
				is.close();

				boolean unpacked = unpackZip(DB_PATH, ZIP_DB_NAME);

				// Runs after unpacking whether it succeeded or not, because unpackZip deletes the
				// zip only on success.
				Functions.removeFile(new File(DB_PATH, ZIP_DB_NAME));

				if (unpacked)
					AppPreference.getInstance(MainActivity.instance).saveDBDownload_Status(true);

				return "";

			} catch (Exception e) {
				// The exception is logged without detail, and the download flag stays unchanged.
				Log.e("DOWNLOAD", "downloadDatabase Error");
			} finally {
				closeQuietly(myOutput);
				closeQuietly(is);
			}

			// Both paths return "", so the caller cannot tell success from failure by this value.
			return "";
		}

		@Override
		protected void onPostExecute(String value) {
			super.onPostExecute(value);
			// The callback runs after failures too, so its receiver must check the saved status or
			// the file itself.
			if (dbDownloaded != null) {
				dbDownloaded.OnDatabaseDownloaded();
			}
		};
	}

}
