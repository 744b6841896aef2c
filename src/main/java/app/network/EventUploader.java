/*
 * Buffers events in memory and uploads them in batches on a dedicated worker thread. enqueue adds
 * to pendingEvents, and a flush is requested after every tenth call or when forced. A
 * self-reposting runnable on the app handler also requests a flush every 60 seconds. Each flush
 * request becomes message 1 on the worker handler, which runs flushQueue: it checks network,
 * uid/token and registration, drains the queue and hands the batch to sendBatch. maxSentId is
 * shared by register, sendBatch and handleResponse; it holds the highest local event id assigned
 * or acknowledged, and new ids continue from it.
 */
package app.network;

import common.AppContext;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import crypto.HttpUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import app.ads3.DebugLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ad.payload.JsonPayload;
import util.StringDecoder;

public class EventUploader implements EventSink {

    private HandlerThread workerThread;
    private static String TAG = "";
    private boolean enabled = true;
    /**
     * FIFO of unsent events, guarded by synchronizing on the list itself because enqueue runs on
     * callers' threads while flushQueue runs on the worker; failed or rejected events are
     * reinserted at index 0 so they go out before newer ones.
     */
    private final List<QueuedEvent> pendingEvents = new LinkedList<>();
    private final Map<String, List<QueuedEvent>> pendingByKey = new HashMap<>();
    /**
     * Counts enqueues since the last count-triggered flush; on reaching 10 it is reset and a flush
     * requested.
     */
    private int addCount = 0;
    /**
     * Held across the whole drain-and-send step in flushQueue.
     */
    private final Object lock = new Object();
    private Handler workerHandler;
    /**
     * Becomes true only after register gets error code 0; until then flushQueue attempts
     * registration instead of sending.
     */
    private boolean registered = false;
    /**
     * Re-posts itself after each run, so a flush is requested about every 60 seconds while the app
     * handler keeps running.
     */
    private final Runnable flushRunnable = new Runnable() {
        public void run() {
            flush();
            scheduleDelayedFlush();
        }
    };
    private boolean debugMode = false;
    private final Context mContext;

    long sequence = 0;
    int flushAttempts = 0;

    static {
        TAG = StringDecoder.c(new byte[]{}, "");
    }

    /**
     * The worker thread is started before the delayed flush is scheduled, because that flush posts
     * to workerHandler. Registration is attempted here only with a non-negative uid and a
     * non-empty token, and it makes a network request on the constructing thread; otherwise
     * flushQueue retries it later.
     */
    EventUploader() {
        this.mContext = AppContext.getContext();
        debugMode = AppInfo.isDebug(mContext);
        startWorkerThread();
        scheduleDelayedFlush();
        long uid = UidStore.getUidLong();
        String uidToken = UidStore.getUidToken();
        if (!(uid < 0 || TextUtils.isEmpty(uidToken))) {
            register();
        }
    }

