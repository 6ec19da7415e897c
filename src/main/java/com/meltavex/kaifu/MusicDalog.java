/*
 * Queries the internal-storage audio collection for title and file path, sorted by title, and
 * shows the rows in a MusicAdapter list keyed as music_name and music_url.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.meltavex.adapter.MusicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择提醒铃声，列出手机自带的铃声和提示音
 */
public class MusicDalog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The projection fixes the column order, so index 0 is the title and index 1 is the file
		// path.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				null, null, MediaStore.Audio.Media.TITLE);
		// A null cursor leaves the list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("music_name", cursor.getString(0));
				map.put("music_url", cursor.getString(1));
				list.add(map);
			}
			cursor.close();
		}
		((ListView) findViewById(R.id.listView)).setAdapter(new MusicAdapter(this, list));
	}
}
