package com.renlarex.hipyard.views.commentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of a {@link CommentView}. Besides editing it tells its listeners when the
 * selection moves, when text is pasted, when the keyboard is put away with Back, when a comment is
 * submitted and when the user is typing a name that may be a mention (a {@link SearchToken} to
 * search members for).
 */
public class CommentTextView extends AppCompatEditText {

    /** Hears of a typed phrase to search members for, on the main thread. */
    public interface OnSearchForTokenListener {
        void onSearchForToken(SearchToken token);
    }

    public interface OnSendCommentListener {
        /** The user sent text, with its mentions as markup. */
        void onSendComment(String text);

        /** The user put the keyboard away with Back. */
        void onDismiss();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int start, int end);
    }

    public interface OnPasteListener {
        void onPaste();
    }

    private OnSearchForTokenListener onSearchForTokenListener;
    private OnSendCommentListener onSendCommentListener;
    private OnSelectionChangedListener onSelectionChangedListener;
    private OnPasteListener onPasteListener;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSearchForTokenListener(@Nullable OnSearchForTokenListener listener) {
        this.onSearchForTokenListener = listener;
    }

    public void setOnSendCommentListener(@Nullable OnSendCommentListener listener) {
        this.onSendCommentListener = listener;
    }

    public void setOnSelectionChangedListener(@Nullable OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    public void setOnPasteListener(@Nullable OnPasteListener listener) {
        this.onPasteListener = listener;
    }

    /** Hands text, ready for the server, to the send listener. */
    public void submitText(String text) {
        if (onSendCommentListener != null) {
            onSendCommentListener.onSendComment(text);
        }
    }

    /**
     * Asks the search listener for members matching token. Safe from any thread: the listener is
     * called on the main thread, while this view is attached.
     */
    public void requestSuggestions(final SearchToken token) {
        post(() -> {
            if (onSearchForTokenListener != null) {
                onSearchForTokenListener.onSearchForToken(token);
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the constructor, before the listener can be set.
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && onPasteListener != null) {
            onPasteListener.onPaste();
        }
        return handled;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onSendCommentListener != null) {
            onSendCommentListener.onDismiss();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
