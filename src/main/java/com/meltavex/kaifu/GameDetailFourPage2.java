/*
 * Shows one article in a WebView, chosen by the id extra of the starting Intent, with buttons to
 * close the screen or open SeekActivity. The page URL carries the article id, the current user's
 * key and sys=android. JavaScript alerts become toasts, and one particular alert text also
 * triggers a daily coin award.
 */
package com.meltavex.kaifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

/**
 * 相关咨询详情
 */
public class GameDetailFourPage2 extends BaseActivity{
	
	private Button backBt,seekBt;
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is passed to BaseActivity before super.onCreate runs. initView comes after
		// both because it looks up views from that layout.
		super.setBaseContentView(R.layout.game_detail_four_page2);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		backBt=(Button) findViewById(R.id.backBt);
		seekBt=(Button) findViewById(R.id.seekBt);
		webView=(WebView) findViewById(R.id.webView1);
		
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameDetailFourPage2.this.finish();
			}
		});
		
		seekBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent seek_intent=new Intent(GameDetailFourPage2.this,SeekActivity.class);
				startActivity(seek_intent);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String id=getIntent().getStringExtra("id");
		LogUtils.logDefaultManager().showLog("GameDetailFourPage2", "id="+id);
		// The logged URL masks the key, so the user key itself is not written to the log. The URL
		// loaded below uses the real key.
		LogUtils.logDefaultManager().showLog("GameDetailFourPage2", 
				ServerInterfaceUtils.indexArticle+
				"?id="+id+"&key=***"+"&sys=android");
		webView.loadUrl(ServerInterfaceUtils.indexArticle+
				"?id="+id+"&key="+UserInfoModel.singleton().getUserKey()+"&sys=android");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			 @Override
			    public boolean onJsAlert(WebView view, String url, String message,
			    		final JsResult result) {
				 // confirm() releases the page's waiting alert call, and returning true tells the
				 // WebView that no native dialog is needed.
				 Toast.makeText(GameDetailFourPage2.this, message, Toast.LENGTH_SHORT).show();
		            result.confirm();
		            // When the alert carries this exact text, AddCoinUtils adds the daily coin for
		            // commenting.
		            if("评论成功".equals(message)){
		            	new AddCoinUtils(GameDetailFourPage2.this).addCoinday("pinlun");
		            }
		            return true;
		    }
		});
		webView.setWebViewClient(new WebViewClient(){       
            @Override        
            public boolean shouldOverrideUrlLoading(WebView view, String url) {       
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边       
                view.loadUrl(url);       
                return true;       
            }       
        });    
			
	}

}
