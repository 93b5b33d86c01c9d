package unnamed;

/**
 * The outcome of one download.
 */
public final class LoadResult {

    public String url;

    public String content;

    public boolean success;

    public boolean done;

    public Exception error;
}
