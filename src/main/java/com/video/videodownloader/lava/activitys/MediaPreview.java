/*
 * Serializable holder of a media title and its image URL.
 */
package com.video.videodownloader.lava.activitys;

import java.io.Serializable;

public class MediaPreview implements Serializable {

    public String title;
    public String imageUrl;
}
