/*
 * Downloads one URL into a local file by splitting it into byte ranges, each fetched by its own
 * MyThread with an HTTP Range request and written at its offset through RandomAccessFile. init
 * measures the remote length on a background thread and preallocates the file. getDownloaderInfors
 * then builds the range list or reloads saved progress through DbUtil, and download starts one
 * thread per range; it does nothing until that list exists. Progress is saved after every chunk
 * and posted to the handler, while the shared state flag lets pause stop all threads and the
 * running counter lets the last thread finish up once.
 */
package com.meltavex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.IndexActivity;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.DownloadInfoModel;
import com.meltavex.model.DownloadMap;
import com.meltavex.model.LoadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader
{
	private DownInfoModel model;
	private int threadcount;// 线程数
	private Handler mHandler;// 消息处理器
	private String localfile;// 本地保存文件
	private DbUtil dbUtil;
	/**
	 * Set only by the init thread from the response's content length; it stays 0 on an instance
	 * that never ran init and is -1 when the server sends no length.
	 */
	private int fileSize;// xiazai大小
	private List<DownloadInfoModel> infos;// 存放下载信息类的集合
	/**
	 * Volatile because pause and reset are called from other threads while workers read it after
	 * every chunk.
	 */
	private volatile int state = INIT;// 下载器状态
	/**
	 * Set to the number of ranges when download starts; each worker that completes its range
	 * decrements it, and the one reaching zero runs downWanchen.
	 */
	private final AtomicInteger running = new AtomicInteger();// 尚未下完区段的线程数
	private static final int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param downInfoModel
	 *            下载数据模型类
	 * @param localFilePath
	 *            本地存储的文件路径
	 * @param threadNum
	 *            线程的数量
	 */

	public Downloader(DownInfoModel downInfoModel, String localFilePath,
			int threadNum, Context context)
	{
		// Without a handler no progress, start, failure or completion messages are posted, since
		// every send checks mHandler for null.
		this.model = downInfoModel;
		this.localfile = localFilePath;
		this.threadcount = threadNum;
		this.context = context;
		dbUtil = new DbUtil(context);
	}

	public Downloader(DownInfoModel downInfoModel, String localFilePath,
			int threadNum, Handler mHandler, Context context)
	{
		this.model = downInfoModel;
		this.localfile = localFilePath;
		this.threadcount = threadNum;
		this.mHandler = mHandler;
		this.context = context;
		dbUtil = new DbUtil(context);
	}

	/**
	 * 判断是否正在下载,根据状态的标记来决定是否正在下载的判断
	 */
	public boolean isdownloading()
	{
		return state == DOWNLOADING;
	}

	/**
	 * 判断是否是第一次xiazai,采用查询数据库的方式,看查询的该路径是否有下载数据，来决定是否为初次下载
	 */
	private boolean isFirst(String url)
	{
		// Whatever isHasInfors returns for the URL is taken as the first-download answer: true
		// leads to sizing and fresh ranges, false to reloading saved progress.
		return dbUtil.isHasInfors(url);
	}

	/**
	 * 删除数据库中的数据
	 */
	public void delete(String url)
	{
		// Pauses first so running workers stop after their current chunk, then drops the registry
		// entry, the database rows and the partial file.
		pause();
		model.removeDownloader(url);
		dbUtil.delete(url);
		
		deleteApk(localfile);
	}

	/**
	 * 暂停下载，改变下载的状态
	 */
	public void pause()
	{
		state = PAUSE;
	}

	/**
	 * 重置下载状态，初始化的状态
	 */
	public void reset()
	{
		state = INIT;
	}

	/**
	 * 获取下载器信息
	 */
	public LoadInfo getDownloaderInfors()
	{

		if (isFirst(model.getDownUrl()))
		{
			// 按照线程数对xiazai进行划分
			int range = fileSize / threadcount;// 根据设定的下载线程类别分类文件
			infos = new ArrayList<DownloadInfoModel>();
			for (int i = 0; i < threadcount - 1; i++)
			{// 将前threadcount-1个分完，后一个和总线程数不一定对应
				DownloadInfoModel info = new DownloadInfoModel();
				info.setThreadId(i);
				info.setStartPos(i * range);
				info.setEndPos((i + 1) * range - 1);
				info.setCompeleteSize(0);
				info.setGameSize(fileSize);
				info.setModel(model);
				infos.add(info);
			}
			// 处理最后一个
			DownloadInfoModel info = new DownloadInfoModel();
			info.setThreadId(threadcount - 1);
			info.setStartPos((threadcount - 1) * range);
			info.setEndPos(fileSize - 1);
			info.setCompeleteSize(0);
			info.setGameSize(fileSize);
			info.setModel(model);
			// Only the last range is registered in DownloadMap; with one thread, as DownloadUtil
			// uses, that range is the whole file.
			DownloadMap.SingleDownloadMap().setDownloadInfoModels(info,
					model.getDownUrl());
			infos.add(info);
			// 将获取到的信息保存到数据库
			dbUtil.saveInfos(infos);
			// 创建LoadInfo的对象loaditem并返回，用于存放下载进度的信息
			LoadInfo loadItem = new LoadInfo(fileSize, 0, model.getDownUrl());
			return loadItem;
		} else
		{
			// 不是第一次xiazai
			// 从数据库中获取下载信息
			infos = dbUtil.getInfos(model.getDownUrl());
			int size = 0;
			int compeleteSize = 0;
			// 统计已经完成的xiazai大小
			for (DownloadInfoModel info : infos)
			{
				compeleteSize += info.getCompeleteSize();
				// The total length is rebuilt from the saved ranges, since fileSize is not set on
				// a downloader that skipped init.
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			return new LoadInfo(size, compeleteSize, model.getDownUrl());
		}
	}

	/**
	 * 初始化方法，在子线程中获取文件大小并创建本地文件
	 */
	public void init(final Handler handler)
	{
		LogUtils.logDefaultManager().showLog(
				"Downloader",
			"地址：" + model.getDownUrl());
		// Sizing and preallocation happen only on this branch; otherwise the handler receives no
		// message at all.
		if (isFirst(model.getDownUrl()))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						URL url = new URL(model.getDownUrl());
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						// Five-second connect timeout; any failure goes to the catch, which posts
						// 0 and reports the game through eroorUrl.
						connection.setConnectTimeout(5 * 1000);
						connection.setRequestMethod("GET");
						// 请求的文件大小
						fileSize = connection.getContentLength();
						LogUtils.logDefaultManager().showLog(
								"网络文件流大小",
								fileSize + "");
						File file = new File(localfile);
						if (!file.exists())
						{
							File parent = new File(file.getParent());
							parent.mkdirs();
							file.createNewFile();
						}
						// 本地下载的文件大小
						RandomAccessFile accessFile = new RandomAccessFile(
								file, "rwd");
						// Sets the file to the full remote length up front, so each range thread
						// can seek to its own offset and write independently.
						accessFile.setLength(fileSize);
						accessFile.close();
						connection.disconnect();
						// Posted only after the file has been sized and closed, so the receiver
						// may build ranges and call download.
						handler.sendEmptyMessage(1);
					} catch (Exception e)
					{
						handler.sendEmptyMessage(0);
						eroorUrl(model.getGameId() , model.getGameName());
						LogUtils.logDefaultManager().showLog("Downloader",
								"初始化失败");
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	/**
	 * 开始下载的方法
	 * <p>
	 * 通过便利线程的信息类的集合 使下载状态不在下载状态，这个可能是在重复的点击下载时可能出现 开启多个子线程进行下载
	 */
	public void download()
	{
		// 判断线程的信息类集合是否为空
		if (infos != null)
		{
			// A second call while downloading returns at once, so repeated taps do not start
			// duplicate threads.
			if (state == DOWNLOADING)
				return;
			state = DOWNLOADING;
			// Set before any thread starts, so a fast thread cannot decrement the counter before
			// the others are counted.
			running.set(infos.size());
			// 多个线程开始下载
			for (DownloadInfoModel info : infos)
			{
				// Each thread resumes from the completed size held in the list built by
				// getDownloaderInfors.
				new MyThread(info.getThreadId(), info.getStartPos(),
						info.getEndPos(), info.getCompeleteSize(), info
								.getModel().getDownUrl()).start();
			}
		}
	}

	public class MyThread extends Thread
	{
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		/**
		 * 初始化线程的信息
		 */
		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr)
		{
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		/**
		 * 线程开始执行的是方法
		 */
		@Override
		public void run()
		{

			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			LogUtils.logDefaultManager().showLog("Downloader",
					"进来了");
			try
			{

				URL url = new URL(urlstr);

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				// 设置下载位置
				int startSet = startPos + compeleteSize;
				connection.setRequestProperty("Range", "bytes=" + startSet
						+ "-" + endPos);
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				randomAccessFile.seek(startSet);
				is = connection.getInputStream();
				byte[] buffer = new byte[1024 << 2];
				int len = -1;
				Message msg = Message.obtain();
				// 开始下载初始化类型
				msg.what = 2;
				if (mHandler != null)
					mHandler.sendMessage(msg);
				// Marks a transfer as active, which DownloadUtil checks when the same download is
				// requested again.
				IndexActivity.downFlog = true;
				// 循环读取利用handler把已经下载的值进行传输给显示的类
				while ((len = is.read(buffer)) != -1)
				{
					randomAccessFile.write(buffer, 0, len);
					compeleteSize += len;
					// 将下载进度的信息进行更新到数据库中
					dbUtil.updataInfos(threadId, compeleteSize, urlstr);
					Message.obtain();
					// 通过Handle 上传参数
					Message message = Message.obtain();
					message.what = 1;
					message.obj = urlstr;
					// arg1 is this chunk's length, not the running total; the receiver adds the
					// chunks up.
					message.arg1 = len;
					if (mHandler != null)
						mHandler.sendMessage(message);
					// Pause is checked only after a chunk is written and saved; a paused thread
					// returns without touching running, and download() sets the counter afresh.
					if (state == PAUSE)
					{
						return;
					}
				}
				// 区段未下完时连接就结束了，按连接中断处理
				if (compeleteSize < endPos - startPos + 1)
					throw new IOException("连接中断");
				// 所有线程的区段都下完后，由最后一个线程执行一次下载完成的方法
				if (running.decrementAndGet() == 0)
					downWanchen(urlstr);
			}  catch (MalformedURLException e)
			{
				// An unusable URL posts 3 to the handler, deletes the download when a handler is
				// set and reports the game through eroorUrl.
				IndexActivity.downFlog = false;
				Message msg = Message.obtain();
				// 下载地址无效
				msg.what = 3;
				if (mHandler != null)
				{
					mHandler.sendMessage(msg);
					delete(urlstr);
				}
				eroorUrl(model.getGameId() , model.getGameName());
				LogUtils.logDefaultManager().showLog("Downloader",
						"不是有效的下载地址");
				e.printStackTrace();
			} catch (FileNotFoundException e )
			{
				// Must be caught before IOException, its superclass; besides posting 3 and
				// reporting the game, it also clears DownloadUtil.flog.
				IndexActivity.downFlog = false;
				DownloadUtil.flog = false;
				Message msg = Message.obtain();
				// 下载地址无效
				msg.what = 3;
				if (mHandler != null)
				{
					mHandler.sendMessage(msg);
					delete(urlstr);
				}
				eroorUrl(model.getGameId() , model.getGameName());
				LogUtils.logDefaultManager().showLog("Downloader",
						"不是有效的下载地址");
			} catch (IOException e){
				// 网络超时或连接中断：同暂停一样记下状态，可重新开始，并通知界面下载失败
				pause();
				// Writes the same "0" to isdownFlog that DownloadUtil.pauseDownload records, so
				// the entry shows as paused and can be started again.
				dbUtil.updataDownFlog("isdownFlog", urlstr, "0");
				if (mHandler != null)
					mHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}finally
			{
				// All three resources are closed in one try block whose exceptions are only
				// printed.
				try
				{
					if (is != null)
						is.close();
					randomAccessFile.close();
					connection.disconnect();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 安装App
	 * 
	 * @param path
	 *            App路径
	 */
	private void installApp(String path)
	{
		Map<?, ?> set = dbUtil.selectSet();
		Object downFlog = set.get("downFlog");
		// 判断是否允许xiazai后自动安装
		if ("1".equals(downFlog))
		{
			InstallApkPath.getInstance().setPath(path);
			LogUtils.logDefaultManager().showLog("Downloader",
					"安装路径：" + path);
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * 删除APK
	 * 
	 * @param path
	 *            路径
	 * @return 是否执行了删除操作
	 */
	private boolean deleteApk(String path)
	{
		// true means a regular file was found and delete was called on it; the return value of
		// File.delete is not checked.
		boolean result = false;
		File file = new File(path);
		if (file.isFile())
		{
			file.delete();
			result = true;
		}
		return result;
	}

	/**
	 * 无效链接的处理方法
	 * 
	 * @param gameId
	 * @param gameName
	 */
	private void eroorUrl(String gameId, String gameName)
	{

		// 请求地址拼装
		String servlet = ServerInterfaceUtils.indexSys_feedback;

		// 请求参数拼装
		String postStr = "gameID=" + gameId + "&gameName=" + gameName;

		// 请求数据
		HttpRequest request = new HttpRequest(servlet, postStr, new CallJsonListener() {
			// 回调函数
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("Downloader", result);
			}
		}, "post", context);
		// Sends the id and name as form fields in a post to indexSys_feedback; the reply is only
		// written to the log.
		request.execute();
		
		
	}

	/**
	 * Runs once, on the last worker to finish: it sets PAUSE so isdownloading turns false, posts
	 * 4, and replaces progress rows with a completed-download record. It then removes the registry
	 * entry, may start installation and awards coins.
	 */
	private void downWanchen(String urlstr)
	{
		pause();
		Message msg = Message.obtain();
		msg = Message.obtain();
		// 完成
		msg.what = 4;
		if (mHandler != null)
		{
			mHandler.sendMessage(msg);
		}
		// Progress rows are deleted before the completed record is inserted with the local path
		// and fileSize, so no saved ranges remain for this URL.
		dbUtil.delete(urlstr);
		dbUtil.insertYidownload_info(
				model, localfile, fileSize + "");
		model.removeDownloader(urlstr);
		// 自动安装
		installApp(localfile);
		// 更新userinfo
		AppController.singleton().notifyBaseActivityDataChanged();
		// 推送积分
		new AddCoinUtils(context).addCoinday("xiazai");
	}
}
