package magic.launcher;

/**
 * Told once when a FileUpdater is done.
 */
public interface UpdateListener {

    /**
     * @param throwable the error that ended the update, or null when all went well
     */
    void onFinished(Throwable throwable);
}
