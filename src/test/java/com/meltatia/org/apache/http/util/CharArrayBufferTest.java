package com.meltatia.org.apache.http.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A header line split at its colon, the value trimmed of HTTP whitespace, the buffer grown as needed. */
public class CharArrayBufferTest {

    @Test
    public void splitsAndTrimsAHeaderLine() {
        CharArrayBuffer line = new CharArrayBuffer(4);
        line.append("Sec-WebSocket-Accept:\t s3pPLMBiTxaQ9kYGzzhZRbK+xOo= ");
        line.append('\r');
        int colon = line.indexOf(':');
        assertEquals("Sec-WebSocket-Accept", line.substring(0, colon));
        assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=", line.substringTrimmed(colon + 1, line.length()));
        assertEquals(-1, line.indexOf(':', colon + 1, 1000));
        assertEquals("", line.substringTrimmed(colon + 1, colon + 3));

        line.clear();
        line.append((String) null);
        assertEquals("null", line.toString());
    }
}
