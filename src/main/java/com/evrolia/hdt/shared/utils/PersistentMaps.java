package com.evrolia.hdt.shared.utils;

import io.lacuna.bifurcan.IMap;
import io.lacuna.bifurcan.Map;

public class PersistentMaps implements EvroliaUtils {
    private PersistentMaps() {
    }

    public static <K, V> IMap<K, V> linear() {
        return Map.<K, V>empty().linear();
    }

    public static <K, V> IMap<K, V> empty() {
        return Map.<K, V>empty();
    }

    public static <K, V> IMap<K, V> from(java.util.Map<K, V> jMap) {
        return Map.<K, V>from(jMap);
    }
}
