package app.background;

public interface DisposableResource {
    void dispose();
}
