/*
 * A plain holder filled through setters and read through getters; nothing is parsed or checked
 * here, so each field stays null until set, and the version stays a string with no comparison.
 */
package com.solberen.certmake.entity;

/**
 * The server's version.xml: latest version name, apk url and what is new.
 */
public class UpdataInfo {
    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
