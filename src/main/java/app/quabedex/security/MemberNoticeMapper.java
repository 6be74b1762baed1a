/*
 * Holds no captured state, only an index that picks one of three single-argument conversions.
 * Indices 0 and 1 read a GroupRoster.Member's correction role or safe id for roster notices. Any
 * other index parses a raw key string through SodiumCrypto.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class MemberNoticeMapper implements Function1 {
    public final int caseIndex;

    public MemberNoticeMapper(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                GroupRoster.Member correction = (GroupRoster.Member) obj;
                return RosterNoticeDiff.correctionRole(correction);
            case 1:
                GroupRoster.Member member = (GroupRoster.Member) obj;
                return RosterNoticeDiff.memberSafeId(member);
            // Index 2 and every unlisted index reach this branch, so all of them expect a String
            // argument.
            default:
                String raw = (String) obj;
                return SodiumCrypto.parseRawKey(raw);
        }
    }
}
