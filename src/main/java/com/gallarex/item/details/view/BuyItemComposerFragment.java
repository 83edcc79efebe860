/*
 * Fragment that shows one Item taken from its arguments, lets the user type a message, and leaves
 * sending to a BuyItemComposerFragmentPresenter. createIntent packs the Item under "argItem" and
 * opens it through SingleFragmentWithToolBarActivity; onViewCreated reads it back, builds and
 * injects the presenter, wires the text watcher and toolbar, then attaches the view. The presenter
 * drives the screen back through the BuyItemComposerFragmentView callbacks, and finishWithResult
 * returns a Comment and a confirmation string to the calling activity, which reads them with
 * getResultComment and getResultConfirmationMessage.
 */
package com.gallarex.item.details.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentWithToolBarActivity;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.item.ItemFormatter;
import com.gallarex.image.GlideApp;
import com.gallarex.item.details.presenter.BuyItemComposerFragmentPresenter;
import com.gallarex.model.Comment;
import com.gallarex.model.Item;
import com.gallarex.util.StatusBarUtil;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;
import com.gallarex.view.ViewHelper;

/**
 * The view for composing a message to buy an Item.
 */
public class BuyItemComposerFragment extends ButterKnifeFragment implements BuyItemComposerFragmentView {

    /**
     * Assigned by BuyItemComposerFragment_ViewBinding from the inflated layout and set to null by
     * its unbind, so these widgets are usable only while the view exists.
     */
    @BindView(R.id.fragment_buy_item_composer_message_edittext)
    EditText messageEditText;

    @BindView(R.id.gallarex_action_bar)
    Toolbar toolbar;

    @BindView(R.id.fragment_buy_item_composer_to_title)
    TextView messageToText;

    @BindView(R.id.fragment_buy_item_composer_item_image)
    ImageView itemImageView;

    @BindView(R.id.fragment_buy_item_composer_item_title)
    TextView itemTitleText;

    @BindView(R.id.fragment_buy_item_composer_item_asking)
    TextView itemSubtitleText;

    /**
     * Created anew in every onViewCreated; onSaveInstanceState and onDestroyView use it directly
     * and so rely on onViewCreated having run first.
     */
    private BuyItemComposerFragmentPresenter presenter;

