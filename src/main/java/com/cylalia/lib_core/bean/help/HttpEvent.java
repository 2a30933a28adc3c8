package com.cylalia.lib_core.bean.help;

/**
 * A message a web page posts to the app; its type names what to do (for example "changeServer").
 */
public class HttpEvent {

    private String type;

    public String getType() {
        return type;
    }
}
