/*
 * One-argument function closing over a lookup map. Id 0 looks up a list of keys and id 1 a single
 * string key. Other ids ask LocationCrypto for a viewer kind.
 */
package app.quabedex.findme;

import java.util.List;
import java.util.Map;

public final class FindMeMapFunction implements m4.c_2 {
  public final int $id;
  public final Map lookup;

  public FindMeMapFunction(Map map, int i) {
    this.$id = i;
    this.lookup = map;
  }

  @Override
  public final Object invoke(Object obj) {
    int variant = this.$id;
    Map map = this.lookup;
    // The map comes first for id 0 but second for the string cases.
    switch (variant) {
      case 0:
        return LiveFindMeMapClient.lookupKeys(map, (List) obj);
      case 1:
          return LiveFindMeMapClient.lookupKey((String) obj, map);
      default:
        return LocationCrypto.viewerKind((String) obj, map);
    }
  }
}
