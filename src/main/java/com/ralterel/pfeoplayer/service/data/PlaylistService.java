package com.ralterel.pfeoplayer.service.data;

import android.content.Context;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;

public class PlaylistService {
    private final Context context;
    private final SharedPrefBETREIBER spBETREIBER_INFOS;

    public PlaylistService(Context context, SharedPrefBETREIBER spBETREIBER_INFOS) {
        this.context = context;
        this.spBETREIBER_INFOS = spBETREIBER_INFOS;
    }

    /**
     * Only null counts as unset. An empty playlist content still counts as set and skips the
     * screensaver.
     */
    public boolean isPlaylistSet() {
        // Playlist gilt als gesetzt, wenn ein Playlist-Inhalt vorhanden ist
        return spBETREIBER_INFOS.getPlaylistInhalt() != null;
    }

    public String getCurrentPlaylistId() {
        // Platzhalter-ID
        return "Bla";
    }

    public void streamPlaylist() {
        // Logik zum Streamen der Playlist implementieren...
    }

    public void playOfflinePlaylist() {
        // Logik zum Abspielen einer Offline-Playlist implementieren...
    }
}
