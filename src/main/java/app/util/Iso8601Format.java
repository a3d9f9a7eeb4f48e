/*
 * Converts between Date values and ISO 8601 style text. format reads a date's calendar fields in a
 * chosen zone, which defaults to the shared UTC zone. It writes the date, 'T', the time, optional
 * milliseconds, and either 'Z' or a signed hours:minutes offset. parse reads from a ParsePosition
 * using the private digit helpers, treats separators as optional and fills absent time fields with
 * zero. On success it moves the position past the consumed text, and it rethrows any bounds or
 * argument failure as a ParseException.
 */
package app.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601Format {

    private static final String utcName = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared zone used by the format overloads that take no zone, and by parse for 'Z' and for the
     * two offset strings it treats as UTC.
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone(StringDecoder.decode(new byte[]{}, ""));

    public static String format(Date date) {
        return format(date, false, utcZone);
    }

    public static String format(Date date, boolean millis) {
        return format(date, millis, utcZone);
    }

    public static String format(Date date, boolean millis, TimeZone tz) {
        // Fields are read in the requested zone, so one instant yields different digits for
        // different zones.
        Calendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(date);

        // Capacity is only a size hint for the builder; it uses the raw offset, which ignores
        // daylight saving, and a wrong guess just lets the builder grow.
        int capacity = StringDecoder.decode(new byte[]{},"").length()
                + (millis ? StringDecoder.decode(new byte[]{}, "").length() : 0)
                + (tz.getRawOffset() == 0 ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "")).length();

        StringBuilder sb = new StringBuilder(capacity);
        // Year-month-day
        appendPadded(sb, calendar.get(Calendar.YEAR),
                StringDecoder.decode(new byte[]{}, "").length());
        sb.append('-');
        // Calendar months are zero-based, so January (0) is written as 1.
        appendPadded(sb, calendar.get(Calendar.MONTH) + 1,
                StringDecoder.decode(new byte[]{}, "").length());
        sb.append('-');
        appendPadded(sb, calendar.get(Calendar.DAY_OF_MONTH),
                StringDecoder.decode(new byte[]{}, "").length());
        sb.append('T');

        // HH:mm:ss.SSS
        appendPadded(sb, calendar.get(Calendar.HOUR_OF_DAY),
                StringDecoder.decode(new byte[]{}, "").length());
        sb.append(':');
        appendPadded(sb, calendar.get(Calendar.MINUTE),
                StringDecoder.decode(new byte[]{}, "").length());
        sb.append(':');
        appendPadded(sb, calendar.get(Calendar.SECOND),
                StringDecoder.decode(new byte[]{}, "").length());
        if (millis) {
            sb.append('.');
            appendPadded(sb, calendar.get(Calendar.MILLISECOND),
                    StringDecoder.decode(new byte[]{}, "").length());
        }

        // timezone
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            // getOffset at this instant includes daylight saving and is in milliseconds; for
            // example -19800000 becomes -330 minutes, which after abs gives hours 5 and minutes
            // 30, written after a '-' sign.
            int hours = Math.abs((offset / (60 * 1000)) / 60);
            int minutes = Math.abs((offset / (60 * 1000)) % 60);
            sb.append(offset < 0 ? '-' : '+');
            appendPadded(sb, hours,
                    StringDecoder.decode(new byte[]{}, "").length());
            sb.append(':');
            appendPadded(sb, minutes,
                    StringDecoder.decode(new byte[]{}, "").length());
        } else {
            // A zero offset at this instant is written as 'Z' rather than as a numeric offset.
            sb.append('Z');
        }
        return sb.toString();
    }

    /**
     * Consumes text from pos's index; on success pos points after the last character used, and on
     * failure pos is left unchanged, so the exception's error offset is the starting index.
     */
    public static Date parse(String text, ParsePosition pos) throws ParseException {
        Exception fail = null;
        try {
            int offset = pos.getIndex();

            // extract year
            int year = parseDigits(text, offset, offset += 4);
            // The year always takes exactly four characters, because offset += 4 inside the call
            // passes the old offset as the start and the advanced one as the end; hyphens are
            // optional, so 20240315 and 2024-03-15 both parse.
            if (matchesChar(text, offset, '-')) {
                offset += 1;
            }

            // extract month
            int month = parseDigits(text, offset, offset += 2);
            if (matchesChar(text, offset, '-')) {
                offset += 1;
            }

            // extract day
            int day = parseDigits(text, offset, offset += 2);

            // default time values
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int millis = 0;

            // extract the time
            boolean hasT = matchesChar(text, offset, 'T');
            // With no 'T' at the end of the text, the result is midnight in the JVM's default
            // zone; a date followed directly by a zone indicator instead falls through with time
            // zero.
            if (!hasT && (text.length() <= offset)) {
                // date only: no time and no time zone
                Calendar calendar = new GregorianCalendar(year, month - 1, day);
                pos.setIndex(offset);
                return calendar.getTime();
            }

            // Hour and minute take two digits each, with optional colons; seconds are read only
            // when the next character is not a zone indicator, so 10:15Z leaves seconds at zero.
            if (hasT) {
                offset += 1;

                // time
                hour = parseDigits(text, offset, offset += 2);
                if (matchesChar(text, offset, ':')) {
                    offset += 1;
                }

                // minutes
                minutes = parseDigits(text, offset, offset += 2);
                if (matchesChar(text, offset, ':')) {
                    offset += 1;
                }
                // second
                if (text.length() > offset) {
                    char c = text.charAt(offset);
                    if (c != 'Z' && c != '+' && c != '-') {
                        seconds = parseDigits(text, offset, offset += 2);
                        // Seconds 60 to 62 are clamped to 59 so the non-lenient calendar accepts
                        // them; values of 63 and above pass through and fail later.
                        if (seconds > 59 && seconds < 63) {
                            seconds = 59;
                        }

                        // millis
                        if (matchesChar(text, offset, '.')) {
                            offset += 1;
                            // Scanning starts one past the first fractional character, so
                            // endOffset is at least offset + 1 even when that character is not a
                            // digit, and parseDigits then rejects it.
                            int endOffset = skipDigits(text, offset + 1);
                            // truncate milliseconds after 3 digits
                            int parseEndOffset = Math.min(endOffset, offset + 3);
                            millis = parseDigits(text, offset, parseEndOffset);
                            // Fewer than three digits are scaled up: ".5" gives 5 * 100 = 500 ms
                            // and ".25" gives 250 ms.
                            switch (parseEndOffset-offset) { // number of digits parsed
                                case 2:
                                    millis *= 10;
                                    break;
                                case 1:
                                    millis *= 100;
                                    break;
                            }
                            offset = endOffset;
                        }
                    }
                }
            }

            // extract the timezone
            if (text.length() <= offset) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},""));
            }

            TimeZone tz;
            char timezoneIndicator = text.charAt(offset);

            if (timezoneIndicator == 'Z') {
                tz = utcZone;
                offset += 1;
            }
            else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // The offset runs to the end of the text, so anything after it is taken as part of
                // the zone; offsets shorter than five characters get a fixed suffix appended
                // before lookup.
                String timezoneOffset = text.substring(offset);
                if (timezoneOffset.length() < 5) {
                    timezoneOffset += StringDecoder.decode(new byte[]{},"");
                }
                offset += timezoneOffset.length();
                if (!StringDecoder.decode(new byte[]{}, "").equals(timezoneOffset) &&
                        !StringDecoder.decode(new byte[]{}, "").equals(timezoneOffset)) {
                    String zoneName = StringDecoder.decode(new byte[]{}, "") + timezoneOffset;
                    // TimeZone.getTimeZone falls back to GMT for IDs it does not understand, so
                    // comparing the returned ID with the requested name catches offsets that were
                    // not honored; the second comparison also accepts an ID that matches once a
                    // substring is removed.
                    tz = TimeZone.getTimeZone(zoneName);
                    String zoneId = tz.getID();
                    if (!zoneId.equals(zoneName) &&
                            !zoneId.replace(StringDecoder.decode(new byte[]{},""), "").equals(zoneName)) {
                        throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{},"") + zoneName + StringDecoder.decode(new byte[]{},"")
                                + tz.getID());
                    }
                } else {
                    tz = utcZone;
                }
            } else {
                // Any character other than 'Z', '+' or '-' at the zone position is rejected.
                throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{},"")
                        + timezoneIndicator + StringDecoder.decode(new byte[]{},""));
            }
            Calendar calendar = new GregorianCalendar(tz);
            // Non-lenient mode makes getTime throw IllegalArgumentException for out-of-range
            // fields such as month 13 or day 32, and the catch below turns that into a
            // ParseException.
            calendar.setLenient(false);
            calendar.set(GregorianCalendar.YEAR, year);
            calendar.set(GregorianCalendar.MONTH, month - 1);
            calendar.set(GregorianCalendar.DAY_OF_MONTH, day);
            calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
            calendar.set(GregorianCalendar.MINUTE, minutes);
            calendar.set(GregorianCalendar.SECOND, seconds);
            calendar.set(GregorianCalendar.MILLISECOND, millis);

            pos.setIndex(offset);
            return calendar.getTime();
        } catch(IndexOutOfBoundsException | IllegalArgumentException e) {
            // NumberFormatException from parseDigits is an IllegalArgumentException, and charAt,
            // substring or new String past the end raise IndexOutOfBoundsException, so both paths
            // end here.
            fail = e;
        }
        String input = (text == null ? null : "" + text + "");
        String msg = fail.getMessage();
        // An exception with no message is described by its class name instead.
        if (msg == null || msg.isEmpty()) {
            msg = StringDecoder.decode(new byte[]{}, "")
                    + fail.getClass().getName()+ StringDecoder.decode(new byte[]{}, "");
        }
        // The error offset is pos's index, which a failed parse never advances.
        ParseException ex = new ParseException(StringDecoder.decode(new byte[]{}, "") + input
                + StringDecoder.decode(new byte[]{}, "") + msg, pos.getIndex());
        ex.initCause(fail);
        throw ex;
    }

    /**
     * Returns true if {@code text} contains {@code ch} at {@code index}.
     */
    private static boolean matchesChar(String text, int index, char ch) {
        // The bounds test lets callers probe past the end of the text without an exception.
        return index < text.length() && text.charAt(index) == ch;
    }

    /**
     * @param from - the start offset (inclusive)
     * @param to   - the end offset (exclusive)
     * @return the value as a number
     * @throws NumberFormatException for invalid field
     */
    private static int parseDigits(String text, int from, int to) throws NumberFormatException {
        // The range is checked before any character is read, so bad ends raise
        // NumberFormatException; an empty range returns 0.
        if (from < 0 || to > text.length() || from > to) {
            throw new NumberFormatException(text);
        }
        int result = 0;
        int i = from;
        if (i < to) {
            // Character.digit also accepts non-ASCII Unicode decimal digits.
            int digit = Character.digit( text.charAt(i++), 10 );
            if (digit < 0) {
                throw new NumberFormatException(StringDecoder.decode(new byte[]{},"") + text.substring(from, to) );
            }
            // The value is built as a negative and negated at the end; for "2024" it runs -2, -20,
            // -202, -2024 and returns 2024.
            result = -digit;
        }
        while (i<to) {
            int digit = Character.digit( text.charAt(i++), 10 );
            if (digit < 0) {
                throw new NumberFormatException(StringDecoder.decode(new byte[]{},"") + text.substring(from, to) );
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }

    /**
     * Left-pads with zeros up to count characters, so 7 with count 2 gives "07"; a string already
     * count characters long or longer is appended unchanged.
     */
    private static void appendPadded(StringBuilder buffer, int value, int count) {
        String str = Integer.toString(value);
        for (int i = count - str.length(); i > 0; --i) {
            buffer.append('0');
        }
        buffer.append(str);
    }

    /**
     * Returns the index of the first character at or after contentOffset that is not an ASCII
     * digit, or the text length when the digits run to the end.
     */
    private static int skipDigits(String text, int contentOffset) {
        for (int i=contentOffset, ch; i<text.length(); i++) {
            ch = text.charAt(i);
            if (ch < '0' || ch > '9') {
                return i;
            }
        }
        return text.length();
    }
}