    @Override
    public void enqueue(String key, JsonPayload source, boolean force) {
        addCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new QueuedEvent(key, source));
        }
        DebugLog.verbose(TAG, StringDecoder.c(new byte[]{}, "") + key);
        if (addCount >= 10 || force) {
            addCount = 0;
            flush();
        }
    }

    /**
     * Removing pending messages first collapses repeated requests, so several flush calls before
     * the worker runs lead to one flushQueue pass.
     */
    public void scheduleMessage(int what) {
        workerHandler.removeMessages(what);
        workerHandler.sendEmptyMessage(what);
    }

    @Override
    public void resetAndFlush() {
        flushAttempts = 0;
        flush();
    }

    @Override
    public void requestFlush() {
        flush();
    }

    /**
     * Asynchronous: only queues message 1; sending happens later on workerThread.
     */
    public void flush() {
        scheduleMessage(1);
    }

    /**
     * Removes any earlier posting before posting again, so at most one flushRunnable is pending;
     * exceptions from the app handler are swallowed, and then no periodic flush is scheduled.
     */
    private void scheduleDelayedFlush() {
        try{
            AppContext.getHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }

        try {
            AppContext.getHandler().postDelayed(flushRunnable, 60000L);
        } catch (Exception e) {
        }
    }

    private void cancelScheduledFlush() {
        try{
            AppContext.getHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }
    }

    private void startWorkerThread() {
        this.workerThread = new HandlerThread(StringDecoder.c(new byte[]{}, ""));
        this.workerThread.start();
        // Bound to the worker's looper, so flushQueue and its network calls run off the caller's
        // thread; only what == 1 has an effect.
        this.workerHandler = new Handler(this.workerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        EventUploader.this.flushQueue();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Each early return leaves the queue untouched. When not yet registered, a successful register
     * itself calls flush, so the events go out on a later pass rather than this one.
     */
    private void flushQueue() {
        if (!Connectivity.isNetworkAvailable(mContext)) {
            DebugLog.verbose(TAG, StringDecoder.c(new byte[]{}, ""));
            return;
        }

        if (TextUtils.isEmpty(UidStore.getUidToken()) || UidStore.getUidLong() <= 0) {
            DebugLog.verbose(TAG, StringDecoder.c(new byte[]{}, ""));
            return;
        }

        if (!registered) {
            register();
            return;
        }

        synchronized (this.lock) {
            if (!enabled) {
                Log.v(TAG, StringDecoder.c(new byte[]{}, ""));
                return;
            }

            // Every pending event is moved into a local list while the queue's lock is held, so
            // events enqueued during the upload land in the now-empty queue.
            List<QueuedEvent> events = null;
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                events = new LinkedList<>();
                Iterator<QueuedEvent> it = pendingEvents.iterator();
                while (it.hasNext()) {
                    QueuedEvent e = it.next();
                    events.add(e);
                    it.remove();
                }
            }

            if (!events.isEmpty()) {
                // On failure, ids and retry counts are reset so the next attempt assigns fresh ids
                // and counts from one; the batch is put back in front of anything enqueued
                // meanwhile.
                List<QueuedEvent> initialSet = new LinkedList<>(events);
                if (!sendBatch(events)) {
                    for (QueuedEvent event : initialSet) {
                        event.setId(0);
                        event.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, initialSet);
                    }
                    events.clear();
                }
            }
        }
    }

    /**
     * Returns true only when a response arrives, parses, and carries error code 0; a null
     * response, a non-zero code, a parse error or a JSONException while building the payload all
     * return false.
     */
    private boolean sendBatch(List<QueuedEvent> events) {
        long uid = UidStore.getUidLong();
        String appVersion = AppInfo.getVersionName(AppContext.getContext());
        int appBuild = AppInfo.getVersionCode(AppContext.getContext());
        int timestamp = AppUtils.currentTimeSeconds();
        JSONArray eventList = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            // Events with id 0 get consecutive ids after maxSentId. Example: maxSentId 5 and three
            // new events give ids 6, 7, 8, with maxSentId ending at 8 and lastSent at 8.
            long localId = getMaxSentId();
            long lastSent = localId;
            for (Iterator<QueuedEvent> e = events.iterator(); e.hasNext(); ) {
                QueuedEvent event = e.next();
                // Counts send attempts; handleResponse treats a count of 1 as the first attempt.
                event.setRetryCount(event.getRetryCount() + 1);
                if (event.getId() == 0) {
                    localId++;
                    recordSentId(localId);
                    event.setId(localId);
                }

                lastSent = event.getId();
                JSONObject eventJson = new JSONObject();
                eventJson.put(StringDecoder.c(new byte[]{}, ""), event.getId());
                eventJson.put(StringDecoder.c(new byte[]{}, ""), event.getTimestamp());
                eventJson.put(StringDecoder.c(new byte[]{}, ""), event.getPayload());
                eventJson.put(StringDecoder.c(new byte[]{}, ""), event.getSource().toJson());
                eventList.put(eventJson);
            }

            param.put(StringDecoder.c(new byte[]{}, ""), uid);
            param.put(StringDecoder.c(new byte[]{}, ""), UidStore.getUidToken());
            param.put(StringDecoder.c(new byte[]{}, ""), lastSent);
            param.put(StringDecoder.c(new byte[]{}, ""), timestamp);
            param.put(StringDecoder.c(new byte[]{}, ""), appVersion);
            param.put(StringDecoder.c(new byte[]{}, ""), appBuild);
            param.put(StringDecoder.c(new byte[]{}, ""), eventList.toString());
            // batch ids always grow and never fall behind the clock
            lastBatchId++;
            // Example: lastBatchId 1000 and a clock of 5000 give 5000; a second batch in the same
            // millisecond gets 5001.
            long now = System.currentTimeMillis();
            if (lastBatchId < now) {
                lastBatchId = now;
            }
            param.put(StringDecoder.c(new byte[]{}, ""), lastBatchId);
            Log.d(TAG, StringDecoder.c(new byte[]{}, "") + lastSent + StringDecoder.c(new byte[]{}, "") + lastBatchId);
            String data = param.toString();
            if (DebugLog.isLoggingEnabled()) {
                DebugLog.verbose(TAG, StringDecoder.c(new byte[]{}, "") + data);
            }
            // The whole parameter object is posted as one string.
            String response = HttpUtil.postForm(getUploadUrl(), data);
            if (DebugLog.isLoggingEnabled()) {
                DebugLog.verbose(TAG, StringDecoder.c(new byte[]{}, "") + response);
            }
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    long errorCode = json.getLong(StringDecoder.c(new byte[]{}, ""));
                    if (errorCode != 0) {
                        return false;
                    }
                    // handleResponse catches its own exceptions, so once it is reached the batch
                    // counts as sent.
                    JSONObject data2= json.getJSONObject(StringDecoder.c(new byte[]{}, ""));
                    handleResponse(data2, events);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads an acknowledged id and a per-event status array. An event reported with status -1 is
     * queued again only if its retryCount is 1; otherwise it is dropped. Example: event 7,
     * rejected on its first attempt, goes back with id 0, gets a new id and retryCount 2 on the
     * next batch, and is dropped if rejected again. If any field is missing, nothing is re-queued
     * and maxSentId is not updated.
     */
    private void handleResponse(JSONObject json, List<QueuedEvent> events) {
        long sent = 0;
        String resend = null;
        JSONArray remove = null;
        try {
            sent = json.getLong(StringDecoder.c(new byte[]{}, ""));
            resend = json.getString(StringDecoder.c(new byte[]{}, ""));
            remove = json.getJSONArray(StringDecoder.c(new byte[]{}, ""));
            List<QueuedEvent> resendEvents = new LinkedList<>();
            if (remove != null && remove.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < remove.length(); i++) {
                    JSONObject sentJson = remove.getJSONObject(i);
                    long id = sentJson.getLong(StringDecoder.c(new byte[]{}, ""));
                    int status = sentJson.getInt(StringDecoder.c(new byte[]{}, ""));
                    if (status == -1) {
                        Log.d(TAG, StringDecoder.c(new byte[]{}, "") + id);

                        // rejected events are queued again only after their first attempt
                        for (QueuedEvent event : events) {
                            if (event.getId() == id) {
                                Log.d(TAG, StringDecoder.c(new byte[]{}, "") + id + StringDecoder.c(new byte[]{}, "") + event.getRetryCount());
                                if (event.getRetryCount() == 1) {
                                    event.setId(0);
                                    resendEvents.add(event);
                                }
                            }
                        }
                    }
                }
            }
            // Only raises maxSentId, so a smaller acknowledged id has no effect.
            recordSentId(sent);
            if (!resendEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, resendEvents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeExpired(List<QueuedEvent> events, int maxLid) {
        for (Iterator<QueuedEvent> e = events.iterator(); e.hasNext(); ) {
            QueuedEvent evt = e.next();
            if (evt.getId() != 0 && maxLid >= evt.getId()) {
                Log.d(TAG, StringDecoder.c(new byte[]{}, "") + evt.getId());
                e.remove();
            }
        }
    }

    private void removeExpiredMap(Map<Long, List<QueuedEvent>> map, int maxLid) {
        if (map == null) {
            return;
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            List eventsList = (List) ((java.util.Map.Entry) it.next()).getValue();
            removeExpired(eventsList, maxLid);
            if (eventsList.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * @param enabled The enabled to set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // While disabled, flushQueue returns before draining, so events keep accumulating;
        // enabling requests an immediate flush.
        this.enabled = enabled;
        if (enabled) {
            flush();
        }
    }

    /**
     * Both URLs are rebuilt on each call from a stored string, defaulting to empty, plus a fixed
     * suffix.
     */
    private String getBaseUrl() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.c(new byte[]{}, ""), "") + StringDecoder.c(new byte[]{}, "");
    }

    private String getUploadUrl() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.c(new byte[]{}, ""), "") + StringDecoder.c(new byte[]{}, "");
    }

    /**
     * Sends a GET carrying uid, token and the current time. On error code 0 it seeds maxSentId
     * from the response, marks registration done and requests a flush. Any failure leaves
     * registered false, so the next flushQueue tries again.
     */
    private void register() {
        if (registered) {
            return;
        }
        try {
            String serverUrl = getBaseUrl() + StringDecoder.c(new byte[]{}, "") + UidStore.getUidLong() + StringDecoder.c(new byte[]{}, "") + UidStore.getUidToken() + StringDecoder.c(new byte[]{}, "") + System.currentTimeMillis();
            String response = HttpUtil.getString(serverUrl);
            if (response != null) {
                JSONObject json = new JSONObject(response);
                long errorCode = json.getLong(StringDecoder.c(new byte[]{}, ""));
                if (errorCode == 0) {
                    json = json.getJSONObject(StringDecoder.c(new byte[]{}, ""));
                    long successId = json.getLong(StringDecoder.c(new byte[]{}, ""));
                    recordSentId(successId);
                    registered = true;
                    flush();
                    Log.v(TAG, StringDecoder.c(new byte[]{}, "") + successId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps maxSentId from decreasing: with 8 stored, lid 5 only logs and 8 stays.
     */
    private void recordSentId(long lid) {
        if (this.maxSentId < lid) {
            this.maxSentId = lid;
        } else {
            Log.d(TAG, StringDecoder.c(new byte[]{}, ""));
        }
    }

    private long getMaxSentId() {
        return this.maxSentId;
    }
    
    /**
     * Starts at construction time in milliseconds; sendBatch moves it forward.
     */
    private long lastBatchId = System.currentTimeMillis();
    /**
     * The next new event gets maxSentId + 1.
     */
    private long maxSentId = 0;

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        flush();
    }

    @Override
    public void rescheduleTimeout() {
        scheduleDelayedFlush();
    }
}
