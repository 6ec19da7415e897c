/*
 * Settings screen that shows stored on/off switches, reminder values and cache sizes, and writes
 * each change straight back through DbUtil. initView reads the settings map, shows one button of
 * each on/off pair, formats the labels and registers this activity as the click handler for all of
 * them. onResume calls initView again, so values edited on sub-pages appear on return. onClick
 * flips a switch pair and stores the opposite flag, opens sub-pages guarded by intentFlog, empties
 * a cache directory and measures it again, or starts an update check. The same UserInfoModel check
 * flag drives both the new-version logo and the update action.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.CheckVersion;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.DirUtils;
import com.meltavex.utils.FileUtils;
import com.meltavex.utils.RemindManageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 设置
 * 
 * @category 设置
 */
public class SetActivity extends Activity implements View.OnClickListener {

    /** apk大小提示 */
    private TextView apkSizeTv;
    // 数据缓存提示
    private TextView dataHuancunTv;
    /**
     * Data cache directory under the SD card root; this and imagePath are measured in initView and
     * emptied by the matching layouts in onClick.
     */
    private String DataPath = DirUtils.DirDefaultManager().getSdcardPath()
            + "/meltavex/dataFile/";
    // 清除图片所有缓存地址
    String imagePath = DirUtils.DirDefaultManager().getSdcardPath()
            + "/Android/data/com.meltavex.kaifu/cache/";

    /** openapk开关 */
    private Button apkOnBt, apkOffBt;
    /** 下载开关 */
    private Button downOnBt, downOffBt;
    /** 提醒开关 */
    private Button remindOnBt, remindOffBt;
    /** 流量开关 */
    private Button liuliangOnBt, liuliangOffBt;
    /** 当前为最新版本文本 */
    private TextView checkTv;
    /** 设置检查更新版本时要更新的新版本logo */
    private ImageView newLogoIv;
    // 图片缓存
    private TextView iamgeHuanCunTv;
    /** Wifi */
    private Button wifiBt;
    /** 提醒 */
    private Button remindBt;
    /** 返回键 */
    private Button backBt;
    /** 搜索 */
    private Button seekBt;
    /** 数据缓存layout */
    private LinearLayout dataHuancunLayout;
    /** 图片缓存layout */
    private LinearLayout imageHuanCunLayout;
    /** 搜索记录layout */
    private LinearLayout serchLayout;
    /** 检查更新 */
    private LinearLayout checkLayout;
    /** 防止重复打开子页面 */
    private boolean intentFlog = true;

    /**
     * Created in onCreate before initView, which reads settings from it at once; every switch
     * click writes through it.
     */
    private DbUtil dbUtil;

