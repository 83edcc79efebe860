/*
 * Holds a page of memberships, with the next-page URL inherited from PaginatedResponse.
 */
package com.gallarex.model.response;

import com.gallarex.model.Membership;

import java.util.List;

public class MembershipSearchResponse extends PaginatedResponse {
    private List<Membership> memberships;

    public List<Membership> getMemberships() {
        return memberships;
    }
}
