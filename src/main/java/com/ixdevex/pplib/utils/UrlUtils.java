/*
 * Rewrites an image URL to ask for the size named by fx. For the CDN prefix, the fragment is cut
 * off and an imageView2 webp query is added, with width and height taken from fx split on "_". For
 * example, "_200_300" gives w/200/h/300, and fewer than three parts gives format only; the
 * fragment is then put back. Other URLs have a _100_100, _300_300 or _600_600 part replaced by fx,
 * or get fx inserted before the last dot. A null or dotless URL, or any exception such as a null
 * fx in a replace, returns the URL unchanged.
 */
package com.ixdevex.pplib.utils;

public class UrlUtils {
    public static String resizeImageUrl(String url, String fx) {
        if (url != null && url.contains(".")) {
            String urlSuffix = url;

            try {
                if (url.startsWith("http://p.cdn.appdomain.example/")) {
                    String extra = "";
                    String urlResult;
                    if (url.contains("#")) {
                        urlResult = url.substring(0, url.indexOf("#"));
                        extra = url.substring(url.indexOf("#"));
                    } else {
                        urlResult = url;
                    }

                    if (fx != null) {
                        String strs[] = fx.split("_");
                        if (strs.length < 3) {
                            urlSuffix = urlResult + "?imageView2/0/format/webp" + extra;
                        } else {
                            urlSuffix = urlResult + "?imageView2/0/w/" + strs[1] + "/h/" + strs[2] + "/format/webp" + extra;
                        }
                    } else {
                        urlSuffix = urlResult + "?imageView2/0/format/webp" + extra;
                    }

                } else {
                    if (url.contains("_100_100")) {
                        urlSuffix = url.replace("_100_100", fx);
                    } else if (url.contains("_300_300")) {
                        urlSuffix = url.replace("_300_300", fx);
                    } else if (url.contains("_600_600")) {
                        urlSuffix = url.replace("_600_600", fx);
                    } else {
                        String urlResult = url.substring(0, url.lastIndexOf('.'));
                        String urlSuffix1 = url.substring(url.lastIndexOf('.'));
                        urlSuffix = urlResult + (fx != null ? fx : "") + urlSuffix1;
                    }
                }
            } catch (Exception e) {
            }

            return urlSuffix;
        } else {
            return url;
        }
    }
}
