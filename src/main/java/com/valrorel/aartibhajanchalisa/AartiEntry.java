package com.valrorel.aartibhajanchalisa;

/**
 * One row of the item table: an aarti's id, caption and description (its mantra).
 */
public class AartiEntry {
    /**
     * Ids run from 1 upward, and getAllItems returns rows in id order, so position i holds id i +
     * 1.
     */
    public int id;
    public String caption;
    public String description;

    public AartiEntry(int id, String caption, String description) {
        this.id = id;
        this.caption = caption;
        this.description = description;
    }
}
