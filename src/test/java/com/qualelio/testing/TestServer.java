package com.qualelio.testing;

import com.qualelio.start.AppStart;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** The stub server for the tests that need it: one process for the whole run. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts stubs/server/StubServer.java once and points the SDK at it; returns its address. */
    public static synchronized String start() throws Exception {
        String url = System.getProperty("stub.server.url");
        if (url == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(File.createTempFile("stub-server", ".log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 200; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
            url = "http://127.0.0.1:" + port;
            System.setProperty("stub.server.url", url);
        }
        AppStart.pointAtServer(url);
        return url;
    }

    /** An admin call on the stub server, e.g. admin("remaining&uid=10001&seconds=0"). */
    public static String admin(String cmd) throws Exception {
        return AppStart.fetch(System.getProperty("stub.server.url") + "/admin?cmd=" + cmd);
    }
}
