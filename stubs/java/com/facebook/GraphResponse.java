// Stand-in for the Facebook SDK 4.x (not served to this build): GraphResponse, always a 200 without error.
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {
    /**
     * Never connects: getResponseCode returns the preset HTTP_OK, since HttpURLConnection returns
     * a response code already set without making a request.
     */
    private final HttpURLConnection connection = new HttpURLConnection(null) {
        {
            responseCode = HTTP_OK;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    };

    GraphResponse() {
    }

    public FacebookRequestError getError() {
        return null;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
