package lanrolix.titc.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.entity.DateBean;

/**
 * Database Helper
 * 
 */
public class CalendarDbHelper extends SQLiteOpenHelper {

	/**
	 * Evaluated once at class load, so SplashActivity.getPath() must already return the final
	 * folder by then.
	 */
	public static String DB_PATH_ENDS_WITH_SLASH = SplashActivity.getPath()+"/";
	public static final String DB_NAME = "calendar.sqlite";
	public static final String DOWNLOADED_DB_NAME = "download-" + DB_NAME;
	public static final String CURR_DB_FULL_NAME = DB_PATH_ENDS_WITH_SLASH + DB_NAME;
	public static final String UPDATE_DB_FULL_NAME = DB_PATH_ENDS_WITH_SLASH + DOWNLOADED_DB_NAME;
	public static final String TABLE_NAME = "calendar";

	public static final String COL_TIBET_YEAR = "tibet_year";
	public static final String COL_TIBET_MONTH = "tibet_month";
	public static final String COL_TIBET_MDAY = "tibet_mday";
	public static final String COL_TIBET_WEEK = "tibet_week";

	public static final String COL_XING_ZUO = "xing_zuo";
	public static final String COL_WU_XING = "wu_xing";
	public static final String COL_JI_XIONG = "ji_xiong";

	public static final String COL_NATIONAL_HOLIDAY = "national_holiday";
	public static final String COL_TIBET_HOLIDAY = "tibet_holiday";
	public static final String COL_LUCK_DETAIL = "luck_detail";

	public static final String COL_GRE_YEAR = "gre_year";
	public static final String COL_GRE_MONTH = "gre_month";
	public static final String COL_GRE_MDAY = "gre_mday";
	public static final String COL_VER = "ver";

	private static CalendarDbHelper singleton_helper = null;

	private final Context myContext;

	private SQLiteDatabase myDataBase;

	/*
	 * Query argument arrays are shared and refilled on every call.
	 */
	private static final String WHERE_ID = "_id >= ? and _id <= ?";

	private static final String WHERE_YEAR_MONTH_MDAY = "gre_year = ? AND gre_month = ? AND gre_mday = ?";
	/**
	 * These argument arrays are static and refilled on each call, so concurrent queries can
	 * overwrite each other's values.
	 */
	private static final String[] WHERE_ARGS = new String[3];
	private static final String[] START_WHERE_ARGS = new String[3];
	private static final String[] BETWEEN_WHERE_ARGS = new String[2];
	private static final String[] END_WHERE_ARGS = new String[3];
	private static final String[] RESULT_COLS = new String[] { COL_TIBET_YEAR, COL_TIBET_MONTH, COL_TIBET_MDAY,
			COL_TIBET_WEEK, COL_XING_ZUO, COL_WU_XING, COL_JI_XIONG, COL_NATIONAL_HOLIDAY, COL_TIBET_HOLIDAY,
			COL_LUCK_DETAIL };
	private static final String[] DELETE_RESULT_COLS = new String[] { "_id" };
	private static final String[] DT_RESULT_COLS = new String[] { COL_GRE_YEAR, COL_GRE_MONTH, COL_GRE_MDAY };

	/**
	 * Creates the helper and makes sure the database folder exists.
	 * 
	 * @param context
	 */
	public CalendarDbHelper(Context context) {
		/* 1 for version number. */
		super(context, DB_NAME, null, 1);
		myContext = context;
		// mkdirs returns false when the folder already exists, so isDirectory is checked too
		// before reporting failure.
		boolean mkdirs_succeeded = ( (new File(DB_PATH_ENDS_WITH_SLASH)).mkdirs() ||
				(new File(DB_PATH_ENDS_WITH_SLASH)).isDirectory() );
		Log.d("TCalendar", String.format("CalendarDbHelper: Folder [%s] exists: [%s]", 
				DB_PATH_ENDS_WITH_SLASH, 
				(mkdirs_succeeded ? "true" : "false")));
	}

