// Stand-in for Minecraft's StreamCodec (Mojang names): writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    void encode(B buffer, V value);

    V decode(B buffer);

    interface StreamEncoder<B, V> { void encode(B buffer, V value); }

    interface StreamDecoder<B, V> { V decode(B buffer); }

    interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
            public V decode(B buffer) { return decoder.decode(buffer); }
        };
    }

    /** Writes the three fields in order and builds the value from them when reading. */
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3, Function3<T1, T2, T3, C> factory) {
        return new StreamCodec<>() {
            public void encode(B buffer, C value) {
                codec1.encode(buffer, getter1.apply(value));
                codec2.encode(buffer, getter2.apply(value));
                codec3.encode(buffer, getter3.apply(value));
            }

            public C decode(B buffer) {
                return factory.apply(codec1.decode(buffer), codec2.decode(buffer), codec3.decode(buffer));
            }
        };
    }
}
