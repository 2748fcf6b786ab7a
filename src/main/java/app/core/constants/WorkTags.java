package app.core.constants;

/**
 * Tags of the enqueued work.
 */
public class WorkTags {
    public static final String COMMON = "common";
}
