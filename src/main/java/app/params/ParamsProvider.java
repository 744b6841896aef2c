/*
 * Maps a URL to the string key-value parameters that belong to it.
 */
package app.params;

import java.util.Map;

//参数提供者接口
public interface ParamsProvider {

    Map<String, String> paramsFor(String url);
}
