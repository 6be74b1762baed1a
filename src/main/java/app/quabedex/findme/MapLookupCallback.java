/*
 * Resolves user ids against one captured map. Kind 0 resolves a list and kind 1 a single id
 * through LiveFindMeMapClient, while other kinds look up a key through LocationCrypto.
 */
package app.quabedex.findme;

import java.util.List;
import java.util.Map;

public final class MapLookupCallback implements l4.c_2 {
    public final int kind;
    public final Map map;

    public MapLookupCallback(Map map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    private Object invoke0(String userId) {
        // keyForUser takes the id first and the map second.
        return LocationCrypto.keyForUser(userId, this.map);
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return LiveFindMeMapClient.resolveAll(this.map, (List) obj);
            case 1:
                return LiveFindMeMapClient.resolveOne((String) obj, this.map);
            default:
                return invoke0((String) obj);
        }
    }
}
