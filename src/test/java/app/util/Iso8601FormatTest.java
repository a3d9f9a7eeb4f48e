/*
 * Round-trips times through Iso8601Format and checks the accepted shorthand forms, with worked
 * millisecond values, then checks that malformed inputs throw ParseException.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class Iso8601FormatTest {

    private static Date parse(String text) throws ParseException {
        return Iso8601Format.parse(text, new ParsePosition(0));
    }

    @Test
    public void formatsAndParsesUtcTimes() throws ParseException {
        Date date = new Date(1732369556789L); // 2024-11-23T13:45:56.789Z
        assertEquals("2024-11-23T13:45:56.789Z", Iso8601Format.format(date, true));
        assertEquals(date, parse("2024-11-23T13:45:56.789Z"));
        // The basic format with no fraction parses to a whole second, 789 ms earlier than the full
        // value.
        assertEquals(new Date(1732369556000L), parse("20241123T134556Z"));
        // A single fraction digit counts as tenths: .7 gives 700 ms.
        assertEquals(new Date(1732369556700L), parse("2024-11-23T13:45:56.7Z"));
        // Leaving out the seconds gives 56789 ms less than the full value, so seconds and
        // milliseconds both default to zero.
        assertEquals(new Date(1732369500000L), parse("2024-11-23T13:45Z"));
    }

    @Test
    public void rejectsBrokenTimes() {
        // The bad inputs, in order: a letter in the month, no zone, an unknown zone letter, a dot
        // with no digits, month 13, and text cut off after the year's first digits.
        for (String text : new String[]{"2024-1x-23T13:45:56Z", "2024-11-23T13:45:56", "2024-11-23T13:45:56Q", "2024-11-23T13:45:56.Z", "2024-13-23T13:45:56Z", "20"}) {
            assertThrows(text, ParseException.class, () -> parse(text));
        }
    }
}
