package ecg;

/**
 * Hands a grid cell its item.
 */
public class EcgSampleUtil {

    private EcgSampleUtil() {
    }

    public static Object bindItem(Object item) {
        return item;
    }
}
