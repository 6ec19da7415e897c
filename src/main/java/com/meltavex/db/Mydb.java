package com.meltavex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库：下载、提醒、喜欢、设置、搜索、金币记录
 */
public class Mydb extends SQLiteOpenHelper {

	public Mydb(Context context) {
		super(context, "meltavex.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_info(thread_id integer, start_pos integer, end_pos integer, compelete_size integer, "
				+ "down_url text, logo_url text, gameName text, gameType1 text, gameType2 text, gameType3 text, gameType4 text, "
				+ "gameSize integer, gameId text, isdownFlog text)");
		db.execSQL("create table yidownload_info(logo_url text, gameName text, gameType1 text, gameType2 text, gameType3 text, "
				+ "gameType4 text, gameSize text, gameId text, gameSavePath text)");
		db.execSQL("create table remind_info(_id integer primary key autoincrement, gameId text, gameName text, remindTime text, logourl text, gameServer text)");
		db.execSQL("create table like_info(gameId text, time text)");
		db.execSQL("create table set_info(apkFlog text, apkSize text, downFlog text, remindFlog text, remindTime text, "
				+ "liuliangFlog text, wifi text, music text, zhengdong text)");
		db.execSQL("insert into set_info values (?,?,?,?,?,?,?,?,?)",
				new Object[] { "1", "0", "1", "1", "5", "0", "5", "0", "1" });
		db.execSQL("create table search_info(search text)");
		db.execSQL("create table coin_info(user text, tixing text, sousuo text, chakangame text, fenxiang text, xihuan text, "
				+ "xiazai text, pinlun text, tuijian text, shoucang text, day text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
