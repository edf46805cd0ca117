/*
 * Sends a JSON body by HTTP POST on a new background thread and hands the parsed JSON reply to a
 * callback. send starts the thread, and execute opens the connection through openConnection, which
 * for POST also writes the body. execute then reads the reply into one string. send parses that
 * string, wraps non-JSON text under a data key, and reports a failed request as null. url and body
 * are set by chained setters and are read only when the thread runs.
 */
package com.velritec.fgsdk.module.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private String url;
    /**
     * Zero means unset. openConnection replaces 0 with 8000 ms and stores it back, so later
     * requests on this object keep that default.
     */
    private int connectTimeout, readTimeout;
    private JSONObject body;

    private enum HttpMethod {
        GET,
        POST
    }

    public interface JsonCallback {
        public abstract void onResponse(JSONObject json);
    }

    /*
     * execute the request
     * */
    private String execute(HttpMethod method) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        // A null connection (no URL) fails inside the try below, and is reported as a failed read.
        HttpURLConnection connection = openConnection(method);
        try {
            // A non-200 status reads the error stream instead, so an error body still reaches the
            // callback as content. If there is no error stream, the reader cannot be built and the
            // callback gets null.
            InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection
                    .getInputStream() : connection.getErrorStream();
            reader = new BufferedReader(new InputStreamReader(in));

            String line = "";
            // readLine drops line breaks, so a multi-line reply is joined into one line; JSON
            // parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure is thrown on as an IOException, so send reports null.
            throw new IOException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /*
     * get the connection object
     * */
    private HttpURLConnection openConnection(HttpMethod method) {
        HttpURLConnection connection = null;

        if (url == null || url.equals("")) {
            return null;
        }

        try {
            URL requestUrl = new URL(url);
            // openConnection does not connect yet. Connecting happens when the POST output stream
            // is opened or when execute asks for the response code.
            connection = (HttpURLConnection) requestUrl.openConnection();

            if (connectTimeout == 0)
                connectTimeout = 8000;
            if (readTimeout == 0)
                readTimeout = 8000;

            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            if (method == HttpMethod.GET) {

                connection.setRequestMethod("GET");

            } else {
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                // The body is written while the connection is being opened, so it must be set
                // before send. It is encoded as UTF-8 to match the Content-Type header.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                String content = body.toString();
                dos.write(content.getBytes("UTF-8"));
                dos.flush();
                dos.close();

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If new URL throws, connection is still null here, so a malformed URL ends the same way
        // as an empty one.
        return connection;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * Always sends POST; with a null callback nothing is sent at all. The callback runs on the new
     * thread, not the UI thread.
     */
    public void send(final JsonCallback callback) {
        if (callback != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String content = "";
                    try {
                        content = execute(HttpMethod.POST);
                        // An empty reply fails to parse here and becomes {"data": ""}.
                        JSONObject resp = new JSONObject(content);
                        callback.onResponse(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // a response that is not JSON is passed on as raw data
                        JSONObject res = new JSONObject();
                        try {
                            res.put("data", content);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callback.onResponse(res);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed request, or an error while closing the reader, is reported
                        // as null.
                        callback.onResponse(null);
                    }
                }
            });
            thread.start();
        }
    }

}
