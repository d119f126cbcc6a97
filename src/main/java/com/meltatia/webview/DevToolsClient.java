/*
 * Connects to the local socket named after this process id and fetches the DevTools page list over
 * a bare HTTP GET. connect must run first, because listPages writes the request on that socket and
 * HttpResponse parses the reply from the same stream. The socket is then handed to every
 * DevToolsPage built from the list.
 */
package com.meltatia.webview;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the DevTools socket of the WebViews in this process.
 */
public class DevToolsClient {

    private LocalSocket socket;

    public void connect() throws IOException {
        int pid = android.os.Process.myPid();
        // The pid in the name ties the socket to the WebViews of this process only.
        String socketName = "webview_devtools_remote_" + pid;
        socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(socketName));
        socket.setReceiveBufferSize(500000);
        socket.setSendBufferSize(500000);
    }

    public ArrayList<DevToolsPage> listPages() throws IOException, JSONException {
        HttpResponse response = request("/json/list");
        return DevToolsPage.parseList(response.getBody(), socket);
    }

    private HttpResponse readResponse() throws IOException {
        InputStream in = socket.getInputStream();
        return new HttpResponse(in);
    }

    private HttpResponse request(String path) throws IOException {
        String request = "GET " + path + " HTTP/1.1\r\n\r\n";
        write(request);
        return readResponse();
    }

    private void write(String message) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(message.getBytes());
    }
}
