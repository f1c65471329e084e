/*
 * Answers two storage questions: whether a playlist folder exists under playlists/ in the files
 * directory, and how much external storage is free.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageService {
    private final Context context;

    public StorageService(Context context) {
        this.context = context;
    }

    public boolean isPlaylistDownloaded(String playlistId) {
        // Eine heruntergeladene Playlist liegt als Ordner unter "playlists/" vor
        File playlistsDir = new File(context.getFilesDir(), "playlists/" + playlistId);
        // A plain file with the playlist name counts as not downloaded.
        return playlistsDir.exists() && playlistsDir.isDirectory();
    }

    public long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Measures the external storage root, not the internal files directory checked above.
        return stat.getAvailableBytes(); // in Bytes
    }
}
