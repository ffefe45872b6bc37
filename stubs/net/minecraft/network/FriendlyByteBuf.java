// Stand-in for Minecraft's FriendlyByteBuf (Mojang names): a growable big-endian byte buffer.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A plain byte array that offers doubles only; the real class wraps a Netty ByteBuf.
 */
public class FriendlyByteBuf {
    private byte[] data = new byte[32];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeDouble(double value) {
        if (writerIndex + 8 > data.length) data = Arrays.copyOf(data, data.length * 2);
        ByteBuffer.wrap(data, writerIndex, 8).putDouble(value);
        writerIndex += 8;
        return this;
    }

    public double readDouble() {
        if (readerIndex + 8 > writerIndex) throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " + 8 exceeds writerIndex " + writerIndex);
        double value = ByteBuffer.wrap(data, readerIndex, 8).getDouble();
        readerIndex += 8;
        return value;
    }
}
