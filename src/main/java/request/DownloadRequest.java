/*
 * Adds nothing to BaseRequest; DownloadTask uses its url and newRequestBuilder to form the
 * download url.
 */
package request;

/**
 * The request of a download task: its url (and params, if any) give the file to fetch.
 */
public class DownloadRequest<T> extends BaseRequest<T> {

    public DownloadRequest(String url) {
        super(url);
    }
}
