/*
 * Shows the web page given by the "url" extra in a WebView under a toolbar; the "title" and
 * "title_url" extras set the toolbar title and WebView settings. The optional "apoState" extra
 * decides where the toolbar's back arrow goes once page history is empty: the main screen for "1",
 * the pharmacy data screen for other non-empty values, or simply closing this screen. The hardware
 * back key also steps back through page history first and closes the screen at its start.
 */
package com.dratetia.yaojs.nav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseActivity;
import com.dratetia.yaojs.nav.activity.member.OrganizingDataActivity;
import com.dratetia.yaojs.utils.ActivityManager;

public class WebViewActivity extends BaseActivity {
	private Toolbar toolbar;
	private String apoState;
	private WebView web;

	@Override
	protected int setLayoutID() {
		return R.layout.web_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Any non-empty value switches the back arrow to the routing below.
		apoState = getIntent().getStringExtra("apoState"); // 审核状态

		if (apoState != null && !"".equals(apoState)) {
			// 监听左侧返回图标事件
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (apoState.equals("1")) {
						if (web.canGoBack()) {
							web.goBack();
						} else {
							// 1. 返回药店端首页
							ActivityManager.startActivity(
									WebViewActivity.this, MainActivity.class);
							ActivityManager
									.removeActivity(WebViewActivity.this);
							WebViewActivity.this.finish();
						}
					} else {
						if (web.canGoBack()) {
							web.goBack();
						} else {
							// 2. 返回完善药店资料
							Intent intent = new Intent(WebViewActivity.this,
									OrganizingDataActivity.class);
							startActivity(intent);
							finish();
						}
					}

				}
			});

		} else {
			// 监听左侧返回图标事件
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (web.canGoBack()) {
						web.goBack();
					} else {
						finish();
					}
				}
			});
		}

		int title = getIntent().getIntExtra("title", 0);
		String titleUrl = getIntent().getStringExtra("title_url");

		// A value of 0 or 1 means the title comes from the "title_url" string. Other values are
		// taken as a string resource id, as MemberActivity passes.
		if (title == 0 || title == 1) {
			if (titleUrl != null && !titleUrl.equals("")) {
				setToolbarTitle(titleUrl);
			}
		} else {
			setToolbarTitle(title);
		}

		String url = getIntent().getStringExtra("url");
		web = (WebView) findViewById(R.id.webview);

		// Only title 1 turns on JavaScript, file access and zoom controls.
		if (title == 1) { // 使用JS
			// 允许运行JS代码
			web.getSettings().setJavaScriptEnabled(true);
			final WebSettings webSettings = web.getSettings();
			webSettings.setAllowFileAccess(true); // 设置可以访问文件
			webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
		}

		web.loadUrl(url);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		// Setting a WebViewClient keeps link navigation inside this WebView; returning the super
		// result lets it load each URL.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		ActivityManager.addActivity(this);
	}

	/**
	 * 监听back键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returns true only when the press went back in page history. At the start of history it
		// finishes and returns false.
		if (web.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			web.goBack();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !web.canGoBack()) {
			finish();
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		ActivityManager.removeActivity(this);
	}
}
