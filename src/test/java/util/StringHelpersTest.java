/*
 * Pins StringHelpers.isNotEmpty: null and the empty string count as empty, while a single space
 * does not, so no trimming is applied.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringHelpersTest {
    @Test
    public void isNotEmpty() {
        assertFalse(StringHelpers.isNotEmpty(null));
        assertFalse(StringHelpers.isNotEmpty(""));
        assertTrue(StringHelpers.isNotEmpty(" "));
        assertTrue(StringHelpers.isNotEmpty("a"));
    }
}
