/*
 * The address is a public mutable static, so code can assign it while the app runs.
 */
package com.mivivan.blocks.colorful.resixlink;

/**
 * The game's feedback address (CocosNativeCallAndroid.toFeedbackEmail_resixlink). The files don't
 * hold it, so it is empty and the mail app asks for one.
 */
public class FeedbackConfig {
    public static String feedbackEmail = "";
}
