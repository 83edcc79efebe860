package com.gallarex.member.admin.event;

/**
 * Posted when an admin's change to a membership (approval or denial) could not be saved.
 */
public class UpdateMembershipFailureEvent {
}
