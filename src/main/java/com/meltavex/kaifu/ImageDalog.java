/*
 * Shows the image named by the pic_url extra at full size through ImageLoaderUtil, and closes when
 * the image is tapped.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltavex.utils.ImageLoaderUtil;

/**
 * 游戏截图大图，点击关闭
 */
public class ImageDalog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedalog);
		ImageView imageIv = (ImageView) findViewById(R.id.imageIv);
		ImageLoaderUtil.getInstanImage(this).ImageLoader(getIntent().getStringExtra("pic_url"), imageIv);
		// Only the image view closes the screen; the back key keeps the default activity
		// behaviour.
		imageIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
