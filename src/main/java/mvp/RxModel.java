package mvp;

/**
 * Marks the model (Api) interfaces whose calls return Rx streams.
 */
public interface RxModel {
}
