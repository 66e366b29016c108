/*
 * Receives the raw response stream from HttpManager's InputStream methods.
 */
package com.solrorel.vshowapp.http;

import java.io.InputStream;

public interface HttpResponseStreamListener {

    public void onSuccess(int statusCode, InputStream inputStream);

    public void onFail(int statusCode, String errorMessage);

}
