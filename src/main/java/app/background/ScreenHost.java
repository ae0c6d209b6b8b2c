/*
 * Implemented by whatever can close the screen it hosts when asked.
 */
package app.background;

public interface ScreenHost {
    void closeScreen();
}
