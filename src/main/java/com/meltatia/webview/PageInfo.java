/*
 * Record of a page's id, port and optional title. index is always 0, since both constructors set
 * it and nothing else writes it.
 */
package com.meltatia.webview;

public class PageInfo {

    private String id;
    private int index;
    private int port;
    private String title;

    /**
     * title stays null with this constructor.
     */
    public PageInfo(String id, int port) {
        this.id = id;
        this.index = 0;
        this.port = port;
    }

    public PageInfo(String id, int port, String title) {
        this.id = id;
        this.index = 0;
        this.port = port;
        this.title = title;
    }

    public String getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public String getTitle() {
        return this.title;
    }

    public int getPort() {
        return this.port;
    }
}
