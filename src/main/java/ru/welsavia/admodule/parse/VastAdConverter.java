package ru.welsavia.admodule.parse;

/**
 * Turns the first ad of a VAST document into T with a strategy.
 */
public class VastAdConverter<T> {

    private final ConvertStrategy<T> strategy;

    public VastAdConverter(ConvertStrategy<T> strategy) {
        this.strategy = strategy;
    }

    /**
     * @return the converted first ad, or null when the document holds no ad
     */
    public T convert(Vast vast) {
        if (vast == null || vast.ads == null || vast.ads.isEmpty()) {
            return null;
        }
        return strategy.convert(vast.ads.get(0));
    }

    public interface ConvertStrategy<T> {
        T convert(Vast.Ad ad);
    }
}
