/*
 * Platform hooks for analytics, store review and links, image sharing and clipboard access,
 * reached through the game instance.
 */
package app.game;

public interface PlatformServices {
    void logEvent(String event);
    void setUserId(String userId);
    void setUserProperty(String name);
    void requestReview();
    void flushEvents();
    String getStoreUrl();
    void shareImage(String imagePath, String caption);
    void copyToClipboard(String text);
}
