/*
 * Fetches a translation of a piece of text from one of three web endpoints and reports it to a
 * caller-supplied Handler. parseGoogleTranslate and parseSogouTranslate build a page URL from the
 * prefixes and suffixes below, download it with Jsoup and read the first element matching a CSS
 * selector. translate builds a JSON endpoint URL through getTranslateUrl, reads it over
 * HttpURLConnection with streamToString and joins the returned segments. The three request methods
 * do blocking network I/O on the calling thread and end by sending a Message: TRANSLATE or
 * TRANSLATE_TARGET with the text under the Bundle key "result", or FAIL with no data.
 */
package com.galrivia.translatecnen.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Google {

    private static final String TAG = "Google";
    /**
     * Message.what codes seen by the caller's Handler; TRANSLATE_TARGET is sent only by translate,
     * when isTranslate is false.
     */
    public final static  int TRANSLATE = 100;
    public static final int TRANSLATE_TARGET = 101;
    public static final int FAIL = 102;

    /**
     * The translation sites' hosts; the system properties translate.google and translate.sogou
     * point them elsewhere.
     */
    public static final String GOOGLE_HOST = System.getProperty("translate.google", "https://translate.google.cn");
    public static final String SOGOU_HOST = System.getProperty("translate.sogou", "https://fanyi.sogou.com");

    /**
     * Suffixes that parseSogouTranslate appends after the encoded keyword; the keyword prefix is
     * translateSogou_cn_en for both directions.
     */
    public static final String translateSogou_en_cn2 = "&transfrom=ko&transto=zh-CHS&model=general";
    /**
     * Page prefixes for parseGoogleTranslate; the encoded text is appended directly after q=.
     */
    public static final String translate_en_cn = GOOGLE_HOST + "/m?sl=ko&tl=zh-CN&hl=zh-CN&q=";
    public static final String translateSogou_cn_en =SOGOU_HOST + "/text?keyword=";
    public static final String translateSogou_cn_en2 = "&transfrom=zh-CHS&transto=ko&model=general";
    public static final String translate_cn_en = GOOGLE_HOST + "/m?sl=zh-CN&tl=ko&hl=zh-CN&q=";

    /**
     * Spliced into the sl and tl parameters by getTranslateUrl.
     */
    public static final String mEnglish = "ko";
    public static final String mChinese = "zh_CN";

    /**
     * Sent as the User-Agent header only by translate; the Jsoup requests do not set it.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";

    /**
     * Target 1 selects translate_cn_en and any other value selects translate_en_cn. Any exception,
     * including no matching element, is logged and the handler gets FAIL.
     */
    public static void parseGoogleTranslate(String text, int target, Handler handler) {
        String linkStr;
        try {
            // Encoding before concatenation turns spaces and non-ASCII characters into URL
            // escapes, so "a b" becomes "a+b" and cannot break the query string.
            text = URLEncoder.encode(text, "UTF-8");
            if (target == 1) {
                linkStr = translate_cn_en + text;
            } else {
                linkStr = translate_en_cn + text;
            }
            Document doc = Jsoup.connect(linkStr).get();
            // The attribute selector needs the class attribute to equal "result-container"
            // exactly. If nothing matches, get(0) throws and the catch sends FAIL.
            Elements elements = doc.select("[class=result-container]");
            Log.e("gucdxj", "str="+elements.get(0).text());
            // A matching element with empty text is reported as FAIL rather than as an empty
            // result.
            if (elements.get(0).text().isEmpty()) {
                handler.obtainMessage(FAIL).sendToTarget();
            } else {
                Message message = Message.obtain();
                message.what = TRANSLATE;
                Bundle bundle = new Bundle();
                bundle.putString("result", elements.get(0).text());
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("gucdxj", e.toString());
            e.printStackTrace();
            handler.obtainMessage(FAIL).sendToTarget();
        }
    }

    /**
     * The prefix is always translateSogou_cn_en. Target 1 appends translateSogou_cn_en2 and any
     * other value appends translateSogou_en_cn2.
     */
    public static void parseSogouTranslate(String text, int target, Handler handler) {
        String linkStr;
        try {
            text = URLEncoder.encode(text, "UTF-8");
            if (target == 1) {
                linkStr = translateSogou_cn_en + text + translateSogou_cn_en2;
            } else {
                linkStr = translateSogou_cn_en + text + translateSogou_en_cn2;
            }
            Log.e("gucdxj", "linkStr="+linkStr);
            Document doc = Jsoup.connect(linkStr).get();
            // Only the first p inside the element whose class is exactly "output" is reported.
            // With no match, get(0) throws and the catch sends FAIL.
            Elements elements = doc.select("[class=output]").select("p");
            Log.e("gucdxj", "str="+elements.get(0).text());
            if (elements.get(0).text().isEmpty()) {
                handler.obtainMessage(FAIL).sendToTarget();
            } else {
                Message message = Message.obtain();
                message.what = TRANSLATE;
                Bundle bundle = new Bundle();
                bundle.putString("result", elements.get(0).text());
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e("gucdxj", e.toString());
            e.printStackTrace();
            handler.obtainMessage(FAIL).sendToTarget();
        }
    }


    /**
     * Sends TRANSLATE when isTranslate is true and TRANSLATE_TARGET otherwise, with the joined
     * translation under "result". Any failure from connecting to parsing leads to FAIL.
     */
    public static void translate(String info, Handler handler, int target, boolean isTranslate) {
        try {
            // If encoding throws, the exception is only printed and the unencoded text goes into
            // the URL.
            info = URLEncoder.encode(info, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(getTranslateUrl(target, info, isTranslate));
            Log.e("gucdxj", "url="+url);
            conn = (HttpURLConnection) url.openConnection();
            // Each limit is 5000 ms; exceeding either throws and takes the FAIL path.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", USER_AGENT);
            conn.connect();
            int responseCode = conn.getResponseCode();
            String string = "";
            // For a non-200 response the body stays "", and new JSONArray("") throws, so the
            // handler gets FAIL.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                string = streamToString(conn.getInputStream());
            }
            // Disconnects on success here; the catch block disconnects when a failure happens
            // before this point.
            conn.disconnect();
            // Expects the first element of the outer array to be an array of segments, each
            // starting with a string. For example, [[["A","a"],["B","b"]]] yields "AB".
            JSONArray array = new JSONArray(string).getJSONArray(0);
            String result = "";
            for (int i = 0; i < array.length(); i++) {
                result += array.getJSONArray(i).getString(0);
            }
            Log.e("gucdxj", "result="+result);
            Message message = Message.obtain();
            if (isTranslate) {
                message.what = TRANSLATE;
            } else {
                message.what = TRANSLATE_TARGET;
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            message.setData(bundle);
            handler.sendMessage(message);

        } catch (Exception e) {
            Log.e("gucdxj", "exception"+e.toString());
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            handler.obtainMessage(FAIL).sendToTarget();
        }
    }

    /**
     * Target 1 with isTranslate reads mChinese and writes mEnglish, and target 1 without it swaps
     * them. Any other target mirrors this, so (1, true) and (2, false) give the same URL. info
     * must already be URL-encoded.
     */
    public static String getTranslateUrl(int target, String info, boolean isTranslate) {
        if (target == 1) {
            if (isTranslate) {
                return GOOGLE_HOST + "/translate_a/single?client=gtx&sl="
                        + mChinese + "&tl=" + mEnglish
                        + "&dt=t&q=" + info;
            } else {
                return GOOGLE_HOST + "/translate_a/single?client=gtx&sl="
                        + mEnglish + "&tl=" + mChinese
                        + "&dt=t&q=" + info;
            }
        } else {
            if (isTranslate) {
                return GOOGLE_HOST + "/translate_a/single?client=gtx&sl="
                        + mEnglish + "&tl=" + mChinese
                        + "&dt=t&q=" + info;
            } else {
                return GOOGLE_HOST + "/translate_a/single?client=gtx&sl="
                        + mChinese + "&tl=" + mEnglish
                        + "&dt=t&q=" + info;
            }
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
     * Any exception returns null instead of throwing.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            return null;
        }
    }

}
