/*
 * Defers work on one SocketChannel. invoke passes it to NearbyLanTransport.closeChannel for kind 0
 * and to finishChannel for any other kind, returning that call's result.
 */
package app.quabedex.security;

import java.nio.channels.SocketChannel;

public final class SocketChannelAction implements l4.a_2 {
    public final SocketChannel channel;

    public SocketChannelAction(SocketChannel socketChannel, int i) {
        this.kind = i;
        this.channel = socketChannel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NearbyLanTransport.closeChannel(this.channel);
            default:
                return NearbyLanTransport.finishChannel(this.channel);
        }
    }

    public final int kind;
}
