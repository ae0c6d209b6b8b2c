package app.background;

public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
