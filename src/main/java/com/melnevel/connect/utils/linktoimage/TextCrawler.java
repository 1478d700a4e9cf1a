package com.melnevel.connect.utils.linktoimage;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

/**
 * Builds a link preview: finds the first link in a text, fetches that page in the background
 * and hands its title, description and images to a LinkPreviewCallback. onPre runs at once;
 * onPos runs on the main thread when the fetch ends, with isNull true when the text holds no
 * link or the page could not be fetched (then getFinalUrl() is "").
 */
public class TextCrawler {

    private static final String TAG = "TextCrawler";
    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_IMAGES = 10;

    public void makePreview(final LinkPreviewCallback callback, final String text) {
        callback.onPre();
        new AsyncTask<Void, Void, SourceContent>() {
            @Override
            protected SourceContent doInBackground(Void... params) {
                return crawl(text);
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                callback.onPos(content, content.finalUrl.isEmpty());
            }
        }.execute();
    }

    private static SourceContent crawl(String text) {
        SourceContent content = new SourceContent();
        ArrayList<String> urls = SearchUrls.matches(text == null ? "" : text, SearchUrls.FIRST);
        if (urls.isEmpty()) return content;
        content.url = urls.get(0);
        try {
            Connection.Response response = Jsoup.connect(content.url)
                    .followRedirects(true)
                    .timeout(TIMEOUT_MS)
                    .userAgent("Mozilla/5.0 (Linux; Android) Connect")
                    .execute();
            Document doc = response.parse();
            content.title = firstOf(meta(doc, "og:title"), doc.title());
            content.description = firstOf(meta(doc, "og:description"), meta(doc, "description"));
            String preview = absMeta(doc, "og:image");
            if (!preview.isEmpty()) content.images.add(preview);
            for (Element img : doc.select("img[src]")) {
                if (content.images.size() >= MAX_IMAGES) break;
                String src = img.absUrl("src");
                if (!src.isEmpty() && !content.images.contains(src)) content.images.add(src);
            }
            String finalUrl = response.url().toString();
            String host = Uri.parse(finalUrl).getHost();
            content.cannonicalUrl = host == null ? "" : host;
            content.finalUrl = finalUrl;
        } catch (Exception e) {
            // Any failure (no answer, not a page, bad address) leaves finalUrl "": no preview.
            Log.w(TAG, "no preview for " + content.url + ": " + e);
        }
        return content;
    }

    /** The content of <meta property=name> or <meta name=name>, or "". */
    private static String meta(Document doc, String name) {
        Element el = doc.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return el == null ? "" : el.attr("content").trim();
    }

    private static String absMeta(Document doc, String name) {
        Element el = doc.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return el == null ? "" : el.absUrl("content");
    }

    private static String firstOf(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b.trim());
    }
}
