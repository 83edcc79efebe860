/*
 * Keeps the draft in message, restores it from saved state in attachView and saves it again in
 * saveState. onSendClicked sends at most once: the sending and sent flags block repeats. On
 * success it hands the server's comment and the sent-confirmation texts to the view to finish.
 * detachView records a cancel only when nothing was sent and no send is in flight.
 */
package com.gallarex.item.details.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarex.hipyard.R;
import com.gallarex.analytics.EventTracker;
import com.gallarex.api.GallaRexApi;
import com.gallarex.arch.BasePresenter;
import com.gallarex.item.details.view.BuyItemComposerFragmentView;
import com.gallarex.model.Comment;
import com.gallarex.model.Item;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The "I'm interested" message to an item's seller: the user writes it (or sends the default),
 * the server records the interest with the message as a comment, and the screen returns that
 * comment to the item.
 */
public class BuyItemComposerFragmentPresenter extends BasePresenter<BuyItemComposerFragmentView> {

    /**
     * Key of the draft message in the saved-state bundle.
     */
    private static final String STATE_MESSAGE = "buyComposerMessage";

    GallaRexApi api;

    EventBus eventBus;

    EventTracker eventTracker;

    private final Item item;
    /**
     * Never null: it starts empty, and onMessageChanged turns null into "".
     */
    private String message = "";
    /**
     * sending is true while the request runs. sent becomes true on success and stays true.
     * Together they block a second send and stop detachView from tracking a cancel.
     */
    private boolean sending;
    private boolean sent;

    public BuyItemComposerFragmentPresenter(Item item) {
        this.item = item;
    }

    @Override
    public void attachView(Bundle savedInstanceState, BuyItemComposerFragmentView view) {
        super.attachView(savedInstanceState, view);
        if (savedInstanceState != null) {
            // The default argument keeps the current draft when the bundle has no saved message.
            message = savedInstanceState.getString(STATE_MESSAGE, message);
        }
        view.populateItem(item);
        view.setRecipientName(item.getUser() != null ? item.getUser().getFirstName() : "");
        view.setMessageHint(R.string.buy_composer_message_hint);
        view.requestMessageFocus();
    }

    @Override
    public void detachView() {
        // Closing while a send is in flight, or after one succeeded, is not counted as a cancel.
        if (!sent && !sending) {
            eventTracker.trackCancelMessageAction();
        }
        super.detachView();
    }

    public void onMessageChanged(String message) {
        this.message = message == null ? "" : message;
    }

    /** Sends the message written, or the default one when the box is empty. */
    public void onSendClicked() {
        if (sending || sent) {
            return;
        }
        sending = true;
        // Trims the draft first, so a draft of only spaces, such as "   ", sends the default
        // message.
        String body = TextUtils.isEmpty(message.trim())
                ? getDefaultMessage() : message.trim();
        eventTracker.trackMessageAction();
        getView().showProgress(true);
        addDisposable(api.signalInterest(item.getCommunityId(), item.getIdentifier(), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The flags are updated before the view check, so a response that arrives
                    // after detach still blocks another send.
                    sending = false;
                    sent = true;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showProgress(false);
                    Comment comment = response.getComment();
                    String sellerName = item.getUser() != null ? item.getUser().getFirstName() : "";
                    getView().finishWithResult(comment, R.string.buy_composer_sent_title,
                            R.string.buy_composer_sent_message, sellerName);
                }, error -> {
                    // On failure only sending is cleared, so the user can try again.
                    sending = false;
                    if (isViewAttached()) {
                        getView().showProgress(false);
                        getView().showError();
                    }
                }));
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        state.putString(STATE_MESSAGE, message);
    }

    private String getDefaultMessage() {
        // Reads the string through the application instance, since the presenter holds no context
        // of its own.
        return com.renlarex.hipyard.HipYardApplication.getInstance().getString(R.string.buy_composer_default_message);
    }
}
