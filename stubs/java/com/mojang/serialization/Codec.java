// Stand-in for DataFixerUpper's Codec: encodes a value to JSON, the only format here.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.Optional;

public interface Codec<A> {
    JsonElement encode(A value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        if (!(ops instanceof JsonOps)) return new DataResult<>(Optional.empty());
        try {
            return new DataResult<>(Optional.of((T) encode(value)));
        } catch (RuntimeException e) {
            return new DataResult<>(Optional.empty());
        }
    }
}
