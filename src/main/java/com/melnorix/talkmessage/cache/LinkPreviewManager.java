/*
 * Fetches and caches link previews for chat messages and places a LinkView into message cells.
 * requestPreview registers a Visitor per URL and calls fetchInBackground, which runs loadPreview
 * on an IoController background thread. loadPreview reuses a fresh, non-empty CacheManager entry;
 * otherwise fetchPageText downloads the start of the page, following redirects, and HtmlPageParser
 * turns the text into a CacheEntry. The result is posted back through MainThread, stored in
 * previews and handed to each visitor queued for that URL, and the queue is then dropped.
 * bindLinkView hides and resets a holder's LinkView, then shows one for the first link in the
 * message text.
 */
package com.melnorix.talkmessage.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.cache.MainThread;
import app.facade.CacheManager;
import app.group.info.CacheEntry;
import app.helper.HtmlPageParser;
import app.util.collect.StringUtils;
import app.util.collect.Visitor;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.messagemenu.MessageMenuBuilder;
import com.melnorix.talkmessage.task.IoController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. callbacks and previews are plain HashMaps updated inside
 * MainThread.postRunnable, so requestPreview belongs on the main thread as well.
 */
public class LinkPreviewManager {

  /**
   * URL keys that fetchInBackground checks before starting a load; the posted result removes its
   * URL.
   */
  private Map<String, Object> inFlight = new HashMap<>();
  /**
   * Visitors waiting per URL. The list is removed once its visitors have been notified.
   */
  private Map<String, List<Visitor<LinkResult>>> callbacks = new HashMap<>();
  /**
   * Last result per URL, written on the main thread when a load ends; the value can be null when
   * loading or parsing gave nothing.
   */
  private Map<String, CacheEntry> previews = new HashMap<>();

  /**
   * Visitors are compared by identity (==), so registering the same object twice for a URL is
   * ignored, while an equal but distinct object is added.
   */
  private void addCallback(String url, Visitor<LinkResult> callback) {
    List<Visitor<LinkResult>> existing = callbacks.get(url);
    if(existing == null) {
      existing = new ArrayList<>();
      callbacks.put(url, existing);
    } else {
      for(Visitor<LinkResult> e : existing) {
        if(e == callback) {
          return;
        }
      }
    }
    existing.add(callback);
  }

  /**
   * Stores the string "true" under the message-menu tag id; showLinkView calls this once, when it
   * creates a LinkView. A null view is ignored.
   */
  private void markView(View view) {
    if(view == null) {
      return;
    }
    view.setTag(MessageMenuBuilder.getMenuResId(), String.valueOf(true));
  }

  /**
   * Holder idiom: INSTANCE is built when getInstance first touches Holder, and class
   * initialization makes that creation happen once.
   */
  private static class Holder {
    private static final LinkPreviewManager INSTANCE = new LinkPreviewManager();
  }

