/*
 * Bundles the collaborators the local video proxy reads: the cache folder, the naming rule that
 * turns a url into a file name, the size limiter that is handed each served or finished file, and
 * the provider of per-url request headers. The fields are final, so a RequestManager keeps the
 * same collaborators for its whole life.
 */
package app.util2;

import java.io.File;

import app.callback3.EventSink;
import app.params.ParamsProvider;
import disk.NameGenerator;
import disk.SizeLimiter;

/**
 * The video cache's settings: its folder, how files are named, the size limit, where source
 * info goes and the extra headers sent for a url.
 */
public class NetworkCache {
    public final File cacheDir;
    public final NameGenerator nameGenerator;
    public final SizeLimiter sizeLimiter;
    public final EventSink eventSink;
    public final ParamsProvider paramsProvider;

    public NetworkCache(File cacheDir, NameGenerator nameGenerator, SizeLimiter sizeLimiter,
                        EventSink eventSink, ParamsProvider paramsProvider) {
        this.cacheDir = cacheDir;
        this.nameGenerator = nameGenerator;
        this.sizeLimiter = sizeLimiter;
        this.eventSink = eventSink;
        this.paramsProvider = paramsProvider;
    }
}
