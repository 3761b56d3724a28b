package cn.selnorex.server;

/**
 * Server settings.
 */
public class ServerVal {
    /**
     * Base URL of the app's server, ending in "/". A setting, not an address of its own: it is
     * read from the system property "selnorex.server.host" (or assigned before use), and
     * defaults to this machine.
     */
    public static String host = System.getProperty("selnorex.server.host", "http://127.0.0.1/");
}
