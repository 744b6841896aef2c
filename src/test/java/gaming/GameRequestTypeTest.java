/*
 * Checks that GameRequestType knows only its own names: validate gives a known name back and null
 * for any other, and fromString gives the matching constant, or null for null.
 */
package gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameRequestTypeTest {

    @Test
    public void knowsOnlyItsOwnNames() {
        assertEquals("CHALLENGE", GameRequestType.validate("CHALLENGE"));
        assertEquals(GameRequestType.SHARE, GameRequestType.fromString("SHARE"));
        assertNull(GameRequestType.validate("invite"));
        assertNull(GameRequestType.fromString(null));
    }
}
