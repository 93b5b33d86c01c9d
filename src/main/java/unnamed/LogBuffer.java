package unnamed;

/**
 * The whole log of the last sending, shown by "Детально".
 */
public final class LogBuffer {

    public static String text = "";
}
