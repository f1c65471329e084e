/*
 * Picks how to present the playlist. Without playlist content it opens the screensaver. Otherwise
 * it streams, plays a local copy or downloads first, depending on the backend mode and whether a
 * playlist folder exists. It owns one PlaylistService, one BackendService and one StorageService,
 * all built from the same context and operator preferences.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.content.Intent;

import com.ralterel.pfeoplayer.activities.ScreensaverActivity;
import com.ralterel.pfeoplayer.klassen.SharedPrefBETREIBER;

public class PlaylistManager {
    private final Context context;
    private final SharedPrefBETREIBER spBETREIBER_INFOS;

    // Services
    private final PlaylistService playlistService;
    private final BackendService backendService;
    private final StorageService storageService;

    public PlaylistManager(Context context, SharedPrefBETREIBER spBETREIBER_INFOS) {
        this.context = context;
        this.spBETREIBER_INFOS = spBETREIBER_INFOS;

        // Initialisiere Services
        this.playlistService = new PlaylistService(context, spBETREIBER_INFOS);
        this.backendService = new BackendService(context);
        this.storageService = new StorageService(context);
    }

    // Methode, die aufgerufen wird, um die Playlist zu verwalten
    public void handlePlaylist() {
        // The playlist check comes first, so no mode or storage check runs without playlist
        // content.
        if (!playlistService.isPlaylistSet()) {
            showScreensaver();
            return;
        }

        // Because BackendService.isOfflineModus returns false, this branch is taken whenever a
        // playlist is set.
        if (!backendService.isOfflineModus()) { // online -> normale Ausführung
            streamPlaylistFromBackend();
        } else if (storageService.isPlaylistDownloaded(playlistService.getCurrentPlaylistId())) {
            playOfflinePlaylist();
        } else {
            downloadAndPlayPlaylist();
        }
    }

    private void showScreensaver() {
        Intent intent = new Intent(context, ScreensaverActivity.class);
        context.startActivity(intent);
    }

    private void streamPlaylistFromBackend() {
        playlistService.streamPlaylist();
    }

    private void playOfflinePlaylist() {
        playlistService.playOfflinePlaylist();
    }

    private void downloadAndPlayPlaylist() {
        DownloadService downloadService = new DownloadService(context, spBETREIBER_INFOS);
        // The callback runs from the DownloadService delay, after the loading screen and before
        // InternActivity opens.
        downloadService.downloadPlaylist(playlistService.getCurrentPlaylistId(), () -> {
            playOfflinePlaylist();
        });
    }
}
