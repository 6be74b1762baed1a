/*
 * Defers closing a SocketChannel through one of two LAN transport helpers: variant 0 takes the
 * add-channel path and any other value the dropped-channel path.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;

import java.nio.channels.SocketChannel;

/** Closes a LAN socket channel. */
public final class SocketChannelTask implements Function0 {
    public final int variant;
    public final SocketChannel channel;
    public SocketChannelTask(SocketChannel channel, int variant) {
        this.variant = variant;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:  return NearbyLanTransport.closeAddChannel(channel);
            default: return NearbyLanTransport.closeDroppedChannel(channel);
        }
    }
}
