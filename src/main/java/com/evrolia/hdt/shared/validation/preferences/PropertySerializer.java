package com.evrolia.hdt.shared.validation.preferences;

import java.util.Map;

import org.jspecify.nullness.Nullable;

public interface PropertySerializer<T> {

    /** Convert the entry to a key-value pair to be added to the {@link java.util.Properties} set */
    Map.Entry<String, String> serialize(@Nullable T entry);

    /** Try to parse this key-value pair as an entry in this property serializer. */
    @Nullable
    T deserialize(Map.Entry<String, String> property);

}
