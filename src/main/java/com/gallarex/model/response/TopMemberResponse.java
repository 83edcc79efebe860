/*
 * Describes a user's top-member status: flags, a start value and criteria, each criterion with its
 * own goal and current count.
 */
package com.gallarex.model.response;

import com.google.gson.annotations.SerializedName;

public class TopMemberResponse {

    @SerializedName("top_member")
    public boolean topMember;
    @SerializedName("good_standing")
    public boolean goodStanding;
    /**
     * This field has no annotation, so Gson maps it from the "hidden" key by field name.
     */
    public boolean hidden;
    @SerializedName("top_member_since")
    public int topMemberSince;
    @SerializedName("criteria")
    public TopMemberCriteria topMemberCriteria;

    public static class TopMemberCriteria {
        @SerializedName("total_praises")
        public TopMemberCriteriaDetail topMemberTotalPraises;
        @SerializedName("current_praises")
        public TopMemberCriteriaDetail topMemberCurrentPraises;
        @SerializedName("current_transactions")
        public TopMemberCriteriaDetail topMemberCurrentTransactions;
        @SerializedName("current_inactive_weeks")
        public TopMemberCriteriaDetail topMemberCurrentInactiveWeeks;
    }

    public static class TopMemberCriteriaDetail {
        public int goal;
        public int current;

        /**
         * A criterion counts as met once current reaches the goal: goal 5 with current 5 gives
         * true, and with current 4 gives false.
         */
        public boolean isAtGoal() {
            return goal <= current;
        }
    }
}