	/**
	 * Copies the bundled database from the assets when it does not exist yet.
	 **/
	public void createDataBase() throws IOException {

		boolean dbExist = databaseExist();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			try {
				copyDataBase();
			} catch (IOException e) {
				// An IOException becomes an Error here, so callers catching IOException will not
				// see it.
				throw new Error("Error copying database: " + e.toString());
			}
		}

	}

	/**
	 * Opens the database.
	 **/
	public void openDataBase() throws SQLException {

		Log.d("TCalendar", String.format("CalendarDbHelper.openDataBase: file [%s] exists: [%s]", 
				CURR_DB_FULL_NAME, 
				((new File(CURR_DB_FULL_NAME)).exists() ? "true" : "false")));

		try {
			/* Open the database. */
			myDataBase = SQLiteDatabase.openDatabase(CURR_DB_FULL_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException ex) {
			Log.e("TCalendar", String.format("CalendarDbHelper.openDataBase: First time openDatabase failed"));
		}
	}

	/**
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean databaseExist() {

		// This is the same path as CURR_DB_FULL_NAME.
		File dbFile = new File(DB_PATH_ENDS_WITH_SLASH + DB_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the database
	 * folder, from where it can be accessed and handled. This is done by
	 * transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// The asset and the target file share the name DB_NAME.
		if (!copy_asset_file(myContext, DB_NAME, CURR_DB_FULL_NAME)) {
			throw new IOException("Fail to copy asset " + DB_NAME);
		}

		Log.d("TCalendar", String.format("CalendarDbHelper.copyDataBase: copy: file [%s] exists: [%s]", 
				CURR_DB_FULL_NAME, 
				((new File(CURR_DB_FULL_NAME)).exists() ? "true" : "false")));
	}

	public static boolean copy_asset_file(Context context, String source_file, String dest_file) {

		InputStream myInput = null;
		OutputStream myOutput = null;
		// Bytes are written to a ".tmp" file first and renamed at the end, so a failed copy never
		// leaves a partial database under the real name.
		final String dest_tmp_file = dest_file + ".tmp";

		try {
			// Open the asset as the input stream
			myInput = context.getAssets().open(source_file);

			// Open the temporary file as the output stream
			myOutput = new FileOutputStream(dest_tmp_file);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} catch (Exception e) {
			Log.e("TCalendar", String.format("Fail to copy asset [%s] to [%s]", source_file, dest_file));
			// On a read or write failure the temporary file stays on disk and the target is
			// untouched.
			return false;
		} finally {
			try {
				// Close the streams
				if (myInput != null) {
					myInput.close();
				}
			} catch (Exception e) {
				Log.e("TCalendar", String.format("Fail to close file [%s]", source_file));
			}
			try {
				if (myOutput != null) {
					// Close the streams
					myOutput.flush();
					myOutput.close();
				}
			} catch (Exception e) {
				Log.e("TCalendar", String.format("Fail to close file [%s]", dest_tmp_file));
			}
		}

		File dest_tmp_f = new File(dest_tmp_file);
		if (dest_tmp_f.exists()) {
			// The second argument true grants read and write to the owner only.
			dest_tmp_f.setReadable(true, true);
			dest_tmp_f.setWritable(true, true);

			File dest_f = new File(dest_file);
			if (dest_f.exists()) {
				// The old file is deleted first, because a rename onto an existing file can fail
				// on some file systems.
				dest_f.delete();
			}
			dest_tmp_f.renameTo(dest_f);
		}
		// True is returned even when the temporary file is missing or the rename fails.
		return true;
	}

	@Override
	public synchronized void close() {

		if (myDataBase != null) {
			// myDataBase is opened directly rather than through getWritableDatabase, so it must be
			// closed here apart from super.close().
			myDataBase.close();
		}

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Lazy initialization to ensure single copy of CalendarDbHealper in the
	 * application
	 * 
	 * @param context
	 */
	public static void Initialize_CalendarDbHelper(Context context) {

		// This check is not synchronized, so two first calls on different threads can each build a
		// helper.
		if (singleton_helper == null) {
			try {
				singleton_helper = new CalendarDbHelper(context);
				singleton_helper.createDataBase();

				/* First time, database is not open, it has problem. */
				singleton_helper.openDataBase();
				// The first open is closed and redone, following the note above that the first
				// open has problems; if that open failed, there is nothing to close.
				if (singleton_helper.myDataBase != null)
					singleton_helper.myDataBase.close();

				singleton_helper.openDataBase();
			} catch (IOException e) {
				Log.e("TCalendar", "CalendarDbHelper.Initialize_CalendarDbHelper: IOException in Initialize_CalendarDbHelper");
			}
		}
	}

	public static TibetCalendarDetail getTibetInfoBy(int gre_year, int one_based_month, int one_based_mday) {

		Cursor cursor = null;

		try {
			WHERE_ARGS[0] = Integer.toString(gre_year);
			WHERE_ARGS[1] = Integer.toString(one_based_month);
			WHERE_ARGS[2] = Integer.toString(one_based_mday);

			cursor = singleton_helper.myDataBase.query( // db.query(
					TABLE_NAME, // the table to query
					RESULT_COLS, // the columns to return
					WHERE_YEAR_MONTH_MDAY, // the columns for the where
											// clause
					WHERE_ARGS, // the values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // the sort order

			// Only the first matching row is used; when none matches, null is returned.
			if (cursor.moveToFirst()) {
				TibetCalendarDetail result = new TibetCalendarDetail();
				String value;
				for (String col_name : RESULT_COLS) {
					// getColumnIndex returns -1 for an unknown column, but every column asked for
					// is in RESULT_COLS.
					final int col_idx = cursor.getColumnIndex(col_name);
					value = cursor.getString(col_idx);
					result.setValue(col_name, value);
				}

				return result;
			}

		} catch (SQLiteException ex) {
			Log.e("TCalendar", "CalendarDbHelper.getTibetInfoBy: " + ex.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	
	public static List<DateBean> deleteByDate(int gre_year, int gre_month, int gre_mday, int gre_year2,
			int gre_month2, int gre_mday2) {


		Cursor source_cursor = null;
		Cursor end_cursor = null;
		Cursor dt_cursor = null;
		List<DateBean> mlist = new ArrayList<DateBean>();
		try {
			START_WHERE_ARGS[0] = Integer.toString(gre_year);
			START_WHERE_ARGS[1] = Integer.toString(gre_month);
			START_WHERE_ARGS[2] = Integer.toString(gre_mday);

			source_cursor = singleton_helper.myDataBase.query( // db.query(
					TABLE_NAME, // the table to query
					DELETE_RESULT_COLS, // the columns to return
					WHERE_YEAR_MONTH_MDAY, // the columns for the where
											// clause
					START_WHERE_ARGS, // the values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // the sort order

			END_WHERE_ARGS[0] = Integer.toString(gre_year2);
			END_WHERE_ARGS[1] = Integer.toString(gre_month2);
			END_WHERE_ARGS[2] = Integer.toString(gre_mday2);

			end_cursor = singleton_helper.myDataBase.query( // db.query(
					TABLE_NAME, // the table to query
					DELETE_RESULT_COLS, // the columns to return
					WHERE_YEAR_MONTH_MDAY, // the columns for the where
											// clause
					END_WHERE_ARGS, // the values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // the sort order

			// Both dates must exist. Their _id values bound the range, so the start date's _id
			// must not be greater than the end date's, or nothing matches.
			if (source_cursor.moveToFirst() && end_cursor.moveToFirst() ) {
				int source_id = source_cursor.getInt(0);
				int end_id = end_cursor.getInt(0);

				if (source_id > 0 && end_id > 0 ) {
					BETWEEN_WHERE_ARGS[0] = Integer.toString(source_id);
					BETWEEN_WHERE_ARGS[1] = Integer.toString(end_id);
				} else {
					// Null is returned here while an empty list means no rows.
					return null;
				}
			} else {
				return null;
			}
		} catch (SQLiteException ex) {
			Log.e("TCalendar", "CalendarDbHelper.getTibetInfoBy: " + ex.toString());
			// the range is unknown, so nothing is deleted
			return null;
		} finally {
			if (source_cursor != null)
				source_cursor.close();
			if (end_cursor != null)
				end_cursor.close();
		}

		try {
			dt_cursor = singleton_helper.myDataBase.query( // db.query(
					TABLE_NAME, // the table to query
					DT_RESULT_COLS, // the columns to return
					WHERE_ID, // the columns for the where // clause
					BETWEEN_WHERE_ARGS, // the values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // the sort order

			// Every row in the _id range is collected before the rows are deleted, so the list
			// holds what was removed.
			while (dt_cursor.moveToNext()) {
				DateBean dateBean = new DateBean();
				
				dateBean.setCOL_GRE_YEAR(dt_cursor.getInt(0));
				dateBean.setCOL_GRE_MONTH(dt_cursor.getInt(1));
				dateBean.setCOL_GRE_MDAY(dt_cursor.getInt(2));
				
				mlist.add(dateBean);
			}
			
			// The delete runs only when the range has at least one row; the deleted count is only
			// logged.
			if(dt_cursor.moveToFirst()){
				int flag = singleton_helper.myDataBase.delete(TABLE_NAME, WHERE_ID, BETWEEN_WHERE_ARGS);
				Log.d("TCalendar", "------------flag------------"+flag);
			}
			
		} catch (SQLiteException ex) {
			Log.e("TCalendar", "CalendarDbHelper.getTibetInfoBy: " + ex.toString());
		} finally {
			if (dt_cursor != null)
				dt_cursor.close();
		}

		return mlist;

	}

	/**
	 * Merge the downloaded DB into the current DB. Records of the same date
	 * are replaced when the downloaded record has a newer version (ver).
	 */
	public static void MergeDownloadedDatabase() {

		boolean need_detach = false;
		try {
			final String attach_update_db_sql = String.format("attach database '%s' as %s", UPDATE_DB_FULL_NAME, "update_db");
			// The path is put into the SQL text unescaped, so a quote in the path would break the
			// statement.
			singleton_helper.myDataBase.execSQL(attach_update_db_sql);
			need_detach = true;

			// Replace older versions.
			String replace_sql = 
					String.format(
							"replace into %s ("
							+ "luck_detail,tibet_holiday,national_holiday,ji_xiong,"
							+ "wu_xing,xing_zuo,tibet_week,tibet_mday,tibet_month,"
							+ "tibet_year,_id,gre_year,gre_month,gre_mday,ver) "
							+ " select U.luck_detail,U.tibet_holiday,U.national_holiday,U.ji_xiong,"
							+ "U.wu_xing,U.xing_zuo,U.tibet_week,U.tibet_mday,U.tibet_month,"
							+ "U.tibet_year,U._id,U.gre_year,U.gre_month,U.gre_mday,U.ver "
							+ " from %s.%s U inner join %s "
							+ "where U.%s > %s.%s and U.%s = %s.%s and U.%s=%s.%s and U.%s=%s.%s", 
							TABLE_NAME,
							"update_db", TABLE_NAME, "calendar", 
							COL_VER, "calendar", COL_VER, 
							COL_GRE_YEAR, "calendar", COL_GRE_YEAR, 
							COL_GRE_MONTH, "calendar", COL_GRE_MONTH, 
							COL_GRE_MDAY, "calendar", COL_GRE_MDAY);
			// This runs first and replaces a row only when the downloaded ver is strictly greater
			// for the same Gregorian date. Replacing by _id or another unique key can also remove
			// other rows that conflict.
			singleton_helper.myDataBase.execSQL(replace_sql);
			
			
			// Insert new date or old date but not replaced by unequal version above.
			String insert_sql = 
					String.format(
							"insert or ignore into %s ("
							+ "luck_detail,tibet_holiday,national_holiday,ji_xiong,"
							+ "wu_xing,xing_zuo,tibet_week,tibet_mday,tibet_month,"
							+ "tibet_year,_id,gre_year,gre_month,gre_mday,ver)"
							+ "select U.luck_detail,U.tibet_holiday,U.national_holiday,U.ji_xiong,"
							+ "U.wu_xing,U.xing_zuo,U.tibet_week,U.tibet_mday,U.tibet_month,"
							+ "U.tibet_year,U._id,U.gre_year,U.gre_month,U.gre_mday,U.ver "
							+ "from %s.%s U ", TABLE_NAME, "update_db", TABLE_NAME);
			// This runs after the replace. Rows whose key already exists are skipped, so equal or
			// older versions leave the current row unchanged.
			singleton_helper.myDataBase.execSQL(insert_sql);
			
			

		} catch (SQLiteException ex) {
			Log.e("TCalendar", "CalendarDbHelper.MergeDownloadedDatabase: " + ex.toString());
		} finally {
			if (need_detach) {
				// Detaching runs only if the attach worked; a failing DETACH here is not caught.
				final String detach_update_db_sql = "DETACH DATABASE " + "update_db" ;
				singleton_helper.myDataBase.execSQL(detach_update_db_sql);
			}
		}
	}

}
