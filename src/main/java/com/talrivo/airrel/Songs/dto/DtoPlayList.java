package com.talrivo.airrel.Songs.dto;

/**
 * A playlist's name and its song paths, joined with "#pav@pya".
 */
public class DtoPlayList {

    private String name;
    private String songPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }
}
