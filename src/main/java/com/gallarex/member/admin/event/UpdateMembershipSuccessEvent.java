package com.gallarex.member.admin.event;

/**
 * Posted when an admin's change to a membership (approval or denial) was saved.
 */
public class UpdateMembershipSuccessEvent {
}
