/*
 * Runs a tabbed in-app web browser that opens the Facebook home page unless the launching intent
 * carries a URL, and collects downloadable video links from the pages it shows. Each BrowserTab
 * pairs a WebView with an id, and BrowserWebViewClient reports page starts, finishes and every
 * loaded resource back to this activity. The activity stores resources with a video MIME type
 * under their page URL in videosByUrl and switches the download button between a video state and a
 * no-video state. showVideosForPage turns the stored videos and the links from
 * BrowserHelper.fetchVideoLinks into videoItems; startDownload hands the selected one to Pump as
 * an .mp4 under Download/Quick Downloader/Facebook. The activity also handles URL entry with live
 * suggestions, find-in-page, bookmarks, history, file choosing, HTTP auth and SSL prompts,
 * optional host-list ad blocking, and a clipboard listener that is registered only while resumed.
 */
package com.downloader.videodownloader.apps.freevideodownloader.BrowserFB;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.videodownloader.apps.freevideodownloader.Activity.F_DOWNLOADER_HistoryActivity;
import com.downloader.videodownloader.apps.freevideodownloader.Bookmark.F_DOWNLOADER_BookMarkActivity;
import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.MyApplication;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_SettingsActivity;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_tab;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link;
import com.downloader.videodownloader.apps.freevideodownloader.OtherData.F_DOWNLOADER_store_model_video_link.listVideos;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huxq17.download.Pump;
import com.huxq17.download.core.DownloadRequest;

