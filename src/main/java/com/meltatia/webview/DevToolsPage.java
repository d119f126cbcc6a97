/*
 * Wraps one entry of the DevTools page list and drives it with DevTools Protocol commands, sent as
 * JSON over a WebSocket that shares the client's socket. After connect, key, mouse, text,
 * Runtime.enable and Runtime.evaluate commands go through send, which numbers each message with an
 * increasing id. Replies are never matched to requests. Incoming messages are scanned only for
 * Runtime.executionContextCreated, whose context id goes to the registered listener. Connection
 * state lives in a static set of page ids shared by all instances: an id is added on connect and
 * removed on disconnect.
 */
package com.meltatia.webview;

import android.net.LocalSocket;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltatia.android_websockets.WebSocketClient;
import com.meltatia.android_websockets.b;

/**
 * This represents a page in DevTools.
 */
public class DevToolsPage {

    /**
     * Invoked from the listener's onConnect, after the page id is recorded as connected.
     */
    public interface ConnectCallback {
        void onConnected();
    }

    /**
     * Receives each new execution context id, which evaluate takes as its target.
     */
    public interface ExecutionContextListener {
        void onExecutionContextCreated(int id);
    }

    /**
     * IDs of the pages whose DevTools connection is open.
     */
    static private HashSet<String> connectedPages = new HashSet<String>();

