/*
 * Sends one POST when run, on whatever thread executes it, and reports the body or error to the
 * listener through ResponseCall. The body is bodyBuffer's contents. When gzipEnabled is set,
 * postData's bytes are written first on the same stream. Response lines are joined with their line
 * breaks removed.
 */
package ads.util;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.torrono.sdk.response.ResponseCall;
import com.torrono.sdk.response.StringCallbackListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PostRequestTask implements Runnable {
    public final String url;
    public final boolean gzipEnabled;
    public final String postData;
    public final StringBuffer bodyBuffer;
    public final Context context;
    public final StringCallbackListener listener;
    public PrintWriter writer;

    public PostRequestTask(String url, boolean gzipEnabled, String postData, StringBuffer bodyBuffer, Context context, StringCallbackListener listener) {
        this.url = url;
        this.gzipEnabled = gzipEnabled;
        this.postData = postData;
        this.bodyBuffer = bodyBuffer;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            // Without the flag, neither the encoding header nor the JSON content type is sent.
            if (gzipEnabled) {
                connection.setRequestProperty("Accept-Encoding", " gzip, deflate, br");
                connection.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
            }
            connection.setRequestMethod("POST");
            // Five seconds to connect and ten per read; a timeout throws and is reported as a
            // failure through the catch.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // postData is encoded even when it will not be written, so it must be non-null or the
            // request fails here.
            byte[] postBytes = postData.getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            if (gzipEnabled) {
                out.write(postBytes);
                out.flush();
            }
            writer = new PrintWriter(out);
            writer.write(bodyBuffer.toString());
            writer.flush();
            // Closing the writer also closes the output stream, which ends the request body before
            // the response code is read.
            writer.close();
            // Only 200 counts as success. Any other code, including other 2xx codes, is reported
            // with the code in the message.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
                is.close();
                new ResponseCall<>(context, listener).doSuccess(response);
            } else {
                new ResponseCall<>(context, listener).doFail(new NetworkErrorException("response error code:" + connection.getResponseCode()));
            }
        } catch (Exception e) {
            // Exceptions reach ResponseCall only when a listener exists, but the non-200 path
            // above builds it regardless.
            if (listener != null) {
                new ResponseCall<>(context, listener).doFail(e);
            }
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released after success, an error code
                // or an exception.
                connection.disconnect();
            }
        }
    }
}
