package com.quanoria.uv.chunk;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.rtmp.Header;
import com.quanoria.uv.rtmp.MediaPacket;

import java.util.Arrays;

/**
 * Tests whether two RTMP structures are same or not.
 *
 */
public final class EqualityUtils
{
    // uninstantiable
    private EqualityUtils()
    {
    }

    /**
     * Checks equality of two ProtocolLayerInfo instances.
     *
     * @param first
     *            first instance
     * @param second
     *            second instance
     * @return true if these instances are same
     */
    public static boolean sameLayerInfo(final ProtocolLayerInfo first, final ProtocolLayerInfo second)
    {
        return first.timestamp == second.timestamp //
                && first.readBytes == second.readBytes //
                && first.writtenBytes == second.writtenBytes //
                && first.readPackets == second.readPackets //
                && first.writtenPackets == second.writtenPackets //
                && first.communicationReadBytes == second.communicationReadBytes //
                && first.communicationWrittenBytes == second.communicationWrittenBytes;
    }

    /**
     * Checks equality of two Header instances.
     *
     * @param first
     *            first instance
     * @param second
     *            second instance
     * @return true if these instances are same
     */
    public static boolean sameHeader(final Header first, final Header second)
    {
        return first.channelId == second.channelId //
                && first.typeId == second.typeId //
                && first.bodyLength == second.bodyLength//
                && first.streamId == second.streamId;
    }

    /**
     * Checks equality of two MediaPacket instances.
     *
     * @param first
     *            first instance
     * @param second
     *            second instance
     * @return true if these instances are same
     */
    public static boolean sameCryptoContext(final MediaPacket first, final MediaPacket second)
    {
        return first.timestamp == second.timestamp //
                && first.prevTimestamp == second.prevTimestamp //
                && first.nextTimestamp == second.nextTimestamp //
                && Arrays.equals(first.payload, second.payload) //
                && Arrays.equals(first.prevPayload, second.prevPayload) //
                && Arrays.equals(first.nextPayload, second.nextPayload);
    }
}