    /**
     * Loaded once and shared by all pages, so pressKey can map characters to Android key codes.
     */
    static private KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);

    private String id;
    private ExecutionContextListener executionContextListener;
    private String url;
    private int messageId = 0;
    private LocalSocket socket;
    private String webSocketDebuggerUrl;
    private WebSocketClient webSocketClient;

    /**
     * id and url are required and throw JSONException if absent. webSocketDebuggerUrl stays null
     * when the entry lacks it.
     */
    public DevToolsPage(JSONObject jsonObject, LocalSocket socket) throws JSONException {
        this.id = jsonObject.getString("id");
        this.url = jsonObject.getString("url");
        if (jsonObject.has("webSocketDebuggerUrl")) {
            this.webSocketDebuggerUrl = jsonObject.getString("webSocketDebuggerUrl");
        }
        this.socket = socket;
    }

    public void connect(ConnectCallback callback) {
        // strip ws://
        String webSocketDebuggerUrl = this.webSocketDebuggerUrl.substring(5);
        b transport = new b(socket);
        this.webSocketClient = new WebSocketClient(transport, webSocketDebuggerUrl, new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                connectedPages.add(id);
                callback.onConnected();
            }

            @Override
            public void onError(Exception e) {}

            @Override
            public void onMessage(String message) {
                try {
                    // A cheap substring test skips JSON parsing for every other message, including
                    // command replies. Nothing is parsed until a listener is set.
                    if (executionContextListener == null ||
                            !message.contains("Runtime.executionContextCreated")) {
                        return;
                    }
                    JSONObject json = new JSONObject(message);
                    String method = json.getString("method");
                    if (!method.equals("Runtime.executionContextCreated")) {
                        return;
                    }
                    JSONObject params = json.getJSONObject("params");
                    JSONObject context = params.getJSONObject("context");
                    // This local id is the execution context id and shadows the page's id field.
                    int id = context.getInt("id");
                    executionContextListener.onExecutionContextCreated(id);
                } catch (JSONException e) {
                    Log.e("DevToolsPage", "An exception occurred while handling the message", e);
                }
            }

            @Override
            public void onMessage(byte[] data) {}

            @Override
            public void onDisconnect(int code, String reason) {
                // Removes the id from the shared set, so isConnected turns false for every
                // instance with this page id.
                if (connectedPages.contains(id)) {
                    connectedPages.remove(id);
                }
            }
        });
        this.webSocketClient.a();
    }

    public void disconnect() {
        webSocketClient.c();
    }

    /**
     * Simulates a key press, including dispatching keyDown and keyUp events.
     */
    public void pressKey(String key) {
        // Look up the native key code for the key's characters.
        KeyEvent[] events = keyCharacterMap.getEvents(key.toCharArray());
        // A key the map cannot translate leaves vKey at 0, and dispatchKeyEvent then omits
        // nativeVirtualKeyCode. windowsVirtualKeyCode is never sent from here, since 0 is passed
        // for it. The same string serves as key and text.
        int vKey = 0;
        if (events != null && events.length != 0) {
            vKey = events[0].getKeyCode();
        }
        dispatchKeyEvent(vKey, 0, key, 0, key, "keyDown");
        dispatchKeyEvent(vKey, 0, key, 0, key, "keyUp");
    }

    /**
     * Simulates a key press, according to the parameters passed in.
     */
    public void dispatchKeyPress(int nativeKeyCode, int vKey, String key, int modifiers, String text) {
      dispatchKeyEvent(nativeKeyCode, vKey, key, modifiers, text, "keyDown");
      dispatchKeyEvent(nativeKeyCode, vKey, key, modifiers, text, "keyUp");
    }

    public void dispatchKeyEvent(int nativeKeyCode, int vKey, String key, int modifiers, String text, String eventType) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", eventType);
            // Zero means no code for both key fields, so the field is left out rather than sent as
            // 0. A null text is likewise left out.
            if (nativeKeyCode != 0) {
                params.put("nativeVirtualKeyCode", nativeKeyCode);
            }
            if (vKey != 0) {
                params.put("windowsVirtualKeyCode", vKey);
            }
            params.put("key", key);
            params.put("modifiers", modifiers);
            if (text != null) {
                params.put("text", text);
            }
            send("Input.dispatchKeyEvent", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while dispatching a key event", e);
        }
    }

    public void dispatchMouseEvent(int x, int y, String eventType, String button, int clickCount) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", eventType);
            params.put("x", x);
            params.put("y", y);
            params.put("button", button);
            // set buttons parameter based on button being pressed
            int buttons = 0;
            // Builds the buttons bitmask: left 1, right 2, middle 4. Any other name, such as none,
            // gives 0.
            if (button.equals("left")) {
              buttons = 1;
            } else if (button.equals("right")) {
              buttons = 2;
            } else if (button.equals("middle")) {
              buttons = 4;
            }
            params.put("buttons", buttons);
            params.put("clickCount", clickCount);
            send("Input.dispatchMouseEvent", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while dispatching a mouse event", e);
        }
    }

    public void enableRuntime() {
        try {
            // Once enabled, the page reports its contexts through Runtime.executionContextCreated,
            // which onMessage forwards to the listener. No params are sent.
            send("Runtime.enable", null);
        } catch (Exception e) {
            Log.e("DevToolsPage", "An exception was thrown while enabling runtime events", e);
        }
    }

    public void evaluate(int executionContextId, String script) {
        try {
            JSONObject params = new JSONObject();
            params.put("expression", script);
            params.put("contextId", executionContextId);
            send("Runtime.evaluate", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while evaluating the script", e);
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Builds one page per array entry, all sharing the same socket. A malformed entry aborts the
     * whole list with JSONException.
     */
    public static ArrayList<DevToolsPage> parseList(String json, LocalSocket socket) throws JSONException {
        JSONArray jsonPages = new JSONArray(json);
        ArrayList<DevToolsPage> pages = new ArrayList<>();
        for (int i = 0; i < jsonPages.length(); i++) {
            DevToolsPage page = new DevToolsPage(jsonPages.getJSONObject(i), socket);
            pages.add(page);
        }
        return pages;
    }

    public void insertText(String text) {
        try {
            JSONObject params = new JSONObject();
            params.put("text", text);
            send("Input.insertText", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while inserting text", e);
        }
    }

    public boolean isConnected() {
        // Reads the static set, so a connection made through any instance with the same page id
        // counts.
        return connectedPages.contains(this.id);
    }

    public void setExecutionContextListener(ExecutionContextListener listener) {
        this.executionContextListener = listener;
    }

    private JSONObject createMessage(String method, JSONObject params) throws JSONException {
        JSONObject data = new JSONObject();
        // Ids come from a per-instance counter starting at 1. params is omitted for commands
        // without arguments.
        data.put("id", nextId());
        data.put("method", method);
        if (params != null) {
            data.put("params", params);
        }
        return data;
    }

    private int nextId() {
        this.messageId++;
        return this.messageId;
    }

    private void send(String method, JSONObject params) throws JSONException {
        JSONObject message = createMessage(method, params);
        sendMessage(message);
    }

    private void sendMessage(JSONObject message) {
        // Messages sent before connect has been called are dropped without error.
        if (webSocketClient == null) {
            return;
        }
        String jsonString = message.toString();
        webSocketClient.send(jsonString);
    }
}
