/*
 * Sends HTTP requests through OkHttp and delivers JSON results on the main thread. Form and JSON
 * posts go through doAsyncRequest, which builds a client using TIMEOUT_TIME and retries timeouts.
 * handleResponseByJson then parses the body and hands either a JSONObject or an exception to
 * transThread, which posts runOnUiThread to the main looper. runOnUiThread is empty here, so a
 * subclass must override it to receive results. getRequest only logs problems, and
 * uploadFileRequest reports parsed responses but not network failures.
 */
package com.qualelio.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRequestUtil {
    /**
     * Connect and read timeouts in seconds. It is read each time doAsyncRequest builds a client,
     * so a change affects later requests from every instance.
     */
    public static int TIMEOUT_TIME = 5;
    private final int MAX_RETRY_TIMES = 3;
    /**
     * Shared by every request on this instance and reset to 0 on each doAsyncRequest call.
     * Overlapping requests on one instance therefore share one count.
     */
    private int RETRIED_TIMES;
    public static final String MEDIA_TYPE_JSON = "application/json;charset=utf-8";
    public static final String MEDIA_TYPE_NORMAL_FORM = "application/x-www-form-urlencoded;charset=utf-8";
    /**
     * Only uploadFileRequest reads this. When it is true, the response is closed without parsing
     * and runOnUiThread is not called.
     */
    public boolean WITHOUT_RETURN = false;

    public UrlRequestUtil()
    {

    }

    /**
     * The body is postJson.toString(). A null header value throws NullPointerException from
     * requireNonNull.
     */
    public void postAsyncJsonRequest(String apiUrl, JSONObject postJson, HashMap<String, String> headers)
    {
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), postJson.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(apiUrl);
        if (headers != null && headers.size() > 0) {
            for (String key: headers.keySet()) {
                builder.addHeader(key, Objects.requireNonNull(headers.get(key)));
            }
        }
        Request request = builder.post(body).build();
        doAsyncRequest(request);
    }

    /**
     * Form post whose only header is Accept: application/json.
     */
    public void postAsyncRequest(String apiUrl, HashMap<String, String> params)
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        postAsyncRequest(apiUrl, params, headers);
    }

    /**
     * Joins pairs as key=value with & between them, keys and values URL-encoded as UTF-8.
     * Example: {a=1, b=2} gives "a=1&b=2", though HashMap order may vary. Empty params make
     * substring(1) throw StringIndexOutOfBoundsException.
     */
    public void postAsyncRequest(String apiUrl, HashMap<String, String> params, HashMap<String, String> headers)
    {
        StringBuilder postStr = new StringBuilder();
        for (String key: params.keySet())
        {
            postStr.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key)));
        }
        postAsyncRequest(apiUrl, postStr.substring(1), headers);
    }

    /**
     * Sends postStr unchanged, so it must already be encoded. Null or empty headers mean no
     * headers are sent.
     */
    public void postAsyncRequest(String apiUrl, String postStr, HashMap<String, String> headers)
    {

        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE_NORMAL_FORM), postStr);

        Request.Builder builder = new Request.Builder();
        builder.url(apiUrl);
        if (headers != null && headers.size() > 0) {
            for (String key: headers.keySet()) {
                builder.addHeader(key, Objects.requireNonNull(headers.get(key)));
            }
        }
        Request request = builder.post(body).build();
        doAsyncRequest(request);
    }

    public void getRequest(String url)
    {
        // Uses a default client rather than the TIMEOUT_TIME one, so OkHttp's default timeouts
        // apply and nothing is retried.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("get请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read. Non-200 codes are only logged, and closing the response
                // releases the connection.
                if(!response.isSuccessful() || response.code() != 200){
                    LogUtil.d("get请求返回错误:" + response.code() + ", URL: " + url);
                }
                response.close();
            }
        });
    }

    public void uploadFileRequest(String apiUrl, String[][] images, HashMap<String, String> params)
    {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if(images != null && images.length > 0) {
            // 逐个添加文件：表单字段名、媒体类型、文件路径
            for (String[] imgItem: images)
            {
                MediaType mediaType = MediaType.parse(imgItem[1]);
                File file = new File(imgItem[2]);
                RequestBody imageBody = RequestBody.create(mediaType, file);
                builder.addFormDataPart(imgItem[0], file.getName(), imageBody);
            }
        }

        if(params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // A null parameter value throws NullPointerException while the body is built,
                // before any request is sent.
                builder.addFormDataPart(key, Objects.requireNonNull(params.get(key)));
            }
        }
        MultipartBody mbody = builder.build();
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(mbody)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("上传文件请求失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 status is logged, but the body is still parsed unless WITHOUT_RETURN
                // is set.
                if(!response.isSuccessful() || response.code() != 200){
                    LogUtil.d("上传文件返回错误:" + response.code());
                }
                if (!WITHOUT_RETURN) {
                    handleResponseByJson(response);
                }
                response.close();
            }
        });
    }

    private void doAsyncRequest(Request request) {

        // Reset here, before the call is queued, so each new request starts with no retries used.
        RETRIED_TIMES = 0;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_TIME, TimeUnit.SECONDS)
                .build();

        // Catches exceptions thrown while the call is being queued. Errors during the call itself
        // arrive in onFailure instead.
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Retries only when the failure is a SocketTimeoutException, up to 3
                    // extra attempts (4 in all). Reusing this callback carries the count over; any
                    // other failure goes straight to runOnUiThread as an error.
                    if (e instanceof SocketTimeoutException && RETRIED_TIMES < MAX_RETRY_TIMES) {
                        LogUtil.d("===http request retry===" + RETRIED_TIMES);
                        RETRIED_TIMES++;
                        client.newCall(call.request()).enqueue(this);
                    } else {
                        LogUtil.d("======request retried " + RETRIED_TIMES + " times");
                        LogUtil.d("======HTTP请求失败了：" + e.getMessage() + ", " + e.getCause());
                        transThread(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Every response is parsed as JSON, whatever its status code.
                    handleResponseByJson(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("===http post client call error===" + e.getMessage());
            transThread(null, e);
        }
    }

    private void handleResponseByJson(Response response)
    {
        try {
            // string() reads the whole body and closes it. Example: "{"code":0}" reaches
            // runOnUiThread as a JSONObject, while an HTML page fails in the JSONObject
            // constructor and arrives as a JSONException with a null result.
            String responseText = response.body().string();
            LogUtil.d("===http post on response===" + responseText);
            JSONObject result = new JSONObject(responseText);
            transThread(result,null);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("===http post json parse error===" + e.getMessage());
            transThread(null, e);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("===http post exception===" + e.getMessage());
            transThread(null, e);
        }
    }

    /**
     * Creates a new Handler on the main looper each time, so runOnUiThread runs on the main thread
     * no matter which thread calls this.
     */
    public void transThread(final JSONObject result, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(result, error);
            }
        });
    }

    /**
     * Empty hook. On each call from this class, exactly one of result and error is non-null.
     */
    public void runOnUiThread (JSONObject result, Exception error)
    {

    }

}
