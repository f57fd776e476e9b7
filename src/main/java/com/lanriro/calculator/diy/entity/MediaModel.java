package com.lanriro.calculator.diy.entity;

import java.io.Serializable;

/**
 * One item of the media picker: an image, a video or an audio file in the MediaStore. Serializable
 * so the picked list travels back in the result intent.
 */
public class MediaModel implements Serializable {
    private final long id;
    /** content:// address of the item */
    private final String uri;
    private final String name;
    private final String mimeType;
    /** milliseconds; 0 for images */
    private final long duration;

    public MediaModel(long id, String uri, String name, String mimeType, long duration) {
        this.id = id;
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }
}
