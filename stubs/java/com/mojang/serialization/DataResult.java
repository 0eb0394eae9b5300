// Stand-in for DataFixerUpper's DataResult: the encoded value, or empty on failure.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result) {
}
