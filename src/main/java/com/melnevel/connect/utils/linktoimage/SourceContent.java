package com.melnevel.connect.utils.linktoimage;

import java.util.ArrayList;
import java.util.List;

/**
 * What TextCrawler found for the first link of a text: the link as written (url), the address
 * the page was finally served from after redirects (finalUrl, "" when nothing was fetched), its
 * host (cannonicalUrl), the page's title and description, and the addresses of its images, the
 * page's preview image (og:image) first.
 */
public class SourceContent {

    String url = "";
    String finalUrl = "";
    String cannonicalUrl = "";
    String title = "";
    String description = "";
    final List<String> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }
}