    private String version;
    private String address;
    private String content;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);

        ActivityManagerUtils.getInstance().addActivity(this);
        dbUtil = new DbUtil(this);

        initView();

        // Must follow initView, because it uses newLogoIv, which initView looks up.
        checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up every view, then loads the settings map from DbUtil and renders it. Because
     * onResume also calls it, it runs twice on first launch, once from onCreate and once from
     * onResume, and the listeners are set again each time.
     */
    private void initView() {
        apkSizeTv = (TextView) findViewById(R.id.apkSizeTv);
        dataHuancunTv = (TextView) findViewById(R.id.dataHuancunTv);
        iamgeHuanCunTv = (TextView) findViewById(R.id.iamgeHuanCunTv);
        checkTv = (TextView) findViewById(R.id.checkTv);

        apkOnBt = (Button) findViewById(R.id.apkOnBt);
        apkOffBt = (Button) findViewById(R.id.apkOffBt);

        downOnBt = (Button) findViewById(R.id.downOnBt);
        downOffBt = (Button) findViewById(R.id.downOffBt);

        remindBt = (Button) findViewById(R.id.remindBt);
        remindOnBt = (Button) findViewById(R.id.remindOnBt);
        remindOffBt = (Button) findViewById(R.id.remindOffBt);

        wifiBt = (Button) findViewById(R.id.wifiBt);

        liuliangOnBt = (Button) findViewById(R.id.liuliangOnBt);
        liuliangOffBt = (Button) findViewById(R.id.liuliangOffBt);

        backBt = (Button) findViewById(R.id.backBt);
        seekBt = (Button) findViewById(R.id.seekBt);

        dataHuancunLayout = (LinearLayout) findViewById(R.id.dataHuancunLayout);
        imageHuanCunLayout = (LinearLayout) findViewById(R.id.imageHuanCunLayout);
        serchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        checkLayout = (LinearLayout) findViewById(R.id.checkLayout);

        newLogoIv = (ImageView) findViewById(R.id.newLogoIv);

        // Flags are stored as strings: exactly "1" shows the on button and hides the off one; any
        // other value, including a missing key, shows the off button.
        Map<String, String> map = dbUtil.selectSet();

        if ("1".equals(map.get("apkFlog"))) {
            apkOnBt.setVisibility(View.VISIBLE);
            apkOffBt.setVisibility(View.GONE);
        } else {
            apkOnBt.setVisibility(View.GONE);
            apkOffBt.setVisibility(View.VISIBLE);
        }

        if ("1".equals(map.get("downFlog"))) {
            downOnBt.setVisibility(View.VISIBLE);
            downOffBt.setVisibility(View.GONE);
        } else {
            downOnBt.setVisibility(View.GONE);
            downOffBt.setVisibility(View.VISIBLE);
        }

        if ("1".equals(map.get("remindFlog"))) {
            remindOnBt.setVisibility(View.VISIBLE);
            remindOffBt.setVisibility(View.GONE);
        } else {
            remindOnBt.setVisibility(View.GONE);
            remindOffBt.setVisibility(View.VISIBLE);
        }

        if ("1".equals(map.get("liuliangFlog"))) {
            liuliangOnBt.setVisibility(View.VISIBLE);
            liuliangOffBt.setVisibility(View.GONE);
        } else {
            liuliangOnBt.setVisibility(View.GONE);
            liuliangOffBt.setVisibility(View.VISIBLE);
        }

        // The stored value is joined in unformatted, e.g. apkSize "12" gives 当前已节省手机空间12MB.
        apkSizeTv.setText("当前已节省手机空间" + map.get("apkSize") + "MB");

        // A value of "0" means disabled; otherwise the number gets a unit, e.g. wifi "50" shows
        // 50M and remindTime "10" below shows 10分钟.
        if ("0".equals(map.get("wifi"))) {
            wifiBt.setText("不提醒");
        } else {
            wifiBt.setText(map.get("wifi") + "M");
        }

        if ("0".equals(map.get("remindTime"))) {
            remindBt.setText("不提前");
        } else {
            remindBt.setText(map.get("remindTime") + "分钟");
        }

        // Sizes are measured from disk each time initView runs, so the labels reflect files added
        // or removed while the screen was away.
        dataHuancunTv.setText("现有"
                + FileUtils.FileDefaultManager().getFileSize(new File(DataPath))
                + "M数据缓存");

        iamgeHuanCunTv.setText("现有"
                + FileUtils.FileDefaultManager().getFileSize(
                        new File(imagePath)) + "M图片缓存");

        // getVersion returns an empty string if the package lookup fails, which leaves only the
        // prefix.
        checkTv.setText("当前是最新版本v."
                + getVersion());

        // This activity is the single listener for all sixteen clickable views; onClick dispatches
        // on the view id.
        backBt.setOnClickListener(this);
        seekBt.setOnClickListener(this);
        apkOffBt.setOnClickListener(this);
        apkOnBt.setOnClickListener(this);
        remindOffBt.setOnClickListener(this);
        remindOnBt.setOnClickListener(this);
        remindBt.setOnClickListener(this);
        wifiBt.setOnClickListener(this);
        liuliangOffBt.setOnClickListener(this);
        liuliangOnBt.setOnClickListener(this);
        downOffBt.setOnClickListener(this);
        downOnBt.setOnClickListener(this);
        dataHuancunLayout.setOnClickListener(this);
        imageHuanCunLayout.setOnClickListener(this);
        serchLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBt:// 返回按钮
            finish();
            break;

        case R.id.seekBt:// 搜索按钮
            Intent seek_intent = new Intent(this, SeekActivity.class);
            startActivity(seek_intent);
            break;
        case R.id.searchLayout:
            // Clears stored search history through DbUtil, then confirms with a toast.
            dbUtil.deleteSearch();
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
            break;
        // Each switch pair works the same way: tapping the visible button swaps it for its partner
        // and stores the opposite flag, so on gives "0" and off gives "1", matching how initView
        // reads them.
        case R.id.apkOnBt:
            apkOffBt.setVisibility(View.VISIBLE);
            apkOnBt.setVisibility(View.GONE);
            dbUtil.updataSet("apkFlog", "0");

            break;
        case R.id.apkOffBt:
            apkOffBt.setVisibility(View.GONE);
            apkOnBt.setVisibility(View.VISIBLE);
            dbUtil.updataSet("apkFlog", "1");

            break;
        case R.id.downOnBt:
            downOffBt.setVisibility(View.VISIBLE);
            downOnBt.setVisibility(View.GONE);
            dbUtil.updataSet("downFlog", "0");

            break;
        case R.id.downOffBt:
            downOffBt.setVisibility(View.GONE);
            downOnBt.setVisibility(View.VISIBLE);
            dbUtil.updataSet("downFlog", "1");

            break;
        case R.id.remindOnBt:
            remindOffBt.setVisibility(View.VISIBLE);
            remindOnBt.setVisibility(View.GONE);
            dbUtil.updataSet("remindFlog", "0");
            //提醒
            new RemindManageUtil(this).setPush(10011);
            break;
        case R.id.remindOffBt:
            remindOffBt.setVisibility(View.GONE);
            remindOnBt.setVisibility(View.VISIBLE);
            dbUtil.updataSet("remindFlog", "1");
            //提醒
            new RemindManageUtil(this).setPush(10011);
            break;
        case R.id.liuliangOnBt:
            liuliangOffBt.setVisibility(View.VISIBLE);
            liuliangOnBt.setVisibility(View.GONE);
            dbUtil.updataSet("liuliangFlog", "0");

            break;
        case R.id.liuliangOffBt:
            liuliangOffBt.setVisibility(View.GONE);
            liuliangOnBt.setVisibility(View.VISIBLE);
            dbUtil.updataSet("liuliangFlog", "1");
            break;
        case R.id.wifiBt://是否开启wifi提醒
            // intentFlog lets only the first tap open a sub-page. It stays false until onResume
            // resets it, so a rapid double tap starts one activity, not two.
            if (intentFlog) {
                intentFlog = false;
                Intent wifi_intent = new Intent(this, LiuliangActivity.class);
                startActivity(wifi_intent);
            }

            break;
        case R.id.remindBt:
            if (intentFlog) {
                intentFlog = false;
                Intent remind_intent = new Intent(this, RemindSetActivity.class);
                startActivity(remind_intent);
            }
            break;
        case R.id.dataHuancunLayout:// 清除数据缓存
            // Deletes the directory through FileUtils, then measures the same path again so the
            // label shows what is left.
            FileUtils.FileDefaultManager().deteleFile(new File(DataPath));
            dataHuancunTv.setText("现有"
                    + FileUtils.FileDefaultManager().getFileSize(
                            new File(DataPath)) + "M数据缓存");
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
            break;
        case R.id.imageHuanCunLayout:// 清除图片缓存
            FileUtils.FileDefaultManager().deteleFile(new File(imagePath));
            iamgeHuanCunTv.setText("现有"
                    + FileUtils.FileDefaultManager().getFileSize(
                            new File(imagePath)) + "M图片缓存");
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
            break;
        case R.id.checkLayout:// 检查更新
            // The update check runs only when UserInfoModel reports one is pending; otherwise the
            // user is told the app is already current.
            if (UserInfoModel.singleton().isCheck()) {
                new CheckVersion(this).checkUpdate(true);
            } else {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        // Reset here so the wifi and reminder sub-pages can be opened again after returning from
        // one of them.
        intentFlog = true;
        // Reading the settings again picks up values changed in LiuliangActivity or
        // RemindSetActivity.
        initView();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * 检查更新版本隐藏或展示最新logobar
     */
    private void checkUpdate() {
        // Runs only from onCreate, so the logo keeps the state it had when the screen was created.
        if (UserInfoModel.singleton().isCheck()) {
            newLogoIv.setVisibility(View.VISIBLE);
        } else {
            newLogoIv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取当前应用的版本名
     */
    public String getVersion() {
        // Starts as an empty string, so any failure, e.g. NameNotFoundException, yields "" rather
        // than null.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
