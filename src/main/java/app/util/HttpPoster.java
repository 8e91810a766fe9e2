package app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpPoster {

    /**
     * The one setting for the app's backend hosts: when set ("http://127.0.0.1:8080"), every post
     * goes to it with the path its caller names. Runs and tests point it at the backend stand-in
     * (system property "backend.url" or this field); unset, the callers' own URLs are used.
     */
    public static volatile String baseUrl = System.getProperty("backend.url");

    /**
     * Returns one shared instance, made when InstanceHolder is first loaded.
     */
    public static HttpPoster getInstance(){
        return InstanceHolder.getInstance();
    }

    public interface ResponseCallback{
        void onResponse(String response);
    }

    public HttpPoster(){

    }

    /**
     * Keys and values are URL-encoded in UTF-8, as the form content type asks; a null value is sent
     * as "null".
     */
    public final String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int index = 0;
        // The "&" goes only between pairs, so {a=1, b="x y"} gives "a=1&b=x+y", in the map's
        // iteration order. An empty map gives "".
        for (Map.Entry<String, String> entry : entries) {
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            index++;
            if(index < entries.size()){
                sb.append("&");
            }
        }
        return sb.toString();
    }

    public void sendPostRequest(String method, String address, Map<String, String> params, ResponseCallback callback) throws IOException {
        // With baseUrl set, only the path and query of the address are kept and appended to
        // baseUrl. The address must still be a full, valid URL either way.
        URL url = baseUrl == null ? new URL(address) : new URL(baseUrl + new URL(address).getFile());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and reading may each take up to 60 seconds.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.connect();
        // The connection is let go on every way out, also when a write or read throws or the
        // answer is not 200.
        try {

            String data = encodeParams(params);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            writer.write(data);
            writer.flush();

            StringBuilder sb = new StringBuilder();
            // Only a 200 response has its body read and passed to the callback. Any other code is
            // only logged, and the callback is never called.
            int responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String tempLine = null;
                // readLine drops line breaks, so a multi-line answer arrives as one joined string.
                while ((tempLine = reader.readLine()) != null) {
                    sb.append(tempLine);
                }
                reader.close();
                connection.disconnect();
                if(callback != null){
                    // Runs on the calling thread, after the connection has been released.
                    callback.onResponse(sb.toString());
                }
            }else{
                Log.d("CF", "sendPostRequest: response code=" + connection.getResponseCode() + "\nmsg=" + connection.getResponseMessage());
            }
            writer.close();
        } finally {
            connection.disconnect();
        }
    }

    public static class InstanceHolder{
        public static final HttpPoster instance = new HttpPoster();

        public static HttpPoster getInstance(){
            return instance;
        }
    }
}
