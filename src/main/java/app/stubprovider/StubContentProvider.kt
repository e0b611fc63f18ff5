/*
 * Content provider base whose delete, insert, query, update and getType overrides all end in
 * unsupportedOperation, which returns Nothing and so never completes normally. The four data calls
 * go through public reject methods that take the Uri, while getType calls unsupportedOperation
 * directly.
 */
package app.stubprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.calendar.unsupportedOperation

public abstract class StubContentProvider : ContentProvider() {
  public override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int =
    rejectDelete(uri)

  public override fun getType(uri: Uri): String? = unsupportedOperation()

  public override fun insert(uri: Uri, values: ContentValues?): Uri? = rejectInsert(uri)

  public override fun query(
    uri: Uri,
    projection: Array<String?>?,
    selection: String?,
    selectionArgs: Array<String?>?,
    sortOrder: String?,
  ): Cursor? = rejectQuery(uri)

  public override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<String?>?,
  ): Int = rejectUpdate(uri)

  /**
   * The Uri is not used here; the Nothing result lets each override return it in place of an Int,
   * Uri? or Cursor?.
   */
  public fun rejectDelete(uri: Uri): Nothing = unsupportedOperation()

  public fun rejectInsert(uri: Uri): Nothing = unsupportedOperation()
  public fun rejectQuery(uri: Uri): Nothing = unsupportedOperation()
  public fun rejectUpdate(uri: Uri): Nothing = unsupportedOperation()
}
