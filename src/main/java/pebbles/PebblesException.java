package pebbles;

/**
 * Class for errors concerning pebbles.
 */
public class PebblesException extends Exception
{
    //=========================================================
    // instance constructors
    //=========================================================

    /**
     * Instantiate an exception.
     */
    public PebblesException()
    {
	super();
    }

    /**
     * Instantiate an exception with message.
     */
    public PebblesException(String msg)
    {
	super(msg);
    }
}
