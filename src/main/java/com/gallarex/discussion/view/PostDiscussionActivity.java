package com.gallarex.discussion.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gallarex.model.EditResult;
import com.gallarex.model.Item;
import com.gallarex.view.BaseActivity;
import com.renlarex.hipyard.R;

/**
 * Hosts the discussion form: starting a discussion in a community, or editing (or deleting) one.
 * An edit or a delete ends with RESULT_OK and the {@link EditResult} under
 * {@value #RESULT_KEY_EDIT_RESULT}, as the item screen reads it; a new discussion ends with its id
 * under {@value #RESULT_KEY_DISCUSSION_ID}.
 */
public class PostDiscussionActivity extends BaseActivity
        implements PostDiscussionFragment.PostDiscussionFragmentCallback {

    static final String EXTRA_COMMUNITY_ID = "communityId";
    static final String EXTRA_DISCUSSION = "discussion";
    public static final String RESULT_KEY_EDIT_RESULT = "resultEditResult";
    public static final String RESULT_KEY_DISCUSSION_ID = "resultDiscussionId";
    private static final String FRAGMENT_TAG = "postDiscussion";

    /**
     * @param communityId the discussion's community
     * @param discussion  the discussion to edit, or null to start one
     */
    public static Intent createIntent(Context context, String communityId, @Nullable Item discussion) {
        Intent intent = new Intent(context, PostDiscussionActivity.class);
        intent.putExtra(EXTRA_COMMUNITY_ID, communityId);
        intent.putExtra(EXTRA_DISCUSSION, (Parcelable) discussion);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSignIn()) {
            return;
        }
        setContentView(R.layout.activity_post_discussion);
        if (savedInstanceState == null) {
            Item discussion = getIntent().getParcelableExtra(EXTRA_DISCUSSION);
            String communityId = getIntent().getStringExtra(EXTRA_COMMUNITY_ID);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_post_discussion_container,
                            PostDiscussionFragment.newInstance(discussion, communityId), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onDiscussionCreated(String discussionId) {
        Intent data = new Intent();
        data.putExtra(RESULT_KEY_DISCUSSION_ID, discussionId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDiscussionSaved(Item discussion) {
        finishWith(new EditResult(discussion));
    }

    @Override
    public void onDiscussionRemoved(Item discussion) {
        finishWith(new EditResult(discussion.getIdentifier()));
    }

    private void finishWith(EditResult editResult) {
        Intent data = new Intent();
        data.putExtra(RESULT_KEY_EDIT_RESULT, editResult);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
