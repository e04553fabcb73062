package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * What every playlist has: its name. SmartPlaylistConfig adds the filters a smart playlist picks
 * its songs by.
 */
public class PlaylistConfig {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
