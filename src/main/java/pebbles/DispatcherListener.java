package pebbles;

/**
 * Interface for listening for changes of the Dispatcher.
 */
public interface DispatcherListener
{
    //=========================================================
    // public instance methods
    //=========================================================

    /**
     * Signal that the dispatcher has changed.<p>
     *
     * This usually involves a change of users or a change of plugins.
     */
    public void dispatcherChanged(Dispatcher dispatcher);
}
