/*
 * Checks ValueList parsing, indexed reads and printing through its constructor, size, getString
 * and toString, and the ParseException messages for malformed text and missing items.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ValueListTest {

    @Test
    public void parsesReadsAndPrintsAList() throws Exception {
        // Empty slots read as null, ';' separates like ',', and getString returns a number or
        // nested list as its printed text.
        ValueList list = new ValueList(" [1,,\"a\\\"b\" ; [2,3], true,2.5] ");
        assertEquals(6, list.size());
        assertEquals("1", list.getString(0));
        assertEquals("a\"b", list.getString(2));
        assertEquals("[2,3]", list.getString(3));
        String printed = list.toString();
        assertEquals("[1,null,\"a\\\"b\",[2,3],true,2.5]", printed);
        // Printing and then parsing the printed text gives the same string back.
        assertEquals(printed, new ValueList(printed).toString());
        assertEquals("[1,null,\"a\",[2,3]]", new ValueList("[1,,\"a\";[2,3]]").toString());
        assertEquals(0, new ValueList("[]").size());
        // A trailing comma adds no element.
        assertEquals(1, new ValueList("[1,]").size());
    }

    private static void assertFails(String text, String message) {
        try {
            new ValueList(text);
            fail(text);
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void badTextsAndMissingItemsThrow() throws Exception {
        // Positions count after the first character has been read, so a missing '[' is reported at
        // character 1.
        assertFails("1,2]", "A JSONArray text must start with '[' at character 1");
        assertFails("[1 2]", "Unexpected value '1 2'");
        assertFails("[\"a\" \"b\"]", "Expected a ',' or ']'");
        assertFails("[1,2", "Expected a ',' or ']'");
        assertFails("[\"a", "Unterminated string");
        ValueList list = new ValueList("[1,,2]");
        // Index 1 is the null slot from ',,', which fails like the out-of-range -1 and 3.
        for (int index : new int[] {-1, 1, 3}) {
            try {
                list.getString(index);
                fail("item " + index);
            } catch (ParseException e) {
                assertEquals("JSONArray[" + index + "] not found.", e.getMessage());
            }
        }
    }
}
