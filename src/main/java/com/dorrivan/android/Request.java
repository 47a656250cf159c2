/*
 * Holds one fully built beacon URL together with the user agent, locale and SSL flag that were
 * current when it was queued. send opens the connection, sets 5-second connect and read timeouts
 * plus User-Agent and Accept-Language headers, and reads the response code to fire the request.
 * Any failure is swallowed, and an opened connection is disconnected either way.
 */
package com.dorrivan.android;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class Request {

    private String localeID;
    private String requestString;
    private boolean ssl;
    private String userAgent;

    public Request (String requestString, String userAgent, String localeID,
        boolean ssl) {
        this.requestString = requestString;
        this.userAgent = userAgent;
        this.localeID = localeID;
        this.ssl = ssl;
    }

    private HttpURLConnection openConnection (String urlString) throws IOException {
        HttpURLConnection conn = null;
        URL url = new URL(urlString);
        // makeRequest uses the https scheme exactly when ssl is true, so this cast matches the
        // connection the URL opens.
        if (ssl) {
            conn = (HttpsURLConnection)url.openConnection();
        } else {
            conn = (HttpURLConnection)url.openConnection();
        }
        return conn;
    }

    public void send () {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(requestString);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Accept-Language", localeID);
            // Reading the status sends the request and waits for the reply; the body and the code
            // itself are ignored.
            conn.getResponseCode();
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