import app.ads.InterstitialAdManager;
import config.BrowserConfig;
import app.util2.StreamUtils;
import helpers.AdBlocker;
import database.DatabaseHelper;
import helpers.BrowserHelper;
import app.media.DownloadInfoCallback;
import app.media.LinksCallback;
import app.media.MessageListener;
import app.media.WebPageListener;
import loaders.InterstitialLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"WrongConstant"})
public class F_DOWNLOADER_FaceBookActivity extends AppCompatActivity implements WebPageListener, DownloadInfoCallback, MessageListener, View.OnClickListener {
   // Static, so shared by every instance. When true, the next startDownload names the file from
   // fileNameCandidates[0] and clears the flag, so it applies to one download only.
   public static boolean useCustomFileName;
   // Static index into tabs. onCreate resets it to 0, and getCurrentTab falls back to tab 0 when
   // the index is past the end of the list.
   public static int currentTabIndex;
   // Set true whenever updateDownloadFab shows the button, and false only when the URL is excluded
   // or restricted and the button is hidden.
   public static boolean fabVisible;
   // Static URL recorded by setPendingDownload. ensureFileName acts only when it is non-empty, and
   // onDownloadConfirmed submits it to Pump.
   public static String pendingDownloadUrl;
   // Static copy of the link that startDownload last submitted.
   public static String downloadLink;
   // Static flag set by updateDownloadFab when a page is judged to hold video; showVideosForPage
   // reads it and resets it.
   public static boolean videoFound;
   // Written by onPageStarted and doUpdateVisitedHistory with the URL most recently reported for
   // any tab.
   private String visitedUrl;
   private ClipboardManager clipboardManager;
   private SharedPreferences prefs;
   private RelativeLayout homeLayout;
   private ScrollView homeScroll;
   private TextView findCount;
   private EditText findInput;
   private Toolbar toolbar;
   // Read from the "advert_block_app" preference, which defaults to true. initAdBlocker builds
   // adBlocker only while this is true.
   private boolean adBlockEnabled;
   private FrameLayout webContainer;
   ImageView backButton;
   ImageView menuButton;
   private AdBlocker adBlocker;
   private DatabaseHelper bookmarkStore;
   private AutoCompleteTextView urlInput;
   VideoListAdapter videoAdapter;
   private String searchEngine;
   RecyclerView videoRecycler;
   LinearLayout resultsLayout;
   LottieAnimationView loadingAnimation;
   ImageView thumbnailView;
   ImageView dialogBackButton;
   int clickCount;
   private String userAgent;
   private String selectedFormat;
   FloatingActionButton downloadFab;
   private String downloadFileName;
   BrowserConfig sessionConfig;
   // Name sources for startDownload: element 0 is used when useCustomFileName is set, and
   // fallbackFileName otherwise; ".mp4" is appended to either.
   String[] fileNameCandidates;
   String fallbackFileName;
   // WebView callback from onShowFileChooser, kept until onActivityResult with request code 1
   // answers it.
   private ValueCallback fileChooserCallback;
   private boolean fileChooserFlag;
   private ImageView homeButton;
   private ImageView reloadButton;
   private DatabaseHelper historyStore;
   // Maps a page URL to the CopyOnWriteArrayList of listVideos found on it. addVideos fills it,
   // onPageLoaded may clear it, and showVideosForPage reads the entry for currentUrl.
   public Map videosByUrl = new HashMap<>();
   // Incremented before each new tab is made, so tab ids are 1, 2, 3 and so on and never repeat
   // within one activity instance.
   private int tabCounter = 0;
   // BrowserTab objects in creation order; switchToTab and the intent paths address them by index.
   private ArrayList tabs = new ArrayList<>();
   // Objects notified through DownloadInfoCallback.onInfo when a page starts or finishes. onCreate
   // adds this activity and onDestroy removes it.
   private List titleListeners = new ArrayList<>();
   // Objects whose onPageLoaded runs for every resource any tab loads. onCreate adds this activity
   // and onDestroy removes it.
   private List resourceListeners = new ArrayList<>();
   // The page URL that updateDownloadFab last accepted; showVideosForPage uses it as the key into
   // videosByUrl.
   public String currentUrl = "";
   // The URL updateDownloadFab last acted on. A repeat of the same URL is ignored unless forced,
   // and an empty value means nothing has been seen yet.
   private String lastUrl = "";
   // Title and favicon snapshot of every tab, rebuilt by refreshTabModels.
   private final ArrayList tabModels = new ArrayList<>();
   // Cleared by onPageStarted and set when progress reaches 100. The reload button uses it to
   // choose between reloading and stopping.
   private boolean pageLoaded = false;
   // Set by ensureFileName and consumed by onDownloadConfirmed, which submits the download only
   // while it is true.
   private boolean downloadPending = false;
   // True while clipListener is registered, so onResume cannot add it twice and onPause removes it
   // only once.
   private boolean clipListening = false;
   // Time in milliseconds of the last non-empty clip, used for the one-second spacing in
   // clipListener.
   private long lastClipCheckTime = 0L;
   private int nativeAdTime = 55;
   int downloadAdAllow = 0;
   private int socialAdAllow = 0;
   // The WebView whose page most recently finished loading, recorded by onPageFinished.
   public WebView activeWebView = null;
   private String receivedUrl = "";
   private String receivedData = "";
   // Entries backing videoAdapter, in display order. Positions in this list are what
   // selectedVideoIndex and selectVideoItem refer to.
   List videoItems = new ArrayList<>();
   // Position in videoItems of the chosen video; -1 means none, and downloadSelectedVideo refuses
   // to start while it is -1.
   private int selectedVideoIndex = -1;
   // Set by onTabInfoUpdated when a page reports a non-empty title, and cleared once a link list
   // has been shown.
   private boolean videoListLoading = false;
   private boolean hasFbcdnVideo = false;
   // True once the first stored video has been preselected, so the link-service results added
   // afterwards do not select a second item.
   private boolean autoSelectedFirst = false;
   // Reacts to each clipboard change. It needs a non-empty first item that matches
   // isTwitterStatusUrl and arrives more than one second after the previous clip; then it pauses
   // the current WebView if the network is up, or shows a toast otherwise.
   public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
      @Override
      public void onPrimaryClipChanged() {
         try {
            if (F_DOWNLOADER_FaceBookActivity.this.clipboardManager.hasPrimaryClip()) {
               if (F_DOWNLOADER_FaceBookActivity.this.clipboardManager.getPrimaryClip().getItemCount() > 0) {
                  CharSequence clipText = F_DOWNLOADER_FaceBookActivity.this.clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(F_DOWNLOADER_FaceBookActivity.this);
                  if (!TextUtils.isEmpty(clipText)) {
                     // For example, two copies 400 ms apart: the second still refreshes
                     // lastClipCheckTime but fails the one-second test, so only the first can
                     // pause the page.
                     if (System.currentTimeMillis() - F_DOWNLOADER_FaceBookActivity.this.lastClipCheckTime > TimeUnit.SECONDS.toMillis(1L) && F_DOWNLOADER_FaceBookActivity.this.isTwitterStatusUrl(clipText.toString())) {
                        if (BrowserHelper.isNetworkAvailable(F_DOWNLOADER_FaceBookActivity.this)) {
                           if (F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView() != null) {
                              F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView().onPause();
                           }
                        } else {
                           Toast.makeText(F_DOWNLOADER_FaceBookActivity.this, "Internet Connection Error!", Toast.LENGTH_SHORT).show();
                        }
                     }

                     // Updated for every non-empty clip, matching or not, so any copy restarts the
                     // one-second window.
                     F_DOWNLOADER_FaceBookActivity.this.lastClipCheckTime = System.currentTimeMillis();
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   };
   
   private boolean isLocalOrBlankUrl(String url) {
      return url.startsWith("file://") || url.endsWith("about:blank") || url.endsWith("/#");
   }
   
   // Loads the text in the current tab, moving focus from the address field to the page so the
   // field's key listener stops receiving input.
   private void loadUrlAndFocus(String url) {
      this.getCurrentWebView().requestFocus();
      this.loadUrlIntoView(url, this.getCurrentWebView());
      this.urlInput.clearFocus();
   }
   
   // Fixed light theme: black find text on a light grey field, a white browser bar and a progress
   // bar tinted from R.color.progress_tint. It needs urlInput and findInput, so onCreate calls it
   // after both are found.
   private void applyThemeColors() {
      int background = Color.rgb(224, 224, 224);
      this.urlInput.setTextColor(ContextCompat.getColor(this, R.color.url_text));
      this.findInput.setTextColor(-16777216);
      this.findInput.setBackgroundColor(background);
      this.findCount.setTextColor(-16777216);
      this.findViewById(R.id.browser_bar).setBackgroundColor(-1);
      ProgressBar progressBar = this.findViewById(R.id.page_progress);
      int tint = ContextCompat.getColor(this, R.color.progress_tint);
      progressBar.setProgressTintList(ColorStateList.valueOf(tint));
   }
   
   // Copies the stored videos for currentUrl into videoItems and auto-selects the first one, then
   // asks the link service for the page's links. Only selectedMode 0 is handled. hasFbcdnVideo is
   // set to true here and never reset to false.
   final void showVideosForPage() {
      if (this.videoItems == null) {
         this.videoItems = new ArrayList();
      }
      this.videoItems.clear();
      this.selectedVideoIndex = -1;
      this.autoSelectedFirst = false;
      
      // Results from fetchVideoLinks below are requested whatever the mode.
      if (F_DOWNLOADER_MainActivity.selectedMode == 0) {
         CopyOnWriteArrayList pageVideos = (CopyOnWriteArrayList)this.videosByUrl.get(this.currentUrl);
         if (pageVideos != null) {
            this.autoSelectedFirst = false;

            for(int index = 0; index < pageVideos.size(); ++index) {
               if (((listVideos)pageVideos.get(index)).getN_link_url().contains("fbcdn.net")) {
                  this.hasFbcdnVideo = true;
               }

               // Only index 0 is preselected, and selectedVideoIndex 0 matches its place because
               // videoItems was just cleared.
               if (index == 0) {
                  this.autoSelectedFirst = true;
                  this.selectedVideoIndex = 0;
                  ((listVideos)pageVideos.get(index)).setIs_selected(true);
               } else {
                  ((listVideos)pageVideos.get(index)).setIs_selected(false);
               }

               this.videoItems.add((listVideos)pageVideos.get(index));
               new MediaMetadataRetriever();
               HashMap headerMap = new HashMap();
               String headers = ((listVideos)pageVideos.get(index)).getnHeaders();
               if (!headers.isEmpty()) {
                  try {
                     JSONObject headersJson = new JSONObject(headers);
                     Iterator keys = headersJson.keys();

                     while(keys.hasNext()) {
                        String key = (String)keys.next();
                        String value = headersJson.optString(key);
                        if (!value.isEmpty()) {
                           headerMap.put(key, value);
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               // Each pass loads into the same thumbnailView, so the request for the last stored
               // video replaces the earlier ones.
               com.bumptech.glide.Glide.with(this).load(((listVideos)pageVideos.get(index)).getN_link_url()).placeholder(R.drawable.ic_video_placeholder).apply(new com.bumptech.glide.request.RequestOptions().centerCrop().dontAnimate().override(400, 400).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)).into(this.thumbnailView);
               if (videoFound) {
                  if (this.videoItems.size() > 1) {
                     videoFound = false;
                     this.videoItems.remove(index);
                     this.videoAdapter.notifyDataSetChanged();
                  }
               }
            }

            // Single refresh after the loop so the adapter redraws the whole stored list at once.
            this.videoAdapter.notifyDataSetChanged();
         }
      }
      // Asks the link service about currentUrl with the current tab's title. The callback forwards
      // to onVideosLoaded, which decides from its status whether the results are merged.
      BrowserHelper.fetchVideoLinks(this, this.currentUrl, this.getCurrentTab().title, "web", new LinksCallback() {
         @Override
         public final void onLinksReady(int status, F_DOWNLOADER_store_model_video_link videoLink, ArrayList videos, String source) {
            F_DOWNLOADER_FaceBookActivity.this.onVideosLoaded(status, videoLink, videos, source);
         }
      });
   }
   
   public static StringBuilder toBuilder(String s) {
      return new StringBuilder().append(s);
   }
   
   // Skips the view once the activity is finishing, because link-service callbacks can arrive
   // after the user has left.
   private void hideLoading() {
      if (!this.isFinishing() && this.loadingAnimation != null) {
         this.loadingAnimation.setVisibility(View.GONE);
      }
   }
   
   // Two-item dialog whose choices go to onLongPressOption: 0 opens the URL in a new tab and 1
   // copies it. Both arguments null throw IllegalArgumentException; a null url with a non-null
   // originalUrl shows "Image: " plus that URL as the title and acts on originalUrl.
   private void showLongPressMenu(String url, String originalUrl) {
      String[] options = new String[]{this.getResources().getString(R.string.open_in_new_tab), this.getResources().getString(R.string.copy_link)};
      if (originalUrl == null) {
         if (url == null) {
            throw new IllegalArgumentException("Bad null arguments in showLongPressMenu");
         }
      } else if (url == null) {
         url = concat("Image: ", originalUrl);
         (new AlertDialog.Builder(this)).setTitle(url).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               F_DOWNLOADER_FaceBookActivity.this.onLongPressOption(originalUrl, dialog, which);
            }
         }).show();
         return;
      }

      // Copied to an effectively final local because url is reassigned above and the anonymous
      // listener can only capture final values.
      final String urlVal = url;
      (new AlertDialog.Builder(this)).setTitle(url).setItems(options, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            F_DOWNLOADER_FaceBookActivity.this.onLongPressOption(urlVal, dialog, which);
         }
      }).show();
   }
   
   public static String concat(String part1, String part2) {
      return part1 + part2;
   }
   
   // Stores the URL and name that onDownloadConfirmed will use. ensureFileName, which fills a
   // missing name and arms downloadPending, runs only on API levels above 29.
   private void setPendingDownload(String url, String name) {
      pendingDownloadUrl = url;
      this.downloadFileName = name;
      if (Build.VERSION.SDK_INT > 29) {
         this.ensureFileName();
      }
   }
   
   // The old view must be hidden before currentTabIndex changes, because getCurrentWebView reads
   // the index. Listeners hear the new URL only on a real switch, so re-selecting the same tab
   // leaves the home and download UI as it is.
   private void switchToTab(int index) {
      boolean changed = currentTabIndex != index;
      this.getCurrentWebView().setVisibility(View.GONE);
      currentTabIndex = index;
      this.getCurrentWebView().setVisibility(View.VISIBLE);
      this.urlInput.setText(this.getCurrentWebView().getUrl());
      this.updateReloadVisibility(this.getCurrentWebView().getUrl());
      this.getCurrentWebView().requestFocus();
      if (changed) {
         this.getCurrentTab().notifyListeners(this.getCurrentWebView().getUrl());
      }

   }
   
   // Turns typed text into a loadable URL. Blank input becomes "about:blank", which shows the home
   // screen instead of the address field; the visibility switch happens before the load starts.
   private void loadUrlIntoView(String url, WebView webView) {
      String trimmed = url.trim();
      String target;
      if (trimmed.isEmpty()) {
         target = "about:blank";
      } else {
         target = trimmed;
      }
      
      if (target.equalsIgnoreCase("about:blank")) {
         this.homeScroll.setVisibility(View.VISIBLE);
         this.homeLayout.setVisibility(View.VISIBLE);
         this.urlInput.setVisibility(View.GONE);
      } else {
         this.homeScroll.setVisibility(View.GONE);
         this.homeLayout.setVisibility(View.GONE);
         this.urlInput.setVisibility(View.VISIBLE);
      }
      
      int hashIndex;
      buildUrl: {
         // Text that is not an about:, javascript:, file: or data: URL and has a space or fails
         // Patterns.WEB_URL becomes a search. For example, "cats and dogs" is put into the
         // searchEngine template at "%s", while "example.com" goes to guessUrl.
         if (!target.startsWith("about:") && !target.startsWith("javascript:") && !target.startsWith("file:") && !target.startsWith("data:") && (target.indexOf(' ') != -1 || !Patterns.WEB_URL.matcher(target).matches())) {
            target = URLUtil.composeSearchUrl(target, this.searchEngine, "%s");
         } else {
            // 35 is the character '#'. For "example.com#top" the index is 11, so if the guessed
            // URL has no '#', "#top" is appended to it.
            hashIndex = target.indexOf(35);
            String guessed = URLUtil.guessUrl(target);
            // Keep the fragment if guessing the URL dropped it
            if (hashIndex != -1 && guessed.indexOf(35) == -1) {
               StringBuilder builder = toBuilder(guessed);
               StringBuilder withFragment = builder.append(target.substring(hashIndex));
               target = withFragment.toString();
               break buildUrl;
            }

            target = guessed;
         }
      }
      
      // Hiding the keyboard follows the load so a search from the address field leaves the page
      // fully visible.
      webView.loadUrl(target);
      this.hideKeyboard();
   }
   
   // Builds one tab's WebView, restoring saved state first if a Bundle is given. Every callback it
   // installs routes back to this activity, and the view stays detached until addTab places it in
   // webContainer.
   private WebView createWebView(Bundle savedState) {
      final ProgressBar progressBar = this.findViewById(R.id.page_progress);
      WebView webView = new WebView(this);
      if (savedState != null) {
         webView.restoreState(savedState);
      }
      
      webView.setBackgroundColor(-1);
      WebSettings settings = webView.getSettings();
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      // File pages may not read other files or other origins; only JavaScript, DOM storage and
      // zoom are opened up.
      settings.setAllowUniversalAccessFromFileURLs(false);
      settings.setAllowFileAccessFromFileURLs(false);
      settings.setJavaScriptEnabled(true);
      // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
      settings.setCacheMode(-1);
      settings.setDomStorageEnabled(true);
      settings.setBuiltInZoomControls(true);
      settings.setDisplayZoomControls(false);
      settings.setLoadWithOverviewMode(true);
      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public boolean onConsoleMessage(ConsoleMessage message) {
            return true;
         }
         
         @Override
         public void onHideCustomView() {
            F_DOWNLOADER_FaceBookActivity.this.findViewById(R.id.browser_bar).setVisibility(View.VISIBLE);
         }
         
         @Override
         public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            F_DOWNLOADER_FaceBookActivity.this.injectViewport(view);
            if (progress == 100) {
               progressBar.setVisibility(View.GONE);
               F_DOWNLOADER_FaceBookActivity.this.pageLoaded = true;
               F_DOWNLOADER_FaceBookActivity.this.reloadButton.setImageResource(R.drawable.ic_reload);
            } else {
               progressBar.setProgress(progress);
            }

         }

         @Override
         public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            if (view != null && view.getUrl() != null) {
               F_DOWNLOADER_FaceBookActivity.this.saveHistoryIcon("", view.getUrl(), icon);
               F_DOWNLOADER_FaceBookActivity.this.historyStore.saveEntry("", view.getUrl(), icon, true);
            }
         }

         @Override
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (F_DOWNLOADER_FaceBookActivity.this.getCurrentTab() != null) {
               if (title != null && !title.isEmpty()) {
                  F_DOWNLOADER_FaceBookActivity.this.getCurrentTab().setTitle(title);
               }

               if (view != null && view.getUrl() != null) {
                  F_DOWNLOADER_FaceBookActivity.this.saveHistoryIcon(title, view.getUrl(), view.getFavicon());
               }
            }

         }
         
