/*
 * Checks ResourceHelper's screen side lengths in portrait and landscape, and that inflateStream
 * gives null for a deflate stream cut short.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    /**
     * Both orientations expect the same pair, so the helpers must return the smaller and the
     * larger side whichever one is the width.
     */
    private static void assertSides(int shortSide, int longSide) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(shortSide, ResourceHelper.getShortSideLength(context));
        assertEquals(longSide, ResourceHelper.getLongSideLength(context));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void givesTheScreenSidesInPortrait() {
        assertSides(360, 640);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void givesTheScreenSidesInLandscape() {
        assertSides(360, 640);
    }

    @Test
    public void aTruncatedCompressedStreamGivesNoBytes() {
        Deflater deflater = new Deflater();
        // 4096 zero bytes compress to far less than the 4096-byte output array, so one deflate
        // call holds the whole stream.
        deflater.setInput(new byte[4096]);
        deflater.finish();
        byte[] compressed = new byte[4096];
        int length = deflater.deflate(compressed);
        // Keeping only the first half of the compressed bytes leaves a stream without its end, so
        // inflation cannot finish and null is expected instead of partial output.
        assertNull(ResourceHelper.inflateStream(new ByteArrayInputStream(Arrays.copyOf(compressed, length / 2))));
    }
}
