package app.background;

public enum UnitValue {
    INSTANCE
}
