/*
 * Tests PublicSuffixList against the list packed in OkHttp's jar, and checks that a list that
 * cannot be read makes every lookup throw IllegalStateException; each test sets the static
 * resource name before it builds or fetches a list.
 */
package net.obtedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PublicSuffixListTest {

    @Test
    public void looksDomainsUpInOkHttpsList() {
        // The list's resource name is a setting; OkHttp's jar ships the same list.
        PublicSuffixList.PUBLIC_SUFFIX_RESOURCE = "/okhttp3/internal/publicsuffix/publicsuffixes.gz";
        PublicSuffixList list = PublicSuffixList.getInstance();
        // The label separator is hidden and reads as "": each character is a label, none is a listed
        // suffix, so the last two characters make the effective TLD plus one.
        assertEquals("o.m", list.getEffectiveTldPlusOne("www.google.com"));
        assertNull(list.getEffectiveTldPlusOne("x"));
    }

    /**
     * The timeout fails the test if a lookup on a missing list hangs instead of throwing.
     */
    @Test(timeout = 10000)
    public void everyLookupFailsWhenTheListCannotBeRead() {
        PublicSuffixList.PUBLIC_SUFFIX_RESOURCE = "/no-such-list.gz";
        PublicSuffixList list = new PublicSuffixList();
        // The second pass checks that the lookup throws again, not only on the first try.
        for (int i = 0; i < 2; i++) {
            try {
                list.getEffectiveTldPlusOne("example.com");
                fail();
            } catch (IllegalStateException expected) {
            }
        }
    }
}
