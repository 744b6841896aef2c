/*
 * Holds twelve event-name strings, each set in the static initializer by passing a byte array and
 * a second string to StringDecoder.decode. Java runs that block when the class is first
 * initialized, so the values are set before any read from another class completes.
 */
package app.events;

import util.StringDecoder;

public class EventNames {
    public static final String eventName1;



    public static final String eventName2;
    public static final String eventName3;
    public static final String eventName4;
    /**
     * Unlike eventName1 to eventName4 and eventName10 to eventName12, eventName5 to eventName9 are
     * not final, so other code may reassign them after the static block has run.
     */
    public static String eventName5;
    public static String eventName6;
    public static String eventName7;
    public static String eventName8;
    public static String eventName9;
    public static final String eventName10;
    public static final String eventName11;
    public static final String eventName12;

    static {
        eventName1 = StringDecoder.decode(new byte[]{
        }, "");

        eventName2 = StringDecoder.decode(new byte[]{
        }, "");
        eventName3 = StringDecoder.decode(new byte[]{
        }, "");
        eventName4 = StringDecoder.decode(new byte[]{
        }, "");

        eventName5 = StringDecoder.decode(new byte[]{
        }, "");
        eventName6 = StringDecoder.decode(new byte[]{
        }, "");
        eventName7 = StringDecoder.decode(new byte[]{
        }, "");
        eventName8 = StringDecoder.decode(new byte[]{
        }, "");
        eventName9 = StringDecoder.decode(new byte[]{
        }, "");
        eventName10 = StringDecoder.decode(new byte[]{
        }, "");
        eventName11 = StringDecoder.decode(new byte[]{
        }, "");
        eventName12 = StringDecoder.decode(new byte[]{
        }, "");
    }
}
