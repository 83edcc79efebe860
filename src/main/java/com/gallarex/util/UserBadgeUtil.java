/*
 * Builds styled text for user names: glyphs from an icon font, each tinted and sometimes enlarged,
 * followed by the plain name. The name formatters pick badges from a membership role and a
 * top-member flag, then pass them with the name to buildBadgedName. The single-badge getters build
 * one glyph alone. Every path goes through the private builder, which appends glyph strings and
 * sets spans over them. The builder's font, glyph strings and colors are static fields shared by
 * all builders; the first builder loads them from the application's resources.
 */
package com.gallarex.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.res.ResourcesCompat;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.gallarex.model.CommentUser;
import com.gallarex.model.Community;
import com.gallarex.model.Membership;
import com.gallarex.model.User;

public abstract class UserBadgeUtil {

    /**
     * A null user gives an empty string. This passes false for the top-member flag, so only a role
     * badge can appear, even when user.topMember is set.
     */
    public static CharSequence formatNameWithBadges(final User user) {
        if (user == null) {
            return "";
        }

        return buildBadgedName(user.getFullName(), user.relevantMembership, false);
    }

    /**
     * Same as formatNameWithBadges, but it passes user.topMember, so a top member also gets the
     * top-member glyph after any role badge.
     */
    public static CharSequence formatUserName(final User user) {
        if (user == null) {
            return "";
        }

        return buildBadgedName(user.getFullName(), user.relevantMembership, user.topMember);
    }

    /**
     * The order is fixed: role badge, then top-member badge, then the name, and each badge is
     * followed by one space. For example, a moderator who is a top member gets the BadgeAdmin
     * glyph at 1.05 scale, a space, the BadgeTopmember glyph, a space, and then the name.
     */
    private static CharSequence buildBadgedName(final String userName, final User.RelevantMembership membership, final boolean isTopMember) {
        UserBadgeViewTextBuilder textBuilder = new UserBadgeViewTextBuilder();

        if (membership != null) {

            // ADMIN and MODERATOR both get the scaled BadgeAdmin glyph. Any other role, or a null
            // membership, adds no role badge.
            if (membership.getRole() == Membership.Role.ADMIN) {
                textBuilder
                        .appendScaledBadge(UserBadge.BadgeAdmin, 1.05F)
                        .appendText(" ");
            }
            else if (membership.getRole() == Membership.Role.MODERATOR) {
                textBuilder
                        .appendScaledBadge(UserBadge.BadgeAdmin, 1.05F)
                        .appendText(" ");
            }
        }

        if (isTopMember) {
            textBuilder
                    .appendBadge(UserBadge.BadgeTopmember)
                    .appendText(" ");
        }

        return textBuilder.appendText(userName).build();
    }

    /**
     * Builds the same composition for a comment author, reading the membership and top-member flag
     * from the CommentUser. A null CommentUser gives an empty string.
     */
    public static CharSequence formatCommentUserName(final CommentUser commentUser) {
        if (commentUser == null) {
            return "";
        }

        return buildBadgedName(commentUser.getFullName(), commentUser.mRelevantMembership, commentUser.topMember);
    }

    /**
     * Returns a lone unscaled BadgeAdmin glyph for MODERATOR or ADMIN, and empty text for any
     * other role. A null role throws NullPointerException at the switch.
     */
    public static CharSequence getRoleBadge(final Community community, final Membership.Role role) {
        UserBadgeViewTextBuilder textBuilder = new UserBadgeViewTextBuilder();

        switch (role) {
            case MODERATOR:
            case ADMIN:
                textBuilder.appendBadge(UserBadge.BadgeAdmin);
                break;
            default:
                break;
        }

        return textBuilder.build();
    }

    /**
     * A single unscaled top-member glyph, with no trailing space and no name.
     */
    public static CharSequence getTopMemberBadge() {
        UserBadgeViewTextBuilder textBuilder = new UserBadgeViewTextBuilder();
        textBuilder.appendBadge(UserBadge.BadgeTopmember);
        return textBuilder.build();
    }

