/*
 * Lists downloaded game packages, each row described by a string map with name, type, logo, save
 * path and id. A tap on a row toggles its action bar, keeping at most one open through the view
 * field. The install button launches the system package viewer on the saved file and registers
 * this adapter with InstallListenerManager. When notifyDataChange later arrives with a save path,
 * the matching entry is dropped. The delete action removes the database record, the file and the
 * list entry, then refreshes.
 */
package com.meltavex.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.InstallListener;
import com.meltavex.listener.InstallListenerManager;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.InstallApkPath;
import com.meltavex.utils.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * InstallListener lets the manager tell this adapter which save path was installed, through
 * notifyDataChange.
 */
public class YiDownloadAdapter extends BaseAdapter implements InstallListener {
	private Context context;
	/**
	 * Each map is read with the keys gameName, gameType1, gameLogo, gameSavePath and gameId. The
	 * list is edited in place by delete and by notifyDataChange.
	 */
	private List<Map<String, String>> list = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public YiDownloadAdapter(Context context, List<Map<String, String>> list) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The action bar currently open, or null; shared by all rows so that opening one hides the
	 * other.
	 */
	private View view = null;

	/**
	 * 加载列表
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row and holder are built on every call and convertView is not reused, so each
		// row's listeners close over its own views.
		View v = LinearLayout.inflate(context, R.layout.yidown_list_item, null);
		final  ViewHolder holder = new ViewHolder();
		holder.logoIv = (ImageView) v.findViewById(R.id.logoIv);
		holder.gameNameTv = (TextView) v.findViewById(R.id.gameNameTv);
		holder.gameTypeTv = (TextView) v.findViewById(R.id.gametypeTv);
		holder.gameSizeTv = (TextView) v.findViewById(R.id.gameSize);
		holder.installBt = (Button) v.findViewById(R.id.starBt);
		holder.itemLayout = (LinearLayout) v.findViewById(R.id.itemLa);
		holder.goneLayout = (LinearLayout) v.findViewById(R.id.goneLa);
		holder.detailLayou=(LinearLayout) v.findViewById(R.id.detailLa);
		holder.deletelLayou=(LinearLayout) v.findViewById(R.id.deteleLa);
		// 给每个item绑定viewHolder
		v.setTag(holder);
		// 当前位置item绑定的map数据
		final Map<String, String> map = list.get(position);
		holder.gameNameTv.setText(map.get("gameName"));
		holder.gameTypeTv.setText(map.get("gameType1"));
		ImageLoaderUtil.getInstanImage(context).ImageLoader(
				map.get("gameLogo"), holder.logoIv);
		// The button carries the save path in its tag; the install click reads it back from there.
		holder.installBt.setTag(map.get("gameSavePath"));

		File file = new File(map.get("gameSavePath"));
		// Bytes are converted to MiB and rounded to two decimals, e.g. 5,767,168 bytes becomes 5.5
		// and shows "5.5M". A missing file has length 0 and shows "0.0M".
		double size = Math.round(file.length() / (1024 * 1024.0) * 100) / 100.0;
		holder.gameSizeTv.setText(size + "M");
		
		// The game id rides on the row's tag and is read back by the detail click.
		holder.itemLayout.setTag(map.get("gameId"));
		
		holder.installBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The install is started first, and the adapter then registers for the install
				// callback.
				installApp(holder.installBt.getTag().toString());	
				InstallListenerManager.getInstance().addListener(YiDownloadAdapter.this);
			}
		});
		//触摸效果
		holder.itemLayout.setOnTouchListener(new  OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				
				case MotionEvent.ACTION_UP:
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					
					//展开与闭合
					if (view != null) {
						if (holder.goneLayout != view) {
							view.setVisibility(View.GONE);
							view = holder.goneLayout;
							view.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.GONE);
							view = null;
						}
					} else {
						view = holder.goneLayout;
						view.setVisibility(View.VISIBLE);
					}
					break;
				default:
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				// Consuming every event means the row itself never receives clicks; only its inner
				// layouts and button do.
				return true;
			}
		});
		holder.detailLayou.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   Intent intent=new Intent();
			   // The detail screen receives the game id and the page number 2.
			   intent.putExtra("gameid", holder.itemLayout.getTag().toString());
			   intent.putExtra("page", 2);
			   intent.setClass(context, GameDetailActivity.class);
			   context.startActivity(intent);
			}
		});
		holder.deletelLayou.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The database record and the file are removed by save path before the list entry, so
			// the refresh no longer shows the game.
			DbUtil dbUtil=new DbUtil(context);
			LogUtils.logDefaultManager().showLog("YiDownloadAdapter", map.get("gameSavePath")+"游戏路径");
			dbUtil.deleteYidownload_info(map.get("gameSavePath"));
			deleteApk(map.get("gameSavePath")); 
			// The position captured at bind time is used; after the refresh every row is rebuilt
			// with its new position.
			list.remove(position);
			notifyDataSetChanged();
			holder.goneLayout.setVisibility(View.GONE);
			}
		});
		
		
		return v;
	}

	/**
	 * The path is stored in InstallApkPath before the package-archive ACTION_VIEW intent is
	 * started.
	 */
	private void installApp(String downloadPath) {
		LogUtils.logDefaultManager().showLog("YiDownloadAdapter", "安装路径：" + downloadPath);
		InstallApkPath.getInstance().setPath(downloadPath);
		Uri data = Uri.fromFile(new File(downloadPath));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
		
		// When a running service named com.android.packageinstaller is found, the package file and
		// its database record are removed at once. The list entry itself stays until
		// notifyDataChange removes it.
		if (isStartService(context)) {
			LogUtils.logDefaultManager().showLog("YiDonwloadAdapter",
					"呵呵");
			// 删除安装包
			deleteApk(downloadPath);
			// 删除数据库
			DbUtil dbUtil = new DbUtil(context);
			dbUtil.deleteYidownload_info(downloadPath);
			notifyDataSetChanged();
		}
		
	}

