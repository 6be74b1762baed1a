/*
 * Holds private constants only, with no methods: a marker byte, a version, and accuracy, latitude,
 * longitude and timestamp bounds plus control-character values.
 */
package app.quabedex.models;

public final class PagePayloadKt {
    private static final byte PAGE_PAYLOAD_MARKER = (byte) 1;
    private static final long PAGE_PAYLOAD_VERSION = 1;
    private static final double ACC_MIN = 0.0d;
    private static final double ACC_MAX = 1000000.0d;
    private static final double LAT_MAX = 90.0d;
    private static final double LNG_MAX = 180.0d;
    private static final double TS_MIN = 1.0d;
    private static final double TS_MAX = 3.250368E10d;
    /**
     * Char 31 is the last C0 control character; tab, line feed and carriage return are kept as
     * separate constants.
     */
    private static final char C0_LAST = 31;
    private static final char CHAR_TAB = '\t';
    private static final char CHAR_LF = '\n';
    private static final char CHAR_CR = '\r';
}
