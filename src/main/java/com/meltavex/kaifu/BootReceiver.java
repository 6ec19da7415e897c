/*
 * Reacts to package-install broadcasts. When InstallApkPath holds a download path and the new
 * package matches that APK, it may delete the APK and its download record, notify install
 * listeners and clear the path. Helper methods read the first signing certificate of an APK file
 * or an installed package as a hex char string. Another helper parses certificate bytes as X.509.
 */
package com.meltavex.kaifu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import com.meltavex.listener.InstallListenerManager;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.InstallApkPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 接收应用安装广播
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * On PACKAGE_ADDED with a recorded APK path, compares the package name of the APK file with
	 * the installed package. If they match and the "apkFlog" setting is "1", deletes the
	 * download record and the file and notifies listeners. The recorded path is cleared on any
	 * match, whatever the setting.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		// 安装完成且记录了安装包路径时处理
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")&&!InstallApkPath.getInstance().getPath().equals("")) {
			// 得到安装的包名
			String data = intent.getDataString();
			// 取出路径
			String apkpath = InstallApkPath.getInstance().getPath();
			String apkPackageName = null;
			// The data string has the form "package:<name>"; substring(8) strips the 8 characters
			// of "package:" to leave the installed name.
			String installedPackageName = null;
			// 得到安装包文件的包名
			PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(apkpath, 0);
			apkPackageName = apk == null ? null : apk.packageName;
			// 得到已安装应用的包名
			installedPackageName = data.substring(8);

			// A file that does not parse gives null, so it leaves the file, the record and the
			// path untouched.
			if (apkPackageName != null && installedPackageName != null && apkPackageName.equals(installedPackageName)) {
				try {

					// 取出apk路径，查询删除
					DbUtil dbutil = new DbUtil(context);
					// With the literal first, a missing "apkFlog" entry gives false instead of
					// throwing, so the file and record stay.
					if ("1".equals(dbutil.selectSet().get("apkFlog"))) {
						dbutil.deleteYidownload_info(apkpath);

						// 删除apk
						File file = new File(apkpath);
						// isFile is false for a missing path or a directory, so delete is tried
						// only on an existing regular file.
						if (file.isFile()) {
							file.delete();
						}
						// 通知所有监听者
						InstallListenerManager.getInstance().notifyAllListener(
								apkpath);
					}

					// 清空安装路径
					InstallApkPath.getInstance().destory();
				} catch (Exception e) {

					// A failure in the database or file step lands here, and if it comes before
					// destory the recorded path stays set.
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 得到未安装apk的签名
	 */
	public String showUninstallAPKSignatures(String apkPath) {

		// The hidden platform class PackageParser is reached by reflection. It is constructed with
		// the path, parsePackage(File, String, DisplayMetrics, int) is called, then
		// collectCertificates, and then the mSignatures field is read. If the running platform
		// lacks any of these members, the catch returns null.
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String strSing = null;
		try {
			// 反射得到pkgParser
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Class<?>[] typeArgs = new Class<?>[] { String.class };
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[] { apkPath };
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			// 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class<?>[] { File.class, String.class,
					DisplayMetrics.class, int.class };
			// 调用parsePackage获取Package对象
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);
			valueArgs = new Object[] { new File(apkPath), apkPath, metrics, PackageManager.GET_SIGNATURES };
			// 执行pkgParser_parsePackageMtd方法
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);
			typeArgs = new Class<?>[] { pkgParserPkg.getClass(), int.class };
			Method pkgParser_collectCertificatesMtd = pkgParserCls
					.getDeclaredMethod("collectCertificates", typeArgs);
			// Certificates are collected by a separate call on the parsed package before
			// mSignatures is read.
			valueArgs = new Object[] { pkgParserPkg, PackageManager.GET_SIGNATURES };
			pkgParser_collectCertificatesMtd
					.invoke(pkgParser, valueArgs);
			// 读取Package对象中的签名字段
			Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"mSignatures");
			Signature[] info = (Signature[]) packageInfoFld.get(pkgParserPkg);
			// Only the first signature is returned, as a hex char string; an empty or null array
			// ends in the catch and gives null.
			strSing = info[0].toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strSing;
	}

	/**
	 * 得到已安装apk的签名
	 */
	public String getSingInfo(String packagname, Context context) {
		String strSing = null;
		try {
			// A package that is not installed throws NameNotFoundException; the catch turns that,
			// or an empty signature array, into a null result.
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					packagname, PackageManager.GET_SIGNATURES);
			Signature[] sings = packInfo.signatures;
			Signature sing = sings[0];
			strSing = sing.toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strSing;
	}

	/**
	 * 解析签名
	 */
	public void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			// The bytes are parsed as one X.509 certificate; a malformed array throws
			// CertificateException, which is printed.
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			String signNumber = cert.getSerialNumber().toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}
}
