/*
 * Hosts a WebView inside a Dialog that loads the URL given at construction, using back and close
 * buttons, a title, a progress bar and a tap-to-retry error view that onCreate finds in the
 * layout. The WebViewClient records main-frame load failures in isError, which onPageFinished
 * reads to decide whether to reveal the WebView and which button to offer. The WebChromeClient
 * shows JavaScript alert and confirm as AlertDialogs on the owning activity, and answers file
 * inputs by starting an image picker through startActivityForResult. The owning activity must
 * forward its results to onActivityResult, which passes the picked Uri to whichever stored
 * callback is set and then clears it.
 */
package net.zalvovan.uiview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.util.Utils;

class CafeDialog extends Dialog {
  private final String TAG = "CafeDialog";
  /**
   * Tags the picker launch so that onActivityResult can recognise its result; forwarded results
   * with any other request code are ignored.
   */
  private static final int CAFE_REQUEST_CODE = 20150414;

  TextView titleTextView;
  WebView webView;
  Button backpressedButton;
  private Button closeButton;
  View errorView;
  private ProgressBar progressBar;

  Activity activity;
  String cafeUrl;

  /**
   * Filled by the openFileChooser overloads and answered with a single Uri;
   * valueCallbackForLollipop is filled by onShowFileChooser and answered with an array. Each is
   * answered once in onActivityResult and then set to null.
   */
  ValueCallback<Uri> valueCallback;
  ValueCallback<Uri[]> valueCallbackForLollipop;
  /**
   * Set only by a main-frame load failure and cleared only by tapping the error view;
   * onPageFinished reads it to choose the visible views.
   */
  boolean isError = false;

  public CafeDialog(Activity activity, int theme, String cafe_url) {
    super(activity, theme);
    this.cafeUrl = cafe_url;
    this.activity = activity;

    Log.d(TAG, "FreeChargeDialog params\nurl : " + cafe_url + "\ncafeUrl : " + cafe_url + "\nactivity : " + activity);
  }

