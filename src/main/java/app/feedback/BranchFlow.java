/*
 * Flow wrapper that, when collected, wraps the downstream collector in an IdMappingCollector
 * tagged by this instance's mode and then collects the source through it. Mode 0 passes 0 to the
 * wrapper; every other mode passes 1.
 */
package app.feedback;

public final class BranchFlow implements z4.e_2 {
    public final int mode;
    public final z4.J_2 source;

    public BranchFlow(z4.J_2 flow, int mode) {
        this.mode = mode;
        this.source = flow;
    }

    @Override
    public final Object a(z4.f_2 collector, c4.c_2 continuation) {
        switch (mode) {
            case 0:
                {
                    IdMappingCollector idMappingCollector = new IdMappingCollector(collector, 0);
                    Object objCollect = this.source.a(idMappingCollector, continuation);
                    // If collecting the source suspends, the suspension marker is passed up
                    // unchanged; any finished result is replaced by unit.
                    return objCollect != d4.a_2.COROUTINE_SUSPENDED ? Y3.p_2.a : objCollect;
                }
            default:
                {
                    IdMappingCollector idMappingCollector = new IdMappingCollector(collector, 1);
                    Object objCollect = this.source.a(idMappingCollector, continuation);
                    return objCollect != d4.a_2.COROUTINE_SUSPENDED ? Y3.p_2.a : objCollect;
                }
        }
    }
}