    /**
     * The same glyph that role badges use, but without the 1.05 scale or a trailing space.
     */
    public static CharSequence getAdminBadge() {
        UserBadgeViewTextBuilder textBuilder = new UserBadgeViewTextBuilder();
        textBuilder.appendBadge(UserBadge.BadgeAdmin);
        return textBuilder.build();
    }

    /**
     * Builds SpannableStringBuilder with user icons
     */
    static private class UserBadgeViewTextBuilder {

        /**
         * Shared by every builder. While it is null, initResources treats the resources as not yet
         * loaded; it is the only guard.
         */
        private static Typeface typeface;

        /**
         * Indexed by UserBadge.getValue(). It lines up by position with iconColors.
         */
        private static String[] iconStrings;

        /**
         * Tint for each glyph, at the same index as its string in iconStrings.
         */
        private static int[] iconColors;

        /**
         * Per-builder text that badges and names are appended to. build hands back this same
         * object.
         */
        private SpannableStringBuilder text;

        /**
         * Loads the font, glyph strings and colors from the application instance when typeface is
         * null. Later calls return at once once typeface is set.
         */
        static void initResources() {
            if (typeface == null) {
                Context context = HipYardApplication.getInstance();
                typeface = ResourcesCompat.getFont(context, R.font.user_badges);

                iconStrings = new String[]{
                        context.getResources().getString(R.string.icon_crown),
                        context.getResources().getString(R.string.icon_heart),
                        context.getResources().getString(R.string.icon_topmember),
                        context.getResources().getString(R.string.icon_praise),
                };

                iconColors = new int[]{
                        context.getResources().getColor(R.color.green_primary),
                        context.getResources().getColor(R.color.red_primary),
                        context.getResources().getColor(R.color.top_member_badge),
                        context.getResources().getColor(R.color.praise_badge)
                };
            }
        }

        UserBadgeViewTextBuilder() {
            // Runs before any append, because the append methods index the static arrays and would
            // fail if they were unloaded.
            initResources();
            text = new SpannableStringBuilder();
        }

        /**
         * Appends a user badge icon to the text
         *
         * @param badge Badge to be added
         */
        UserBadgeViewTextBuilder appendBadge(UserBadge badge) {
            // The spans run from the old end for one character, so they style only the first
            // character of the appended glyph string.
            int length = text.length();
            text.append(iconStrings[badge.getValue()]);
            // EXCLUSIVE_EXCLUSIVE keeps these spans from growing over text appended later, such as
            // the following space and name.
            text.setSpan(new CustomTypefaceSpan(typeface), length, length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setSpan(new ForegroundColorSpan(iconColors[badge.getValue()]), length, length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return this;
        }

        /**
         * Appends a scaled user badge icon to the text
         *
         * @param badge Badge to be added
         * @param scale scale for the UserBadge
         */
        UserBadgeViewTextBuilder appendScaledBadge(UserBadge badge, float scale) {
            int length = text.length();
            text.append(iconStrings[badge.getValue()]);
            text.setSpan(new CustomTypefaceSpan(typeface), length, length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setSpan(new ForegroundColorSpan(iconColors[badge.getValue()]), length, length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A scale of 1.05 draws the glyph 5% larger than the text around it. The other two
            // spans match appendBadge.
            text.setSpan(new RelativeSizeSpan(scale), length, length + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return this;
        }

        UserBadgeViewTextBuilder appendText(String value) {
            // Adds plain text with no spans; the exclusive spans before it do not extend onto it.
            this.text.append(value);
            return this;
        }

        CharSequence build() {
            // Returns the live builder rather than a snapshot, so appending after build would
            // change text already handed out.
            return this.text;
        }
    }

    /**
     * Each constant carries the index of its glyph and color in the builder's arrays. For example,
     * BadgeTopmember is 2, which selects icon_topmember and the top_member_badge color.
     */
    public enum UserBadge {
        BadgeAdmin(0),
        BadgeTopmember(2),
        BadgePraise(3);

        // Index into the icon string and color arrays
        private final int value;

        UserBadge(final int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }
}