  /**
   * A missing button throws Error, so the dialog cannot be built without it, while a click walks
   * back through web history before falling back to the dialog's own back handling.
   */
  private void initBackPressedButton() {
    backpressedButton = (Button) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_backpressed"));
    if (backpressedButton == null) {
      throw new Error("nm_cafe_view_backpressed is not found. nm_cafe_view.xml is modified?");
    } else {
      backpressedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Log.v(TAG, "backpressedButton clicked");

          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            onBackPressed();
          }
        }
      });
    }
  }

  WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);

      Log.i(TAG, "onReceivedError request:" + request.toString());
      // Kept as the logged text below API 23, where getDescription is not called.
      CharSequence description = "DescriptionUnknown";

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        description = error.getDescription();
      }
      Log.e(TAG, "Error description: " + description);
      // A failed image or script leaves the page as it is.
      if (!request.isForMainFrame()) {
        return;
      }

      // The about:blank load replaces the failed page; when it finishes, isError is still true, so
      // onPageFinished leaves the WebView unrevealed.
      isError = true;
      if (webView != null) {
        webView.loadUrl("about:blank");
      }
      if (errorView != null) {
        errorView.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.v(TAG, "shouldOverrideUrlLoading : " + url);
      view.loadUrl(url);

      // Loaded above, so the WebView must not load it again.
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      Log.i(TAG, "onPageFinished");
      // Runs after every load, and nothing in this class shows the bar again.
      setProgressBar(View.GONE);

      if(webView != null)
      {
        if(isError == false) {
          webView.setVisibility(View.VISIBLE);
        }
      }

      // Buttons change only when there is no history to go back to: after an error only close is
      // offered, otherwise only back; with history they keep their previous state.
      if (webView.canGoBack() == false) {
        if(isError) {
          backpressedButton.setVisibility(View.GONE);
          closeButton.setVisibility(View.VISIBLE);
        } else {
          backpressedButton.setVisibility(View.VISIBLE);
          closeButton.setVisibility(View.GONE);
        }
      }

      if (titleTextView != null) {
        titleTextView.setText(view.getTitle());
      }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.v(TAG, "onReceivedSslError");
      // Every certificate error cancels the load instead of proceeding, so the page is not shown.
      handler.cancel();
    }
  };

  WebChromeClient webChromeClient = new WebChromeClient() {
    // HTML의 alert 함수가 호출되었을 때 실행된다.
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      // Without a usable activity the JsResult is cancelled at once so the page's script is not
      // left waiting; returning true in every branch stops the WebView from showing its own
      // dialog.
      if (activity == null) {
        Log.w(TAG, "onJsAlert. activity is null");
        result.cancel();
      } else if (activity.isFinishing()) {
        Log.w(TAG, "onJsAlert. activity is finishing");
        result.cancel();
      } else {
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                  }
                })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                result.cancel();
              }
            }).create().show();
      }

      return true;
    }

    // HTML의 confirm 함수가 호출되었을 때 실행된다.
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
      // OK confirms, while the Cancel button or dismissing the dialog cancels, so the page's
      // confirm() returns true or false.
      if (activity == null) {
        Log.w(TAG, "onJsConfirm. activity is null");
        result.cancel();
      } else if (activity.isFinishing()) {
        Log.w(TAG, "onJsConfirm. activity is finishing");
        result.cancel();
      } else {
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                  }
                })
            .setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                  }
                })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                result.cancel();
              }
            })
            .create().show();
      }

      return true;
    }

    // input type="file" 이 선택되었을 때 처리.
    //  input type="file" 선택 시 GET_CONTENT 로 데이터를 가져오도록 설정
    private void openSelectImage() {
      if (activity == null) {
        Log.e(TAG, "activity is null");
      } else {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("image/*");
        activity.startActivityForResult(getContentIntent, CAFE_REQUEST_CODE);
      }
    }

    // For Android 5.0+
    @Override
    public boolean onShowFileChooser( // input type="file" 이 선택되었을 때 호출되는 함수, 여기서 gallery 데이터를 얻도록 설정함.
                                      WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      Log.v(TAG, "onShowFileChooser");
      // Returning true promises the WebView an answer later; the callback waits here until
      // onActivityResult delivers it.
      valueCallbackForLollipop = filePathCallback;
      openSelectImage();

      return true;
    }

    // For Android < 3.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
      // These overloads are not overrides; each stores the single-Uri callback, and acceptType and
      // capture go unused.
      Log.v(TAG, "openFileChooser For Android < 3.0");
      valueCallback = uploadMsg;
      openSelectImage();
    }

    // For For Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
      Log.v(TAG, "openFileChooser For For Android 3.0+");
      valueCallback = uploadMessage;
      openSelectImage();
    }

    // For Android 4.1+
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
      Log.v(TAG, "openFileChooser For For Android 4.1+");
      valueCallback = uploadMessage;
      openSelectImage();
    }
  };

  final void setProgressBar(int visibility) {
    // Needed because initProgressBar only logs when the bar is absent from the layout.
    if (progressBar == null) {
      Log.w(TAG, "progressBar is null");
    } else {
      progressBar.setVisibility(visibility);
    }
  }

  private void initProgressBar() {
    progressBar = (ProgressBar) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_progressbar"));
    // A missing progress bar, title or error view is only logged, while the back button, close
    // button and WebView throw Error.
    if (progressBar == null) {
      Log.w(TAG, "nm_cafe_view_progressbar is not found. nm_cafe_view.xml is modified?");
    }
  }

  private void initTitleTextView() {
    titleTextView = (TextView) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_title"));
    if (titleTextView == null) {
      Log.w(TAG, "nm_cafe_view_title is not found. nm_cafe_view.xml is modified?");
    }
  }

  private void initCloseButton() {
    closeButton = (Button) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_close"));
    if (closeButton == null) {
      throw new Error("nm_cafe_view_close is not found. nm_cafe_view.xml is modified?");
    } else {
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Log.v(TAG, "closeButton clicked");
          onBackPressed();
        }
      });
    }
  }

  private void initErrorView() {
    errorView = findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_error_layout"));
    if (errorView == null) {
      Log.w(TAG, "nm_cafe_view_error_layout is not found. nm_cafe_view.xml is modified?");
    } else {
      // Clearing isError before the reload lets onPageFinished reveal the WebView once the retry
      // succeeds.
      errorView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.v(TAG, "errorView clicked");
          errorView.setVisibility(View.GONE);
          isError = false;
          webView.loadUrl(cafeUrl);
        }
      });
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    // Called last in onCreate because loading starts here and onPageFinished uses the buttons
    // found by the earlier init methods.
    webView = (WebView) findViewById(Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_webview"));
    if (webView == null) {
      throw new Error("nm_cafe_view_webview is not found. nm_cafe_view.xml is modified?");
    }

    webView.getSettings().setJavaScriptEnabled(true); // 자바스크립트 실행 허용
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // Without a window-creation handler, links and scripts aimed at a new window load here.
    webView.getSettings().setSupportMultipleWindows(false);
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(webChromeClient);

    webView.loadUrl(cafeUrl);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Android requires window features to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(Utils.getLayoutId(activity.getApplicationContext(), "nm_cafe_view"));
    Log.d(TAG, "cookie : " + CookieManager.getInstance().getCookie(cafeUrl));

    // Order matters: every view must be looked up before initWebView starts the first load.
    initProgressBar();
    initBackPressedButton();
    initCloseButton();
    initTitleTextView();
    initErrorView();
    initWebView();
  }

  /**
   * Back walks web history first; only on the first page does the Dialog's default handling run.
   */
  @Override
  public void onBackPressed() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * For example, if the user backs out of the picker, resultCode is RESULT_CANCELED and data is
   * usually null, so the waiting callback gets null and is cleared, which leaves a later file
   * input free to register again.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CAFE_REQUEST_CODE) {
      if (valueCallback != null) {
        if (data == null) {
          valueCallback.onReceiveValue(null);
          valueCallback = null;
          Log.w(TAG, "data is null");
          return;
        }

        Uri result = null;
        // A result other than RESULT_OK with non-null data still delivers null.
        if (data != null && resultCode == Activity.RESULT_OK) {
          result = data.getData();
        }

        valueCallback.onReceiveValue(result);
        valueCallback = null;
      }

      if (valueCallbackForLollipop != null) {
        // Checked before data, so a missing READ_EXTERNAL_STORAGE permission answers null even
        // when an image was picked.
        if (Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == false) {
          Log.w(TAG, "android.permission.READ_EXTERNAL_STORAGE permission denied");

          valueCallbackForLollipop.onReceiveValue(null);
          valueCallbackForLollipop = null;
          return;
        } else if (data == null) {
          valueCallbackForLollipop.onReceiveValue(null);
          valueCallbackForLollipop = null;
          Log.w(TAG, "data is null");
          return;
        }

        // Holds exactly one Uri; when the result is not RESULT_OK the page receives an array whose
        // only element is null.
        Uri[] result = new Uri[1];
        result[0] = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
          result[0] = data.getData();
        }

        valueCallbackForLollipop.onReceiveValue(result);
        valueCallbackForLollipop = null;
      }
    }
  }
}
