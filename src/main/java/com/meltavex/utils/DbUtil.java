/*
 * Stores and reads the app's SQLite tables. These are downloads in progress (download_info),
 * finished packages (yidownload_info), reminders (remind_info), favourites (like_info), settings
 * (set_info), search history (search_info) and per-user coin counters (coin_info). Each method
 * gets an SQLiteDatabase from the one Mydb held in db, runs a single statement or query with bound
 * arguments or ContentValues, and closes what it opened before returning. Rows come back as model
 * objects or String maps. Several inserts first call a lookup or delete method of this class to
 * keep their key unique, and only saveInfos and delete notify AppController afterwards.
 */
package com.meltavex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavex.db.Mydb;
import com.meltavex.kaifu.AppController;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.DownloadInfoModel;
import com.meltavex.model.RemindModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类
 */
public class DbUtil {

	/**
	 * Created once per DbUtil and shared by every method; each call opens its own database from it
	 * and closes that database again, so no connection is kept between calls.
	 */
	private Mydb db;

	public DbUtil(Context context) {
			db = new Mydb(context);
	}
	
	/**
	 * 添加下载数据
	 * @param infos
	 */
	public void saveInfos(List<DownloadInfoModel> infos) {
		// One writable handle serves every entry in the list; an empty list inserts nothing but
		// still closes the handle and sends the notification.
		SQLiteDatabase database = db.getWritableDatabase();
		for (DownloadInfoModel info : infos) {
			// One row per thread entry: the thread's byte range and progress plus the game's
			// descriptive fields, with isdownFlog always written as "1", the value select_DownInfo
			// and selectStartDownInfo count.
			String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,down_url,logo_url,gameName,gameType1,gameType2,gameType3,gameType4,gameSize,gameId,isdownFlog) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Argument order must match the column list above; getModel() is read for several
			// columns, so every info needs a non-null model or the loop stops with an exception
			// partway through the list.
			Object[] bindArgs = {info.getThreadId(), info.getStartPos(), info.getEndPos() , info.getCompeleteSize(),info.getModel().getDownUrl(),
					info.getModel().getLogoUrl(),info.getModel().getGameName(),
					info.getModel().getType1(),info.getModel().getType2(),info.getModel().getType3(),
					info.getModel().getType4(),info.getGameSize(),info.getModel().getGameId(),
					"1"};
			database.execSQL(sql, bindArgs);
		}
		database.close();
		// Runs only after all rows are written and the handle closed, so anything it triggers can
		// read the complete new set of rows.
		AppController.singleton().notifyBaseActivityDataChanged();
	}
	
	/**
	 * 根据url查找下载数据，没有记录时返回true
	 * @param urlstr
	 * @return
	 */
	public boolean isHasInfors(String urlstr){  
		// Stays 0 when anything in the try throws, because the catch is empty, so an error is
		// reported the same as "no record" and the method returns true; e.g. 3 thread rows for the
		// url give count 3 and false.
		int count = 0;
		try{
			SQLiteDatabase database = db.getReadableDatabase();
			String sql = "select count(down_url)  from download_info where down_url="+"?";   
        	Cursor cursor = database.rawQuery(sql, new String[]{ urlstr });   
        	// A count query without grouping always yields exactly one row, so moveToFirst
        	// succeeds even when no url matches and getInt(0) reads 0.
        	cursor.moveToFirst();   
        	count = cursor.getInt(0);  
        	cursor.close();
        	database.close();
		}catch(Exception e){
			
		}
		if(count==0){  
			return true;  
        }  
        return false;  
	}	
	
	/**
	 * 获取下载数量
	 * @return
	 */
	public int selectDownInfo(){
		// Counts by stepping through every row, so the result is thread rows, not distinct
		// downloads; e.g. two urls saved with 3 thread entries each give 6.
		int num = 0;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from download_info";   
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	do{
        		num+=1;
        	}while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
		return num;
	}
	
	/**
	 * 获取正在下载数量
	 * @return
	 */
	public int select_DownInfo(){
		int num = 0;
		SQLiteDatabase database = db.getReadableDatabase();
		// Same filter as selectStartDownInfo, so both return the same count; a row stops counting
		// once updataDownFlog writes a value other than 1 into isdownFlog.
		String sql = "select * from download_info where isdownFlog = 1";   
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	do{
        		num++;
        	}while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
		return num;
	}

	/**
	 * 获取开始下载数量
	 * @return
	 */
	public int selectStartDownInfo(){
		int num = 0;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from download_info where isdownFlog=1";   
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst()){
        	do{
        		num++;
        	}while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
		return num;
	}
		
	
	/**
	 * 得到下载数据
	 * @param urlstr 下载地址
	 * @return
	 */
	public List<DownloadInfoModel> getInfos(String urlstr) {
		// Each matching row becomes its own DownloadInfoModel with a fresh DownInfoModel, so a url
		// saved with 3 thread entries comes back as 3 list items; an unknown url gives an empty
		// list.
		List<DownloadInfoModel> list = new ArrayList<DownloadInfoModel>();
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from download_info where down_url=?";
		Cursor cursor = database.rawQuery(sql, new String[] { urlstr });
		while (cursor.moveToNext()) {
			DownloadInfoModel info = new DownloadInfoModel();
			DownInfoModel downInfoModel = new DownInfoModel();
			// Columns are looked up by name, so table column order does not matter, but a misspelt
			// name makes getColumnIndex return -1 and the following get call fails.
			downInfoModel.setDownUrl(cursor.getString(cursor.getColumnIndex("down_url")));
			downInfoModel.setGameName(cursor.getString(cursor.getColumnIndex("gameName")));
			downInfoModel.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
			downInfoModel.setType1(cursor.getString(cursor.getColumnIndex("gameType1")));
			downInfoModel.setType2(cursor.getString(cursor.getColumnIndex("gameType2")));
			downInfoModel.setType3(cursor.getString(cursor.getColumnIndex("gameType3")));
			downInfoModel.setType4(cursor.getString(cursor.getColumnIndex("gameType4")));
			downInfoModel.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
			// The flag is read back as a String into the game model, even though isdownFlog is
			// compared as the number 1 in the count queries.
			downInfoModel.setDownFlog(cursor.getString(cursor.getColumnIndex("isdownFlog")));
			
			info.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));   
			// Progress, positions and size are all read with getInt, so they come back as int
			// values.
			info.setCompeleteSize((cursor.getInt(cursor.getColumnIndex("compelete_size"))));   
			info.setEndPos(cursor.getInt(cursor.getColumnIndex("end_pos")));   
			info.setStartPos(cursor.getInt(cursor.getColumnIndex("start_pos")));   
			info.setGameSize(cursor.getInt(cursor.getColumnIndex("gameSize")));   
			
			info.setModel(downInfoModel);
			
			list.add(info);
		}
		cursor.close();
		database.close();
		return list;
	}
	
	/**
	 * 得到下载数据
	 * @return
	 */
	public List<DownloadInfoModel> getInfos() {
		// Same row mapping as getInfos(String) without the url filter: every thread row of every
		// download, in table order, or an empty list for an empty table.
		List<DownloadInfoModel> list = new ArrayList<DownloadInfoModel>();
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from download_info";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DownloadInfoModel info = new DownloadInfoModel();
			DownInfoModel downInfoModel = new DownInfoModel();
			downInfoModel.setDownUrl(cursor.getString(cursor.getColumnIndex("down_url")));
			downInfoModel.setGameName(cursor.getString(cursor.getColumnIndex("gameName")));
			downInfoModel.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
			downInfoModel.setType1(cursor.getString(cursor.getColumnIndex("gameType1")));
			downInfoModel.setType2(cursor.getString(cursor.getColumnIndex("gameType2")));
			downInfoModel.setType3(cursor.getString(cursor.getColumnIndex("gameType3")));
			downInfoModel.setType4(cursor.getString(cursor.getColumnIndex("gameType4")));
			downInfoModel.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
			downInfoModel.setDownFlog(cursor.getString(cursor.getColumnIndex("isdownFlog")));
			
			info.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));   
			info.setCompeleteSize((cursor.getInt(cursor.getColumnIndex("compelete_size"))));   
			info.setEndPos(cursor.getInt(cursor.getColumnIndex("end_pos")));   
			info.setStartPos(cursor.getInt(cursor.getColumnIndex("start_pos")));   
			info.setGameSize(cursor.getInt(cursor.getColumnIndex("gameSize")));   
			
			info.setModel(downInfoModel);
			
			list.add(info);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * 实时更新每条线程已经下载的数据
	 * @param threadId
	 * @param compeleteSize
	 * @param urlstr 下载地址
	 */
	public void updataInfos(int threadId, int compeleteSize,String urlstr) {
		// Any failure, including opening the database, is swallowed; the caller gets no signal and
		// the stored size keeps its last written value.
		try{
			SQLiteDatabase database = db.getWritableDatabase();
			// The where clause needs both thread_id and down_url, so updating one url's thread
			// never touches another url's row with the same thread id.
			String sql = "update download_info set compelete_size=? where thread_id=? and down_url=?";
			Object[] bindArgs = { compeleteSize, threadId,urlstr };
			database.execSQL(sql, bindArgs);
			database.close();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 更新下载数据中，游戏是否暂停下载标识
	 * @param id
	 * @param str
	 */
	public void updataDownFlog(String id,String urlstr, String str){
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// id is used as the column name, not a row id: e.g. updataDownFlog("isdownFlog", url, "0")
		// sets that column to "0" on every thread row of the url.
		values.put(id, str);
		database.update("download_info", values, "down_url=?", new String[] {urlstr});
		database.close();
	}
	
	/**
	 * 更新所有下载数据中，游戏是否暂停下载标识   
	 * @param id
	 * @param str
	 */
	public void updataDownFlog(String id, String str){
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(id, str);
		// Null where arguments apply the change to every row in download_info, across all urls.
		database.update("download_info", values, null, null);
		database.close();
	}

	/**
	 * 当文件下载完成后删除下载信息
	 * @param url
	 */
	public void delete(String url) {
		SQLiteDatabase database = db.getWritableDatabase();
		// Removes every thread row of the url at once, then notifies so screens showing the
		// download list can refresh.
		database.delete("download_info", "down_url=?", new String[] { url });
		database.close();
		AppController.singleton().notifyBaseActivityDataChanged();
	}
	
	/**
	 * 添加提醒的信息，在提醒列表中
	 * @param model
	 */
	public void saveRemind(RemindModel model){
		SQLiteDatabase database = db.getWritableDatabase();
		// No duplicate check is made here; ifhasRemind matches on the same gameId, gameServer and
		// remindTime and can be called first.
		String sql = "insert into remind_info(gameId,gameName, remindTime,logourl,gameServer) values (?,?,?,?,?)";
		Object[] bindArgs = {model.getGameId(),model.getGameName(),model.getRemindTime(),model.getLogourl(),model.getGanmeServer()};
		database.execSQL(sql, bindArgs);
		database.close();
	}
	
	/**
	 * 查询数据库中，提醒列表的信息
	 * @return
	 */
	public List<RemindModel> selectRemind(){
		List<RemindModel> list = new ArrayList<RemindModel>();
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from remind_info";   
        Cursor cursor = database.rawQuery(sql, null);
        while(cursor.moveToNext()){
        	RemindModel remindModel = new RemindModel();
        	remindModel.setGameId(cursor.getString(cursor.getColumnIndex("gameId")));
        	remindModel.setGameName(cursor.getString(cursor.getColumnIndex("gameName")));
        	remindModel.setGanmeServer(cursor.getString(cursor.getColumnIndex("gameServer")));
        	remindModel.setLogourl(cursor.getString(cursor.getColumnIndex("logourl")));
        	remindModel.setRemindTime(cursor.getString(cursor.getColumnIndex("remindTime")));
        	list.add(remindModel);
        }
        cursor.close();
        database.close();
		return list;
	}
	
	/**
	 * 查询数据库中，某一个提醒列表的信息，是否存在
	 * @param model
	 */
	public boolean ifhasRemind(RemindModel model){
		boolean ifhasRemind = false;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from remind_info where gameId=? and gameServer=? and remindTime=?";   
        Cursor cursor = database.rawQuery(sql,new String[] {model.getGameId(),model.getGanmeServer(),model.getRemindTime()});
        // Only the row count matters: any number of matching rows above 0 gives true.
        if(cursor.getCount()==0){
        }else{
        	ifhasRemind = true;
        }
        cursor.close();
        database.close();
		return ifhasRemind;
	}
	
	/**
	 * 删除提醒数据库中的数据
	 * @param model
	 */
	public void deleteRemind(RemindModel model){
		SQLiteDatabase database = db.getReadableDatabase();
		// Removes every row matching the three fields, so duplicate reminders disappear together.
		String sql = "delete from remind_info where gameId=? and gameServer=? and remindTime=?";
		database.execSQL(sql,new String[] {model.getGameId(),model.getGanmeServer(),model.getRemindTime()});
		database.close();
	}
	
	/**
	 * 获取提醒数据库中最后一条数据的id加1，没有数据时返回0
	 * @return
	 */
	public int selectRemindCount(){
		int id = 0;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select *  from remind_info";
        Cursor cursor = database.rawQuery(sql,null);
        // Takes _id from the last row in the query's order (no ORDER BY is given) and adds 1; e.g.
        // a last _id of 7 gives 8, and an empty table leaves 0.
        if(cursor.moveToLast()){
        	id = cursor.getInt(cursor.getColumnIndex("_id"))+1;
        }
        cursor.close();
        database.close();
        return id;
	}
	
	/**
	 * 获取提醒数据库中，某一个数据的id
	 * @param model
	 */
	public int selectRemindId(RemindModel model){
		int id = 0;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select *  from remind_info where gameId=? and gameServer=? and remindTime=?";   
        Cursor cursor = database.rawQuery(sql,new String[] {model.getGameId(),model.getGanmeServer(),model.getRemindTime()});
        // Only the first match is used; when nothing matches the method returns 0.
        if(cursor.moveToFirst()){
        	id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        database.close();
        return id;
	}

	/**
	 * 向数据库中插入收藏的游戏，
	 * @param gameId
	 * @param time
	 */
	public void insertLike(String gameId,String time){
		// Deleting before inserting leaves at most one row per gameId from this method, so
		// isHasLike reads the latest time.
		deleteLike(gameId);
		SQLiteDatabase database = db.getWritableDatabase();
		String sql = "insert into like_info(gameId,time) values (?,?)";
		Object[] bindArgs = {gameId,time};
		database.execSQL(sql, bindArgs);
		database.close();
	}
	
	/**
	 * 判断该收藏游戏的记录时间是否不是今天，不是今天时返回true
	 * @param gameId
	 * @return
	 */
	public boolean isHasLike(String gameId){
		boolean isHasLike = false;
		SQLiteDatabase database = db.getReadableDatabase();
		String sql = "select * from like_info where gameId=?"; 
		Cursor cursor = database.rawQuery(sql,new String[] {gameId});
		String sql_month = null;
		// With no row for the gameId, sql_month stays null; null never equals today's string, so
		// an unknown game returns true.
		if(cursor.moveToFirst()){
			sql_month = cursor.getString(cursor.getColumnIndex("time"));
		}
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so 15 March gives "2-15"; stored times only match today
		// when written in this same month-day form.
		String time = month+"-"+day;
		cursor.close();
		database.close();
		// Exact string comparison: true for a missing row or any other day, false only when the
		// stored text equals today's.
		if(time.equals(sql_month)){
		}else{
			isHasLike = true;
		}
		return isHasLike;
	}
	
	/**
	 * 删除数据库中，收藏游戏中的某个游戏
	 * @param gameId
	 */
	public void deleteLike(String gameId){
		SQLiteDatabase database = db.getReadableDatabase();
		// insertLike calls this before every insert; it removes all rows for the gameId.
		String sql = "delete from like_info where gameId=?";
		database.execSQL(sql,new String[] {gameId});
		database.close();
	}
	
	/**
	 * 更新设置信息中的数据
	 * @param id 修改的列名
	 * @param str 修改字符串
	 */
	public void updataSet(String id, String str){
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(id, str);
		// Null where arguments write the column in every set_info row; id is the column name, e.g.
		// updataSet("wifi", "1").
		database.update("set_info", values, null, null);
		database.close();
	}
	
	/**
	 * 查询数据设置信息中的数据
	 * @return
	 */
	public Map<String,String> selectSet(){
		Map<String,String> map = new HashMap<String,String>();
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.query("set_info", null, null, 
				null, null, null, null);
		// Only the first set_info row is read, with map keys equal to the column names; an empty
		// table leaves the map empty, so every get() returns null.
		if(cursor.moveToFirst()){
			map.put("apkFlog", cursor.getString(cursor.getColumnIndex("apkFlog")));
			map.put("apkSize", cursor.getString(cursor.getColumnIndex("apkSize")));
			map.put("downFlog", cursor.getString(cursor.getColumnIndex("downFlog")));
			map.put("remindFlog", cursor.getString(cursor.getColumnIndex("remindFlog")));
			map.put("remindTime", cursor.getString(cursor.getColumnIndex("remindTime")));
			map.put("liuliangFlog", cursor.getString(cursor.getColumnIndex("liuliangFlog")));
			map.put("wifi", cursor.getString(cursor.getColumnIndex("wifi")));
			map.put("music", cursor.getString(cursor.getColumnIndex("music")));
			map.put("zhengdong", cursor.getString(cursor.getColumnIndex("zhengdong")));
		}
		cursor.close();
		database.close();
		return map;
	}
	
	/**
	 *  查询搜索记录
	 * @param str 搜索前缀
	 * @return
	 */
    public List<Map<String,String>> selectSearch(String str) {  
        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        SQLiteDatabase database = db.getReadableDatabase();
        // Prefix match: str "ab" binds "ab%" and returns "ab", "abc" and so on; a % or _ typed
        // into str still acts as a LIKE wildcard.
        Cursor cursor = database.query("search_info", null, "search like ?",new String[] {str+"%"}, null, null,null);
        if (cursor.moveToFirst()) {
        	do{
        		Map<String,String> map = new HashMap<String,String>();
        		map.put("search", cursor.getString(cursor.getColumnIndex("search")));
        		list.add(map);
        	}while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }  
	
	/**
	 *  添加搜索记录，已存在时不重复添加
	 * @param search
	 */
    public void insertSearch(String search) {  
        // Two handles are taken: the readable one for the existence check, the writable one for
        // the insert.
        SQLiteDatabase db_write = db.getWritableDatabase();  
        SQLiteDatabase db_read = db.getReadableDatabase();  
    	Cursor cursor = db_read.query("search_info", null, "search="+"?",
				new String[]{search}, null, null, null);
		// A matching row means the exact term is already stored and nothing is written, so
		// search_info holds each string once.
		if (cursor.moveToFirst()) {
			
		} else {
			String sql = "insert into search_info(search) values (?)";
			db_write.execSQL(sql, new String[] { search });
			db_write.close();
		}
		cursor.close();
		db_read.close();
    }  
	
	/**
	 * 删除搜索记录
	 */
	public void deleteSearch(){
		SQLiteDatabase database = db.getReadableDatabase();
		// Empties the whole history; no per-term delete exists in this class.
		String sql = "delete from search_info";
		database.execSQL(sql);
		database.close();
	}

	
	/**
	 * 向数据库中添加已经下载的游戏的安装包
	 * @param model
	 * @param gameSavePath
	 * @param gameSize
	 */
	public void insertYidownload_info(DownInfoModel model,String gameSavePath,String gameSize){
		// gameSavePath acts as the unique key: if a row for the same path exists the insert is
		// skipped. The lookup opens and closes its own handle before this branch opens another.
		if(selectYidownload_info(gameSavePath)){
		}else{
			SQLiteDatabase database = db.getWritableDatabase();
			String sql = "insert into yidownload_info(logo_url,gameName,"
					+ "gameType1,gameType2,gameType3,gameType4,gameSize,gameId,gameSavePath)"
					+ " values (?,?,?,?,?,?,?,?,?)";
			// gameSize comes from the caller's argument, not from the model.
			Object[] bindArgs = {model.getLogoUrl(),model.getGameName(),model.getType1(),
					model.getType2(),model.getType3(),model.getType4(),gameSize,model.getGameId(),gameSavePath};
			database.execSQL(sql, bindArgs);
			database.close();	
		}
	}
	
	/**
	 * 查询数据库中是否存在安装包
	 * @param gameSavePath
	 * @return
	 */
	public boolean selectYidownload_info(String gameSavePath){
		boolean selectYidownload_info = false;
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.query("yidownload_info", null, "gameSavePath=?",
				new String[]{gameSavePath}, null, null, null);
		// Both branches close the cursor and database; the result only says whether any row has
		// this exact path.
		if(cursor.moveToFirst()){
			selectYidownload_info = true;
			cursor.close();
			database.close();
		}else{
			cursor.close();
			database.close();
		}
		return selectYidownload_info;
	}	
	
	/**
	 * 查询数据库中的已经下载完成的安装包
	 * @return
	 */
	public List<Map<String,String>> selectYidownload_info(){
		
		SQLiteDatabase database = db.getReadableDatabase();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		
		String sql = "select *  from yidownload_info";   
        Cursor cursor = database.rawQuery(sql,null);
        while(cursor.moveToNext()){
        	Map<String,String> map = new HashMap<String,String>();
    		// Map keys equal the column names except logo_url, which is returned as "gameLogo".
    		map.put("gameLogo", cursor.getString(cursor.getColumnIndex("logo_url")));
    		map.put("gameName", cursor.getString(cursor.getColumnIndex("gameName")));
    		map.put("gameType1", cursor.getString(cursor.getColumnIndex("gameType1")));
    		map.put("gameType2", cursor.getString(cursor.getColumnIndex("gameType2")));
    		map.put("gameType3", cursor.getString(cursor.getColumnIndex("gameType3")));
    		map.put("gameType4", cursor.getString(cursor.getColumnIndex("gameType4")));
    		map.put("gameSize", cursor.getString(cursor.getColumnIndex("gameSize")));
    		map.put("gameId", cursor.getString(cursor.getColumnIndex("gameId")));
    		map.put("gameSavePath", cursor.getString(cursor.getColumnIndex("gameSavePath")));
    		list.add(map);
        }

		cursor.close();
		database.close();
		return list;
		
	}
	
	/**
	 * 删除数据库中已经下载好的安装包记录
	 * @param gamePath
	 */
	public void deleteYidownload_info(String gamePath){
		SQLiteDatabase database = db.getReadableDatabase();
		// Deletes by exact save path, the same key insertYidownload_info checks.
		String sql = "delete from yidownload_info where gameSavePath"+"=?";
		database.execSQL(sql,new String[] {gamePath});
		database.close();
	}

	
	/**
	 * 更新用户的金币信息中某一列的值和日期
	 * @param column 列名
	 * @param new_value
	 * @param day
	 * @param user
	 */
	public void updateCoin_info(String column,String new_value,String day,String user){
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		// column names the counter to set, and day is overwritten on every update. With no row for
		// the user nothing is written, so insertCoin_info has to create the row first.
		values.put(column, new_value);
		values.put("day", day);
		database.update("coin_info", values, "user=?", new String[] {user});
		database.close();
	}
	
	/**
	 * 用户不存在时，添加初始值为0的金币信息
	 * @param user
	 */
	public void insertCoin_info(String user){
		// The existence check makes repeated calls harmless: a second call for the same user
		// leaves its counters unchanged.
		if(selectCoin_infoUser(user)){
			
		}else{
			SQLiteDatabase database = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("user", user);
			// Every counter and day start as the string "0", stored as text.
			values.put("tixing", "0");
			values.put("sousuo", "0");
			values.put("chakangame", "0");
			values.put("fenxiang", "0");
			values.put("xihuan", "0");
			values.put("xiazai", "0");
			values.put("pinlun", "0");
			values.put("tuijian", "0");
			values.put("shoucang", "0");
			values.put("day", "0");
			database.insert("coin_info", null, values);
			database.close();
		}
	}
	
	/**
	 * 查询用户的金币信息
	 * @param user
	 * @return
	 */
	public Map<String,String> selectCoin_info(String user){
		Map<String,String> map = new HashMap<String, String>();
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.query("coin_info", null, "user=?",
				new String[]{user}, null, null, null);
		// Only the first row for the user is read; an unknown user returns an empty map rather
		// than zeros, and keys equal the column names.
		if(cursor.moveToFirst()){
			String tixing = cursor.getString(cursor.getColumnIndex("tixing"));
			String sousuo = cursor.getString(cursor.getColumnIndex("sousuo"));
			String chakangame = cursor.getString(cursor.getColumnIndex("chakangame"));
			String fenxiang = cursor.getString(cursor.getColumnIndex("fenxiang"));
			String xihuan = cursor.getString(cursor.getColumnIndex("xihuan"));
			String xiazai = cursor.getString(cursor.getColumnIndex("xiazai"));
			String pinlun = cursor.getString(cursor.getColumnIndex("pinlun"));
			String tuijian = cursor.getString(cursor.getColumnIndex("tuijian"));
			String day = cursor.getString(cursor.getColumnIndex("day"));
			String shoucang = cursor.getString(cursor.getColumnIndex("shoucang"));
			map.put("tixing", tixing);
			map.put("sousuo", sousuo);
			map.put("chakangame", chakangame);
			map.put("fenxiang", fenxiang);
			map.put("xihuan", xihuan);
			map.put("xiazai", xiazai);
			map.put("pinlun", pinlun);
			map.put("tuijian", tuijian);
			map.put("day", day);
			map.put("shoucang", shoucang);
		}
		cursor.close();
		database.close();
		return map;
	}
	
	/**
	 * 查询金币信息中是否存在该用户
	 * @param user
	 * @return
	 */
	public boolean selectCoin_infoUser(String user){
		boolean hasUser = false;
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.query("coin_info", null, "user=?",
				new String[]{user}, null, null, null);
		// Both branches close the cursor and database; any row with this user gives true.
		if(cursor.moveToFirst()){
			hasUser = true;
			cursor.close();
			database.close();
		}else{
			cursor.close();
			database.close();
		}
		return hasUser;	
	}
	
	
}
