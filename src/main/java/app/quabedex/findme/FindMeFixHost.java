/*
 * Lets a fix flow read the failure, read and replace the request list, and call notifyGone.
 */
package app.quabedex.findme;

import java.util.List;

public interface FindMeFixHost {
    FindMeDecisionFailure getFailure();

    List<LocationViewRequest> getRequests();

    void notifyGone();

    void setRequests(List<LocationViewRequest> list);
}
