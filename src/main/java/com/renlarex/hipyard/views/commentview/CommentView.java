/*
 * Keeps a comment input whose text can carry user mentions, with a horizontal suggestion list, a
 * send button and an optional attached image. The text watcher mirrors each edit into spannedText,
 * drops mentions whose names are gone, re-highlights the rest through applySpans, and schedules a
 * debounced suggestion search whose results come back through showSuggestions. Picking a
 * suggestion splices the user's full name into the text and records it in mentions. On submit,
 * getTextForServer swaps each mentioned name for its markup before handing the string to the
 * input's submitText. Listener callbacks report activation, attach and send clicks to the host.
 */
package com.renlarex.hipyard.views.commentview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.views.commentview.helper.CommentStringHelper;
import com.gallarex.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CommentView extends RelativeLayout {
    private CommentTextView textInput;
    /**
     * Mentions currently in the text, matched to it by display name only; reset on submit and
     * cleared when the text becomes empty.
     */
    private List<ReplacedString> mentions;
    private Timer timer;
    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;
    private Button sendButton;
    /**
     * Set only when null, by scheduleSuggestionSearch; the timer task measures elapsed time from
     * it.
     */
    private Long lastChangeTime;
    private ImageView attachImageButton;
    private OnCommentViewInteractionListener imageAttachmentListener;
    private Uri attachedImageUri;
    private boolean allowsUserMentions;
    /**
     * Plain-text mirror of the input that every mention offset search reads; rebuilt on each text
     * change and by insertMention.
     */
    private SpannableString spannedText;
    // the number of matches found by spans last run
    // so we can see if the number changed
    private int highlightCount;
    /**
     * True while applySpans writes text back into the input, so the text watcher it triggers skips
     * pruning and re-highlighting instead of recursing.
     */
    private boolean isUpdatingSpans;
    /**
     * Set by beforeTextChanged when an edit touches a highlight span, forcing applySpans to
     * rewrite the text even if the match count is unchanged.
     */
    private boolean needsRestyle;
    /**
     * Set when removeOverlappingMentions drops an entry, forcing applySpans to rewrite the text.
     */
    private boolean mentionRemoved;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        View.inflate(context, R.layout.comment_text_view, this);
        setClickable(true);

        bindViews();

        allowsUserMentions = true;
    }

    /**
     * True only when position lies strictly inside an occurrence of some mention name; for "Ann
     * Lee" at 4 to 11, positions 5 to 10 count but 4 and 11 do not, so a cursor just after a name
     * still allows a search.
     */
    private boolean isPositionInMention(int position) {
        for (ReplacedString mention : mentions) {
            int lastMatchIndex = 0;
            while (spannedText.toString().indexOf(mention.getFullName(), lastMatchIndex) != -1) {
                int matchIndex = spannedText.toString().indexOf(mention.getFullName(), lastMatchIndex);
                lastMatchIndex = matchIndex + mention.getFullName().length();
                if (matchIndex < position && lastMatchIndex > position) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onUserSuggestionSelected(SearchToken token, User user) {
        insertMention(token, user);
        hideSuggestions();
    }

    private void onAttachClick(View v) {
        if (imageAttachmentListener != null) {
            imageAttachmentListener.onAttachClicked();
        }
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (hasFocus && imageAttachmentListener != null) {
            imageAttachmentListener.onInputActivated();
        }
    }

    private void onInputClick(View view) {
        if (imageAttachmentListener != null) {
            imageAttachmentListener.onInputActivated();
        }
    }

    private void onSelectionChanged(int start, int end) {
        if (!isPositionInMention(end)) {
            scheduleSuggestionSearch();
        }
    }

    /**
     * Submits on any editor action or key and returns true, so the event is consumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitComment(v);
        return true;
    }

    private void onPaste() {
        applySpans();
        updateSendButton();
    }

    private void onSendClick(View v) {
        submitComment(textInput);
        if (imageAttachmentListener != null) {
            imageAttachmentListener.onSendClicked();
        }
    }

    /**
     * getTextForServer must run before mentions is replaced, since it needs them; setText("") then
     * fires the watcher, which clears suggestions and mentions again. The attached image is left
     * in place.
     */
    private void submitComment(TextView v) {
        if (v.getText().length() > 0
                || attachedImageUri != null) {
            textInput.submitText(getTextForServer());
            mentions = new ArrayList<>();
            hideSuggestions();
            textInput.setText("");
        }
    }

    /**
     * Rebuilds the text without old spans and adds one background span per occurrence of each
     * mention name; e.g. one mention "Ann Lee" in "Ann Lee and Ann Lee" gives two spans and
     * matchCount 2.
     */
    private void applySpans() {
        isUpdatingSpans = true;

        SpannableString currentText = new SpannableString(spannedText.toString());
        spannedText = new SpannableString(spannedText.toString());

        int matchCount = 0;
        for (ReplacedString mention : mentions) {
            int lastMatchIndex = 0;
            while (spannedText.toString().indexOf(mention.getFullName(), lastMatchIndex) != -1) {
                int matchIndex = spannedText.toString().indexOf(mention.getFullName(), lastMatchIndex);
                lastMatchIndex = matchIndex + mention.getFullName().length();
                currentText.setSpan(new BackgroundColorSpan(Color.parseColor("#DBE7EE")),
                        matchIndex,
                        lastMatchIndex,
                        0);
                matchCount++;
            }
        }
        // Saved before setText, which moves the cursor, so it can be restored afterwards.
        int cursor = textInput.getSelectionEnd();
        // Text is rewritten only when the highlight count changed, a mention was removed or a
        // restyle was requested, so ordinary typing does not reset the input.
        if ((matchCount != highlightCount) || mentionRemoved) {
            textInput.setText(currentText);
            textInput.setSelection(cursor);
            highlightCount = matchCount;
            mentionRemoved = false;
        } else if (needsRestyle) {
            needsRestyle = false;
            textInput.setText(currentText);
            try {
                textInput.setSelection(cursor);
            } catch (IndexOutOfBoundsException e) {
                // the old cursor position may lie outside the restyled text
            }
        }
        isUpdatingSpans = false;
    }

    /**
     * Asymmetric: true when any occurrence of m2 starts inside an occurrence of m1, end included;
     * with "Ann" at 0 (length 3), an m2 starting at 0 through 3 overlaps.
     */
    private boolean mentionsOverlap(ReplacedString m1, ReplacedString m2) {
        if (m1 == null || m2 == null) {
            return false;
        }
        List<Integer> m1indexedMatches = findMentionOffsets(m1);
        List<Integer> m2indexedMatches = findMentionOffsets(m2);

        for (Integer m1Index : m1indexedMatches) {
            for (Integer m2Index : m2indexedMatches) {
                if (m2Index >= m1Index
                        && m2Index <= m1Index + ReplacedString.getName(m1).length()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks both directions because mentionsOverlap only tests whether the second mention starts
     * within the first.
     */
    private void removeOverlappingMentions(ReplacedString mention) {
        Iterator<ReplacedString> it = mentions.iterator();

        while (it.hasNext()) {
            ReplacedString existing = it.next();
            /*
            if we find an existing mention that matches and is
            replacing at an index that the new mention replaces, remove it
            */
            if (mention != existing && (mentionsOverlap(existing, mention) || mentionsOverlap(mention, existing))) {
                mentionRemoved = true;
                it.remove();
            }
        }
    }

    private void insertMention(SearchToken token, User user) {
        String fullName = user.getFullName();
        token = token.skipCompletedWords(fullName);
        String currentText = textInput.getText().toString();
        // Both token bounds are clamped to the text length, so a token that outlasts the text
        // cannot make substring throw.
        String pre = currentText.substring(0, Math.min(currentText.length(), token.getStart()));
        // A typed '@' is replaced with the name; the markup sent for the mention carries its own.
        if (pre.endsWith("@")) {
            pre = pre.substring(0, pre.length() - 1);
        }
        String post = currentText.substring(Math.min(currentText.length(), token.getEnd()));
        // The spliced string reaches the input only through applySpans, which rewrites it when the
        // highlight count changes or a mention was removed.
        spannedText = new SpannableString(pre + fullName + " " + post);
        ReplacedString mention = new ReplacedString(fullName, user);

        removeOverlappingMentions(mention);

        // contains uses name equality, so choosing the same name twice keeps one entry.
        if (!mentions.contains(mention)) {
            mentions.add(mention);
        }

        // apply the mention to highlight the mention
        applySpans();

        // give the pre and name and a space as an offset to put cursor
        textInput.setSelection(pre.length()
                + fullName.length()
                + 1);
    }

    /**
     * Debounces searches: each call cancels the pending timer and schedules a new 250 ms task, so
     * a burst of edits ends in one search.
     */
    private void scheduleSuggestionSearch() {
        if (allowsUserMentions == false) return;

        if (lastChangeTime == null) {
            lastChangeTime = new Date().getTime();
        }
        cancelTimer();
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // only search once enough time has passed since the recorded change
                if (new Date().getTime() - lastChangeTime > 250) {
                    // TimerTask runs on the Timer's own thread, so the search is posted to the
                    // view's thread.
                    textInput.post(CommentView.this::runSuggestionSearch);
                }
            }
        }, 250);
    }

    /**
     * The Timer posts this to the view, so it runs on the main thread.
     * Input shorter than 2 characters never searches.
     */
    private void runSuggestionSearch() {
        if (textInput.getText().length() < 2) return;
        SearchToken token = CommentStringHelper.getSearchToken(textInput.getText().toString(), textInput.getSelectionEnd());
        if (token.isSearchable()) {
            textInput.requestSuggestions(token);
        } else {
            // Deferred with post rather than called directly.
            textInput.post(this::hideSuggestions);
        }
    }

    /**
     * Looks up the child views from the inflated layout and wires every listener; mentions and the
     * highlight state are set up here before any text change can reach the watcher.
     */
    private void bindViews() {
        sendButton = findViewById(R.id.comment_text_send_button);
        textInput = findViewById(R.id.comment_text_view_text);
        suggestionList = findViewById(R.id.comment_text_user_suggestions);
        attachImageButton = findViewById(R.id.comment_attach_image_button);
        attachImageButton.setOnClickListener(this::onAttachClick);

        suggestionAdapter = new SuggestionAdapter();
        suggestionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        suggestionList.setAdapter(suggestionAdapter);
        timer = new Timer();
        textInput.setOnFocusChangeListener(this::onInputFocusChanged);
        textInput.setOnClickListener(this::onInputClick);
        textInput.setOnSelectionChangedListener(this::onSelectionChanged);
        textInput.addTextChangedListener(new TextWatcher() {
            // Records the time of the latest edit, set when the watcher first sees a change and
            // again after each one.
            Long lastEditTime;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (lastEditTime == null) {
                  lastEditTime = new Date().getTime();
                }
              /*
              if the changed range covers a mention span, force a restyle.
              Android pushes spans outward while keeping the cursor the same
              when text changes next to a span, so the spans have to be rebuilt
              */
              if (s instanceof SpannableStringBuilder) {
                // Looks only at spans inside the range about to be replaced.
                if (((SpannableStringBuilder) s).getSpans(start, start + count, BackgroundColorSpan.class).length > 0) {
                  if (!isUpdatingSpans) {
                    needsRestyle = true;
                  }
                }
              }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    scheduleSuggestionSearch();
                } else {
                    hideSuggestions();
                }
                spannedText = new SpannableString(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastEditTime = new Date().getTime();
                // An empty input drops all mentions, so stale names never reach markup later.
                if (s.length() == 0) {
                    hideSuggestions();
                    mentions.clear();
                }

                // Skipped when applySpans itself caused the change, because isUpdatingSpans is set
                // during its setText.
                if (!isUpdatingSpans) {
                    pruneMentions();
                    applySpans();
                }
                updateSendButton();
            }
        });
        textInput.setOnEditorActionListener(this::onEditorAction);

        textInput.setOnPasteListener(this::onPaste);

        sendButton.setOnClickListener(this::onSendClick);

        mentions = new ArrayList<>();

        isUpdatingSpans = false;
        highlightCount = 0;

        updateSendButton();
    }

    private void hideSuggestions() {
        suggestionAdapter.clear();
        suggestionList.setVisibility(GONE);
    }

    /**
     * Nulling the field lets repeated calls run safely, and lets scheduleSuggestionSearch start a
     * new timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Keeps a mention only while its exact name still appears somewhere in the input; editing one
     * letter of a name drops it, and the next applySpans then removes its highlight.
     */
    private void pruneMentions() {
        List<ReplacedString> newMentions = new ArrayList<>();
        for (ReplacedString mention : mentions) {
            if (textInput.getText().toString().contains(mention.getFullName())) {
                newMentions.add(mention);
            }
        }
        mentions = newMentions;
    }

    /**
     * Finds start offsets of every occurrence, overlapping ones too, since the search resumes one
     * past each match; "Ann Ann" with "Ann" gives [0, 4], "aaa" with "aa" gives [0, 1], and empty
     * text gives an empty list.
     */
    private List<Integer> findMentionOffsets(ReplacedString mention) {
        String text = spannedText.toString();
        List<Integer> indexedMatches = new ArrayList<>();

        int matchIndex;
        for (int searchIndex = 0; searchIndex < text.length() && text.indexOf(ReplacedString.getName(mention), searchIndex) != -1; searchIndex++) {
            matchIndex = text.indexOf(ReplacedString.getName(mention), searchIndex);
            indexedMatches.add(matchIndex);
            searchIndex = matchIndex;
        }

        return indexedMatches;
    }

    private void updateSendButton() {
        // The send button is enabled when there is text or an attached image.
        if (TextUtils.isEmpty(textInput.getText()) && attachedImageUri == null) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * Markup holds both name and user id, so two entries for the same user count as one.
     */
    private boolean isDuplicateMention(ArrayList<ReplacedString> builtMentions, ReplacedString mention) {
        for (ReplacedString builtMention : builtMentions) {
            if (mention.getMarkup().equals(builtMention.getMarkup())) {
                return true;
            }
        }
        return false;
    }

    /**
     * String.replace swaps every occurrence, so "hi Ann Lee" for user 7 becomes "hi @[Ann
     * Lee](User:7)"; skipping duplicates stops a second pass from replacing the name again inside
     * markup already written.
     */
    private String getTextForServer() {
        String serverText = textInput.getText().toString();
        ArrayList<ReplacedString> builtMentions = new ArrayList<>();

        for (ReplacedString mention : mentions) {
            if (!isDuplicateMention(builtMentions, mention)) {
                serverText = serverText.replace(mention.getFullName(), mention.getMarkup());
                builtMentions.add(mention);
            }
        }

        return serverText;
    }

    /**
     * Compares users with User.equals on each recorded mention.
     */
    public boolean hasMention(User u) {
        for (ReplacedString mention : mentions) {
            if (ReplacedString.getUser(mention).equals(u)) {
                return true;
            }
        }
        return false;
    }

    public void focusInput() {
        textInput.requestFocus();
    }

    /**
     * A null uri still clears the stored image, shows a toast and returns false; otherwise the
     * image is loaded into the attach button as a preview.
     */
    public boolean setAttachedImage(Uri imageUri) {
        this.attachedImageUri = imageUri;
        if (imageUri == null) {
            Toast.makeText(getContext().getApplicationContext(), "Unable to attach image", Toast.LENGTH_LONG).show();
            updateSendButton();
            return false;
        }

        Glide.with(attachImageButton.getContext())
                .load(imageUri)
                .into(attachImageButton);
        updateSendButton();
        return true;
    }

    /**
     * The selection callback captures token, so a chosen user replaces the text range that
     * produced this request.
     */
    public void showSuggestions(List<User> suggestions, SearchToken token) {
        if (suggestions.size() == 0 || textInput.length() == 0) {
            hideSuggestions();
        } else {
            suggestionList.setVisibility(VISIBLE);
            suggestionAdapter.setSuggestions(suggestions, user -> onUserSuggestionSelected(token, user));
        }
    }

    public CommentTextView getCommentTextView() {
        return textInput;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending search task so nothing is posted to a detached view.
        cancelTimer();
    }

    public void setAllowsUserMentions(boolean allowsUserMentions) {
        this.allowsUserMentions = allowsUserMentions;
    }

    /**
     * Passes the state to the text input only; the send button keeps its own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textInput.setEnabled(enabled);
    }

    public void setImageAttachmentListener(OnCommentViewInteractionListener imageAttachmentListener) {
        this.imageAttachmentListener = imageAttachmentListener;
    }

    public void clearAttachedImage() {
        // The uri is cleared before the camera icon is set again, and the send button is
        // re-evaluated without the image.
        attachImageButton.setImageURI(Uri.EMPTY);
        attachImageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_camera_upload));
        attachedImageUri = null;
        updateSendButton();
    }

    /**
     * This represents an at mention inserted in text
     */
    class ReplacedString {
        private String name;
        private User user;

        ReplacedString(String name, User user) {
            this.name = name;
            this.user = user;
        }

        static User getUser(ReplacedString mention) {
            return mention.user;
        }

        static String getName(ReplacedString mention) {
            return mention.name;
        }

        String getFullName() {
            return name;
        }

        /**
         * Builds "@[full name](User:id)" from the user, not from the stored name.
         */
        String getMarkup() {
            return (new StringBuilder()).append("@[")
                    .append(user.getFullName())
                    .append("]").append("(").append("User:")
                    .append(user.getId())
                    .append(")").toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReplacedString other = (ReplacedString) o;
            return Objects.equals(name, other.name);
        }

        @Override
        public int hashCode() {
            if (name != null) {
                return name.hashCode();
            } else {
                return 0;
            }
        }
    }

    @SuppressWarnings("EmptyMethod")
    public interface OnCommentViewInteractionListener {
        void onInputActivated();

        void onAttachClicked();

        void onSendClicked();
    }

}
