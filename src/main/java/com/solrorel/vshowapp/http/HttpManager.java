/*
 * Static helpers that send GET and POST requests with the Apache HttpClient and report the outcome
 * through a listener. Each call builds a fresh client with 5-second connect and read timeouts. The
 * two InputStream variants give the raw response body to HttpResponseStreamListener and also
 * return it. doGet, doPost and doGetPathShare read the whole body into a String for
 * HttpResponseListener and attach a Cookie header taken from PreferencesManager. A status below
 * 300 counts as success; other statuses and protocol or I/O exceptions go to onFail and are not
 * thrown to the caller.
 */
package com.solrorel.vshowapp.http;

import android.text.TextUtils;

import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.tools.LogUtil;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {

    /**
     * Read timeout in milliseconds, set through setSoTimeout: if no data arrives for 5 seconds,
     * the socket timeout is raised as an IOException, which each method's IOException branch
     * passes to onFail.
     */
    private static final int SO_TIMEOUT = 5000;
    /**
     * Connect timeout in milliseconds; it and SO_TIMEOUT apply to every request method in this
     * class.
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * Http get 返回InputStream
     *
     * @param paraMap    get请求的参数
     * @param onResponse 回调
     */
    public static InputStream doGetInputStream(final String url, final Map<String, String> paraMap, HttpResponseStreamListener onResponse) {
        // content stays null unless the status is below 300, so a null return means failure. The
        // same stream object is passed to onSuccess and returned, so whichever side reads it first
        // consumes it.
        InputStream content = null;
        HttpClient httpClient = null;
        // statusCode stays 0 when an exception occurs before any response arrives, so onFail
        // receives 0 for connection failures.
        int statusCode = 0;
        try {
            StringBuffer sb = new StringBuffer();
            if (paraMap != null) {
                Set<Map.Entry<String, String>> set = paraMap.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                // Runs set.size() times and pulls one entry per pass, adding & after every pair
                // but the last. For example, {a=1, b=x y} becomes a=1&b=x+y, in the map's
                // iteration order.
                for (int i = 0; i < set.size(); i++) {
                    Map.Entry<String, String> mapEntry = null;
                    if (iterator.hasNext()) {
                        mapEntry = iterator.next();
                        sb.append(URLEncoder.encode(mapEntry.getKey()) + "=" + URLEncoder.encode(mapEntry.getValue()));
                    }
                    if (i != set.size() - 1) {
                        sb.append("&");
                    }
                }
            }
            String httpUrl = url;
            // A null map leaves the URL untouched, but an empty map still appends ?, giving url?
            // with nothing after it.
            if (paraMap != null) {
                httpUrl = url + "?" + sb.toString();
            }

            HttpParams mHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIMEOUT);

            httpClient = new DefaultHttpClient(mHttpParams);

            HttpGet httpRequest = new HttpGet(httpUrl);
            System.out.println("HttpGet请求的参数:" + httpUrl);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();

            // Only codes under 300 are treated as success; 3xx and above reach onFail with the
            // fixed message error and are also logged.
            if (statusCode < 300) {
                content = httpResponse.getEntity().getContent();
                if (onResponse != null) {
                    onResponse.onSuccess(statusCode, content);
                }
            } else {
                if (onResponse != null) {
                    onResponse.onFail(statusCode, "error");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }

        } catch (ClientProtocolException e) {
            if (onResponse != null) onResponse.onFail(statusCode, e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            if (onResponse != null) onResponse.onFail(statusCode, e.toString());
            e.printStackTrace();
        }
        return content;
    }


    /**
     * Http post 返回InputStream
     *
     * @param paraMap    post请求的参数
     * @param onResponse 回调
     */
    public static InputStream doPostInputStream(final String url, final Map<String, String> paraMap, HttpResponseStreamListener onResponse) {
        InputStream content = null;
        HttpClient httpClient = null;
        int statusCode = 0;
        try {
            HttpParams mHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIMEOUT);

            httpClient = new DefaultHttpClient(mHttpParams);

            HttpPost post = new HttpPost(url);
            List<BasicNameValuePair> prams = new ArrayList<BasicNameValuePair>();
            // deviceId is the first form field, ahead of the caller's pairs.
            prams.add(new BasicNameValuePair("deviceId", PreferencesManager.getInstance().getDeviceId()));
            if (paraMap != null) {
                BasicNameValuePair valuePair = null;
                // 构造一个form表单式的实体
                for (Map.Entry<String, String> entry : paraMap
                        .entrySet()) {
                    valuePair = new BasicNameValuePair(
                            entry.getKey(), entry.getValue());
                    prams.add(valuePair);
                }
                // Form-encodes the collected pairs as UTF-8 into the request body, e.g.
                // deviceId=abc&name=a+b.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(prams, "UTF-8");
                // 将请求实体设置到httpPost对象中
                post.setEntity(entity);
            }
            HttpResponse httpResponse = httpClient.execute(post);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 300) {
                content = httpResponse.getEntity().getContent();
                if (onResponse != null) {
                    onResponse.onSuccess(statusCode, content);
                }
            } else {
                if (onResponse != null) {
                    onResponse.onFail(statusCode, "error");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }
        } catch (UnsupportedEncodingException e) {
            if (onResponse != null) onResponse.onFail(statusCode, e.toString());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            if (onResponse != null) onResponse.onFail(statusCode, e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            if (onResponse != null) onResponse.onFail(statusCode, e.toString());
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Http get 返回String
     * 添加DeviceId
     *
     * @param paraMap    get请求的参数
     * @param onResponse 回调
     */
    public static void doGet(final String url, final Map<String, String> paraMap, HttpResponseListener onResponse) {
        // These lookups sit outside the try, so a failure in PreferencesManager or Tools escapes
        // to the caller instead of reaching onFail.
        String deviceId = PreferencesManager.getInstance().getDeviceId();
        String language = Tools.getLanguage();
        // Only vi and in are rewritten, to vn and id. A device language of vi is sent as
        // language=vn, while en passes through unchanged.
        if ("vi".equals(language)) {
            language = "vn";
        } else if ("in".equals(language)) {
            language = "id";
        }
        InputStream content = null;
        HttpClient httpClient = null;
        int statusCode = 0;
        try {
            StringBuffer sb = new StringBuffer();

            // deviceId and language always lead the query, so the URL carries
            // ?deviceId=...&language=... even with no caller parameters.
            sb.append(URLEncoder.encode("deviceId") + "=" + URLEncoder.encode(deviceId) + "&");
            sb.append(URLEncoder.encode("language") + "=" + URLEncoder.encode(language));

            // The & before the caller's pairs is added only when the map has entries, so an empty
            // or null map leaves no trailing separator.
            if (paraMap != null && paraMap.size() > 0) {
                sb.append("&");
                Set<Map.Entry<String, String>> set = paraMap.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                for (int i = 0; i < set.size(); i++) {
                    Map.Entry<String, String> mapEntry = null;
                    if (iterator.hasNext()) {
                        mapEntry = iterator.next();
                        sb.append(URLEncoder.encode(mapEntry.getKey()) + "=" + URLEncoder.encode(mapEntry.getValue()));
                    }
                    if (i != set.size() - 1) {
                        sb.append("&");
                    }
                }
            }
            String httpUrl = url + "?" + sb.toString();


            HttpParams mHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIMEOUT);
            httpClient = new DefaultHttpClient(mHttpParams);
            HttpGet httpRequest = new HttpGet(httpUrl);
            // The stored session string is sent as the Cookie header on every request.
            String session = PreferencesManager.getInstance().getVsuss();
            httpRequest.addHeader(new BasicHeader("Cookie", session));
            System.out.println("HttpGet请求的参数:" + httpUrl);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 300) {
                // Reads the body line by line, decoded with the platform default charset, and
                // joins the lines with no separator, so a body of a, newline, b becomes ab.
                StringBuffer stringBuffer = new StringBuffer();
                content = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                // onSuccess runs before the reader is closed. Closing the BufferedReader also
                // closes the underlying content stream.
                if (onResponse != null) {
                    onResponse.onSuccess(statusCode, result);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().closeExpiredConnections();
            } else {
                if (onResponse != null) {
                    // The listener gets a fixed short message plus a detail string: fixed text for
                    // a bad status, the exception text for an exception.
                    onResponse.onFail(statusCode, "出错", "bnormal network");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }
        } catch (ClientProtocolException e) {
            // Unlike the stream variants, exceptions here are not printed; only the listener hears
            // of them.
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
        } catch (IOException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
        }
    }

    /**
     * Http post 返回String
     * 添加DeviceId
     *
     * @param paraMap    post请求的参数
     * @param onResponse 回调
     */
    public static void doPost(final String url, final Map<String, String> paraMap, HttpResponseListener onResponse) {

        InputStream content = null;
        HttpClient httpClient = null;
        int statusCode = 0;
        try {
            HttpParams mHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIMEOUT);
            httpClient = new DefaultHttpClient(mHttpParams);

            // These lookups are inside the try, but only the checked exceptions below are caught,
            // so a runtime failure here still reaches the caller.
            String deviceId = PreferencesManager.getInstance().getDeviceId();
            String language = Tools.getLanguage();
            if ("vi".equals(language)) {
                language = "vn";
            } else if ("in".equals(language)) {
                language = "id";
            }
            StringBuffer sb = new StringBuffer();

            sb.append(URLEncoder.encode("deviceId") + "=" + URLEncoder.encode(deviceId) + "&");
            sb.append(URLEncoder.encode("language") + "=" + URLEncoder.encode(language));
            // deviceId and language go into the POST URL's query string, not the form body; the
            // body carries only the caller's pairs.
            String httpUrl = url + "?" + sb.toString();
            HttpPost post = new HttpPost(httpUrl);
            System.out.println("Post请求Url:" + httpUrl);

            String session = PreferencesManager.getInstance().getVsuss();
            post.addHeader(new BasicHeader("Cookie", session));

            List<BasicNameValuePair> prams = new ArrayList<BasicNameValuePair>();
            // With a null map no entity is set and the POST goes out with no body.
            if (paraMap != null) {
                BasicNameValuePair valuePair = null;
                // 构造一个form表单式的实体
                for (Map.Entry<String, String> entry : paraMap
                        .entrySet()) {
                    valuePair = new BasicNameValuePair(
                            entry.getKey(), entry.getValue());
                    prams.add(valuePair);
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(prams, "UTF-8");
                // 将请求实体设置到httpPost对象中
                post.setEntity(entity);
            }
            HttpResponse httpResponse = httpClient.execute(post);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 300) {
                StringBuffer stringBuffer = new StringBuffer();
                content = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                if (onResponse != null) {
                    onResponse.onSuccess(statusCode, result);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().closeExpiredConnections();
            } else {
                if (onResponse != null) {
                    onResponse.onFail(statusCode, "出错", "Abnormal network");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }

        } catch (UnsupportedEncodingException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
        } catch (ClientProtocolException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
        } catch (IOException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
        }
    }


    /**
     * Http get 返回String
     * 分享接口
     *
     * @param paraMap    get请求的参数
     * @param onResponse 回调
     */
    public static void doGetPathShare(final String url, final Map<String, String> paraMap, HttpResponseListener onResponse) {
        String deviceId = PreferencesManager.getInstance().getDeviceId();
        String language = Tools.getLanguage();
        InputStream content = null;
        HttpClient httpClient = null;
        int statusCode = 0;
        try {
            StringBuffer sb = new StringBuffer();
            // No deviceId or language are added here; the query holds only the caller's pairs, and
            // an empty map still leaves a bare trailing ?.
            if (paraMap != null && paraMap.size() > 0) {
                Set<Map.Entry<String, String>> set = paraMap.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                for (int i = 0; i < set.size(); i++) {
                    Map.Entry<String, String> mapEntry = null;
                    if (iterator.hasNext()) {
                        mapEntry = iterator.next();
                        sb.append(URLEncoder.encode(mapEntry.getKey()) + "=" + URLEncoder.encode(mapEntry.getValue()));
                    }
                    if (i != set.size() - 1) {
                        sb.append("&");
                    }
                }
            }
            String httpUrl = url + "?" + sb.toString();

            HttpParams mHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(mHttpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(mHttpParams, SO_TIMEOUT);

            httpClient = new DefaultHttpClient(mHttpParams);
            HttpGet httpRequest = new HttpGet(httpUrl);

            // login type 4 uses the main session cookie, other logins the path session cookie
            String session = "";
            UserBean user = PreferencesManager.getInstance().getUser();
            // TextUtils.isEmpty treats null and the empty string alike, so a user with no id gets
            // an empty Cookie header rather than either stored session.
            if (!TextUtils.isEmpty(user.getUser_id())) {
                int loginType = user.getLoginType();
                if (4 == loginType) {
                    session = PreferencesManager.getInstance().getVsuss();
                } else {
                    session = PreferencesManager.getInstance().getPathVsuss();
                }
            }
            httpRequest.addHeader(new BasicHeader("Cookie", session));

            System.out.println("HttpGet请求的参数:" + httpUrl);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 300) {
                StringBuffer stringBuffer = new StringBuffer();
                content = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String result = stringBuffer.toString();
                // The full result is printed to standard output before the listener is called.
                System.out.println("Path分享返回结果" + result);
                if (onResponse != null) {
                    onResponse.onSuccess(statusCode, result);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().closeExpiredConnections();
            } else {
                if (onResponse != null) {
                    onResponse.onFail(statusCode, "出错", "bnormal network");
                }
                LogUtil.syso("Abnormal network request:" + statusCode);
            }
        } catch (ClientProtocolException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            if (onResponse != null) onResponse.onFail(statusCode, "出错", e.toString());
            e.printStackTrace();
        }
    }
}
