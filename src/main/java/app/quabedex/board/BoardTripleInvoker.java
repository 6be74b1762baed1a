/*
 * Three-argument callback with no captured state. Id 0 encrypts a BoardStroke using a byte array
 * and a string. Any other id builds a rekey exclusion roster from a list, an AuthSession and a
 * callback.
 */
package app.quabedex.board;

import app.quabedex.services.AuthSession;

import java.util.List;

import m4.f_2;

public final class BoardTripleInvoker implements f_2 {
  public final int $id;

  public BoardTripleInvoker(int i) {
    this.$id = i;
  }

  @Override
  public final Object invoke(Object obj, Object obj2, Object obj3) {
    switch (this.$id) {
      case 0:
        return BoardLiveSession.encryptStroke((BoardStroke) obj, (byte[]) obj2, (String) obj3);
      default:
        return BoardRekeyBoundary.buildExclusionRoster((List) obj, (AuthSession) obj2, (m4.a_2) obj3);
    }
  }
}
