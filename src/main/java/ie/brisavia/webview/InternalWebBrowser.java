/*
 * In-app browser WebView, which setup must configure before any page loads because the chrome
 * client uses the handler and callbacks without null checks. Network URLs load in place, mailto
 * links become mail intents and other schemes are offered to other apps. Page progress becomes
 * loading and loaded callbacks through a delayed runnable on the handler. Fullscreen video moves
 * into an outside container, and popup windows are redirected back into this view. leavePage and
 * closeFullscreen let the host quiet media and leave fullscreen.
 */
package ie.brisavia.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.LogUtils;

public class InternalWebBrowser extends OptimizedWebView {

	public interface ToggleFullscreenCallback {
		void onFullScreenToggled(boolean fullscreen);
	}

	public interface ProgressChangedCallback {
		void onPageLoading();

		void onPageLoaded();
	}
	
	public interface CloseWebViewCallback {
		void onCloseWebView();
	}
	
	/**
	 * Shared by closeFullscreen and the chrome client; true only between a shown and a hidden
	 * custom view.
	 */
	private boolean isVideoInFullscreen;
	private View videoProgressView;

	private ToggleFullscreenCallback toggleFullscreenCallback;
	private ProgressChangedCallback progressChangedCallback;
	/**
	 * Public and optional; only onCloseWindow reads it, and it skips the call when the field is
	 * null.
	 */
	public CloseWebViewCallback closeWebViewCallback;
	
	private ViewGroup layoutVideo;
	private ViewGroup layoutVideoContainer;
	private CustomWebChromeClient webChromeClient;
	private WebChromeClient.CustomViewCallback videoViewCallback;
	private Handler handler;
	/**
	 * Created once in setup so that removeCallbacks cancels exactly the pending instance.
	 */
	private Runnable runnablePageLoaded;
	
	@SuppressWarnings("deprecation")
	public InternalWebBrowser(Context context) {
		super(context);
	}
	
	public InternalWebBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InternalWebBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public void setup(ViewGroup layoutVideoContainer,
					  ToggleFullscreenCallback toggleFullscreenCallback,
					  ProgressChangedCallback progressChangedCallback,
					  Handler handler) {
		this.handler = handler;
		
		this.layoutVideoContainer = layoutVideoContainer;
		this.toggleFullscreenCallback = toggleFullscreenCallback;
		this.progressChangedCallback = progressChangedCallback;
		
		// The runnable must exist before the chrome client can receive progress events.
		initializePageLoadedRunnable();

		enableJavascript();

		ifJellyBeanOrNewerSetupExtraSettings();
		
		setupWebViewSettings();
		setupWebViewClient();
		setupWebViewChromeClient();
	}
	
	public void setupWebViewClient() {
		setWebViewClient(new CustomWebViewClient());
	}
	
	public void setupWebViewChromeClient() {
		webChromeClient = new CustomWebChromeClient();
		setWebChromeClient(webChromeClient);
	}
	
	public void initializePageLoadedRunnable() {
		runnablePageLoaded = new Runnable() {
			@Override
			public void run() {
				progressChangedCallback.onPageLoaded();
			}
		};
	}
	
