package app.background;

public interface CoroutineScopeHandle {
}
