package com.mibetor.buddmedimusic.model;

public class Song {

    private final String title;
    private final int backgroundColor;
    private final int sortOrder;
    private final int[] noteIds;
    private final int[] soundIds;
    private final String[] labels;

    /**
     * @param backgroundColor the background drawable of the player screen
     * @param sortOrder       the raw resource of the main track
     * @param noteIds         the raw resources of the sound layers
     * @param soundIds        the drawables of the sound layers
     * @param labels          the names of the sound layers
     */
    public Song(String title, int backgroundColor, int sortOrder, int[] noteIds, int[] soundIds,
                String[] labels) {
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.sortOrder = sortOrder;
        this.noteIds = noteIds;
        this.soundIds = soundIds;
        this.labels = labels;
    }

    public String getTitle() {
        return title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int[] getNoteIds() {
        return noteIds;
    }

    public int[] getSoundIds() {
        return soundIds;
    }

    public String[] getLabels() {
        return labels;
    }
}