	/*** 删除apk ***/
	private boolean deleteApk(String downloadPath) {
		// Returns true only when the path names an existing regular file; the result of delete()
		// itself is not checked.
		boolean flag = false;
		File apkfile = new File(downloadPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (apkfile.isFile()) {
			apkfile.delete();
			flag = true;
		}
		return flag;
	}

	// 判断静默安装程序是否启动
	private boolean isStartService(Context ctx) {
		ActivityManager myManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most 100 running services; a match beyond those is not seen.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);

		return igrsBaseServiceIsStart(runningService,
				"com.android.packageinstaller");
	}

	private boolean igrsBaseServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList, String name) {
		LogUtils.logDefaultManager().showLog("YiDownloadAdapter",
				"--------------------");
		// Compares each service's class name exactly against name and returns on the first match.
		for (int i = 0; i < mServiceList.size(); i++) {
			LogUtils.logDefaultManager().showLog(
					"YiDownloaderAdapter",
					mServiceList.get(i).service.getClassName() + "=服务名称");
			if (name.equals(mServiceList.get(i).service.getClassName())) {
				LogUtils.logDefaultManager().showLog(
						"YiDownloadAdapter",
						mServiceList.get(i).service.getClassName() + "=name");
				return true;
			}
		}
		return false;
	}

	/**
	 * InstallListener的notifyDataChange()方法
	 */
	@Override
	public void notifyDataChange(String save_path) {
       // The loop stops right after the removal, since going on with a for-each over a list that
       // was just changed would throw.
       for (Map<String, String> map : list) {
		if (map.get("gameSavePath").equals(save_path)) {
			list.remove(map);
			break;
		}
	}		
       notifyDataSetChanged();
	}

	/***
	 * 实体类，加载item组件
	 * 1.游戏logo、2.游戏名、3.下载/安装按钮、4.游戏类型、5.游戏大小、6.游戏下载后存储路径、7.游戏ID
	 */
	public final class ViewHolder {
		/**
		 * Fields are filled once per getView call; detailLayou and deletelLayou sit inside
		 * goneLayout.
		 */
		public ImageView logoIv;
		public TextView gameNameTv;
		public TextView gameTypeTv;
		public TextView gameSizeTv;
		public Button installBt;
		public LinearLayout itemLayout;
		public LinearLayout goneLayout;
		public LinearLayout detailLayou;
		public LinearLayout deletelLayou;
	}

}