	/**
	 * WebSettings:
	 * AllowContentAccess enables access to content providers
	 * AllowFileAccess enables access to files
	 * UseWideViewPort helps if the text is not shown entirely
	 * JavaScriptCanOpenWindowsAutomatically allows js to call window.open()
	 * SupportMultipleWindows allows to open new windows
	 */
	public void setupWebViewSettings() {
		// Multiple-window support is what makes the WebView call onCreateWindow for popups.
		getSettings().setSupportMultipleWindows(true);
		getSettings().setAllowContentAccess(true);
		getSettings().setAllowFileAccess(true);

		getSettings().setUseWideViewPort(false);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);	
	}
	
	/**
	 * AllowUniversalAccessFromFileURLs is off, so file URLs get no cross origin content access
	 * AllowFileAccessFromFileURLs is off, so file URLs cannot read other file URLs
	 * MediaPlaybackRequiresUserGesture set to FALSE allow media to auto playback
	 */
	public void ifJellyBeanOrNewerSetupExtraSettings() {
		getSettings().setAllowUniversalAccessFromFileURLs(false);
		getSettings().setAllowFileAccessFromFileURLs(false);
		getSettings().setMediaPlaybackRequiresUserGesture(false);	
	}
	
	public void leavePage() {	
		// The javascript: prefix parses as a statement label, so the block simply runs. Setting
		// each iframe's src to itself reloads it, which stops embedded players; blank iframes are
		// left alone.
		evaluateJavascript(    "javascript:{" +
								"  var iFrames = document.getElementsByTagName('iframe');" +
								"  for (var i = 0; i < iFrames.length; i++){" +
								"     if(iFrames[i].src !== 'about:blank' && iFrames[i].src !== ''){" +
								"         iFrames[i].src = iFrames[i].src;" +
								"     }" +
								"  }" +
								"}", null);
		
		// Pauses every HTML5 video element in the top-level document.
		evaluateJavascript(    "javascript:{" +
								"var htmlPlayers;" +
								"if (document.getElementsByTagName('video') !== undefined){" +
								"    htmlPlayers = document.getElementsByTagName('video');" +
								"   for (var j = 0; j < htmlPlayers.length; j++){" +
								"       htmlPlayers[j].pause();" +
								"   }" +
								"}}", null);
		
	}

	private void manageEmailUrl(final String url) {
		final Intent intent;

		intent = IntentBuilder.createMailIntent(url);

		getContext().startActivity(intent);
	}

	/**
	 * Does nothing unless a video is fullscreen and the chrome client exists.
	 */
	public void closeFullscreen() {
		if (isVideoInFullscreen) {
			if (webChromeClient != null) {
				webChromeClient.onHideCustomView();
			}
		}
	}

	/*
     * WebViewClient
     */
	public class CustomWebViewClient extends WebViewClient {

		private CustomWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			boolean result;

			// mailto is checked first, and http or https return false so the WebView loads them.
			// Any other scheme, such as tel:, is sent as ACTION_VIEW; if no app takes it, the
			// exception makes the WebView try to load the URL itself.
			if (url.startsWith("mailto:")) {
				manageEmailUrl(url);
				result = true;
			} else if (URLUtil.isNetworkUrl(url)) {
				result = false;
			} else {
				try {
					final Intent intent;
					result = true;

					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				} catch (final Exception e) {
					result = false;
				}
			}

			return result;
		}
	}
	
	/*
     * WebChromeClient 
     * Handles page progress, fullscreen video and new windows
     **/
	public class CustomWebChromeClient extends WebChromeClient {

		private CustomWebChromeClient() {
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Debounce: at 100 the loaded callback is scheduled 500 ms later, and any lower
			// progress before then cancels it. A page that reaches 100 and redirects to 10 within
			// 300 ms reports only loading until the new page finishes.
			if (newProgress == 100) {
				handler.removeCallbacks(runnablePageLoaded);
				handler.postDelayed(runnablePageLoaded, 500);
			} else {
				progressChangedCallback.onPageLoading();
				handler.removeCallbacks(runnablePageLoaded);
			}
		}

		/**
		 * Leaves fullscreen video; returns true if the back press was handled
		 */
		public boolean onBackPressed() {
			boolean result = false;
			
			if (isVideoInFullscreen) {
				onHideCustomView();
				result = true;
			}

			return result;
		}
		
		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The requested orientation is ignored.
			onShowCustomView(view, callback);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			try {
				// Only FrameLayout views with a container present are shown; otherwise nothing
				// changes and the callback is not kept.
				if (view instanceof FrameLayout && layoutVideoContainer != null) {
					FrameLayout frame = (FrameLayout) view;
					isVideoInFullscreen = true;
					layoutVideo = frame;
					videoViewCallback = callback;

					layoutVideoContainer.addView(layoutVideo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					layoutVideoContainer.setVisibility(View.VISIBLE);

					if (toggleFullscreenCallback != null) {
						toggleFullscreenCallback.onFullScreenToggled(true);
					}
				}
			} catch(Exception e) {
				LogUtils.e(InternalWebBrowser.class, e);
			}
		}
		
		@Override
		public void onHideCustomView() {
			// Container cleanup runs only while fullscreen, but the player callback is always
			// notified; when it is null, the exception is logged.
			if (isVideoInFullscreen && layoutVideoContainer != null) {
				layoutVideoContainer.setVisibility(View.GONE);
				layoutVideoContainer.removeView(layoutVideo);
				isVideoInFullscreen = false;
				
				if (toggleFullscreenCallback != null) {
					toggleFullscreenCallback.onFullScreenToggled(false);
				}
			}
			
			try {
				videoViewCallback.onCustomViewHidden();
			} catch(Exception e) {
				LogUtils.e(InternalWebBrowser.class, e);
			}
			
			// Clearing the references lets a later show start fresh.
			layoutVideo = null;
			videoViewCallback = null;
		}
		
		@Override
		@SuppressLint("InflateParams")
		public View getVideoLoadingProgressView() {
			// Inflated once and reused for every video load.
			if (videoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				videoProgressView = inflater.inflate(R.layout.layout_progress_dialog, null);
				TextView title = videoProgressView.findViewById(R.id.textView_progressDialogMessage);
				title.setText(getResources().getString(R.string.message_loading));
			}
			
			return videoProgressView;
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			boolean result = false;
			// The hit test of the tapped element decides how the popup is handled; with no hit
			// test, the default handling applies.
			HitTestResult hitTestResult = view.getHitTestResult();

			if (hitTestResult != null) {
				String url = hitTestResult.getExtra();

				// Email links open a mail intent and leave result false, so no window is created.
				if (hitTestResult.getType() == HitTestResult.EMAIL_TYPE) { // email link
					String extra = "mailto:" + url;
					manageEmailUrl(extra);
				} else {
					// A throwaway WebView takes the popup's first navigation and loads that URL
					// into this browser instead, then stops and destroys itself.
					WebView newWebView = new WebView(getContext());
					newWebView.getSettings().setJavaScriptEnabled(true);
					newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					newWebView.setWebChromeClient(new CustomWebChromeClient());
					newWebView.setWebViewClient(new WebViewClient() {
						
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							loadUrl(url);
							view.stopLoading();
							view.destroy();
							return true;
						}
					});
					
					// The WebView puts a WebViewTransport in resultMsg.obj, and sending the
					// message hands the new view back to it.
					WebViewTransport wvTransport = (WebViewTransport) resultMsg.obj;
					wvTransport.setWebView(newWebView);
					resultMsg.sendToTarget();
					
					result = true;
				}

			} else {
				result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			return result;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			if (closeWebViewCallback != null) {
				closeWebViewCallback.onCloseWebView();
			}
		}
	}
}
