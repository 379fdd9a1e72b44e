package pebbles;

/**
 * Interface for a handler of messages.
 */
public interface MessageHandler
{
    /**
     * Handles a message.<p> 
     */
    public abstract void handle(Message msg) throws PebblesException;
}
