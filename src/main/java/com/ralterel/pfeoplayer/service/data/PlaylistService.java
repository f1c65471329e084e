package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.content.Intent;

import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;
import com.ralterel.pfeoplayer.player.pfeoActivity;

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

    /**
     * Starts the stored playlist through the waiting screen, which picks the current active element
     * and opens its player.
     */
    public void streamPlaylist() {
        context.startActivity(new Intent(context, pfeoActivity.class));
    }

    public void playOfflinePlaylist() {
        // Logik zum Abspielen einer Offline-Playlist implementieren...
    }
}
