/*
 * Keeps a set of read news ids in a one-table SQLite database, with one shared helper per
 * application context. markRead inserts an id and newsIsRead checks for it; both ignore null or
 * empty ids.
 */
package com.android.cheyooh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 已读资讯记录 (资讯 id)
 */
public class ReadNewsDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "read_news.db";
    private static final String TABLE = "read_news";

    private static ReadNewsDatabase sInstance;
    private static Context sAppContext;

    private ReadNewsDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized ReadNewsDatabase newInstance(Context context) {
        // 每个 Application 一个实例
        Context app = context.getApplicationContext();
        // A different application context replaces the cached helper; otherwise every caller
        // shares one, and synchronization stops two threads from building two.
        if (sInstance == null || sAppContext != app) {
            sInstance = new ReadNewsDatabase(app);
            sAppContext = app;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key lets each id appear at most once.
        db.execSQL("CREATE TABLE " + TABLE + " (news_id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean newsIsRead(String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return false;
        }
        Cursor c = getReadableDatabase().query(TABLE, null, "news_id = ?", new String[]{newsId}, null, null, null);
        try {
            // Any matching row means read; the cursor is closed in finally even if the move
            // throws.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** 详情页打开时记为已读 */
    public void markRead(String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("news_id", newsId);
        // CONFLICT_IGNORE turns a repeat mark of the same id into a no-op instead of a constraint
        // error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
