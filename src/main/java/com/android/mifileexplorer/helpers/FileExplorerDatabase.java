/*
 * Keeps two SQLite tables, favorite and network, behind one process-wide SQLiteOpenHelper that
 * getInstance creates lazily with FileExplorerFragment.getInstance() as its context. Favorites are
 * in practice keyed by their location text: addFavorite refuses a path that is already stored and
 * removeFavorite deletes by it, while deleteFavorite deletes by row id. Network rows are
 * deduplicated by ip on insert and rewritten whole by _id on update. Only addFavorite and
 * removeFavorite notify the ChangeListener, so setListener must run before either is called.
 */
package com.android.mifileexplorer.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.mifileexplorer.FileExplorerFragment;
import com.android.mifileexplorer.NetworkEntry;

import java.util.Calendar;

public final class FileExplorerDatabase extends SQLiteOpenHelper {

  private static FileExplorerDatabase database;
  private ChangeListener listener;
  /**
   * Becomes true only when this instance built the tables, either on first creation of the file or
   * inside onUpgrade. It stays false when an existing version-1 file is just opened.
   */
  private boolean created = false;

  private FileExplorerDatabase() {
    super(FileExplorerFragment.getInstance(), "mifilexplorer", null, 1);
  }

  /**
   * The keys must match the network columns in onCreate. _id is left out, so SQLite assigns it on
   * insert and an update never overwrites it.
   */
  private static ContentValues toValues(String ip,
                                        int type,
                                        int port,
                                        String remote,
                                        String nickname,
                                        String username,
                                        String password,
                                        long modified,
                                        int category) {
    final ContentValues cv = new ContentValues();
    cv.put("ip", ip);
    cv.put("type", type);
    cv.put("port", port);
    cv.put("remote", remote);
    cv.put("nickname", nickname);
    cv.put("username", username);
    cv.put("password", password);
    cv.put("modified", modified);
    cv.put("category", category);
    return cv;
  }

  public static FileExplorerDatabase getInstance() {
    if(database == null) {
      database = new FileExplorerDatabase();
    }
    return database;
  }

  /**
   * Returns the new row id, or -1 when the path is already a favorite or the insert fails. The
   * listener is called after every insert attempt, whether or not it succeeded.
   */
  public long addFavorite(final String title, final String path, final boolean isDirectory) {
    long id = -1;
    if (!isFavorite(path)) {

      final SQLiteDatabase db = this.getWritableDatabase();

      final ContentValues cv = new ContentValues();
      cv.put("title", title);
      cv.put("location", path);
      cv.put("isdir", isDirectory);
      id = db.insert("favorite", null, cv);
      listener.onDataChanged();
    }
    return id;
  }

  public void setListener(final ChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Overwrites every column of the row whose _id equals network.id and stamps modified with the
   * current time in milliseconds. An unknown id changes nothing, and no listener is told.
   */
  public void updateNetwork(final NetworkEntry network) {
    final long id = network.id;
    final String ip = network.address;
    final int type = network.type;
    final int port = network.port;
    final String remote = network.chroot;
    final String nickname = network.label;
    final String username = network.username;
    final String password = network.password;
    final int category = network.storageType;

    final SQLiteDatabase db = this.getWritableDatabase();

    final ContentValues cv = toValues(ip, type, port, remote, nickname, username, password, Calendar.getInstance().getTimeInMillis(), category);
    final String[] whereArgs = new String[1];
    whereArgs[0] = Long.toString(id);
    db.update("network", cv, "_id=?", whereArgs);
  }

  /**
   * Reports whether at least one row was deleted. Unlike removeFavorite, it does not notify the
   * listener.
   */
  public boolean deleteFavorite(final long id) {
    boolean ok = false;

    final SQLiteDatabase db = this.getWritableDatabase();

    final String[] whereArgs = new String[1];
    whereArgs[0] = Long.toString(id);
    if (db.delete("favorite", "_id=?", whereArgs) > 0) {
      ok = true;
    }
    return ok;
  }

  /**
   * Uses an exact text match on location, and any number of matching rows counts as a favorite.
   */
  public boolean isFavorite(String path) {
    boolean ok = false;
    final SQLiteDatabase db = this.getReadableDatabase();
    final Cursor c = db.query("favorite", null, "location=?", new String[] {path}, null, null, null);
    if (c != null) {
      ok = c.getCount() > 0;
      c.close();
    }
    return ok;
  }

  /**
   * Returns -1 without writing when a row with the same ip already exists, so one address cannot
   * be stored twice with different ports.
   */
  public long insertNetwork(NetworkEntry network) {
    long id = -1;

    final String ip = network.address;
    final int type = network.type;
    final int port = network.port;
    final String remote = network.chroot;
    final String nickname = network.label;
    final String username = network.username;
    final String password = network.password;
    final int category = network.storageType;

    if (!hasNetwork(ip)) {
      final SQLiteDatabase db = getWritableDatabase();

      final ContentValues cv = toValues(ip, type, port, remote, nickname, username, password, Calendar.getInstance().getTimeInMillis(), category);
      id = db.insert("network", null, cv);
    }

    return id;
  }

  public boolean isCreated() {
    return created;
  }

  public boolean removeFavorite(String path) {
    boolean ok = false;

    final SQLiteDatabase db = this.getWritableDatabase();

    final String[] whereArgs = new String[1];
    whereArgs[0] = path;
    if (db.delete("favorite", "location=?", whereArgs) > 0) {
      ok = true;
      listener.onDataChanged();
    }
    return ok;
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  public Cursor getFavorites() {
    return this.getReadableDatabase().query("favorite", null, null, null, null, null, null);
  }

  /**
   * Reads the first row whose ip equals key through the fixed column indexes 0 to 9, in the order
   * onCreate declares them, so reordering those columns breaks this mapping. The only result is
   * whether a row was found.
   */
  public boolean hasNetwork(String key) {
    NetworkEntry actual = null;
    final SQLiteDatabase db = this.getReadableDatabase();
    final Cursor c = db.query("network", null, "ip=?", new String[] {key}, null, null, null);
    if(c != null && c.getCount() > 0) {
      c.moveToNext();
      actual = new NetworkEntry(

                                c.getLong(0),
                                c.getString(1),
                                c.getInt(2),
                                c.getInt(3),
                                c.getString(4),
                                c.getString(5),
                                c.getString(6),
                                c.getString(7),
                                c.getLong(8),
                                c.getInt(9));
    }
    if(c != null) {
      c.close();
    }
    return actual != null;
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  public Cursor getNetworks() {
    return this.getReadableDatabase().query("network", null, null, null, null, null, null);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("Create table favorite(_id integer primary key autoincrement,title text, location text, isdir int );");
    db.execSQL("Create table network(_id integer primary key autoincrement,ip text, type integer, port integer, remote string, nickname text, username text, password text, modified long, category int );");
    created = true;
  }

  /**
   * Any version change drops both tables and rebuilds them empty, discarding the stored favorites
   * and network entries.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL(" DROP TABLE IF EXISTS favorite");
    db.execSQL(" DROP TABLE IF EXISTS network");
    this.onCreate(db);
  }

}
