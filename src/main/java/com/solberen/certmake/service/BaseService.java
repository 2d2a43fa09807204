/*
 * Base for the service classes: it holds the server base url and two request helpers. The url can
 * be set through the certmake.server system property. getJson copies the protected params map into
 * a JSON object, URL-encodes its text as UTF-8 and empties the map, so a caller fills params and
 * then calls getJson once per request. postMeth takes a list of name/val maps, appends
 * channel=android plus a timestamp when none was given, joins the pairs as name=val&... and posts
 * them as a form-urlencoded body.
 */
package com.solberen.certmake.service;

import com.solberen.certmake.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {
    /**
     * Falls back to the built-in address only when the certmake.server property is unset.
     */
    public static String url = System.getProperty("certmake.server", "http://203.0.113.10/certmake");//服务器地址
    /**
     * Computed once at class load from url's value at that moment, so a later change to url does
     * not update it.
     */
    public static String updateVersion = url + "/app/version.xml";//检查更新
    protected Map<String, Object> params = new HashMap<>();

    /**
     * 获取api获取时间格式
     *
     * @return 时间戳
     */
    public static String getTimestamp() {
        // Produces 17 digits: year, month, day, hour, minute, second and milliseconds, each
        // zero-padded.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }




    protected String getJson() {
        String param = "";
        JSONObject json = new JSONObject();
        try {

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            param = URLEncoder.encode(json.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // The map is cleared even when encoding fails, in which case the method returns the
            // empty string.
            params.clear();
        }
        return param;

    }



    /**
     * 新版Post
     *
     * @param params   参数列表
     * @param url      接口
     * @param callback 回调
     */
    public void postMeth(List<HashMap<String, String>> params, String url, StringCallback callback) {
        boolean hasTimestamp = false;
        PostStringBuilder builder = OkHttpUtils.postString();
        for (HashMap<String, String> param : params) {
            // Every map must contain a name key, or equals is called on null and throws.
            if (param.get("name").equals("timestamp")) {
                hasTimestamp = true;
            }
        }
        HashMap<String, String> channel = new HashMap<>();
        channel.put("name", "channel");
        channel.put("val", "android");
        // The caller's list itself grows, so it must be modifiable; getPrepayid passes an
        // ArrayList.
        params.add(channel);
        if (!hasTimestamp) {
            HashMap<String, String> timestamp = new HashMap<>();
            timestamp.put("name", "timestamp");
            timestamp.put("val", getTimestamp());
            params.add(timestamp);
        }
        String paramstr = "";
        for (HashMap<String, String> param : params) {
            paramstr += param.get("name") + "=" + param.get("val") + "&";
        }
        // The list always holds at least the channel entry, so the string is never empty and the
        // cut only removes the trailing &, e.g. "userid=7&channel=android&timestamp=...".
        paramstr = paramstr.substring(0, paramstr.length() - 1);
        LogUtils.i(paramstr);
        // The parameter url hides the static field, hence the explicit BaseService.url for
        // relative paths.
        builder.url(url.startsWith("http") ? url : BaseService.url + url).mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")).content(paramstr).build().execute(callback);
    }


}
