/*
 * Lists the game request kinds, each using its own name as its string value. validate returns the
 * input unchanged when it matches a kind, and fromString returns the matching constant. Both
 * compare case-sensitively and return null for unknown or null input.
 */
package gaming;

import androidx.annotation.Nullable;

public enum GameRequestType {
    INVITE("INVITE"),
    REQUEST("REQUEST"),
    CHALLENGE("CHALLENGE"),
    SHARE("SHARE");

    private final String mStringValue;

    GameRequestType(final String stringValue) {
        mStringValue = stringValue;
    }

    @Override
    public String toString() {
        return mStringValue;
    }

    @Nullable
    public static String validate(String value) {
        for (GameRequestType type : GameRequestType.values()) {
            if (type.toString().equals(value)) {
                return value;
            }
        }
        return null;
    }

    @Nullable
    public static GameRequestType fromString(String value) {
        for (GameRequestType type : GameRequestType.values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
