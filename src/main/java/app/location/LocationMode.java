package app.location;

/**
 * How the location is kept: as it is, rounded to whole degrees, or not at all.
 */
public enum LocationMode {
    NORMAL, TRUNCATED, DISABLED
}
