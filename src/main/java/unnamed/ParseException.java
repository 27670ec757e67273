package unnamed;

/**
 * Thrown when a list text cannot be parsed or an item is not there.
 */
public final class ParseException extends Exception
{

    public ParseException(String message)
    {
        super(message);
    }
}
