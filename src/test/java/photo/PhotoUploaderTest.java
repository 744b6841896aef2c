package photo;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploaderTest {

    @Test
    public void postsARemotePhotoAsItsUrlAndUploadsALocalOne() throws Exception {
        PhotoUploader.uploadUri("sunset", Uri.parse("https://example.com/sunset.png"), null, null);
        PhotoUploader.uploadUri("sunset", Uri.parse("file:///sdcard/sunset.png"), null, null);
        // The Facebook stand-in logs each request it is given.
        List<String> logged = new ArrayList<>();
        // ShadowLog keeps each Log call the test made, so both uploads can be checked afterwards.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSdk")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains(
                "executeAsync POST me/photos Bundle[{url=https://example.com/sunset.png, caption=sunset}]"));
        assertTrue(logged.contains("newUploadPhotoRequest me/photos uri file:///sdcard/sunset.png sunset"));
    }
}
