/*
 * Keeps the last synced branch list in a one-table SQLite database and reads it back as BranchInfo
 * objects. saveBranches replaces the whole table. getBranch and getBranches share one query
 * routine that maps the columns by position. Each call closes the helper when it is done.
 */
package app.lbs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// 存在裝置上的分館資料
public class BranchStore extends SQLiteOpenHelper {
	public BranchStore(Context context) {
		super(context, "branches.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here must match the INSERT value order in saveBranches and the cursor
		// indexes in query, because both read by position.
		db.execSQL("CREATE TABLE branch (keepSiteId TEXT, name TEXT, district TEXT, strokeCount TEXT, longitude TEXT, latitude TEXT, address TEXT, tel TEXT, period TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 以新的分館清單取代舊的
	public void saveBranches(List<BranchInfo> branches) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failure before
			// setTransactionSuccessful rolls back and keeps the old rows. An empty list leaves the
			// table empty.
			db.delete("branch", null, null);
			for (BranchInfo b : branches)
				db.execSQL("INSERT INTO branch VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { b.keepSiteId, b.name, b.district, b.strokeCount, b.longitude, b.latitude, b.address, b.tel, b.period });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	public BranchInfo getBranch(String keepSiteId) {
		// String.valueOf turns a null id into the text "null", so the query still runs and finds
		// only a row whose id is that text.
		List<BranchInfo> found = query("SELECT * FROM branch WHERE keepSiteId = ?", String.valueOf(keepSiteId));
		// If ids repeat, only the first matching row is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	public List<BranchInfo> getBranches() {
		return query("SELECT * FROM branch");
	}

	private List<BranchInfo> query(String sql, String... args) {
		List<BranchInfo> branches = new ArrayList<BranchInfo>();
		// SELECT * returns the columns in CREATE TABLE order, so indexes 0 to 8 follow that order
		// and not the order of the BranchInfo fields.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			BranchInfo b = new BranchInfo();
			b.keepSiteId = c.getString(0);
			b.name = c.getString(1);
			b.district = c.getString(2);
			b.strokeCount = c.getString(3);
			b.longitude = c.getString(4);
			b.latitude = c.getString(5);
			b.address = c.getString(6);
			b.tel = c.getString(7);
			b.period = c.getString(8);
			branches.add(b);
		}
		c.close();
		close();
		return branches;
	}
}
