/*
 * Callback taking a message string together with an event type.
 */
package app.media;

public interface MessageListener {
    void onMessage(String message, String eventType);
}
