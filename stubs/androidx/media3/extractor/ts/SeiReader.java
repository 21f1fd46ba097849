// Stand-in for media3's SeiReader: reads SEI messages and keeps them with their time.
package androidx.media3.extractor.ts;

import androidx.media3.common.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

public final class SeiReader {
    public static final class Message {
        public final long timeUs;
        public final int payloadType;
        public final byte[] payload;

        Message(long timeUs, int payloadType, byte[] payload) {
            this.timeUs = timeUs;
            this.payloadType = payloadType;
            this.payload = payload;
        }
    }

    public final List<Message> messages = new ArrayList<>();

    public static void consume(SeiReader reader, long pts, ParsableByteArray buffer) {
        while (buffer.bytesLeft() > 1) {
            int payloadType = readValue(buffer);
            // Keeps every payload, and a size past the end throws, where media3 skips the unit and
            // forwards only caption payloads.
            byte[] payload = new byte[readValue(buffer)];
            buffer.readBytes(payload, 0, payload.length);
            reader.messages.add(new Message(pts, payloadType, payload));
        }
    }

    private static int readValue(ParsableByteArray buffer) {
        int value = 0;
        int b;
        do {
            b = buffer.readUnsignedByte();
            value += b;
        } while (b == 0xFF);
        return value;
    }
}
