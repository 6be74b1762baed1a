/*
 * Defers closing a socket channel as a no-argument callable. Kind 0 closes an accepted channel,
 * and any other value closes an accept channel.
 */
package app.quabedex.security;

import java.nio.channels.SocketChannel;

import kotlin.jvm.functions.Function0;

public final class SocketChannelSupplier implements Function0 {

    public final int kind;

    /**
     * Forwarded unchanged to the selected close method.
     */
    public final SocketChannel channel;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> NearbyLanTransport.closeAcceptedChannel(channel);
            default -> NearbyLanTransport.closeAcceptChannel(channel);
        };
    }

    public SocketChannelSupplier(SocketChannel channel, int kind) {
        this.kind = kind;
        this.channel = channel;
    }
}
