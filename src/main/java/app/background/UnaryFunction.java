package app.background;

public interface UnaryFunction {
    Object invoke(Object value);
}
