/*
 * Base fragment that runs shared screen behaviour through its host activity: progress display,
 * status bar colour, app bar offset tracking, error dialogs, fragment replacement and URI
 * handling. Subclasses override hooks such as loadData, getScrollY and getStatusBarColorId, and
 * the base class calls loadData again when a retry is chosen in an error dialog. Listeners
 * registered through the LifecyclePublisher methods run in onResume, onPause and onDestroy. The
 * app bar offset listener built in onViewCreated is attached in onResume and detached in onPause,
 * so offsets are tracked only while the fragment is resumed.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.LifecycleListener;
import jp.pelrirel.ticketcamp.LifecyclePublisher;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;

public class TCBaseFragment extends Fragment implements LifecyclePublisher, View.OnFocusChangeListener {

  protected static final String ARG_CATEGORY_ID = "category_id";
  protected static final String ARG_CATEGORY_NAME = "category_name";
  protected static final String ARG_TICKET_ID = "ticket_id";
  protected static final String ARG_CONTENTS_NAME = "contents_name";
  protected static final String ARG_CONTENTS_NAME_ID = "contents_name_id";
  protected static final String ARG_COUNTRY_AREA = "country_area";
  protected static final String ARG_EVENT_GROUP_ID = "event_group_id";
  protected static final String ARG_EVENT_AT = "event_at";
  public static final String ARG_TO_BACK_STACK_NAME = "to_back_stack_name";

  public boolean pseudoTop = false;
  /**
   * Set true by showProgressView and false by dismissProgressView; it tracks only calls that
   * passed the user-visible-hint guard.
   */
  public boolean isProgressShowing = false;
  /**
   * The three listener lists are created in the constructor, so they are never null for the add,
   * remove and invoke loops.
   */
  private ArrayList<LifecycleListener> mOnPauseListeners;
  private ArrayList<LifecycleListener> mOnResumeListeners;
  private ArrayList<LifecycleListener> mOnDestroyListeners;
  private AppBarLayout.OnOffsetChangedListener mAppBarOffsetChangedListener;
  /**
   * Last verticalOffset reported by the app bar; stays 0 until the first callback arrives.
   */
  private int mAppBarOffset;
  protected WebView campaignBannerWebView;

  public TCBaseFragment() {
    super();
    mOnPauseListeners = new ArrayList<>();
    mOnResumeListeners = new ArrayList<>();
    mOnDestroyListeners = new ArrayList<>();
  }

  @NonNull
  public final CharSequence getTitle() {
    return getTitle(getActivity());
  }

  @NonNull
  public CharSequence getTitle(Context context) {
    // A non-zero string resource id wins over the plain name, and with neither the title is the
    // empty string; arguments are read without a null check.
    int contentsNameId = getArguments().getInt(ARG_CONTENTS_NAME_ID, 0);
    return contentsNameId != 0 ? context.getString(contentsNameId) : getArguments().getString(ARG_CONTENTS_NAME,
        "");
  }

  public int getStatusBarColor() {
    return getStatusBarColor(getActivity());
  }

  public int getStatusBarColor(Context context) {
    // Resolves getStatusBarColorId, so a subclass changes the colour by overriding only the id
    // method.
    return ContextCompat.getColor(context, getStatusBarColorId());
  }

  protected int getStatusBarColorId() {
    return R.color.main_primary;
  }

  protected void updateStatusBarColor() {
    // A hidden fragment never recolours the activity's status bar.
    if (isVisible()) {
      WindowCompat.setStatusBarColor(getActivity().getWindow(), getStatusBarColor());
    }
  }

  /**
   * AppBar, ToolBarのOffsetを保持する
   */
  protected int getAppBarOffset() {
    return this.mAppBarOffset;
  }

  /**
   * スクローラブルViewの縦スクロール位置。<br/>
   * ListViewやScrollView, WebViewなどスクローラブルViewを持つFragmentで、RefreshLayoutを制御するときに使用。<br/>
   */
  protected int getScrollY() {
    // The default 0 means "at top", so in Coordinated fragments refresh is enabled by the app bar
    // offset alone unless a subclass overrides this.
    return 0;
  }


  /**
   * Empty hook for subclasses; showErrorDialog and reloadable API error dialogs call it to retry.
   */
  public void loadData() {

  }

  protected void refreshView() {

  }

  protected void showProgress() {
    // Defaults to the loading message shown as a non-refresh progress.
    showProgress(R.string.progress_message_loading, false);
  }

  protected void showProgress(int resId) {
    // getString needs the fragment attached, so a detached fragment shows nothing.
    if (isAdded()) {
      showProgress(getString(resId));
    }
  }

  protected void showProgress(int resId, boolean isRefresh) {
    if (isAdded()) {
      showProgress(getString(resId), isRefresh);
    }
  }

  protected void showProgress(String text) {
    showProgress(text, false);
  }

  protected void showProgress(boolean isRefresh) {
    showProgress("", isRefresh);
  }

  protected void showProgress(String text, boolean isRefresh) {
    // Only a fragment whose user-visible hint is set drives the activity's shared progress view.
    if (getUserVisibleHint()) {
      FragmentActivity fa = getActivity();
      if (fa instanceof BaseActivity) {
        BaseActivity activity = (BaseActivity) fa;
        showProgressView(activity, text, isRefresh);
        // Footer and overlay stay hidden while progress shows; dismissProgress brings them back
        // only if they are not empty.
        activity.hideFooter();
        activity.hideOverlay();
      }
    }
  }

  protected void showProgressView(BaseActivity activity, String text, boolean isRefresh) {
    isProgressShowing = true;
    activity.showProgress(text, isRefresh);
  }

  public void dismissProgress() {
    if (getUserVisibleHint()) {
      FragmentActivity fa = getActivity();
      if (fa instanceof BaseActivity) {
        BaseActivity activity = (BaseActivity) fa;
        dismissProgressView(activity);
        activity.showFooterIfNotEmpty();
        activity.showOverlayIfNotEmpty();
      }
    }
  }

  protected void dismissProgressView(BaseActivity activity) {
    isProgressShowing = false;
    activity.dismissProgress();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The retained instance keeps fields such as the listener lists and isProgressShowing across
    // activity recreation.
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fragments that don't implement Coordinated leave the listener null, so onResume and onPause
    // skip registering it.
    if (this instanceof Coordinated) {
      View v = view.findViewById(R.id.refresh);
      if (v instanceof SwipeRefreshLayout) {
        final SwipeRefreshLayout r = (SwipeRefreshLayout) v;
        this.mAppBarOffsetChangedListener = (appBarLayout, verticalOffset) -> {
          this.mAppBarOffset = verticalOffset;
          // Pull-to-refresh works only with the app bar fully expanded and the content at its top;
          // an offset of -40 disables it even when getScrollY returns 0.
          r.setEnabled(verticalOffset == 0 && this.getScrollY() == 0);
        };
      } else {
        this.mAppBarOffsetChangedListener = (appBarLayout, verticalOffset) -> {
          this.mAppBarOffset = verticalOffset;
        };
      }
    }
    // findViewById returns null when the layout has no view with this id, leaving the banner field
    // null.
    campaignBannerWebView = (WebView) view.findViewById(R.id.webview);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The cast assumes the host is a BaseActivity whenever a listener was built.
    if (this.mAppBarOffsetChangedListener != null) {
      ((BaseActivity) this.getActivity()).addOnAppBarOffsetChangedListener(this.mAppBarOffsetChangedListener);
    }
    for (LifecycleListener listener : mOnResumeListeners) {
      listener.invoke();
    }
  }

  @Override
  public void onPause() {
    // Pause listeners run first, before the offset listener is detached and before super.onPause.
    for (LifecycleListener listener : mOnPauseListeners) {
      listener.invoke();
    }
    if (this.mAppBarOffsetChangedListener != null) {
      ((BaseActivity) this.getActivity()).removeOnAppBarOffsetChangedListener(this.mAppBarOffsetChangedListener);
    }
    // The dialog manager is a shared singleton, so pausing this fragment dismisses whatever dialog
    // it is showing.
    if (DialogFragmentManager.getInstance().isShown) {
      DialogFragmentManager.getInstance().dismissDialog();
    }
    // The keyboard is closed while the view still has a window token.
    this.closeSoftKeyboard();

    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Destroy listeners run before the lists are cleared; after that the fragment holds no
    // reference to any registered listener.
    for (LifecycleListener listener : mOnDestroyListeners) {
      listener.invoke();
    }
    mOnResumeListeners.clear();
    mOnPauseListeners.clear();
    mOnDestroyListeners.clear();
    super.onDestroy();
  }

  /**
   * キーボードを閉じる
   */
  public void closeSoftKeyboard() {
    FragmentActivity activity = getActivity();
    View view = getView();
    // Each check covers a state where there is no keyboard to close: no activity, no view, or a
    // view not attached to a window; any of them skips silently.
    if (activity != null && view != null && view.getWindowToken() != null) {
      InputMethodManager inputMethodManager =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Fragmentを置き換える
   */
  protected void replaceFragment(TCBaseFragment fragment, boolean animated) {
    FragmentActivity activity = getActivity();
    // Replacement is a no-op unless the host implements FragmentReplacer and this fragment is
    // visible.
    if (activity instanceof FragmentReplacer && isVisible()) {
      ((FragmentReplacer) activity).replaceFragment(fragment, animated);
    }
  }

  /**
   * Fragmentを置き換える
   */
  public void replaceFragment(TCBaseFragment fragment) {
    this.replaceFragment(fragment, true);
  }

  protected void showErrorDialog() {
    DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
    // The shared isShown flag stops a second error dialog being stacked on one already open.
    if (!dialogFragmentManager.isShown && getActivity() != null) {
      dialogFragmentManager.showErrorDialog(getActivity(),
          (dialog, which) -> {
            // The flag is reset in the click handler, and the retry is posted to the UI thread
            // only if the fragment still has an activity.
            DialogFragmentManager.getInstance().isShown = false;
            FragmentActivity activity = getActivity();
            if (activity != null) {
              activity.runOnUiThread(() -> {
                loadData();
              });
            }
          });
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    InputMethodManager imm =
        (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Losing focus hides the keyboard; gaining focus toggles it with SHOW_IMPLICIT.
    if (!hasFocus) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    } else {
      imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * 指定ミリ秒遅延させてAppBarの折りたたみをもとに戻す
   *
   * @param msec 遅延時間。0以下ならすぐに実行する
   */
  public void resetAppBarScrolling(int msec) {
    // For example, 300 posts the reset 300 ms later on the Handler of the calling thread's Looper,
    // while 0 or a negative value runs it now.
    if (msec > 0) {
      new Handler().postDelayed(() -> {
        resetAppBarScrolling();
      }, msec);
    } else {
      resetAppBarScrolling();
    }
  }

  /**
   * AppBarの折りたたみをもとに戻す
   */
  public void resetAppBarScrolling() {
    FragmentActivity activity = this.getActivity();
    // A no-op when the host is not a BaseActivity.
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).resetAppBarScrolling();
    }
  }

  /**
   * エラーダイアログ表示
   */
  public void showDefaultAPIErrorDialog(Throwable e) {
    this.showAPIErrorDialog(e, false);
  }

  public void showReloadableAPIErrorDialog(Throwable e) {
    this.showAPIErrorDialog(e, true);
  }

  /**
   * @param reloadable ダイアログから再読み込み(loadData)を実行できるようにするかどうか
   */
  public void showAPIErrorDialog(Throwable e, boolean reloadable) {
    FragmentActivity activity = this.getActivity();
    // Returns early if there is no activity or, on API 17 and later where isDestroyed exists, the
    // activity is destroyed.
    if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
        activity.isDestroyed())) {
      return;
    }
    APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, e);
    // HTTP request errors show the response dialog: closing it dismisses progress, and a retry
    // listener calling loadData is passed only when reloadable, null otherwise.
    if (errorHandler.isHTTPRequestError()) {
      DialogInterface.OnClickListener closeListener = (dialog, which) -> {
        this.dismissProgress();
      };
      activity.runOnUiThread(() -> {
        errorHandler.showHttpResponseErrorDialog(closeListener,
            reloadable ? (dialog, which) -> {
              this.loadData();
            } : null
        );
      });
    } else if (!errorHandler.isHTTPError()) {
      // Reached only for errors that are neither request errors nor HTTP errors; other HTTP errors
      // produce neither a dialog nor a log.
      Util.logError("ApiError", e);
    }
  }

  /**
   * URIのデータを処理する
   */
  protected void openUri(Uri uri) {
    String scheme = uri.getScheme();
    // http and https links to the shop host open in an in-app web view, and links to any other
    // host go to an external ACTION_VIEW activity.
    if (scheme.equals("http") || scheme.equals("https")) {
      String urlStr = uri.toString();
      // The prefix test compares the whole string, so it matches only the http form of this path;
      // the host test below catches every other link to that host, https included.
      if (uri.toString().startsWith("http://shop.example/pr-android/")) {
        this.replaceFragment(TCWebViewFragment.newInstance(urlStr));
      } else if (uri.getHost().equals("shop.example")) {
        this.replaceFragment(TCWebViewFragment.newInstance(urlStr));
      } else {
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
    } else if (scheme.equals("ticketcamp")) {
      // The app's own scheme is sent as a broadcast rather than started as an activity.
      getActivity().sendBroadcast(new Intent(Intent.ACTION_VIEW, uri));
    }
  }

  public ApplicationComponent getApplicationComponent() {
    // The cast assumes the application object is a TicketCampApplication.
    TicketCampApplication application = (TicketCampApplication) getActivity().getApplication();
    return application.getApplicationComponent();
  }

  @Override
  public void addOnResumeListener(LifecycleListener listener) {
    // Duplicates are allowed: a listener added twice runs twice, and each remove takes out only
    // its first occurrence.
    mOnResumeListeners.add(listener);
  }

  @Override
  public void removeOnResumeListener(LifecycleListener listener) {
    mOnResumeListeners.remove(listener);
  }

  @Override
  public void addOnPauseListener(LifecycleListener listener) {
    mOnPauseListeners.add(listener);
  }

  @Override
  public void removeOnPauseListener(LifecycleListener listener) {
    mOnPauseListeners.remove(listener);
  }

  @Override
  public void addOnDestroyListener(LifecycleListener listener) {
    mOnDestroyListeners.add(listener);
  }

  @Override
  public void removeOnDestroyListener(LifecycleListener listener) {
    mOnDestroyListeners.remove(listener);
  }
}
