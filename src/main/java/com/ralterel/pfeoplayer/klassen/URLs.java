package com.ralterel.pfeoplayer.klassen;

public class URLs {
    public static final String ROOT_URL = "https://player.example";
    /**
     * This is built from ROOT_URL, so changing the root also moves this endpoint.
     */
    public static final String URL_BILDSCHIRM = ROOT_URL + "/intern/anlagen/api/bildschirm.php";
}
