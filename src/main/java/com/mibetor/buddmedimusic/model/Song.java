/*
 * Holds the title, background drawable, main track and sound layers of one track as resource ids
 * and names, read back through plain getters.
 */
package com.mibetor.buddmedimusic.model;

public class Song {

    private final String title;
    private final int backgroundImageId;
    private final int songId;
    /**
     * The constructor checks neither that the three layer arrays have equal lengths nor that any
     * argument is non-null.
     */
    private final int[] layerSoundIds;
    private final int[] layerImageIds;
    private final String[] labels;

    /**
     * @param backgroundImageId the background drawable of the player screen
     * @param songId            the raw resource of the main track
     * @param layerSoundIds     the raw resources of the sound layers
     * @param layerImageIds     the drawables of the sound layers
     * @param labels            the names of the sound layers
     */
    public Song(String title, int backgroundImageId, int songId, int[] layerSoundIds,
                int[] layerImageIds, String[] labels) {
        this.title = title;
        this.backgroundImageId = backgroundImageId;
        this.songId = songId;
        this.layerSoundIds = layerSoundIds;
        this.layerImageIds = layerImageIds;
        this.labels = labels;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundImageId() {
        return backgroundImageId;
    }

    public int getSongId() {
        return songId;
    }

    /**
     * Arrays are stored and returned as the same instances, so writing into one through a getter
     * changes this Song for every holder.
     */
    public int[] getLayerSoundIds() {
        return layerSoundIds;
    }

    public int[] getLayerImageIds() {
        return layerImageIds;
    }

    public String[] getLabels() {
        return labels;
    }
}
