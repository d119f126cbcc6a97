package com.meltatia.org.apache.http.protocol;

/**
 * Character rules of the HTTP protocol.
 */
public final class HTTP {

    /**
     * Space, horizontal tab, carriage return and line feed are HTTP whitespace.
     */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
