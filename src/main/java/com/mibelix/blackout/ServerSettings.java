package com.mibelix.blackout;

public class ServerSettings {

    public static final String IP = "203.0.113.10";
    public static final String PORT = "8080";

    /**
     * The server's base address; the system properties blackout.server.ip and
     * blackout.server.port override IP and PORT.
     */
    public static String url() {
        return "http://" + System.getProperty("blackout.server.ip", IP) + ":"
                + System.getProperty("blackout.server.port", PORT);
    }
}
