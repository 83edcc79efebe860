/*
 * Checks three groups of rules. First, each gated screen launched while signed out finishes and
 * opens the splash screen with a cleared task, while a signed-in user stays on FollowingActivity.
 * Second, a presenter's view and disposables behave correctly across detach, reattach and registry
 * destroy. Third, CommentStringHelper's token search works, including the token narrowed by
 * skipCompletedWords.
 */
package com.gallarex.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallarex.api.ApiRulesTest;
import com.gallarex.category.items.view.CategoryItemsActivity;
import com.gallarex.category.view.CategoriesSelectionActivity;
import com.gallarex.main.view.MainActivity;
import com.gallarex.main.view.SplashScreenActivity;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.member.following.view.FollowingActivity;
import com.gallarex.reserveitems.view.ReserveItemActivity;
import com.renlarex.hipyard.AppTestBase;
import com.renlarex.hipyard.community.CommunitiesActivity;
import com.renlarex.hipyard.communityselection.CommunitySelectionActivity;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.views.commentview.SearchToken;
import com.renlarex.hipyard.views.commentview.helper.CommentStringHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * The rules of the base classes that every screen stands on: the sign-in gate, the presenter's
 * view and subscriptions, and the mention search of comments.
 */
public class CoreRulesTest extends AppTestBase {

    /**
     * Screens that need a signed-in user; each is launched in turn while signed out.
     */
    private static final List<Class<? extends Activity>> GATED = List.of(MainActivity.class,
            CommunitiesActivity.class, CommunitySelectionActivity.class, ItemActivity.class,
            MessagesActivity.class, ReserveItemActivity.class, AdminActivity.class, FollowingActivity.class,
            CategoryItemsActivity.class, CategoriesSelectionActivity.class);

    @Test
    public void theSignInGateSendsAVisitorToTheStartAndLetsAMemberIn() {
        for (Class<? extends Activity> screen : GATED) {
            // The whole life of a screen the gate closed: nothing it skipped may be needed later.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // The screen's name is the failure message, so a failure shows which screen was not
            // gated.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            Intent start = shadowOf(activity).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
            assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            controller.pause().stop().destroy();
        }

        // After signing in, a gated screen stays open: it is not finishing and starts nothing
        // else.
        signIn("ben@example.com", "password2");
        Activity following = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        assertFalse(following.isFinishing());
        assertNull(shadowOf(following).getNextStartedActivity());
    }

    /** A presenter that keeps what the test hands it. */
    static class Probe extends BasePresenter<String> {
        Disposable keep(Disposable disposable) {
            return addDisposable(disposable);
        }
    }

    @Test
    public void aPresenterDropsItsViewAndWorkOnDetachAndWorksAgainOnReattach() {
        Probe presenter = new Probe();
        presenter.attachView(null, "first view");
        Disposable first = presenter.keep(Disposables.empty());

        presenter.detachView();
        assertFalse(presenter.isViewAttached());
        assertNull(presenter.getView());
        // Detaching disposes everything added while the view was attached.
        assertTrue(first.isDisposed());

        presenter.attachView(null, "second view");
        // Work added after reattaching lives on until the next detach.
        Disposable second = presenter.keep(Disposables.empty());
        assertEquals("second view", presenter.getView());
        assertFalse(second.isDisposed());

        // The screen's registry destroys it with the screen.
        PresenterRegistry registry = new PresenterRegistry();
        registry.register(presenter);
        // destroyAll both disposes the presenter's work and detaches its view.
        registry.destroyAll();
        assertTrue(second.isDisposed());
        assertFalse(presenter.isViewAttached());
    }

    private static String token(String text, int cursor) {
        SearchToken token = CommentStringHelper.getSearchToken(text, cursor);
        // Each token must equal the trimmed text between its own start and end, so the range and
        // the text agree.
        assertEquals(token.getText(), text.substring(token.getStart(), token.getEnd()).trim());
        return token.getText();
    }

    @Test
    public void aMentionIsSearchedFromTheWordsBeforeTheCursor() {
        // From cursor 14, the spaces before "st" and before "tony" count completed words 1 and 2.
        // The scan reaches index 0 before a third, so the token is 0..14.
        assertEquals("thanks tony st", token("thanks tony st", 14));
        // The space before "tony" makes 1 and the space before "thanks" makes 2. The space before
        // "think" makes 3, which is MAX_WORDS, so the scan stops at 6.
        assertEquals("think thanks tony", token("and I think thanks tony", 23));
        assertEquals("thanks tony", token("thanks tony stark", 11));
        // '@' is not a word character, so the scan stops right after it.
        assertEquals("to", token("great, thanks @to", 17));
        // The scan stops at '.' with start 3. The second loop then skips the space, so the token
        // starts at 4.
        assertEquals("tony st", token("Hi. tony st", 11));
        // A line break is whitespace other than ' ', so isWordChar rejects it and the scan stops.
        assertEquals("tony", token("line one\ntony", 13));
        // The cursor follows a space, so the token is empty at 7..7.
        assertEquals("", token("thanks ", 7));

        // "tony stark" completes "tony st" but not "hey", so the token narrows to start at 4; its
        // end stays at 11.
        SearchToken picked = CommentStringHelper.getSearchToken("hey tony st", 11).skipCompletedWords("tony stark");
        assertEquals("tony st", picked.getText());
        assertEquals(4, picked.getStart());
        assertEquals(11, picked.getEnd());
    }
}
