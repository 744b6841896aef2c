/*
 * Holds two shared string constants, each computed by StringDecoder when the class loads.
 */
package app.callbacks;

import util.StringDecoder;

public class MediationTypes {
    public static final String MEDIATION_TYPE = StringDecoder.decode(new byte[] {}, "");
    public static final String MISC_TYPE = StringDecoder.decode(new byte[] {}, "");
}