  public static boolean isLinkUrl(String url) {

    if (url != null && url.length() >= 4) {
      boolean firstLetter = true, isOnlySymbols = true, dotPassed = false;
      char c;
      int sl = url.length();
      for (int i = 0; i < sl; i++) {
        c = url.charAt(i);
        if (firstLetter) {
          if (sl > 9 && url.charAt(0) == 'h' && url.charAt(1) == 't' && url.charAt(2) == 't' && url.charAt(3) == 'p') {
            int index = 0;
            if (url.charAt(4) == 's' && url.charAt(5) == ':') {
              index = 8;
            } else if (url.charAt(4) == ':') {
              index = 7;
            }
            c = url.charAt(index);
            i = index;
          } else if (sl >= 8 && url.charAt(0) == 'f' && url.charAt(1) == 't' && url.charAt(2) == 'p' && url.charAt(3) == ':') {
            c = url.charAt(6);
            i = 6;
          }
          firstLetter = false;
        }
        if (c == '.') {
          dotPassed = true;
        }
        if (c == '/' || (dotPassed && c == ':')) {
          isOnlySymbols = false;
        }
        if (!isOnlySymbols) break;

        if (isOnlySymbols) {
          boolean lc = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c == '.');
          if (!lc) {
            return false;
          }
        }
      }
      return true;
    } else return false;
  }

  public static LinkPreviewManager getInstance() {
    return Holder.INSTANCE;
  }

   /**
    * With a Content-Type value containing "charset=", returns the text after it, cut at ';' or a
    * space: "text/html; charset=UTF-8; x" gives "UTF-8", and the body is left unread. Otherwise it
    * copies the body into stream2 until EOF or until more than 25600 bytes are copied, looks for a
    * meta charset in roughly the first 1024 bytes, and closes stream. fetchPageText then decodes
    * the buffered bytes. Returns null when no charset is found.
    */
   private String readCharset(String headerCharset, InputStream stream, ByteArrayOutputStream stream2){
    String result = null;
    if(headerCharset != null && headerCharset.contains("charset=")){
        result = headerCharset.substring(headerCharset.indexOf("charset=") + "charset=".length());
        if(result.indexOf(";") > -1){
            result = result.substring(0, result.indexOf(";"));
        }
        if(result.indexOf(" ") > -1){
            result = result.substring(0, result.indexOf(" "));
        }
    } else{
        int maxlen = 25600;
        int readlen = 0;
        byte[] temp = new byte[1024];
        int l = 0;
        try{
            while((readlen = stream.read(temp)) > -1 && l <= maxlen){
                stream2.write(temp, 0, readlen);
                l += readlen;
            }
            stream2.flush();
        } catch (IOException e1){
            e1.printStackTrace();
        }

        ByteArrayInputStream stream3 = new ByteArrayInputStream(stream2.toByteArray());
        // Uses the platform default charset, because the real charset is not known yet at this
        // point.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream3));
        StringBuilder builder = new StringBuilder();
        int length = 0;
        String currentline;
        String charset = null;
        try{
            // Stops after the line that brings the count to 1024 bytes or more. Lines are joined
            // without separators before parsing.
            while((currentline = reader.readLine()) != null && length < 1024){
                builder.append(currentline);
                length += currentline.getBytes().length;
            }
            charset = parseMetaCharset(builder.toString());
            result = charset;
        } catch (IOException e){
            e.printStackTrace();
        } finally{
            try{
                stream.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }
    }
    return result;
}

   /**
    * Visits each "<meta" tag in order, lower-cased, and for the first one containing "charset"
    * returns the rest of the tag with '=', '/', quotes and spaces removed. Example: <meta
    * charset="utf-8"/> gives utf-8, and a content="text/html; charset=ISO-8859-1" tag gives
    * iso-8859-1. Returns null when no tag matches or a tag has no '>'.
    */
   private String parseMetaCharset(String html){
    String result = null;
    String header = "charset";
    while (html.indexOf("<meta") > -1) {
        int metaindex = html.indexOf("<meta");
        int metalength = html.substring(metaindex).indexOf(">");
        if(metaindex > -1 && metalength > -1){
            result = html.substring(metaindex, metaindex + metalength).toLowerCase();
            // Drops the consumed tag so that the next indexOf finds the following one.
            html = html.substring(metaindex + metalength + 1);
            int index = result.indexOf(header);
            if (index > -1) {
                return result.substring(index + header.length(), metalength).replace("=", "").replace("/", "").replace("\"", "").replace("\'", "").replace(" ", "");
            }
        } else {
            // unterminated meta tag, nothing more to parse
            break;
        }
    }
    return null;
}



  /**
   * The page fetch runs off the main thread. The result is posted back so that inFlight, previews
   * and callbacks are only changed on the main thread.
   */
  private void fetchInBackground(final String url) {
    if (inFlight.containsKey(url)) {
      return;
    }

    IoController.getInstance().runOnBackground(new Runnable() {
      @Override
      public void run() {
        final CacheEntry entry = loadPreview(url);
        //Sync with UI again
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            // The entry, possibly null, is stored before the visitors run, so a visitor that calls
            // getPreview already sees it. Each visitor receives its own LinkResult.
            inFlight.remove(url);
            previews.put(url, entry);
            if(callbacks.containsKey(url)) {
              List<Visitor<LinkResult>> visitors = callbacks.get(url);
              for(Visitor<LinkResult> v : visitors) {
                v.visit(new LinkResult(url, entry));
              }
              // After this removal, a later requestPreview for the same URL queues a fresh
              // callback and starts a new load.
              callbacks.remove(url);
            }
          }
        });
      }
    });
  }

  /**
   * Runs on the background thread. A cached entry is reused only when it is not stale and its
   * value is non-empty; otherwise the page is fetched at redirect depth 0 and parsed. Only results
   * with a non-empty value go back into CacheManager, so empty parses are fetched again on the
   * next request. Returns whatever the parser returned, including null.
   */
  private CacheEntry loadPreview(String url) {

      CacheEntry value = CacheManager.getInstance().findEntry(url).orNull();
      if (value != null && !value.isStale() && StringUtils.isEmpty(value.getValue()) == false) {
        return value;
      }

      String s = fetchPageText(url, 0);
      CacheEntry e = HtmlPageParser.parse(s);

      if(e != null && StringUtils.isEmpty(e.getValue()) == false) {
        CacheManager.getInstance().putEntry(url, e);
      }

      return e;
  }

  /**
   * Called when a message cell is bound. An existing LinkView is hidden and given an empty URL so
   * a recycled cell shows no old preview, and a preview is shown only when the link text view
   * reports a first link URL.
   */
  public void bindLinkView(final Context context, final ChatMessageItem msg, final ChatMessageViewHolder h, final ViewGroup container, LinkView.LinkViewListener listener) {
    final LinearLayout linkView = h.linkView;

    if(linkView != null) {
      linkView.setVisibility(View.GONE);
      h.linkView.loadUrl("", listener);
    }

    if(h.linkTextView != null &&
            !StringUtils.isEmpty(h.linkTextView.getFirstLinkUrl())) {

      showLinkView(h.linkTextView.getFirstLinkUrl(), context, msg, h, container, listener);
      }
  }

  /**
   * Does nothing unless MessageTextUtils.isAllowedFileName accepts the URL. The holder's LinkView
   * is created only once: incoming and unknown message types use the from color and outgoing types
   * use the to color. It is then added to container and marked; later calls reuse the view and
   * only call loadUrl.
   */
  private void showLinkView(final String url, final Context context, final ChatMessageItem msg, final ChatMessageViewHolder h, final ViewGroup container, LinkView.LinkViewListener listener) {
    if (com.melnorix.talkmessage.utils.MessageTextUtils.isAllowedFileName(url)) {
      if (h.linkView == null) {
        switch (msg.getMessageType()) {
          case MESSAGE_GROUP_FROM:
          case MESSAGE_FROM:
            h.linkView = new LinkView(context, R.color.from_msg_color);
            break;

          case MESSAGE_TO:
          case MESSAGE_GROUP_TO:
            h.linkView = new LinkView(context, R.color.to_msg_color);
            break;
          default:
            h.linkView = new LinkView(context, R.color.from_msg_color);

            break;
        }
        h.linkView.setVisibility(View.GONE);
        // Off the main thread, the addView is posted to the main thread. The parent check keeps
        // the view from being added to container twice.
        if (MainThread.isMainThread()) {
         if (h.linkView.getParent() == null || h.linkView.getParent() != container) {
          container.addView(h.linkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        } else {
          MainThread.postRunnable(new Runnable() {
            @Override
            public void run() {
              if (h.linkView.getParent() == null || h.linkView.getParent() != container) {
              container.addView(h.linkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                      LinearLayout.LayoutParams.WRAP_CONTENT));
              }
            }
          });
        }
        markView(h.linkView);
      }
      h.linkView.loadUrl(url, listener);
    }
  }
  /**
   * Drops all waiting visitors. Loads still running will store their preview but notify no one,
   * because their URL no longer has a list.
   */
  public void clearCallbacks() {
    callbacks.clear();
  }

  /**
   * An empty bos means the charset came from the header, so the live stream is wrapped. Closing
   * the ByteArrayInputStream has no effect, so the returned reader stays readable. An unsupported
   * charset falls back to utf-8.
   */
  BufferedReader createReader(String charset, ByteArrayOutputStream bos, InputStream stream) {
      ByteArrayInputStream stream2 = null;
      try {
          if (bos == null || bos.size() <= 0) {
              return new BufferedReader(new InputStreamReader(stream, charset), 25600);
          }
          // Buffered path: the bytes that readCharset already read are decoded again, this time
          // with the detected charset.
          stream2 = new ByteArrayInputStream(bos.toByteArray());
          return new BufferedReader(new InputStreamReader(stream2, charset));
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      } finally {
          try {
              if (stream2 != null) {
                  stream2.close();
              }
          } catch (IOException e) {
              e.printStackTrace();
          }
      }
      return createReader("utf-8", bos, stream);
  }
  /**
   * Returns up to about 25600 bytes of page text, with line breaks dropped. It follows 301, 302
   * and 303 responses through the Location header, and redLevel counts the hops: the calls at
   * levels 0 to 5 may redirect, and a redirect reaching level 6 gives "". Any other status gives
   * "". An exception yields a string that starts with "Fail to establish http connection!"
   * followed by the exception text.
   */
  public String fetchPageText(String urlString, int redLevel) {
      ByteArrayOutputStream stream2 = null;
      InputStream stream = null;
      BufferedReader reader = null;
      String finalString = "";
      try {
          stream2 = new ByteArrayOutputStream();
          URL url = new URL(urlString);
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          // Requests only the first 25600 bytes. A server that honors Range answers 206, which is
          // accepted together with 200.
          connection.setRequestProperty("Range", "bytes=0-" + 25600);
          connection.setRequestProperty("Content-Type", "text/html");
          // Both timeouts are in milliseconds.
          connection.setConnectTimeout(6000);
          connection.setReadTimeout(5000);
          connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_8; en-US) AppleWebKit/532.5 (KHTML, like Gecko) Chrome/4.0.249.0 Safari/532.5");
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                  || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
              String headercharset = connection.getContentType();
              stream = connection.getInputStream();
              // readCharset either reads only the header or buffers the body into stream2, and
              // createReader picks its source from which of the two happened.
              String mcharset = readCharset(headercharset, stream, stream2);
              if (mcharset == null) {
                  mcharset = "utf-8";
              }
              reader = createReader(mcharset, stream2, stream);
              int max = 25600;
              int length = 0;
              String currentLine;
              StringBuilder builder = new StringBuilder();
              // The cap is tested before each append, so the text can run past 25600 bytes by up
              // to one line.
              while ((currentLine = reader.readLine()) != null && length <= max) {
                  length += currentLine.getBytes().length;
                  builder.append(currentLine);
              }
              return builder.toString();
          } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                  || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                  || connection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
              if (redLevel > 5) {
                  return "";
              }
              String moved = connection.getHeaderField("Location");
              // Recurses with the Location target and one more hop counted.
              return fetchPageText(moved, redLevel + 1);
          } else {
              return "";
          }
      } catch (Exception e) {
          finalString = "Fail to establish http connection!" + e.toString();
      } finally {
          // This finally block also runs for the returns inside try, so the streams are closed on
          // every path.
          try {
              if (stream != null) {
                  stream.close();
              }
              if (reader != null) {
                  reader.close();
              }
              if (stream2 != null) {
                  stream2.close();
              }
          } catch (IOException e) {
              System.out.println("LinkUrlLoad IOException: " + e.getMessage());
          }

      }
      return finalString;
  }
  /**
   * Holds only what a finished background load stored: null before the first load for the URL
   * completes, or when that load produced null.
   */
  public CacheEntry getPreview(String url) {
    return previews.get(url);
  }

  /**
   * The callback is registered before the load starts, so it is in place when the posted result is
   * delivered.
   */
  public void requestPreview(String url, Visitor<LinkResult> callback) {
    addCallback(url, callback);
    fetchInBackground(url);
  }
}
