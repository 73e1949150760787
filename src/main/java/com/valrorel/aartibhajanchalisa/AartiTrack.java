package com.valrorel.aartibhajanchalisa;

/**
 * A playable aarti: its first picture frame, its length in seconds and its raw audio resource.
 */
public class AartiTrack {
    public int imageRes;
    /**
     * Held in whole seconds, while MediaPlayer reports durations in milliseconds.
     */
    public int durationSeconds;
    public int rawResId;

    public AartiTrack(int imageRes, int durationSeconds, int rawResId) {
        this.imageRes = imageRes;
        this.durationSeconds = durationSeconds;
        this.rawResId = rawResId;
    }
}
