/*
 * Starts, resumes, pauses and deletes one APK download for a single DownInfoModel, writing into a
 * download folder under the SD-card path. initDownload checks the URL suffix, storage and folders,
 * and reuses or registers a Downloader in the model's per-URL registry. It then asks the
 * Downloader to size the remote file on a background thread. The reply on initDownHandler either
 * starts the transfer or, when the mobile-data size limit is exceeded, opens DownSizeDialog and
 * waits on dialogHandler. startDownload skips the sizing step and restarts from saved progress,
 * and worker-thread events arrive through mHandler.
 */
package com.meltavex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.DownSizeDialog;
import com.meltavex.kaifu.IndexActivity;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.LoadInfo;
import com.meltavex.model.UserInfoModel;

import java.io.File;

public class DownloadUtil
{
	private Downloader downloader;// 下载器
	private Context context;
	private LoadInfo loadinfo;
	private String savePath;
	private String localfile;
	/**
	 * Holds the SD-card root, or the literal string "false" when the card is unusable; both public
	 * entry points test for that value before touching the file system.
	 */
	private String SD_PATH;
	private DownInfoModel model;
	// 历史下载任务
	public static int DOWN_NUMBER = 3;
	/**
	 * Static, so each initDownload call replaces the previous one; Downloader.init posts 1 when
	 * the size is known and the file allocated, or 0 when sizing failed.
	 */
	public static Handler initDownHandler;// 初始化handler
	public static boolean flog = true;
	private DownLoadInfoCallBack callBack;// 返回到Activity中，用与处理返回信息
	/**
	 * Assigned only after DownSizeDialog has been started; its handler reacts to 1 by starting or
	 * pausing the download and to 2 by deleting it.
	 */
	public static Handler dialogHandler;// 弹出框handler

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created this object; worker threads post 1 for each read chunk, 2 at transfer start, 3 on
	 * failure and 4 on completion.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				int size = msg.arg1;
				try
				{
					// Passes the total length and the size of this one chunk, so the receiver must
					// add chunks up; any exception, such as a callBack or loadinfo not yet set, is
					// caught and ignored.
					callBack.downloadSizeCallBack(loadinfo.fileSize, size);
				} catch (Exception e)
				{
				}
			} else if (msg.what == 2)
			{

			} else if (msg.what == 3)
			{
				Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
				// Clears the downloading flag and the top-right button state, then notifies
				// listeners so the UI drops its downloading indicators.
				UserInfoModel.singleton().setXiazaiflog(false);
				AppController.singleton().notifyBaseActivityDataChanged();

				UserInfoModel.singleton().setRightBut(false);
				AppController.singleton().rightButCallBack();
			} else if (msg.what == 4)
			{
				// Completion is reported to the callback through errorCallBack with code 7.
				callBack.errorCallBack(7);
			}
		}
	};

	/**
	 * 初始化下载
	 */
	public DownloadUtil(Context context, DownInfoModel model)
	{
		this.context = context;
		this.model = model;
		SD_PATH = DirUtils.DirDefaultManager().getSdcardPath();
	}

	public void startDownload(final DownLoadInfoCallBack callBack)
	{
		this.callBack = callBack;
		// Codes passed to errorCallBack here are 3 for an unusable card, 1 for a failed folder
		// creation and 4 for missing progress info.
		if ("false".equals(SD_PATH))
		{
			callBack.errorCallBack(3);
		} else
		{
			if (!createDir())
			{
				callBack.errorCallBack(1);
			} else
			{
				savePath = SD_PATH + "/meltavex/download/";
				localfile = savePath + getFileName(model.getDownUrl());// 保存文件的地址
				// Any downloader already registered for this URL is paused, so its worker threads
				// stop after their current chunk before the replacement writes the same local
				// file.
				downloader = model.getDownloaders(model.getDownUrl());
				if (downloader != null)
					downloader.pause();// 如果正在下载，就暂停
				downloader = new Downloader(model, localfile, 1, mHandler, context);// 单线程下载
				model.setDownloaders(model.getDownUrl(), downloader);// 将下载器加入下载器集合中
				// Must run before download(), because it fills the range list that download()
				// iterates, either building fresh ranges or reloading saved progress.
				loadinfo = downloader.getDownloaderInfors();
				if (loadinfo == null)
				{
					callBack.errorCallBack(4);
				} else
				{
					downloader.download();// 开始下载
				}
			}
		}
	}

	public void initDownload(final DownLoadInfoCallBack callBack)
	{
		// 获取sd卡根目录
		SD_PATH = DirUtils.DirDefaultManager().getSdcardPath();

		this.callBack = callBack;
		// Only URLs ending in .apk are accepted; anything else just shows a toast and no
		// downloader is touched.
		if (!model.getDownUrl().endsWith(".apk"))
		{
			Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();

		} else
		{
			if ("false".equals(SD_PATH))
			{
				// 如果SD卡不存在或无法使用，则进行提示
				Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
			} else
			{
				// 如果创建文件失败,创建失败可能是SD卡已经写满
				if (!createDir())
				{
					Toast.makeText(context, "SD卡已满", Toast.LENGTH_SHORT).show();
				} else
				{
					// 保存地址
					savePath = SD_PATH + "/meltavex/download/";
					String localfile = savePath
							+ getFileName(model.getDownUrl());// 保存文件的地址
					// An existing downloader is reused, so a running transfer for the same URL is
					// not started a second time.
					downloader = model.getDownloaders(model.getDownUrl());
					if (downloader == null)
					{
						downloader = new Downloader(model, localfile, 1,
								mHandler, context);// 单线程下载
						model.setDownloaders(model.getDownUrl(), downloader);
					}
					// While a transfer is running, the call only refreshes the downloading
					// indicators, and only once a worker thread has set IndexActivity.downFlog.
					if (downloader.isdownloading())
					{
						if (IndexActivity.downFlog)
						{
							Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
							UserInfoModel.singleton().setXiazaiflog(true);
							AppController.singleton()
									.notifyBaseActivityDataChanged();

							// 右上角
							UserInfoModel.singleton().setRightBut(true);
							AppController.singleton().rightButCallBack();
						}
					} else
					{
						initDownHandler = new Handler()
						{
							@Override
							public void handleMessage(Message msg)
							{
								switch (msg.what)
								{
								case 1:
									// Runs after init has set the file size, so fresh ranges are
									// computed from the real length.
									loadinfo = downloader.getDownloaderInfors();

									if (!checkNetwork(loadinfo.getFileSize()))
									{
										// 提醒下载框
										Intent intent = new Intent(context,
												DownSizeDialog.class);
										context.startActivity(intent);
										dialogHandler = new Handler()
										{
											@Override
											public void handleMessage(
													Message msg)
											{
												switch (msg.what)
												{
												case 1:

													DbUtil dbUtil = new DbUtil(
															context);
													// When select_DownInfo counts more records than
													// DOWN_NUMBER, e.g. 4 against the limit of 3, the
													// download is left paused instead of started; the
													// toast and flags below are set either way.
													if (dbUtil.select_DownInfo() > DOWN_NUMBER) // 判断当前任务和历史任务总数是否大于限定的总数
													{
														// 暂停下载
														pauseDownload();
													} else
													{
														downloader.download();
													}
													Toast.makeText(context,
															"开始下载，可到管理中心进行控制",
															Toast.LENGTH_SHORT).show();
													UserInfoModel
															.singleton()
															.setXiazaiflog(
																	true);
													AppController
															.singleton()
															.notifyBaseActivityDataChanged();

													UserInfoModel
															.singleton()
															.setRightBut(true);
													AppController.singleton()
															.rightButCallBack();
													break;
												case 2:
													// Message 2 discards the download: registry entry,
													// database rows and any partial file.
													deleteDownload(model
															.getDownUrl());
													break;
												default:
													break;
												}
											}
										};
									} else
									{
										DbUtil dbUtil = new DbUtil(context);
										if (dbUtil.select_DownInfo() > DOWN_NUMBER)
										{
											pauseDownload();
										} else
										{
											downloader.download();
										}
										Toast.makeText(context,
												"开始下载，可到管理中心进行控制",
												Toast.LENGTH_SHORT).show();
										UserInfoModel.singleton().setXiazaiflog(
												true);
										AppController.singleton()
												.notifyBaseActivityDataChanged();
										// 右上角
										UserInfoModel.singleton().setRightBut(
												true);
										AppController.singleton()
												.rightButCallBack();
									}
									break;
								case 0:
									Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();

									break;
								default:
									break;
								}
							}
						};
						// init only starts work when isFirst reports true for the URL; otherwise
						// no message reaches initDownHandler and nothing is started here.
						downloader.init(initDownHandler);
					}

				}
			}

		}
	}

	/**
	 * 暂停
	 */
	public void pauseDownload()
	{
		// Looks the downloader up in the model's registry rather than trusting the field, so
		// whichever instance is current for the URL is paused; its workers notice after their
		// current chunk.
		downloader = model.getDownloaders(model.getDownUrl());
		if (downloader != null)
		{
			downloader.pause();
			// Records the paused state by writing "0" to the isdownFlog column for this URL.
			new DbUtil(context).updataDownFlog("isdownFlog", model.getDownUrl(), "0");
		}
	}

	/**
	 * 删除下载
	 */
	public void deleteDownload(String url)
	{
		// The registry lookup and removal use the model's URL, while the database row and file use
		// the url argument; the shown caller passes the same value for both.
		downloader = model.getDownloaders(model.getDownUrl());
		if (downloader != null)
			downloader.pause();
		model.removeDownloader(model.getDownUrl());

		DbUtil dbUtil = new DbUtil(context);
		dbUtil.delete(url);
		deleteApk(SD_PATH + "/meltavex/download/" + getFileName(url));
	}

	/**
	 * Creates the two folder levels one at a time with mkdir, parent first, since mkdir does not
	 * create missing parents; folders that already exist count as success, and a failure at either
	 * level makes the result false.
	 */
	private boolean createDir()
	{
		boolean test = true;
		File fOne = new File(SD_PATH + "/meltavex");
		if (!fOne.exists())
		{
			if (!fOne.mkdir())
				test = false;
		}
		File fTwo = new File(SD_PATH + "/meltavex/download");
		if (!fTwo.exists())
		{
			if (!fTwo.mkdir())
				test = false;
		}
		return test;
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
	 * 获取文件名
	 * 
	 * @param fileUrl
	 *            文件的下载地址
	 * @return fileName 文件名
	 */
	private String getFileName(String fileUrl)
	{
		// Keeps the text after the last slash, e.g. …/games/x.apk gives x.apk; a string with no
		// slash is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
		return fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
	}

	/**
	 * 判断网络和设置
	 */
	private boolean checkNetwork(int size)
	{
		// Limits only downloads made off Wi-Fi: a stored wifi setting of "0" turns the check off,
		// otherwise it is a size in megabytes, e.g. "10" blocks files of 10485760 bytes or more
		// and sends initDownload to the confirmation dialog.
		if (!NetworkUtils.NetworkDefaultManager().isWiFiActive(context))
		{
			DbUtil dbUtil = new DbUtil(context);
			String wifi = (String) dbUtil.selectSet().get("wifi");
			if (!"0".equals(wifi) && size >= Integer.parseInt(wifi) * 1024
					* 1024)
			{
				return false;
			}
		}
		return true;
	}

}
