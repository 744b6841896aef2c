/*
 * Heuristically decides whether the device is rooted. It runs three checks in order and returns
 * true at the first hit: a marker substring in Build.TAGS, the existence of any path in a fixed
 * list, and any output line from an external command. The marker, paths and command come from
 * StringDecoder.decode.
 */
package app.share;

import android.os.Build;

import util.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootDetector {

    /**
     * 判断手机是否ROOT
     */
    public static boolean isRooted() {
        final String keyTags = Build.TAGS;
        // Build.TAGS may be null, so it is checked before calling contains.
        if (keyTags != null) {
            if (keyTags.contains(StringDecoder.decode(new byte[] {}, ""))) {
                return true;
            }
        }

        String[] paths = {
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, "") };
        try {
            // An exception during the existence checks is logged and ends the path loop early; the
            // method then continues to the command check instead of failing.
            for (String path : paths) {
                if (new File(path).exists())
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] args = {
            StringDecoder.decode(new byte[] {}, ""),
            StringDecoder.decode(new byte[] {}, "")
        };
        // A command that cannot start yields null and counts as not rooted. One that starts and
        // prints at least one line counts as rooted, whatever the line says.
        ArrayList<String> real = execAndReadLines(args);
        if (null != real && real.size() > 0) {
            return true;
        }

        return false;
    }

    private static ArrayList<String> execAndReadLines(String[] args) {
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec(args);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        String line = null;
        try {
            // Only standard output is read, until end of stream; standard error is not drained.
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed once its output ends or reading fails, and its exit status
            // is never checked.
            localProcess.destroy();
        }
        return fullResponse;
    }
}