    /**
     * The "argItem" key must match the one read in onViewCreated, and the Item travels as a
     * Parcelable.
     */
    public static Intent createIntent(final Context context, final Item item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("argItem", item);
        return SingleFragmentWithToolBarActivity.createFragmentIntent(context, BuyItemComposerFragment.class, bundle);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the send action
        // never appears in the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,final MenuInflater inflater) {
        inflater.inflate(R.menu.actionbar_buy_composer, menu);
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_buy_item_composer, container, false);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while messageEditText is still bound, and the presenter is
        // detached before super.onDestroyView runs.
        ViewHelper.hideKeyboard(messageEditText);
        presenter.detachView();
        super.onDestroyView();
    }

    /**
     * Sends on the keyboard's Done action only when the field holds at least one character, so
     * Done on empty text does nothing here. It returns false in every case, leaving the event
     * unconsumed so the default editor handling still runs.
     */
    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE && v.getText().length() > 0) {
            presenter.onSendClicked();
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        // Only the send item is consumed here; every other menu item falls through to the
        // superclass.
        if (itemId == R.id.menu_buy_composer_send) {
            presenter.onSendClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The presenter adds its own state to outState; that Bundle later comes back to
        // onViewCreated and is passed on to attachView.
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist and be injected before the text watcher can forward changes and
        // before attachView hands it this view.
        presenter = new BuyItemComposerFragmentPresenter((Item) getArguments().getParcelable("argItem"));
        HipYardApplication.getInstance().getApplicationComponent().injectBuyItemComposerFragmentPresenter(presenter);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Every change forwards the whole current text, not only the inserted or removed
                // part.
                presenter.onMessageChanged(s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        StatusBarUtil.setupStatusBar(requireActivity());
        setupToolbar();
        // Attached after the status bar and toolbar are set up, so callbacks from the presenter
        // reach a fully prepared screen.
        presenter.attachView(savedInstanceState, this);
        messageEditText.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public void populateItem(final Item item) {
        // hide title if empty
        if (TextUtils.isEmpty(item.getTitle())) {
            itemTitleText.setVisibility(View.GONE);
        } else {
            itemTitleText.setText(item.getTitle());
        }

        // hide price if not purchasable
        if (item.getCategory().isNotPurchasable()) {
            itemSubtitleText.setVisibility(View.GONE);
        } else {
            itemSubtitleText.setText(ItemFormatter.formatAskingPrice(item));
        }

        // The dimension is truncated to whole pixels and used for both width and height, so
        // findOptimalImageUrl is asked for a square image; with no image group nothing is loaded
        // and the view keeps its layout content.
        int thumbnailSize = (int) getResources().getDimension(R.dimen.image_item_thumbnail_size);
        if (item.getImageGroup() != null) {
            GlideApp.with(this)
                    .load(Uri.parse(item.getImageGroup().findOptimalImageUrl(thumbnailSize, thumbnailSize)))
                    .placeholder(R.drawable.ic_image_placeholder_small)
                    .into(itemImageView);
        }
    }

    @Override
    public void setMessageHint(final int message) {
        messageEditText.setHint(message);
    }

    @Override
    public void requestMessageFocus() {
        // Posted to the view's message queue, so focusing and opening the keyboard run later on
        // the main thread instead of inside the caller.
        getView().post(this::focusMessageField);
    }

    @Override
    public void showProgress(boolean show) {
        HipyardProgressDialogFragment progressDialogFragment;
        if (show) {
            // Each true call shows a new dialog under the tag "progressDialog", the tag the hide
            // branch uses to find it again.
            progressDialogFragment = HipyardProgressDialogFragment.newInstance(R.string.conversations_sending_message);
            progressDialogFragment.show(getChildFragmentManager(), "progressDialog");
        } else {
            progressDialogFragment = (HipyardProgressDialogFragment) getChildFragmentManager().findFragmentByTag("progressDialog");
            if (progressDialogFragment != null) {
                // dismissAllowingStateLoss lets hiding succeed even after the state has been
                // saved, where a plain dismiss would throw.
                progressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void showError() {
        Toast.makeText(requireActivity(), R.string.error_generic_unknown, Toast.LENGTH_SHORT).show();
    }

    private void focusMessageField() {
        // The field is made focusable in touch mode first so requestFocusFromTouch can take focus
        // before the keyboard is shown.
        messageEditText.setFocusableInTouchMode(true);
        messageEditText.requestFocusFromTouch();
        ViewHelper.showKeyboard(messageEditText);
    }

    private void setupToolbar() {
        // The casts require the host activity to be a BaseActivity; the toolbar becomes its
        // support action bar with the dismiss icon and no title.
        toolbar.setNavigationIcon(R.drawable.ic_dismiss_grey);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void setRecipientName(String recipient) {
        // The recipient fills the placeholder of the global_to string resource.
        messageToText.setText(getString(R.string.global_to, recipient));
    }

    /**
     * Reads an extra written by finishWithResult; the key strings here and there must stay
     * identical, as must the one in getResultComment.
     */
    public static String getResultConfirmationMessage(Intent data) {
        return data.getStringExtra("resultConfirmationMessage");
    }

    public static Comment getResultComment(Intent data) {
        return (Comment)data.getSerializableExtra("resultComment");
    }

    @Override
    public void finishWithResult(Comment comment,
                                 int titleResId,
                                 int resultMessageResId,
                                 String sellerName) {
        // Both strings are joined by one space: if titleResId resolves to "Done" and
        // resultMessageResId to "Message sent to %s" with sellerName "Seller", the result is "Done
        // Message sent to Seller".
        String confirmationMessage = getString(titleResId) + " " + getString(resultMessageResId, sellerName);

        ViewHelper.hideKeyboard(getView());
        Intent result = new Intent();
        result.putExtra("resultComment", comment);
        result.putExtra("resultConfirmationMessage", confirmationMessage);
        // The result carries RESULT_OK and both extras, then the hosting activity is finished,
        // which closes this screen.
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
