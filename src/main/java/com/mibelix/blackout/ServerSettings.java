package com.mibelix.blackout;

public class ServerSettings {

    public static final String IP = "203.0.113.10";
    public static final String PORT = "8080";
}
