// Stand-in for DataFixerUpper's DynamicOps: names a serialized format; JSON is the only one here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
