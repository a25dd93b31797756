/*
 * Drives a loading animation from a WebView's page lifecycle. The animation starts when a page
 * begins loading and stops when it finishes.
 */
package belrenia.com.plugins;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebViewClient ，实现页面加载动画
 * 
 */

public class MyWebviewclient extends WebViewClient {
	
	/**
	 * Supplied by the constructor and required by both callbacks, so it must not be null.
	 */
	private OWLoadingView owLoadingView;
	
	public MyWebviewclient(OWLoadingView owLoadingView) {
		this.owLoadingView = owLoadingView;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		owLoadingView.startAnim();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owLoadingView.stopAnim();
	}

}
