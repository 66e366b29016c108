/*
 * Receives string results from the HttpManager string request methods.
 */
package com.solrorel.vshowapp.http;

public interface HttpResponseListener {

    public void onSuccess(int statusCode, String result);

    public void onFail(int statusCode, String errorMessage, String errorDetail);

}