         @Override
         public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            F_DOWNLOADER_FaceBookActivity.this.findViewById(R.id.browser_bar).setVisibility(View.INVISIBLE);
         }
         
         @Override
         public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            // Any earlier chooser that is still open is answered with null first, so that page is
            // not left waiting for a result.
            if (F_DOWNLOADER_FaceBookActivity.this.fileChooserCallback != null) {
               F_DOWNLOADER_FaceBookActivity.this.fileChooserCallback.onReceiveValue((Object)null);
            }
            
            F_DOWNLOADER_FaceBookActivity.this.fileChooserCallback = callback;
            // Request code 1 sends the result to onActivityResult; fileChooserFlag is set before
            // each launch so that the result is delivered to the page.
            Intent intent = params.createIntent();
            
            try {
               F_DOWNLOADER_FaceBookActivity.this.fileChooserFlag = true;
               F_DOWNLOADER_FaceBookActivity.this.startActivityForResult(intent, 1);
               return true;
            } catch (Exception e) {
               // If the page's own intent cannot be started, the type is widened to any file and
               // the launch is retried once before giving up.
               intent.setType("*/*");
               
               try {
                  F_DOWNLOADER_FaceBookActivity.this.fileChooserFlag = true;
                  F_DOWNLOADER_FaceBookActivity.this.startActivityForResult(intent, 1);
                  return true;
               } catch (Exception e2) {
                  Toast.makeText(F_DOWNLOADER_FaceBookActivity.this, "Can not open file chooser", Toast.LENGTH_SHORT).show();
                  F_DOWNLOADER_FaceBookActivity.this.fileChooserCallback = null;
                  return false;
               }
            }
         }
      });
      // The client gets this view's progress bar, which is shared by all tabs because every view
      // is created with the same bar.
      webView.setWebViewClient(new F_DOWNLOADER_FaceBookActivity.BrowserWebViewClient(progressBar));
      webView.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View view) {
            return F_DOWNLOADER_FaceBookActivity.this.onWebLongClick(view);
         }
      });
      webView.setDownloadListener(new DownloadListener() {
         @Override
         public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            F_DOWNLOADER_FaceBookActivity.this.showDownloadDialog(url, userAgent, contentDisposition, mimeType, contentLength);
         }
      });
      webView.setFindListener(new WebView.FindListener() {
         @Override
         public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            F_DOWNLOADER_FaceBookActivity.this.onFindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting);
         }
      });
      return webView;
   }
   
   private void refreshForUrl(String url, boolean force) {
      this.updateDownloadFab(url, force);
   }
   
   // saveEntry's result picks the toast: 1 shows "Add Bookmark", 2 shows "Bookmark Updated", and
   // any other value shows nothing.
   private void addBookmark() {
      int result = this.bookmarkStore.saveEntry(this.getCurrentWebView().getTitle(), this.getCurrentWebView().getUrl(), this.getCurrentWebView().getFavicon(), false);
      if (result != 0) {
         switch(result) {
         case 1:
            Toast.makeText(this, "Add Bookmark", Toast.LENGTH_SHORT).show();
            break;
         case 2:
            Toast.makeText(this, "Bookmark Updated", Toast.LENGTH_SHORT).show();
         }
      }

   }
   
   // Registers a WebView as a new tab and inherits desktop mode from the current tab. The view is
   // added hidden; the first tab is shown by onCreate, later ones by switchToTab.
   private void addTab(WebView webView) {
      boolean startDesktop = !this.tabs.isEmpty() && this.getCurrentTab().desktopMode;
      
      webView.getSettings().setUserAgentString(
              startDesktop ? "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36"
      : this.userAgent);
      
      // A wide viewport is used only in desktop mode; mobile tabs rely on injectViewport for the
      // device width instead.
      webView.getSettings().setUseWideViewPort(startDesktop);
      
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      
      webView.setLayoutParams(layoutParams);
      webView.setVisibility(View.GONE);
      
      // Incremented before use, so the first tab gets id 1 and tabIdOf's 0 never collides with a
      // real tab.
      tabCounter++;
      F_DOWNLOADER_FaceBookActivity.BrowserTab browserTab =
              new BrowserTab(webView, tabCounter, "");
      
      browserTab.addListener(this);
      browserTab.desktopMode = startDesktop;
      tabs.add(browserTab);
      
      // Only a tab that is the current one (the first) shows the blank page's UI; the new WebView
      // of a later tab stays hidden until switchToTab shows it.
      if (getCurrentTab() == browserTab) {
         getCurrentTab().notifyListeners("about:blank");
      }
      webContainer.addView(webView);
      onTabCountChanged(tabs.size());
   }
   
   private void startDownloadAction() {
      this.startDownload();
   }
   
   // Button ids -1, -2 and -3 are positive, negative and neutral; they are coloured black, dark
   // grey and grey. It expects a dialog that has all three buttons, as showDownloadDialog builds.
   public static void styleDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
      dialog.getButton(-1).setTextColor(-16777216);
      dialog.getButton(-2).setTextColor(-12303292);
      dialog.getButton(-3).setTextColor(-7829368);
   }
   
   // VIEW intents give their data URI, plain-text SEND intents give their text extra, and
   // WEB_SEARCH gives its query. Anything else, a SEND intent without the text extra included,
   // yields "".
   private String getUrlFromIntent(Intent intent) {
      if ("android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null) {
         return intent.getDataString();
      } else if ("android.intent.action.SEND".equals(intent.getAction()) && "text/plain".equals(intent.getType()) && intent.getStringExtra("android.intent.extra.TEXT") != null) {
         return intent.getStringExtra("android.intent.extra.TEXT");
      } else {
         return "android.intent.action.WEB_SEARCH".equals(intent.getAction()) && intent.getStringExtra("query") != null ? intent.getStringExtra("query") : "";
      }
   }
   
   // Finds the bar and home views and routes their clicks to onClick. It runs before any tab
   // exists, so refreshTabModels returns at once here.
   private void initViews() {
      this.toolbar = this.findViewById(R.id.browser_toolbar);
      this.homeScroll = this.findViewById(R.id.home_scroll);
      this.homeLayout = this.findViewById(R.id.home_layout);
      this.setSupportActionBar(this.toolbar);
      this.reloadButton = this.findViewById(R.id.reload_button);
      this.homeButton = this.findViewById(R.id.home_button);
      this.refreshTabModels();
      this.homeLayout.setOnClickListener(this);
      this.reloadButton.setOnClickListener(this);
      this.homeButton.setOnClickListener(this);
      this.findViewById(R.id.find_button).setOnClickListener(this);
   }
   
   public static StringBuilder concatToBuilder(String part1, String part2) {
      StringBuilder builder = new StringBuilder();
      builder = builder.append(part1);
      builder = builder.append(part2);
      return builder;
   }
   
   // Hands the URL to any app that accepts a VIEW intent. If none can handle it, a dialog suggests
   // downloading instead.
   public void openFileInBrowser(String url, DialogInterface dialog, int which) {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(url));

      try {
         this.startActivity(intent);
      } catch (Exception e) {
         (new AlertDialog.Builder(this)).setTitle(this.getResources().getString(R.string.open_file)).setMessage("Can not open files of this type. Try downloading instead.").setPositiveButton(this.getResources().getString(R.string.ok_button), F_DOWNLOADER_MainActivity.DialogButtonListener.INSTANCE).show();
      }

   }
   
   // Status-1 result of the link service. When a fbcdn video is already listed and a list load is
   // pending, the links are dropped and only the spinner hides. Otherwise links are appended,
   // deduplicated by height.
   private void onVideoLinksReceived(F_DOWNLOADER_store_model_video_link videoLink) {
      if (this.hasFbcdnVideo && this.videoListLoading) {
         this.videoListLoading = false;
         this.hideLoading();
      } else {
         List links = videoLink.getLinksLists();
         ArrayList heights = new ArrayList();
         if (links != null && links.size() > 0) {
            int index = 0;

            // count rises for every link, including skipped ones, so only the link at index 0 can
            // be preselected, and only if nothing was preselected earlier.
            for(int count = 0; index < links.size(); ++index) {
               listVideos link = (listVideos)links.get(index);
               if (link.getN_link_height() == null || link.getN_link_height() == 0) {
                  if (!this.autoSelectedFirst && count == 0) {
                     this.selectedVideoIndex = this.videoItems.size();
                     ((listVideos)links.get(index)).setIs_selected(true);
                  } else {
                     ((listVideos)links.get(index)).setIs_selected(false);
                  }

                  this.videoItems.add((listVideos)links.get(index));
               } else if (!heights.contains(link.getN_link_height())) {
                  heights.add(link.getN_link_height());
                  if (!this.autoSelectedFirst && count == 0) {
                     this.selectedVideoIndex = this.videoItems.size();
                     ((listVideos)links.get(index)).setIs_selected(true);
                  } else {
                     ((listVideos)links.get(index)).setIs_selected(false);
                  }

                  this.videoItems.add((listVideos)links.get(index));
               }

               ++count;
            }

            this.videoAdapter.notifyDataSetChanged();
            this.videoListLoading = false;
         }

         this.hideLoading();
      }
   }
   
   // Creates, registers and loads a tab in one step, but does not switch to it; onNewIntent and
   // the history and bookmark results call switchToTab afterwards. Failures are logged and the tab
   // count stays as it was.
   private void openNewTab(String url) {
      try {
         WebView webView = this.createWebView((Bundle)null);
         this.addTab(webView);
         this.loadUrlIntoView(url, webView);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
   
   // Status-2 result of the link service. Every video is appended, and the first is preselected
   // only if the stored list preselected nothing.
   private void appendVideoItems(ArrayList videos, String source) {
      if (videos != null && videos.size() > 0) {
         for(int index = 0; index < videos.size(); ++index) {
            if (this.autoSelectedFirst || index != 0) {
               ((listVideos)videos.get(index)).setIs_selected(false);
            } else {
               this.selectedVideoIndex = this.videoItems.size();
               ((listVideos)videos.get(index)).setIs_selected(true);
            }

            this.videoItems.add((listVideos)videos.get(index));
         }

         this.videoAdapter.notifyDataSetChanged();
         this.videoListLoading = false;
         this.hideLoading();
      }

   }
   
   // Uses the address field's window token, which belongs to the same window as the find bar, so
   // it also closes the keyboard there.
   private void hideKeyboard() {
      ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.urlInput.getWindowToken(), 0);
   }
   
   private void onTabCountChanged(int count) {
   
   }
   
   // Called from the video list with the tapped position and format. It clears the first selected
   // item, marks the new one and refreshes only those two rows; for example, with item 2 selected,
   // tapping 0 redraws rows 2 and 0.
   public void selectVideoItem(View view, int position, String format) {
      if (view != null && position != -1) {
         this.selectedVideoIndex = position;
         this.selectedFormat = format;
         int index = 0;
         
         int previous;
         for(previous = -1; index < this.videoItems.size(); ++index) {
            if (((listVideos)this.videoItems.get(index)).isIs_selected()) {
               previous = index;
               break;
            }
         }
         
         if (previous != -1) {
            ((listVideos)this.videoItems.get(previous)).setIs_selected(false);
            this.videoAdapter.notifyItemChanged(previous);
         }
         
         ((listVideos)this.videoItems.get(this.selectedVideoIndex)).setIs_selected(true);
         this.videoAdapter.notifyItemChanged(this.selectedVideoIndex);
      }
   }
   
   // May be called off the UI thread, so the update is posted to it and skipped once the activity
   // is finishing.
   public void updatePageInfo(String title, String url, String description, Bitmap faviconBitmap) {
      if (!this.isFinishing()) {
         this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               F_DOWNLOADER_FaceBookActivity.this.onTabInfoUpdated(title, description, faviconBitmap, url);
            }
         });
      }
   }
   
   public boolean isTwitterStatusUrl(String url) {
      if (TextUtils.isEmpty(url)) {
         return false;
      } else if (!url.startsWith("http") && !url.startsWith("https")) {
         return false;
      } else {
         try {
            return Pattern.compile("https?://(?:www\\.|m\\.|mobile\\.)?twitter\\.com/(?:i/web|(?<userid>[^/]+))/status/(?<id>\\d+)", Pattern.CASE_INSENSITIVE).matcher(url).find();
         } catch (Throwable e) {
            e.printStackTrace();
            return false;
         }
      }
   }
   
   // Loads whatever the field holds after the suggestion was applied; the position and id are not
   // used.
   public void onUrlSuggestionClicked(AdapterView adapterView, View view, int position, long id) {
      this.getCurrentWebView().requestFocus();
      this.loadUrlIntoView(this.urlInput.getText().toString(), this.getCurrentWebView());
      this.urlInput.clearFocus();
   }
   
   // Anything not starting with "http" is rejected (a check that also covers "https"). Each call
   // recompiles every pattern, and the patterns are filled in the background by loadVideoPatterns.
   public boolean matchesVideoPattern(String url) {
      if(!TextUtils.isEmpty(url)) {
         if(url.startsWith("http") || url.startsWith("https")) {
            if(MyApplication.fontNames != null) {
               for(int index = 0; index < MyApplication.fontNames.length; ++index) {
                  // Case is ignored. Any one pattern from
                  // MyApplication.fontNames found anywhere in the URL is enough. While that array
                  // is still null, nothing matches.
                  if(Pattern.compile(MyApplication.fontNames[index], Pattern.CASE_INSENSITIVE).matcher(url).find()) {
                     return true;
                  }
               }
            }
            
            return false;
         }
      }
      
      return false;
   }
   
   // Positive button of the download dialog. On API levels 29 and below setPendingDownload does
   // not arm downloadPending, so only the URL and name are recorded and nothing is submitted here.
   public void onDownloadConfirmed(String url, String fileName, DialogInterface dialog, int which) {
      this.setPendingDownload(url, fileName);
      // The pending download is fetched like a found video, into the same folder.
      if (this.downloadPending) {
         this.downloadPending = false;
         Toast.makeText(this, "Download Start", Toast.LENGTH_SHORT).show();
         File folder = new File(Environment.getExternalStorageDirectory(), "Download/Quick Downloader/Facebook");
         folder.mkdirs();
         Pump.newRequest(pendingDownloadUrl, new File(folder, this.downloadFileName).getPath()).setRequestBuilder(new Request.Builder()).setDownloadTaskExecutor(MyApplication.getInstance().musicExecutor).forceReDownload(true).threadNum(3).submit();
      }
   }
   
   // Relies on getCurrentTab, so it throws if no tab exists; onCreate opens the first tab before
   // anything calls it.
   public WebView getCurrentWebView() {
      return this.getCurrentTab().webView;
   }
   
   // Builds a fresh menu each time the menu button is pressed. History (6941), bookmarks (5941)
   // and settings (7941) are started for results that onActivityResult handles.
   public PopupWindow createMenuPopup() {
      PopupWindow popup = new PopupWindow(this);
      popup.setBackgroundDrawable(new ColorDrawable(0));
      View content = ((LayoutInflater)this.getSystemService("layout_inflater")).inflate(R.layout.popup_browser_menu, (ViewGroup)null);
      LinearLayout historyItem = content.findViewById(R.id.menu_history);
      LinearLayout copyLinkItem = content.findViewById(R.id.menu_copy_link);
      LinearLayout bookmarksItem = content.findViewById(R.id.menu_bookmarks);
      LinearLayout addBookmarkItem = content.findViewById(R.id.menu_add_bookmark);
      LinearLayout shareItem = content.findViewById(R.id.menu_share_app);
      LinearLayout settingsItem = content.findViewById(R.id.menu_settings);
      historyItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(F_DOWNLOADER_FaceBookActivity.this, F_DOWNLOADER_HistoryActivity.class);
            F_DOWNLOADER_FaceBookActivity.this.startActivityForResult(intent, 6941);
         }
      });
      copyLinkItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // A blank page or an empty URL gives a "No Url Found" toast instead of copying.
            if (!F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView().getUrl().isEmpty() && !F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView().getUrl().equalsIgnoreCase("about:blank")) {
               String pageUrl = F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView().getUrl();
               
               ((ClipboardManager)F_DOWNLOADER_FaceBookActivity.this.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("URL", pageUrl));
               Toast.makeText(F_DOWNLOADER_FaceBookActivity.this, "Link Copied", Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(F_DOWNLOADER_FaceBookActivity.this, "No Url Found", Toast.LENGTH_SHORT).show();
            }

         }
      });
      bookmarksItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(F_DOWNLOADER_FaceBookActivity.this, F_DOWNLOADER_BookMarkActivity.class);
            F_DOWNLOADER_FaceBookActivity.this.startActivityForResult(intent, 5941);
         }
      });
      addBookmarkItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            F_DOWNLOADER_FaceBookActivity.this.addBookmark();
         }
      });
      shareItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String subject = F_DOWNLOADER_FaceBookActivity.this.getResources().getString(R.string.share_subject);
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            StringBuilder builder = new StringBuilder();
            String part = F_DOWNLOADER_FaceBookActivity.this.getResources().getString(R.string.share_text);
            builder = builder.append(part);
            part = F_DOWNLOADER_FaceBookActivity.this.getString(R.string.store_url);
            builder = builder.append(part);
            part = F_DOWNLOADER_FaceBookActivity.this.getPackageName();
            builder = builder.append(part);
            String text = builder.toString();
            intent.putExtra("android.intent.extra.TEXT", text);
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION.
            intent.addFlags(1);
            
            try {
               F_DOWNLOADER_FaceBookActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
      settingsItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(F_DOWNLOADER_FaceBookActivity.this, F_DOWNLOADER_SettingsActivity.class);
            F_DOWNLOADER_FaceBookActivity.this.startActivityForResult(intent, 7941);
         }
      });
      popup.setFocusable(true);
      // Gravity.END in showAsDropDown needs the popup's real width, so the menu is measured; the
      // height is -2, WRAP_CONTENT.
      content.measure(0, 0);
      popup.setWidth(content.getMeasuredWidth());
      popup.setHeight(-2);
      popup.setContentView(content);
      return popup;
   }
   
   // Runs on a background thread from onCreate and loads only the arrays that are still null, so a
   // second activity reuses what the first one loaded.
   public void loadVideoPatterns() {
      if (MyApplication.items == null) {
         BrowserHelper.loadItems();
      }

      if (MyApplication.fontNames == null) {
         BrowserHelper.loadFontNames();
      }

   }
   
   // Receives a tab's URL through BrowserTab.notifyListeners. "about:blank" shows the home screen
   // and hides the download button; http(s) URLs show the browser UI and re-evaluate the button,
   // forced if the tab already had video. Other schemes leave the UI as it is.
   public void onUrlChanged(String url) {
      if (url.equals("about:blank")) {
         this.homeScroll.setVisibility(View.VISIBLE);
         this.homeLayout.setVisibility(View.VISIBLE);
         this.urlInput.setVisibility(View.GONE);
         this.downloadFab.setVisibility(View.GONE);
      } else if (url.startsWith("http") || url.startsWith("https")) {
         this.homeScroll.setVisibility(View.GONE);
         this.homeLayout.setVisibility(View.GONE);
         this.urlInput.setVisibility(View.VISIBLE);
         this.downloadFab.setVisibility(View.VISIBLE);
         boolean hasVideo = this.getCurrentTab().hasVideo;
         this.refreshForUrl(url, hasVideo);
      }
   }
   
   // Downloads videoItems[selectedVideoIndex] with Pump on three threads, forcing a fresh
   // download. For example, fallbackFileName "clip" gives ".../Download/Quick
   // Downloader/Facebook/clip.mp4"; a null or empty link gives the "Link is invalid" toast.
   public void startDownload() {
      String message;
      // Only an index past the end is checked here. Callers must rule out -1, as
      // downloadSelectedVideo does before starting.
      if (this.selectedVideoIndex >= this.videoItems.size()) {
         message = "Please try later";
         Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
      } else {
         if (((listVideos)this.videoItems.get(this.selectedVideoIndex)).getN_link_url() != null) {
            if (!((listVideos)this.videoItems.get(this.selectedVideoIndex)).getN_link_url().isEmpty()) {
               Toast.makeText(this, "Download Start", Toast.LENGTH_SHORT).show();
               downloadLink = ((listVideos)this.videoItems.get(this.selectedVideoIndex)).getN_link_url();
               // mkdirs also creates the missing "Quick Downloader" parent.
               String folder = Environment.getExternalStorageDirectory() + "/Download/Quick Downloader/Facebook/";
               new File(folder).mkdirs();
               DownloadRequest.DownloadGenerator generator;
               Request.Builder requestBuilder;
               // The custom name is used for this download only; the flag is cleared before the
               // request is built.
               if (useCustomFileName) {
                  useCustomFileName = false;
                  File file = new File(folder + this.fileNameCandidates[0] + ".mp4");
                  generator = Pump.newRequest(downloadLink, file.getPath());
                  requestBuilder = new Request.Builder();
                  generator.setRequestBuilder(requestBuilder).setDownloadTaskExecutor(MyApplication.getInstance().musicExecutor).forceReDownload(true).threadNum(3).submit();
               } else {
                  generator = Pump.newRequest(downloadLink, (new File(folder + this.fallbackFileName + ".mp4")).getPath());
                  requestBuilder = new Request.Builder();
                  generator.setRequestBuilder(requestBuilder).setDownloadTaskExecutor(MyApplication.getInstance().musicExecutor).forceReDownload(true).threadNum(3).submit();
               }
               
               return;
            }
         }
         
         message = "Link is invalid. Please try other file";
         Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
      }

   }
   
   public void loadHomePage() {
      this.loadUrlAndFocus("https://www.facebook.com/");
   }
   
   // The reload button is hidden on the blank home page, where there is nothing to reload.
   public void updateReloadVisibility(String url) {
      if (url.equalsIgnoreCase("about:blank")) {
         this.reloadButton.setVisibility(View.GONE);
      } else {
         this.reloadButton.setVisibility(View.VISIBLE);
      }
   }
   
   // Database work goes to a new thread so the WebView callbacks that call this do not wait on it.
   public void saveHistoryIcon(final String title, final String url, final Bitmap icon) {
      if(!this.isLocalOrBlankUrl(url)) {
         (new Thread(new Runnable() {
            @Override
            public final void run() {
               F_DOWNLOADER_FaceBookActivity.this.storeHistoryIcon(title, url, icon);
            }
         })).start();
      }
   }
   
   // Snapshots each tab's title and favicon, with an empty title shown as "about:blank". With no
   // tabs the old list is kept.
   public void refreshTabModels() {
      if (this.tabs != null) {
         if (this.tabs.size() <= 0) {
            return;
         }
         
         this.tabModels.clear();
         
         for(int index = 0; index < this.tabs.size(); ++index) {
            String title = "about:blank";
            if (!((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.getTitle().isEmpty()) {
               title = ((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.getTitle();
            }
            
            F_DOWNLOADER_store_model_tab tabModel = new F_DOWNLOADER_store_model_tab(title, ((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.getFavicon());
            this.tabModels.add(tabModel);
         }

      }
   }
   
   // Acts only when forced, on the first URL, or when the URL differs from lastUrl, so repeated
   // reports for one page do nothing. Tag "1" marks the video state and "2" the no-video state.
   public void updateDownloadFab(String url, boolean force) {
      if (force || this.lastUrl.isEmpty() || !this.lastUrl.equals(url)) {
         this.downloadFab.setVisibility(View.VISIBLE);
         fabVisible = true;
         this.lastUrl = url;
         this.currentUrl = url;
         // Excluded or restricted URLs hide the button completely. Other URLs keep it visible and
         // show the video icon when they match a pattern, or when forced, and are not non-video
         // URLs.
         if (!BrowserHelper.isExcludedUrl(url) && !BrowserHelper.isRestrictedUrl(url)) {
            if (!BrowserHelper.isNonVideoUrl(url) && (this.matchesVideoPattern(url) || force)) {
               videoFound = true;
               this.downloadFab.setVisibility(View.VISIBLE);
               this.downloadFab.setTag("1");
               this.downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fab_video));
               this.getCurrentTab().setHasVideo(true);
               Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_blink);
               this.downloadFab.startAnimation(animation);
            } else {
               this.downloadFab.setVisibility(View.VISIBLE);
               this.downloadFab.setTag("2");
               this.downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fab_no_video));
               this.getCurrentTab().setHasVideo(false);
            }
         } else {
            this.downloadFab.setTag("2");
            this.downloadFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fab_no_video));
            fabVisible = false;
            this.getCurrentTab().setHasVideo(false);
            this.downloadFab.setVisibility(View.GONE);
         }

      }
   }
   
   // Runs for every resource any tab loads. A resource counts as video when MimeTypeMap maps its
   // extension to a "video" type other than "ts"; for example "v.mp4" gives "video/mp4" and is
   // accepted, while a URL without an extension gives no type and is skipped.
   @Override
   public void onPageLoaded(WebView webView, String url) {
      String pageUrl = webView.getUrl();
      if(pageUrl != null) {
         // On "tumblr.com" pages videosByUrl is emptied before the find is stored, so only the
         // latest video is kept. The same resource also passes the next check, and addVideos then
         // drops it as a duplicate link.
         if(pageUrl.contains("tumblr.com")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(!extension.equals("ts") && mimeType != null && mimeType.startsWith("video")) {
               CopyOnWriteArrayList videos = new CopyOnWriteArrayList();
               listVideos video = new listVideos();
               video.setN_link_url(url);
               video.setN_link_extension(extension);
               video.setN_link_title(webView.getTitle());
               video.setN_link_format("...");
               video.setIs_local_video(true);
               videos.add(video);
               if(videos.size() > 0) {
                  this.videosByUrl.clear();
                  this.addVideos(webView.getUrl(), videos);
               }
            }
         }

         // Skips pages on any of the four hosts given as Base64 strings, or on "facebook.com" or
         // "vimeo.com"; the strings are decoded again on every resource.
         if(!pageUrl.contains(new String(Base64.decode("eHZpZGVvcy5jb20=", 0))) && !pageUrl.contains(new String(Base64.decode("eG54eC5jb20=", 0))) && !pageUrl.contains(new String(Base64.decode("cG9ybmh1Yi5jb20=", 0))) && !pageUrl.contains(new String(Base64.decode("eW91cG9ybi5jb20=", 0))) && !pageUrl.contains("facebook.com") && !pageUrl.contains("vimeo.com")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(!extension.equals("ts") && mimeType != null && mimeType.startsWith("video")) {
               CopyOnWriteArrayList videos = new CopyOnWriteArrayList();
               listVideos video = new listVideos();
               video.setN_link_url(url);
               video.setN_link_extension(extension);
               video.setN_link_title(webView.getTitle());
               video.setN_link_format("...");
               video.setIs_local_video(true);
               videos.add(video);
               
               if(videos.size() > 0) {
                  this.addVideos(webView.getUrl(), videos);
               }
            }
         }

         // Resource URLs on "fbcdn.net" are accepted whatever page loads them, unless the URL
         // itself names one of the excluded hosts.
         if(url.contains("fbcdn.net") && !url.contains(new String(Base64.decode("eHZpZGVvcy5jb20=", 0))) && !url.contains(new String(Base64.decode("eG54eC5jb20=", 0))) && !url.contains(new String(Base64.decode("cG9ybmh1Yi5jb20=", 0))) && !url.contains(new String(Base64.decode("eW91cG9ybi5jb20=", 0))) && !url.contains("facebook.com")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(!extension.equals("ts") && mimeType != null && mimeType.startsWith("video")) {
               // The title comes from the file name URLUtil guesses from the URL, not from the
               // page title.
               String fileName = URLUtil.guessFileName(url, (String)null, (String)null);
               CopyOnWriteArrayList videos = new CopyOnWriteArrayList();
               listVideos video = new listVideos();
               video.setN_link_url(url);
               video.setN_link_extension(extension);
               video.setN_link_title(fileName);
               video.setN_link_format("...");
               video.setIs_local_video(true);
               videos.add(video);
               if(videos.size() <= 0) {
                  return;
               }

               url.contains("fbcdn.net");
               this.addVideos(webView.getUrl(), videos);
            }
         }
      }

   }
   
   // Offers a WebView download with three buttons: download (onDownloadConfirmed), open in another
   // app (openFileInBrowser) and cancel. The buttons are styled once the dialog is shown, because
   // getButton is only usable after that.
   public void showDownloadDialog(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      Object[] args = new Object[2];
      final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      String text = this.getResources().getString(R.string.download_title);
      builder.setTitle(text);
      Locale locale = Locale.getDefault();
      args[0] = fileName.trim();
      // Bytes to mebibytes, printed with two decimals: 5,242,880 bytes shows "5.00 MB" and
      // 1,500,000 shows "1.43 MB".
      args[1] = (double)contentLength / 1024.0D / 1024.0D;
      text = String.format(locale, "Filename: %s\nSize: %.2f MB", args);
      builder.setMessage(text);
      text = this.getResources().getString(R.string.download_title);
      builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            F_DOWNLOADER_FaceBookActivity.this.onDownloadConfirmed(url, fileName, dialog, which);
         }
      });
      text = this.getResources().getString(R.string.open_file);
      builder.setNeutralButton(text, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            F_DOWNLOADER_FaceBookActivity.this.openFileInBrowser(url, dialog, which);
         }
      });
      builder.setNegativeButton("Cancel", F_DOWNLOADER_MainActivity.SecondDialogButtonListener.INSTANCE);
      final AlertDialog dialog = builder.create();
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public final void onShow(DialogInterface dialogInterface) {
            F_DOWNLOADER_FaceBookActivity.styleDialogButtons(dialog, dialogInterface);
         }
      });
      dialog.show();
   }
   
   // Builds up to four lines, issued to, issued by, valid from and expires on, skipping any part
   // the certificate lacks. A null certificate returns null, which the SSL dialog prints as
   // "null".
   public String describeCertificate(SslCertificate certificate) {
      if (certificate == null) {
         return null;
      } else {
         SslCertificate.DName issuedTo = certificate.getIssuedTo();
         String text = "";
         if (issuedTo != null) {
            StringBuilder builder = concatToBuilder("", "Issued to: ");
            String name = issuedTo.getDName();
            text = builder.append(name).append("\n").toString();
         }
         
         SslCertificate.DName issuedBy = certificate.getIssuedBy();
         if (issuedBy != null) {
            text = concatToBuilder(text, "Issued by: ").append(issuedBy.getDName()).append("\n").toString();
         }
         
         Date date = certificate.getValidNotBeforeDate();
         if (date != null) {
            // %tF %tT %tz print the date, the time and the zone offset of the same Date, which is
            // why it is passed three times.
            text = toBuilder(text).append(String.format("Issued on: %tF %tT %tz\n", new Object[]{date, date, date})).toString();
         }
         
         date = certificate.getValidNotAfterDate();
         if (date == null) {
            return text;
         } else {
            text = toBuilder(text).append(String.format("Expires on: %tF %tT %tz\n", new Object[]{date, date, date})).toString();
            return text;
         }
      }
   }
   
   public void storeHistoryIcon(String title, String url, Bitmap icon) {
      this.historyStore.updateEntry(title, url, icon);
   }
   
   // Puts the chosen suggestion in the field with the cursor at its end, so the user can keep
   // typing or press Enter.
   public void setUrlText(String url) {
      this.urlInput.setText(url);
      this.updateReloadVisibility(url);
      this.urlInput.setSelection(url.length());
   }
   
   // Called from a background thread in onCreate; the loader itself runs on the UI thread.
   public void loadAdsOnUi() {
      this.runOnUiThread(new InterstitialLoader(this));
   }
   
   // Gives a nameless pending download the name "File-" followed by the current time in
   // milliseconds, then arms downloadPending for onDownloadConfirmed. Without a pending URL
   // nothing changes.
   public void ensureFileName() {
      if (pendingDownloadUrl != null && !pendingDownloadUrl.isEmpty()) {
         if (this.downloadFileName == null || this.downloadFileName.isEmpty()) {
            this.downloadFileName = toBuilder("File-").append(System.currentTimeMillis()).toString();
         }

         this.downloadPending = false;
         this.downloadPending = true;
      }

   }
   
   // Window feature 1 is FEATURE_NO_TITLE, and the transparent background lets the layout draw its
   // own shape.
   public void showInfoDialog() {
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(1);
      dialog.setContentView(R.layout.dialog_video_info);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.setCanceledOnTouchOutside(true);
      ((LinearLayout)dialog.findViewById(R.id.info_ok)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      dialog.show();
   }
   
   // An out-of-range index falls back to tab 0 instead of failing; an empty tab list still throws.
   public F_DOWNLOADER_FaceBookActivity.BrowserTab getCurrentTab() {
      int size = this.tabs.size();
      int index;
      if (size > currentTabIndex) {
         index = currentTabIndex;
      } else {
         index = 0;
      }
      
      return (F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index);
   }
   
   // The id of the tab whose WebView reports, so onInfo can tell background tabs apart. Ids start
   // at 1, so 0 matches no tab.
   private int tabIdOf(WebView webView) {
      for(int index = 0; index < this.tabs.size(); ++index) {
         if (((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView == webView) {
            return ((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).tabId;
         }
      }
      return 0;
   }
   
   // WebView's ordinal is zero-based, so the second of five matches shows "2 / 5".
   public void onFindResult(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
      String text;
      if (numberOfMatches == 0) {
         text = "Not found";
         this.findCount.setText(text);
      } else {
         text = String.format(Locale.getDefault(), "%d / %d", Integer.valueOf(activeMatchOrdinal + 1), Integer.valueOf(numberOfMatches));
         this.findCount.setText(text);
      }
   }
   
   // Choice 0 opens the link in a hidden new tab without switching to it; choice 1 copies it as
   // plain text.
   public void onLongPressOption(String url, DialogInterface dialog, int which) {
      if (which == 0) {
         this.openNewTab(url);
      } else if (which == 1) {
         ((ClipboardManager) this.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("URL", url));
      }

   }
   
   // BrowserTab listeners can fire from WebView callbacks, so the UI change is posted to the UI
   // thread.
   @Override
   public void onMessage(String url, String extra) {
      this.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            F_DOWNLOADER_FaceBookActivity.this.onUrlChanged(url);
         }
      });
   }

   // A non-empty title marks a video-list load as pending, which onVideoLinksReceived later
   // checks.
   public void onTabInfoUpdated(String title, String extra, Bitmap icon, String pageUrl) {
      if (!this.isFinishing() && !this.videoListLoading) {
         try {
            if (!title.isEmpty()) {
               this.videoListLoading = true;
            }

            this.isFinishing();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   // Only the current tab's http(s) URLs update the download button, unforced, so a new URL is
   // needed for any change.
   @Override
   public void onInfo(String title, int tabId, boolean pageChanged, String url) {
      if (tabId == this.getCurrentTab().tabId &&
              url != null &&
              !url.equals("") &&
              (url.startsWith("http") || url.startsWith("https"))) {

         this.refreshForUrl(url, false);
      }
   }
   
   // Hit types 5 (image) and 7 (link) use the hit result's extra directly. Types 0 (unknown), 4
   // (email) and 8 (image link) query the focused node. Every other type returns false, so the
   // WebView's own long press goes ahead.
   public boolean onWebLongClick(View view) {
      WebView webView = (WebView)view;
      WebView.HitTestResult hitTestResult = webView.getHitTestResult();
      int type = hitTestResult.getType();
      if (type != 0 && type != 4) {
         if (type == 5 || type == 7) {
            String extra = hitTestResult.getExtra();
            this.showLongPressMenu(extra, extra);
            return true;
         }

         if (type != 8) {
            return false;
         }
      }

      // requestFocusNodeHref puts "url" and "src" into the message's data, which is read back
      // here.
      Message message = (new Handler()).obtainMessage();
      webView.requestFocusNodeHref(message);
      String value = message.getData().getString("url");
      String link;
      if("".equals(value)) {
         link = null;
      } else {
         link = value;
      }

      value = message.getData().getString("src");
      // A non-empty image source wins over the anchor URL, and an empty anchor URL counts as none.
      if (value != null && !value.isEmpty()) {
         link = value;
      }

      if (link == null) {
         return false;
      }

      this.showLongPressMenu(link, link);
      return true;
   }
   
   // Status 0 means nothing was found and only the spinner hides; 1 carries a link model and 2 a
   // plain list. Any other status is ignored.
   public void onVideosLoaded(int status, F_DOWNLOADER_store_model_video_link videoLink, ArrayList videos, String source) {
      if(status == 0) {
         this.hideLoading();
      } else if(status == 1) {
         this.onVideoLinksReceived(videoLink);
      } else if(status == 2) {
         this.appendVideoItems(videos, source);
      }

   }
   
   // Stores a page's videos and forces the button into its video state. For URLs without
   // "facebook" or "instagram", new videos are merged by link: stored [a, b] plus incoming [b, c]
   // becomes [a, b, c]. For other URLs the incoming list replaces the stored one.
   public void addVideos(String url, CopyOnWriteArrayList videos) {
      if (!url.contains("facebook") && !url.contains("instagram")) {
         CopyOnWriteArrayList stored = (CopyOnWriteArrayList)this.videosByUrl.get(url);
         CopyOnWriteArrayList newVideos = new CopyOnWriteArrayList();
         if (stored != null) {
            // Only add videos whose link is not stored for this page yet
            nextVideo:
            for (Object item : videos) {
               listVideos video = (listVideos)item;
               Iterator iterator = stored.iterator();
               while (iterator.hasNext()) {
                  if (video.getN_link_url().equals(((listVideos)iterator.next()).getN_link_url())) {
                     continue nextVideo;
                  }
               }

               newVideos.add(video);
            }
            
            stored.addAll(newVideos);
            videos = stored;
         }
      }

      // When merged, the stored list was changed in place, so this put writes back the same list
      // object.
      this.videosByUrl.put(url, videos);
      this.refreshForUrl(url, true);
   }
   
   // A fresh app folder is seeded with the bundled host list before AdBlocker reads it. Turning
   // blocking off sets adBlocker to null, and shouldInterceptRequest then lets every request
   // through.
   public void initAdBlocker() {
      if (this.adBlockEnabled) {
         File lists = this.getExternalFilesDir("app_adblocklist");
         // A new install's folder holds no list: the one shipped in the assets goes there.
         if (lists != null && lists.list().length == 0) {
            try {
               StreamUtils.copyBuffered(this.getAssets().open("adblock_hosts.txt"), new FileOutputStream(new File(lists, "adblock_hosts.txt")), true, 8192);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         this.adBlocker = new AdBlocker(lists);
      } else {
         this.adBlocker = null;
      }
   }
   
   // Enter is handled only on key down, so the matching key-up does not load the page a second
   // time.
   public boolean onUrlKey(View view, int keyCode, KeyEvent event) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
         // Enter loads the typed text once per press.
         if (keyCode == KeyEvent.KEYCODE_ENTER) {
            this.loadUrlIntoView(this.urlInput.getText().toString(), this.getCurrentWebView());
            this.getCurrentWebView().requestFocus();
            this.urlInput.clearFocus();
            return true;
         }
      }
      
      return false;
   }
   
   // Forces a device-width viewport with zoom up to three times on mobile-mode tabs. Pages without
   // a viewport tag make the script fail inside the page, and this method is not affected.
   public void injectViewport(WebView webView) {
      try {
         if (!this.getCurrentTab().desktopMode) {
            webView.evaluateJavascript("javascript:document.querySelector('meta[name=viewport]').content='width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=1';", null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
   
   // Both directions hide the keyboard first so the highlighted match is not covered.
   public void findNextMatch(View view) {
      this.hideKeyboard();
      this.getCurrentWebView().findNext(true);
   }
   
   // Guards the -1 case that startDownload does not check.
   public void downloadSelectedVideo(View view) {
      if (this.selectedVideoIndex == -1) {
         Toast.makeText(this, "Please select Video to download", Toast.LENGTH_SHORT).show();
      } else {
         this.startDownloadAction();
      }

   }
   
   public void findPreviousMatch(View view) {
      this.hideKeyboard();
      this.getCurrentWebView().findNext(false);
   }
   
   // Clears highlights and the query text, so reopening the bar starts a new search.
   public void closeFindBar(View view) {
      this.getCurrentWebView().clearMatches();
      this.findInput.setText("");
      this.getCurrentWebView().requestFocus();
      this.findViewById(R.id.find_bar).setVisibility(View.GONE);
      this.hideKeyboard();
   }
   
   // Request codes: 4957 language, 1 file chooser, 7941 settings, 6941 and 5941 history and
   // bookmarks, 1591 resume the page. A language change rewrites the resource locale and recreates
   // the activity.
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Locale locale;
      DisplayMetrics displayMetrics;
      Configuration configuration;
      // 4957 returns a language choice. The new locale is written into the
      // configuration and the activity is recreated so every view reloads its strings.
      if (requestCode == 4957) {
         if (resultCode != RESULT_OK || data == null) {
            return;
         }
         
         String language = data.getStringExtra("app_language");
         if (language == null) {
            return;
         }
         
         locale = new Locale(language);
         displayMetrics = this.getResources().getDisplayMetrics();
         configuration = this.getResources().getConfiguration();
         configuration.setLayoutDirection(locale);
         configuration.locale = locale;
         this.getResources().updateConfiguration(configuration, displayMetrics);
         this.recreate();
      } else if (requestCode == 1) {
         ValueCallback callback = this.fileChooserCallback;
         if (callback == null) {
            return;
         }
         
         // parseResult returns null for a cancelled pick, which the page receives as no file. The
         // callback is cleared only after answering; if the flag is unset, the result is dropped
         // and the callback stays pending.
         if (this.fileChooserFlag) {
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            this.fileChooserCallback = null;
         } else {
            this.fileChooserFlag = true;
         }
      } else if (requestCode == 7941) {
         if (resultCode != RESULT_OK) {
            return;
         }
         
         boolean adBlockChanged = data.getBooleanExtra("is_ab_changed", false);
         boolean userAgentChanged = data.getBooleanExtra("is_ua_changed", false);
         boolean searchEngineChanged = data.getBooleanExtra("is_se_changed", false);
         String value;
         if (adBlockChanged) {
            this.adBlockEnabled = this.prefs.getBoolean("advert_block_app", true);
            this.initAdBlocker();
         }
         
         if (userAgentChanged) {
            value = this.prefs.getString("user_ag_set", "ua1");
            value = BrowserHelper.getUserAgent(value);
            if (!this.userAgent.equals(value)) {
               this.userAgent = value;
               
               for(int index = 0; index < this.tabs.size(); ++index) {
                  ((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.getSettings().setUserAgentString(this.userAgent);
                  if (!((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.getUrl().equals("about:blank")) {
                     ((F_DOWNLOADER_FaceBookActivity.BrowserTab)this.tabs.get(index)).webView.reload();
                  }
               }
            }
         }
         
         if (searchEngineChanged) {
            value = this.prefs.getString("def_search_eng", "se_one");
            this.searchEngine = BrowserHelper.getSearchEngineUrl(value);
         }
         
         value = data.getStringExtra("app_language");
         if (value == null) {
            return;
         }
         
         locale = new Locale(value);
         displayMetrics = this.getResources().getDisplayMetrics();
         configuration = this.getResources().getConfiguration();
         configuration.setLayoutDirection(locale);
         configuration.locale = locale;
         this.getResources().updateConfiguration(configuration, displayMetrics);
         this.recreate();
      } else {
         // "open_url" loads in the current tab; otherwise "new_open_url" opens in a new tab that
         // then becomes current.
         if (requestCode == 6941 || requestCode == 5941) {
            if (resultCode != RESULT_OK) {
               return;
            } else {
               String openUrl = data.getStringExtra("open_url");
               String newOpenUrl = data.getStringExtra("new_open_url");
               if (openUrl != null && !openUrl.isEmpty()) {
                  this.loadUrlAndFocus(openUrl);
               } else if (newOpenUrl != null && !newOpenUrl.isEmpty()) {
                  this.openNewTab(newOpenUrl);
                  this.switchToTab(this.tabs.size() - 1);
               }
               
               return;
            }
         }
         
         if (requestCode != 1591) {
            return;
         }
         
         if (this.getCurrentWebView() != null) {
            this.getCurrentWebView().onResume();
         }
      }

   }
   
   // super.onBackPressed finishes the activity before the interstitial and the analytics event, so
   // back does not navigate the WebView's history.
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      InterstitialAdManager.showInterstitial(this, "F_DOWNLOADER_FaceBookActivity");
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBook_onBackPressed", params);
   }
   
   // Click handler for the find, home, reload and home-area views that initViews and onCreate
   // wired up.
   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.find_button:
         // The find button opens the find-in-page bar.
         this.findViewById(R.id.find_bar).setVisibility(View.VISIBLE);
         this.findInput.requestFocus();
         break;
      case R.id.home_button:
         this.loadHomePage();
         break;
      case R.id.reload_button:
         // One button serves as both reload and stop, following pageLoaded and the icon set in
         // onPageStarted and onProgressChanged.
         if (this.pageLoaded) {
            this.getCurrentWebView().reload();
         } else {
            this.getCurrentWebView().stopLoading();
         }
         break;
      // Tapping the home area swaps it for an empty address field with the keyboard open.
      case R.id.home_layout:
         this.urlInput.setVisibility(View.VISIBLE);
         this.homeScroll.setVisibility(View.GONE);
         this.homeLayout.setVisibility(View.GONE);
         this.urlInput.requestFocus();
         
         try {
            InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
            if (inputMethodManager != null) {
               inputMethodManager.showSoftInput(this.urlInput, 1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.urlInput.setText("");
         break;
      }

   }
   
   // Order matters: prefs, searchEngine and userAgent are read before the first tab is made,
   // urlInput is set before openNewTab reads its text, and a tab exists before getCurrentWebView
   // or applyThemeColors run.
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_facebook_browser);
      this.sessionConfig = BrowserConfig.getInstance(this);
      this.bookmarkStore = DatabaseHelper.getInstance(this);

      this.backButton = this.findViewById(R.id.browser_back);
      this.menuButton = this.findViewById(R.id.menu_button);

      this.menuButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            PopupWindow popup = F_DOWNLOADER_FaceBookActivity.this.createMenuPopup();
            // The popup's right edge is 40 px left of the menu button's and 18 px below it, on screen.
            popup.showAsDropDown(view, -40, 18, Gravity.END);
         }
      });

      // The back button shows an interstitial after onBackPressed, which has already shown one.
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            F_DOWNLOADER_FaceBookActivity.this.onBackPressed();
            InterstitialAdManager.showInterstitial(F_DOWNLOADER_FaceBookActivity.this, "F_DOWNLOADER_FaceBookActivity");
         }
      });

      try {
         currentTabIndex = 0;
         this.historyStore = DatabaseHelper.getInstance(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
      this.downloadFab = this.findViewById(R.id.fab_download);
      this.downloadFab.setTag("2");
      // Ad settings are read from preferences with defaults 0, 55 and 0.
      this.downloadAdAllow = this.prefs.getInt("download_advert_allow", 0);
      this.nativeAdTime = this.prefs.getInt("native_advert_time", 55);
      this.socialAdAllow = this.prefs.getInt("social_advert_allow", 0);

      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         this.receivedUrl = extras.getString("received_url");
         this.receivedData = extras.getString("received_data");
      }

      this.searchEngine = BrowserHelper.getSearchEngineUrl(this.prefs.getString("def_search_eng", "se_one"));
      this.userAgent = BrowserHelper.getUserAgent(this.prefs.getString("user_ag_set", "ua1"));
      this.clipboardManager = (ClipboardManager) this.getApplication().getSystemService("clipboard");
      this.initViews();
      this.webContainer = this.findViewById(R.id.web_container);
      this.urlInput = this.findViewById(R.id.url_input);
      this.urlInput.setSelected(false);
      String intentUrl = this.getUrlFromIntent(this.getIntent());
      // Without an intent URL the first tab starts blank, showing the home screen, and the home
      // page load at the end of onCreate replaces it.
      this.urlInput.setText(intentUrl.isEmpty() ? "about:blank" : intentUrl);
      this.updateReloadVisibility(intentUrl.isEmpty() ? "about:blank" : intentUrl);
      // Suggestions are fetched through SuggestionAdapter's filter as the user types; tapping the
      // arrow at a row's end only fills the field, while picking a row loads it.
      this.urlInput.setAdapter(new SuggestionAdapter(this, new SuggestionAdapter.SuggestionClickListener() {
         @Override
         public final void onSuggestionSelected(String text) {
            F_DOWNLOADER_FaceBookActivity.this.setUrlText(text);
         }
      }));
      this.urlInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
            F_DOWNLOADER_FaceBookActivity.this.onUrlSuggestionClicked(adapterView, view, position, id);
         }
      });
      this.urlInput.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public final boolean onKey(View view, int keyCode, KeyEvent event) {
            return F_DOWNLOADER_FaceBookActivity.this.onUrlKey(view, keyCode, event);
         }
      });
      this.findInput = this.findViewById(R.id.find_input);
      this.findInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence query, int start, int before, int count) {
            F_DOWNLOADER_FaceBookActivity.this.getCurrentWebView().findAllAsync(query.toString());
         }
      });
      this.findCount = this.findViewById(R.id.find_count);
      this.findViewById(R.id.find_next).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            F_DOWNLOADER_FaceBookActivity.this.findNextMatch(view);
         }
      });
      this.findViewById(R.id.find_prev).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            F_DOWNLOADER_FaceBookActivity.this.findPreviousMatch(view);
         }
      });
      this.findViewById(R.id.find_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            F_DOWNLOADER_FaceBookActivity.this.closeFindBar(view);
         }
      });
      // The blocker is built before the first tab opens, so that tab's first requests can already
      // be filtered.
      this.adBlockEnabled = this.prefs.getBoolean("advert_block_app", true);
      this.initAdBlocker();
      this.openNewTab(this.urlInput.getText().toString());
      this.getCurrentWebView().setVisibility(View.VISIBLE);
      this.getCurrentWebView().requestFocus();
      this.applyThemeColors();
      this.resourceListeners.add(this);
      this.titleListeners.add(this);
      this.downloadFab.setOnClickListener(new OptionsClickListener(this));
      (new Thread(new Runnable() {
         @Override
         public final void run() {
            F_DOWNLOADER_FaceBookActivity.this.loadAdsOnUi();
         }
      })).start();
      (new Thread(new Runnable() {
         @Override
         public final void run() {
            F_DOWNLOADER_FaceBookActivity.this.loadVideoPatterns();
         }
      })).start();
      // Without an intent URL, the first tab then loads the Facebook home page.
      if (intentUrl.isEmpty()) {
         this.loadHomePage();
      }
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onCreate", params);
   }
   
   // Takes this activity out of both listener lists; the lists belong to this instance.
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.resourceListeners != null) {
         this.resourceListeners.remove(this);
      }
      
      if (this.titleListeners != null) {
         this.titleListeners.remove(this);
      }
      
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onDestroy", params);
   }
   
   // A URL delivered to an existing activity opens in a new tab that becomes current; an intent
   // without a usable URL is ignored.
   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      String url = this.getUrlFromIntent(intent);
      if (!url.isEmpty()) {
         this.openNewTab(url);
         this.switchToTab(this.tabs.size() - 1);
      }

   }
   
   // The clipboard listener is removed when paused, so clips copied in other apps are not handled
   // while this screen is in the background.
   @Override
   public void onPause() {
      super.onPause();
      if (this.clipListening) {
         if (this.clipboardManager != null) {
            if (this.clipListener != null) {
               this.clipboardManager.removePrimaryClipChangedListener(this.clipListener);
               this.clipListening = false;
            }
         }
      }
      
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onPause", params);
   }
   
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }
   
   // Recreates the clipboard manager if it is missing and registers the listener once, guarded by
   // clipListening.
   @Override
   public void onResume() {
      super.onResume();
      if (!this.clipListening) {
         if (this.clipboardManager == null) {
            this.clipboardManager = (ClipboardManager)this.getApplication().getSystemService("clipboard");
         }

         this.clipboardManager.addPrimaryClipChangedListener(this.clipListener);
         this.clipListening = true;
      }

      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onResume", params);
   }
   
   @Override
   protected void onStart() {
      super.onStart();
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onStart", params);
   }
   
   @Override
   protected void onStop() {
      super.onStop();
      Bundle params = new Bundle();
      MyApplication.analytics.logEvent("F_DOWNLOADER_FaceBookActivity_onStop", params);
   }
   
   // One browser tab: a WebView, its id, title and desktop flag, whether its page was judged to
   // hold video, and MessageListeners told about URL changes.
   public static class BrowserTab {
      public boolean desktopMode;
      private boolean hasVideo;
      private List listeners;
      public WebView webView;
      public int tabId;
      String title;
      
      public BrowserTab(WebView webView, int tabId, String title) {
         this.listeners = new ArrayList();
         this.webView = webView;
         this.tabId = tabId;
         this.title = title;
      }
      
      /**
       * Tells every listener about the URL, with null as the extra; the activity reacts in
       * onUrlChanged.
       */
      public void notifyListeners(String url) {
         Iterator iterator = this.listeners.iterator();
         
         while(iterator.hasNext()) {
            MessageListener listener = (MessageListener)iterator.next();
            listener.onMessage(url, (String)null);
         }
      }
      
      public void addListener(MessageListener listener) {
         this.listeners.add(listener);
      }
      
      public void setHasVideo(boolean hasVideo) {
         this.hasVideo = hasVideo;
      }
      
      public void setTitle(String title) {
         this.title = title;
      }
   }
   
   // Page callbacks for every tab's WebView. Progress, title and URL updates touch the activity's
   // widgets only when the reporting view is the current tab's; resource and finish events go to
   // the listener lists.
   public class BrowserWebViewClient extends WebViewClient {
      private String pageTitle;
      
      /**
       * Zero-length stream shared by every blocked response, so each one reads as empty at once.
       */
      public final InputStream emptyStream;
      /**
       * URL of the last main-frame request, given to AdBlocker as the page context for the
       * subresources that follow.
       */
      public String lastRequestUrl;
      public final ProgressBar progressBar;
      /**
       * Indexed by SslError's primary error code, 0 to 5 in order: not yet valid, expired, id
       * mismatch, untrusted, date invalid and invalid.
       */
      public final String[] sslErrorMessages;
      
      /**
       * Reads the two fields of the auth dialog and proceeds with them; empty fields are sent as
       * empty strings.
       */
      public void proceedWithCredentials(HttpAuthHandler handler, DialogInterface dialog, int which) {
         Dialog d = (Dialog)dialog;
         String username = ((EditText)d.findViewById(R.id.auth_user)).getText().toString();
         String password = ((EditText)d.findViewById(R.id.auth_password)).getText().toString();
         handler.proceed(username, password);
      }
      
      public BrowserWebViewClient(ProgressBar progressBar) {
         this.emptyStream = new ByteArrayInputStream(new byte[0]);
         this.lastRequestUrl = "";
         this.progressBar = progressBar;
         this.sslErrorMessages = new String[]{getResources().getString(R.string.ssl_not_yet_valid), getResources().getString(R.string.ssl_expired), getResources().getString(R.string.ssl_id_mismatch), getResources().getString(R.string.ssl_untrusted), getResources().getString(R.string.ssl_date_invalid), getResources().getString(R.string.ssl_invalid)};
      }
      
      /**
       * Calls the activity's onInfo directly with pageChanged true, so in-page navigations that do
       * not restart loading still update the download button.
       */
      @Override
      public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
         super.doUpdateVisitedHistory(webView, url, isReload);
         F_DOWNLOADER_FaceBookActivity.this.visitedUrl = url;
         onInfo(pageTitle, tabIdOf(webView), true, url);
         // Only the current tab's page goes into the address field.
         if (webView == getCurrentWebView()) {
            urlInput.setText(url);
            updateReloadVisibility(url);
            urlInput.setSelection(0);
            webView.requestFocus();
         }
      }
      
      /**
       * Sends every subresource URL to onPageLoaded, which is where video files are detected.
       */
      @Override
      public void onLoadResource(WebView view, String url) {
         super.onLoadResource(view, url);
         Iterator iterator = resourceListeners.iterator();
         
         while(iterator.hasNext()) {
            WebPageListener listener = (WebPageListener)iterator.next();
            listener.onPageLoaded(view, url);
         }
      }
      
      /**
       * Falls back to the URL when the page has no title, so listeners always get a non-empty
       * title.
       */
      @Override
      public void onPageFinished(WebView view, String url) {
         pageTitle = view.getTitle();
         if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = url;
         }
         
         activeWebView = view;
         Iterator iterator = titleListeners.iterator();
         
         while(iterator.hasNext()) {
            DownloadInfoCallback callback = (DownloadInfoCallback)iterator.next();
            callback.onInfo(pageTitle, tabIdOf(view), false, url);
         }

         // The page takes focus only if the address field still shows the page's own URL with the
         // cursor at 0, which means the user is not editing it.
         if(view == getCurrentWebView() && urlInput.getSelectionStart() == 0 && urlInput.getSelectionEnd() == 0 && urlInput.getText().toString().equals(view.getUrl())) {
            view.requestFocus();
         }

         injectViewport(view);
      }

      /**
       * Resets the progress and reload state and shows the new URL if this is the current tab.
       */
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         visitedUrl = url;
         pageTitle = view.getTitle();
         if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = url;
         } else if (url.equals(visitedUrl)) {
            Iterator iterator = titleListeners.iterator();

            while (iterator.hasNext()) {
               DownloadInfoCallback callback = (DownloadInfoCallback) iterator.next();
               callback.onInfo(pageTitle, tabIdOf(view), false, url);
            }
         }

         pageLoaded = false;
         reloadButton.setImageResource(R.drawable.ic_stop);
         progressBar.setProgress(0);
         progressBar.setVisibility(View.VISIBLE);
         if (view == getCurrentWebView()) {
            urlInput.setText(url);
            updateReloadVisibility(url);
            urlInput.setSelection(0);
            view.requestFocus();
         }

         injectViewport(view);
      }
      
      /**
       * The dialog cannot be cancelled, so one of its buttons always answers the handler.
       */
      @Override
      public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
         (new AlertDialog.Builder(F_DOWNLOADER_FaceBookActivity.this)).setTitle(host).setView(R.layout.dialog_http_auth).setCancelable(false).setPositiveButton(F_DOWNLOADER_FaceBookActivity.this.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               BrowserWebViewClient.this.proceedWithCredentials(handler, dialog, which);
            }
         }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               handler.cancel();
            }
         }).show();
      }
      
      /**
       * Asks the user to proceed or cancel, showing the error, the URL and the certificate
       * details. While the activity is finishing no dialog is shown and the handler is left
       * unanswered.
       */
      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
         try {
            if (F_DOWNLOADER_FaceBookActivity.this.isFinishing()) {
               return;
            }

            int primaryError = error.getPrimaryError();
            String errorText;
            if (primaryError >= 0 && primaryError < this.sslErrorMessages.length) {
               errorText = this.sslErrorMessages[primaryError];
            } else {
               StringBuilder builder = new StringBuilder();
               errorText = builder.append("Unknown error ").append(primaryError).toString();
            }

            (new AlertDialog.Builder(F_DOWNLOADER_FaceBookActivity.this)).setTitle("Insecure connection").setMessage(String.format("Error: %s\nURL: %s\n\nCertificate:\n%s", errorText, error.getUrl(), F_DOWNLOADER_FaceBookActivity.this.describeCertificate(error.getCertificate()))).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  handler.proceed();
               }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  handler.cancel();
               }
            }).show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      
      /**
       * WebView calls this off the UI thread for every request. Without a blocker, or for requests
       * it allows, the default loading applies.
       */
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
         if (adBlocker != null) {
            if (request.isForMainFrame()) {
               lastRequestUrl = request.getUrl().toString();
            }
            
            // Blocked requests get an empty response
            if (adBlocker.shouldBlock(request.getUrl(), lastRequestUrl)) {
               return new WebResourceResponse("text/plain", "UTF-8", this.emptyStream);
            }
         }
         
         return super.shouldInterceptRequest(view, request);
      }
      
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         if (url.startsWith("intent://")) {
            int start = url.indexOf(";S.browser_fallback_url=");
            if (start != -1) {
               // 24 is the length of ";S.browser_fallback_url=", so start now points at the value.
               // An empty value or one without a closing ';' falls through and the WebView handles
               // the URL itself.
               start += 24;
               int end = url.indexOf(';', start);
               if (end != -1 && end != start) {
                  url = Uri.decode(url.substring(start, end));
                  view.loadUrl(url);
                  return true;
               }
            }
         }
         
         return false;
      }
   }
   
   // Grid layout manager that logs and swallows any exception thrown by its superclass's onLayoutChildren.
   public static class NRecyclerLayoutManager extends GridLayoutManager {
      @Override
      public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
         try {
            super.onLayoutChildren(recycler, state);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
      
      public NRecyclerLayoutManager(Context context, int spanCount) {
         super(context, spanCount);
      }
      
      public NRecyclerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
         super(context, attrs, defStyleAttr, defStyleRes);
      }
   }
   
   // Address-bar suggestions. The filter fetches them from a remote endpoint on its worker thread
   // and publishes them on the UI thread.
   public static class SuggestionAdapter extends BaseAdapter implements Filterable {
      private final SuggestionAdapter.SuggestionClickListener clickListener;
      private final Context context;
      private List suggestions;
      
      public SuggestionAdapter(Context context, SuggestionAdapter.SuggestionClickListener clickListener) {
         this.suggestions = new ArrayList();
         this.context = context;
         this.clickListener = clickListener;
      }
      
      /**
       * Acts only on touch down. For example, with a width of 500 and compound padding of 60, only
       * x above 440 selects the suggestion.
       */
      public boolean onItemTouch(int position, View view, MotionEvent event) {
         if (event.getAction() != 0) {
            return false;
         } else {
            TextView textView = (TextView)view;
            float x = event.getX();
            int width = textView.getWidth();
            // Only a touch on the trailing compound drawable selects the suggestion
            if (x > (float)(width - textView.getCompoundPaddingRight())) {
               this.clickListener.onSuggestionSelected(this.getItem(position).toString());
               return true;
            } else {
               return false;
            }
         }
      }
      
      /**
       * Returns at most ten non-empty suggestions, or an empty list on any error.
       */
      public List fetchSuggestions(String query) {
         byte[] buffer = new byte[16384];
         
         List<String> out;
         try {
            // The query is escaped into the autocomplete endpoint (Google's unless the
            // "suggestion_url" setting names another). The reply is a JSON array whose element 1
            // holds the suggestion strings.
            String endpoint = PreferenceManager.getDefaultSharedPreferences(this.context).getString("suggestion_url", "https://www.google.com/complete/search?client=firefox&q=%s");
            HttpURLConnection connection = (HttpURLConnection)(new URL(URLUtil.composeSearchUrl(query, endpoint, "%s"))).openConnection();
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
            
            int read;
            int total;
            // Reads until end of stream or until the 16384-byte buffer is full, for example
            // stopping at total 2000 for a 2,000-byte reply.
            for(total = 0; total < 16384; total += read) {
               read = stream.read(buffer, total, 16384 - total);
               if (read == -1) {
                  break;
               }
            }
            
            // A reply that fills the whole buffer yields no suggestions instead of being parsed.
            if (total == 16384) {
               out = new ArrayList<>();
               connection.disconnect();
               return out;
            }
            
            connection.disconnect();
            JSONArray array = new JSONArray(new String(buffer, StandardCharsets.UTF_8));
            JSONArray suggestionsArray = array.optJSONArray(1);
            if (suggestionsArray == null) {
               out = new ArrayList<>();
               return out;
            }
            
            // Capacity is capped at ten, matching the loop's limit.
            out = new ArrayList<>(Math.min(suggestionsArray.length(), 10));
            
            for(int index = 0; index < suggestionsArray.length() && out.size() < 10; ++index) {
               String suggestion = suggestionsArray.optString(index);
               if (suggestion != null) {
                  if (!suggestion.isEmpty()) {
                     out.add(suggestion);
                  }
               }
            }
            
            return out;
         } catch (Exception e) {
            out = new ArrayList<>();
            return out;
         }
      }
      
      @Override
      public int getCount() {
         return this.suggestions.size();
      }
      
      /**
       * Reuses the recycled row when given one, and sets a new touch listener on each bind so the
       * listener's position matches the row's current item.
       */
      @Override
      public View getView(final int position, View view, ViewGroup parent) {
         View itemView = view;
         if (view == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            itemView = inflater.inflate(R.layout.item_suggestion, parent, false);
         }

         TextView textView = (TextView)itemView.findViewById(android.R.id.text1);
         textView.setText((CharSequence)this.suggestions.get(position));
         textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View touchedView, MotionEvent event) {
               return SuggestionAdapter.this.onItemTouch(position, touchedView, event);
            }
         });
         return itemView;
      }

      @Override
      public Object getItem(int position) {
         return this.suggestions.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }
      
      @Override
      public Filter getFilter() {
         return new Filter() {
            @Override
            public Filter.FilterResults performFiltering(CharSequence constraint) {
               Filter.FilterResults results = new Filter.FilterResults();
               if (constraint != null) {
                  List found = SuggestionAdapter.this.fetchSuggestions(constraint.toString());
                  results.values = found;
                  results.count = found.size();
               }

               return results;
            }

            @Override
            public void publishResults(CharSequence constraint, Filter.FilterResults results) {
               if (results != null && results.count > 0) {
                  SuggestionAdapter.this.suggestions = (List) results.values;
                  SuggestionAdapter.this.notifyDataSetChanged();
               } else {
                  SuggestionAdapter.this.notifyDataSetInvalidated();
               }
            }

         };
      }
      
      /**
       * Receives the text of a suggestion whose end arrow was tapped.
       */
      public interface SuggestionClickListener {
         void onSuggestionSelected(String text);
      }
   }
}
