/*
 * Shows a web page in a WebView, with JavaScript on and file access and zoom controls off. The
 * address joins the base URL, a string resource and the stored user_id. The host activity is
 * passed to ActivityManager when the view is created and removed again in onDestroy.
 */
package com.dratetia.yaojs.nav.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetia.yaojs.R;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.utils.ActivityManager;
import com.dratetia.yaojs.utils.Remember;
import com.dratetia.yaojs.utils.Contents;

public class SttFragment extends BaseFragment {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stt, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview_stt);
        // When no user_id is stored, the address ends with an empty string.
        String url = Contents.BASEURL
                + getString(R.string.version_browser_key) + Remember.getString("user_id", "");
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings localSettings = webView.getSettings();
        localSettings.setAllowFileAccess(false);
        localSettings.setBuiltInZoomControls(false);
        webView.loadUrl(url);
        // A WebViewClient whose overrides only call super keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                return super.shouldOverrideUrlLoading(view, pageUrl);
            }
        });
        ActivityManager.addActivity(getActivity());
        return rootView;
    }

    public void onDestroy(){
        super.onDestroy();
        ActivityManager.removeActivity(getActivity());
    }

}
