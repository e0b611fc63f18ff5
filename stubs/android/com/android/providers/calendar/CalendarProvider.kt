// A stand-in for the phone's calendar provider: the host's content provider behind the
// CalendarContract authority (com.android.calendar), which Robolectric lacks. Its calendars and
// events are kept in memory, in an SQLite database of its own. Tests register it with
// Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY).
package com.android.providers.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract

class CalendarProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // The platform's calendar provider has many more columns in its Calendars and Events
        // tables. Only these exist here, so a value or projection naming any other column fails in
        // this stub.
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, " +
            "account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER, " +
            "calendar_access_level INTEGER, ownerAccount TEXT, visible INTEGER DEFAULT 1, " +
            "sync_events INTEGER DEFAULT 1, calendar_timezone TEXT)")
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, " +
            "title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, " +
            "eventTimezone TEXT, allDay INTEGER DEFAULT 0)")
        return true
    }

    // content://com.android.calendar/calendars[/id] and .../events[/id]
    private fun table(uri: Uri) = when (uri.pathSegments.firstOrNull()) {
        "calendars" -> "Calendars"
        "events" -> "Events"
        else -> throw IllegalArgumentException("Unknown URL $uri")
    }

    private fun rowSelection(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        val id = uri.pathSegments.getOrNull(1) ?: return selection to args
        return (listOfNotNull("_id = ?", selection?.let { "($it)" }).joinToString(" AND ")) to
            (arrayOf(id) + args.orEmpty())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor {
        val (where, args) = rowSelection(uri, selection, selectionArgs)
        return db.query(table(uri), projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = table(uri)
        // As on a phone: calendars are added by their account's sync adapter; an event needs a
        // calendar, a start and a time zone.
        if (table == "Calendars") {
            require(uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false)) {
                "Only sync adapters may insert calendars"
            }
        } else {
            val calendar = values?.getAsLong(CalendarContract.Events.CALENDAR_ID)
            require(calendar != null && DatabaseUtils.queryNumEntries(db, "Calendars", "_id = ?",
                arrayOf(calendar.toString())) == 1L) { "Unknown calendar $calendar" }
            require(values.containsKey(CalendarContract.Events.DTSTART)) { "DTSTART cannot be empty" }
            require(values.containsKey(CalendarContract.Events.EVENT_TIMEZONE)) { "EVENT_TIMEZONE cannot be empty" }
        }
        val id = db.insertOrThrow(table, null, values)
        context?.contentResolver?.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id)
    }

    // The app neither changes nor removes calendar rows.
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("update $uri")

    /**
     * As with update, deleting throws here, while the platform's calendar provider deletes
     * calendars and events.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("delete $uri")

    override fun getType(uri: Uri): String {
        val item = if (table(uri) == "Calendars") "calendar" else "event"
        return if (uri.pathSegments.size > 1) "vnd.android.cursor.item/$item" else "vnd.android.cursor.dir/$item"
    }
}
