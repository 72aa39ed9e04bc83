/*
 * SQLite store for favorites, the channels in each favorite, and Java-serialised download tasks.
 * init must run before any other call, because helper is lateinit; EyeApp calls it at start-up.
 * Every call works directly on the writable database of the current thread, with no explicit
 * transactions.
 */
package com.taltalia.eye.publico.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.taltalia.eye.publico.entity.Favorites
import com.taltalia.eye.publico.entity.FavoritesChannel
import com.taltalia.eye.publico.entity.download.DownloadTaskBean
import com.taltalia.eye.publico.entity.subDevices.SubChannel
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object AppDatabase {
    /**
     * Run only when the database is first created, at version 1. favorites_channel has no key, so
     * a row is identified only by all three of its columns.
     */
    private val SCHEMA = arrayOf(
        "CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)",
        "CREATE TABLE favorites_channel (favorites_id INTEGER NOT NULL, uid TEXT NOT NULL, channel_no INTEGER NOT NULL)",
        "CREATE TABLE download_task (id INTEGER PRIMARY KEY AUTOINCREMENT, bean BLOB NOT NULL)"
    )
    private lateinit var helper: SQLiteOpenHelper

    /**
     * Each access asks the helper, which opens the database once and then returns the same
     * instance.
     */
    internal val db: SQLiteDatabase
        get() = helper.writableDatabase

    fun init(context: Context) {
        helper = object : SQLiteOpenHelper(context, "eye.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach { db.execSQL(it) }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /**
     * Reads every row into a list of size count, in cursor order, and use closes the cursor even
     * if read throws.
     */
    private fun <T> query(sql: String, read: (Cursor) -> T): List<T> =
        db.rawQuery(sql, null).use { c -> List(c.count) { c.moveToPosition(it); read(c) } }

    fun getAllFavorites(): List<Favorites> =
        query("SELECT id, name FROM favorites ORDER BY id") { Favorites(it.getInt(0), it.getString(1)) }

    fun getAllFavoritesChannelByUserId(): List<FavoritesChannel> =
        query("SELECT favorites_id, uid, channel_no FROM favorites_channel ORDER BY rowid") {
            FavoritesChannel(it.getInt(0), it.getString(1), it.getInt(2))
        }

    /**
     * Deletes every row that matches all three values, so duplicates go together.
     */
    fun deleteFavoritesChannel(favoritesId: Long, uid: String, channelNo: Int) {
        db.delete("favorites_channel", "favorites_id = ? AND uid = ? AND channel_no = ?",
            arrayOf(favoritesId.toString(), uid, channelNo.toString()))
    }

    fun updateFavorites(favorites: Favorites, channels: List<SubChannel>?) {
        db.update("favorites", ContentValues().apply { put("name", favorites.name) }, "id = ?", arrayOf(favorites.id.toString()))
        // With null channels only the name changes. A list, even an empty one, replaces all of
        // this favorite's channel rows.
        channels ?: return
        db.delete("favorites_channel", "favorites_id = ?", arrayOf(favorites.id.toString()))
        channels.forEach {
            db.insert("favorites_channel", null, ContentValues().apply {
                put("favorites_id", favorites.id)
                // The uid column stores the channel's device cid, and channel_no stores the
                // channel id.
                put("uid", it.cid)
                put("channel_no", it.id)
            })
        }
    }

    fun saveDownloadTask(bean: DownloadTaskBean) {
        // The whole bean is serialised, its current id included.
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(bean) } }
        val values = ContentValues().apply {
            // An id above 0 targets that row, so REPLACE overwrites it. With id 0 the column is
            // left out, and AUTOINCREMENT picks a new id.
            if (bean.id > 0) put("id", bean.id)
            put("bean", bytes.toByteArray())
        }
        // The returned row id goes back into the bean. The first save of id 0 might give 1, and
        // later saves then replace row 1. On error the SDK returns -1, which would then be stored.
        bean.id = db.insertWithOnConflict("download_task", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteDownloadTask(bean: DownloadTaskBean) {
        db.delete("download_task", "id = ?", arrayOf(bean.id.toString()))
    }

    fun getAllDownloadTask(): List<DownloadTaskBean> =
        query("SELECT id, bean FROM download_task ORDER BY id") {
            (ObjectInputStream(it.getBlob(1).inputStream()).readObject() as DownloadTaskBean).apply { id = it.getLong(0) }
        }
}
