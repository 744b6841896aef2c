package crypto;

import java.io.IOException;

import jd.ac_2;
import jd.ad_2;
import jd.f_2;
import jd.m_2;
import jd.s_2;
import jd.u_2;
import jd.y_2;
import util.StringDecoder;

public class HttpUtil {
    // get (sync)
    public static String getString(String url) {
        s_2 client = new s_2();
        m_2 request = new m_2.a_2().jE(url).axb();
        String responseBody = null;
        try (y_2 response = client.g(request).awO()) {
            responseBody = response.axw().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    // getAsync
    public static void getAsync(String url, ad_2 callback) {
        m_2 request = new m_2.a_2().jE(url).axb();
        new s_2().g(request).a(callback);
    }

    // postForm: returns the response text, or null on failure
    public static String postForm(String url, String body) {
        s_2 client = new s_2();
        f_2 requestBody = f_2.a(
                ac_2.jS(StringDecoder.decode(new byte[]{}, "")), body);
        m_2 request = new m_2.a_2().jE(url).a(requestBody).axb();
        String responseBody = null;
        try (y_2 response = client.g(request).awO()) {
            if (response.isSuccessful()) {
                responseBody = response.axw().string();
            } else {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    // postAsync: posts an empty body
    public static void postAsync(String url, ad_2 callback) {
        StringDecoder.decode(new byte[]{}, "");
        s_2 client = new s_2();
        ac_2.jS(StringDecoder.decode(new byte[]{}, ""));
        u_2 emptyBody = new u_2.a_2().axu();
        m_2 request = new m_2.a_2().jE(url).a(emptyBody).axb();
        try {
            client.g(request).a(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
