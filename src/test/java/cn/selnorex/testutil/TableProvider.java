/*
 * Each factory registers a fresh provider under an authority through Robolectric and creates that
 * authority's tables in the provider's own database. Query, insert, update and delete map the URI
 * to a table through table() and pass the rest to SQLiteDatabase. Insert and update notify
 * observers of the URI they were given; delete sends no notification.
 */
package cn.selnorex.testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Plays a system provider (sms, call_log, contacts, calendar) in tests: an in-memory SQLite
 * database whose table is the URI's first path segment (the authority's last part when there is
 * none). A phone_lookup URI filters by the number at its end. Tests create the tables.
 */
public class TableProvider extends ContentProvider {

    /**
     * create(null) opens an in-memory database, so each provider instance has its own tables and
     * rows. It is public so tests can insert rows directly.
     */
    public final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** The calendar provider, with the tables CalendarPresenterHelper reads, empty. */
    public static TableProvider calendar() {
        TableProvider calendar = Robolectric.buildContentProvider(TableProvider.class).create(CalendarContract.AUTHORITY).get();
        calendar.db.execSQL("create table calendars (_id integer primary key, account_name text, ownerAccount text, visible integer)");
        calendar.db.execSQL("create table events (_id integer primary key, calendar_id integer, dtstart integer, dtend integer, title text, description text, eventLocation text)");
        calendar.db.execSQL("create table instances (_id integer primary key, event_id integer, begin integer, end integer)");
        calendar.db.execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer, method integer)");
        return calendar;
    }

    /** The SMS provider, with an empty inbox. */
    public static TableProvider sms() {
        TableProvider sms = Robolectric.buildContentProvider(TableProvider.class).create("sms").get();
        sms.db.execSQL("create table inbox (_id integer primary key, address text, body text, date integer, read integer)");
        return sms;
    }

    /** The contacts provider, knowing one number by name. */
    public static TableProvider contact(String number, String name) {
        TableProvider contacts = Robolectric.buildContentProvider(TableProvider.class).create("com.android.contacts").get();
        contacts.db.execSQL("create table phone_lookup (number text, display_name text)");
        contacts.db.execSQL("insert into phone_lookup values (?, ?)", new Object[]{number, name});
        return contacts;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        if (uri.getPathSegments().isEmpty()) {
            String authority = uri.getAuthority();
            return authority.substring(authority.lastIndexOf('.') + 1);
        }
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String table = table(uri);
        // The caller's selection and args are replaced. For example, phone_lookup/12345 becomes
        // number = '12345'.
        if (table.equals("phone_lookup")) {
            selection = "number = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure, and that value is
        // appended as is (inbox/1, or inbox/-1).
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // A null selection updates every row; the count of changed rows is returned.
        int count = db.update(table(uri), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A null selection deletes every row.
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
