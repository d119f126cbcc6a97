package com.meltatia.webview;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

// Minimal HTTP/1.1 response parser, so not all responses
// will be parsed correctly.
public class HttpResponse {

    private String body = null;
    private HashMap<String, String> headers;

    /**
     * Reads the status line, the headers up to the first blank line, then a body sized by
     * Content-Length. The stream is not closed.
     */
    public HttpResponse(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // The first step is to read the status code, but
        // we don't use this information.
        readStatusCode(reader);
        this.headers = readHeaders(reader);
        // Only a body announced by a "Content-Length" header is read.
        String contentLengthString = headers.get("Content-Length");
        if (contentLengthString != null) {
            // A value that is not a plain integer throws NumberFormatException.
            int contentLength = Integer.parseInt(contentLengthString);
            this.body = readBody(reader, contentLength);
        }
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Reads chars until their UTF-8 size reaches contentLength; e.g. "aé" counts 3 bytes and one
     * emoji counts 4.
     */
    private String readBody(BufferedReader reader, int contentLength) throws IOException {
        StringBuilder bodyBuilder = new StringBuilder();
        int bytesRead = 0;
        // Content-Length counts bytes, so the UTF-8 length of each char read is added up.
        while (bytesRead < contentLength) {
            // At end of stream read() returns -1, which Character.toChars rejects with
            // IllegalArgumentException.
            int codePoint = reader.read();
            String current = new String(Character.toChars(codePoint));
            // Each half of a surrogate pair stands for 2 of the pair's 4 UTF-8 bytes.
            bytesRead += Character.isSurrogate(current.charAt(0)) ? 2 : current.getBytes("UTF-8").length;
            bodyBuilder.append(current);
        }
        return bodyBuilder.toString();
    }

    private HashMap<String, String> readHeaders(BufferedReader reader) throws IOException {
        HashMap<String, String> result = new HashMap<String, String>();
        String line = reader.readLine();
        while (line != null && line.trim().length() > 0) {
            // Only the text between the first and second colons becomes the value, without its
            // surrounding spaces. A line with no colon throws ArrayIndexOutOfBoundsException.
            String[] keyValue = line.split(":");
            result.put(keyValue[0], keyValue[1].trim());
            line = reader.readLine();
        }
        return result;
    }

    private int readStatusCode(BufferedReader reader) throws IOException {
        // The status line looks like this: HTTP/1.1 200 OK
        String[] statusLineParts = reader.readLine().split(" ");
        // The code is the second space-separated token; the constructor discards it.
        return Integer.parseInt(statusLineParts[1]);
    }
}
