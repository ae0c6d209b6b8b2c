package app.background;

public interface QuadFunction {
    Object invoke(Object first, Object second, Object third, Object fourth);
}
