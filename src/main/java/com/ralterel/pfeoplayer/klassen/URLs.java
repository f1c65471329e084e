package com.ralterel.pfeoplayer.klassen;

public class URLs {
    /**
     * The system property pfeoplayer.root_url points the app at another backend, e.g. a replacement
     * on this machine; without it the named address is used.
     */
    public static final String ROOT_URL = System.getProperty("pfeoplayer.root_url", "https://player.example");
    /**
     * This is built from ROOT_URL, so changing the root also moves this endpoint.
     */
    public static final String URL_BILDSCHIRM = ROOT_URL + "/intern/anlagen/api/bildschirm.php";
}
