/*
 * Holds the strings used as analytics event keys, decoded in the static initializer through
 * StringDecoder.decode from a byte array and a second string. MainViewController sends
 * gameStartEvent and gameStartAdEvent when the game starts, and gameResumeEvent and
 * gameResumeAdEvent on each resume. Most fields are not final, so any class can overwrite them at
 * run time. The final ones (eventKey1, eventKey11, eventKey12 and eventKey14 to eventKey17) are
 * fixed once the static block finishes.
 */
package app.events;

import util.StringDecoder;

public class EventStrings
{
	public static final String eventKey1;



	public static String eventKey2;
	public static String eventKey3;
	public static String eventKey4;
	public static String eventKey5;
	public static String eventKey6;
	public static String eventKey7;
	public static String eventKey8;
	public static String eventKey9;
	public static String eventKey10;
	public static final String eventKey11;
	public static final String eventKey12;
	public static String eventKey13;
	public static final String eventKey14;
	public static final String eventKey15;
	public static final String eventKey16;
	public static final String eventKey17;
	/**
	 * MainViewController.sendStartEvents sends this key through AnalyticsHelper.onEvent at start.
	 * Its ad counterpart, gameStartAdEvent, is sent only when shouldShowAds returns true.
	 */
	public static String gameStartEvent;
	public static String gameStartAdEvent;
	public static String gameResumeEvent;
	public static String gameResumeAdEvent;
	/**
	 * This is the only field that the static block does not set; it keeps its inline value until
	 * other code assigns it.
	 */
	public static String directorInitDuration = "";
	public static String eventKey18;
	public static String eventKey19;
	public static String eventKey20;
	public static String eventKey21;
	public static String eventKey22;
	public static String eventKey23;
	public static String eventKey24;
	public static String eventKey25;
	public static String eventKey26;
	public static String eventKey27;
	public static String eventKey28;
	public static String eventKey29;
	public static String eventKey30;

	static {
		eventKey1 = StringDecoder.decode(new byte[]{
			}, "");

		eventKey2 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey3 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey4 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey5 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey6 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey7 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey8 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey9 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey10 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey11 = StringDecoder.decode(new byte[]{
			}, "");

		eventKey12 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey13 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey14 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey15 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey16 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey17 = StringDecoder.decode(new byte[]{
			}, "");
		// The four start and resume keys are decoded the same way as the numbered keys, so
		// changing their bytes changes the names MainViewController reports to analytics.
		gameStartEvent = StringDecoder.decode(new byte[]{
			}, "");

		gameStartAdEvent = StringDecoder.decode(new byte[]{
			}, "");

		gameResumeEvent = StringDecoder.decode(new byte[]{
			}, "");
		gameResumeAdEvent = StringDecoder.decode(new byte[]{
			}, "");
		eventKey18 = StringDecoder.decode(new byte[]{
			}, "");

		eventKey19 = StringDecoder.decode(new byte[]{
			}, "");

		eventKey20 = StringDecoder.decode(new byte[]{
			}, "");

		eventKey21 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey22 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey23 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey24 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey25 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey26 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey27 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey28 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey29 = StringDecoder.decode(new byte[]{
			}, "");
		eventKey30 = StringDecoder.decode(new byte[]{
			}, "");
	}
}
