/*
 * Opens the local video.db SQLite database at schema version 1. On first creation it builds one
 * video table with an autoincrement id and userid, seqid, fragment and position columns stored as
 * text.
 */
package com.lornevel.student.module.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornevel.library.util.Logger2;

public class VideoDbHelper extends SQLiteOpenHelper {
    private static Integer version = 1;//数据库版本

    /**
     * SQLiteOpenHelper runs onCreate only when video.db does not exist yet, so a schema change
     * reaches existing installs only through a version bump and onUpgrade.
     */
    public VideoDbHelper(Context context) {
        super(context, "video.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder uqueBuilder=new StringBuilder("create table '")
                .append("video")
                .append("'(")
                .append("id integer primary key autoincrement,")
                .append("userid varchar(64),")
                .append("seqid varchar(64),")
                .append("fragment varchar(10),")
                .append("position varchar(10)")
                .append(")");
        Logger2.error("数据库已创建，表名为==="+"video");
        db.execSQL(uqueBuilder.toString());
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
