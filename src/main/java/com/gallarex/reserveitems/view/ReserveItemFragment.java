/*
 * Lets the user reserve an item for a buyer or mark it as sold. The item, an optional buyer and
 * two mode flags come from the arguments; onAttach reads them and builds a ReserveItemPresenter,
 * and onViewCreated attaches that presenter, so onAttach must run before the view exists. User
 * actions (choosing a buyer, scheduling a meetup, typing a price, saving, unreserving) go to the
 * presenter, and the buyer and meetup screens report back through onActivityResult. The presenter
 * drives the screen through the ReserveItemView methods, and several of those pass straight on to
 * the host through ReserveItemFragmentCallBack. The buyer and meetup fields hold the pending
 * choices that onSaveClicked submits.
 */
package com.gallarex.reserveitems.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.member.UserStore;
import com.google.android.material.textfield.TextInputLayout;
import com.gallarex.image.GlideApp;
import com.gallarex.item.choosebuyer.view.ChooseBuyerActivity;
import com.gallarex.meetup.view.ScheduleMeetupActivity;
import com.gallarex.model.ImageGroup;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.User;
import com.gallarex.reserveitems.ReserveItemPresenter;
import com.gallarex.view.BaseActivity;
import com.gallarex.view.ButterKnifeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class ReserveItemFragment extends ButterKnifeFragment implements ReserveItemView {

    /**
     * Argument keys that newInstance writes and onAttach reads back; BUYER is present only when a
     * buyer was passed in.
     */
    public static final String RESERVE_ITEM = "reserve_item";
    public static final String CHANGE_BUYER = "change_buyer";
    public static final String BUYER = "buyer";
    public static final String MARKASSOLD_OR_RESERVE = "markassold_or_reserve";
    /**
     * Request codes that tell the two result kinds apart in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_BUYER = 22;
    /**
     * showProgressDialog finds an open dialog by this tag, so repeated show calls never stack
     * dialogs.
     */
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    private static final int REQUEST_SCHEDULE_MEETUP = 200;

    /**
     * The pending meetup, set by the meetup screen's result or by updateMeetup; it is submitted on
     * save and cleared when the buyer is cleared.
     */
    private Date meetupTime;
    private String meetupPlace;
    /**
     * Only updateMeetup sets this; a meetup result passes the current value back in, so the
     * reminder survives a new time or place.
     */
    private Integer meetupReminder;

    /**
     * Index into the unreserve reasons list, or -1 for none; it is kept between dialog openings so
     * the list reopens with the last pick, and cancelling resets it.
     */
    private int selectedReason = -1;
    private Item item;
    /**
     * The buyer to submit. It comes from the arguments, the item's transaction or sole interested
     * user, or the picker's result, and it becomes null when cleared.
     */
    private User buyer;
    /**
     * When false, tapping the buyer field opens nothing and the clear button stays hidden.
     */
    private boolean changeBuyer;
    /**
     * Switches the save button to the mark-as-sold label and goes to the presenter both at
     * construction and on each submit.
     */
    private boolean markAsSoldOrReserve;
    /**
     * Set only when the host implements the interface; the relay methods call it directly, so the
     * host must implement it.
     */
    ReserveItemFragmentCallBack callback;

    @BindView(R.id.reserve_item_buyer)
    TextInputLayout mBuyerView;
    @BindView(R.id.reserve_items_price)
    TextInputLayout mPriceView;
    @BindView(R.id.btn_clear_buyer)
    View buyerClearButton;
    @BindView(R.id.reserve_item_save_button)
    Button mSaveButton;
    @BindView(R.id.reserve_item_unreserve_button)
    Button mUnreserveButton;
    @BindView(R.id.reserve_item_buyer_avatar)
    ImageView mBuyerAvatar;
    @BindView(R.id.reserve_item_title)
    TextView mReserveItemTitle;
    @BindView(R.id.reserve_item_item_icon)
    ImageView mReserveItemIcon;
    @BindView(R.id.schedule_meetup_area)
    RelativeLayout mScheduleMeetupArea;
    @BindView(R.id.transaction_group_meetup)
    CardView mTransactionMeetup;
    @BindView(R.id.schedule_meetup)
    TextView mScheduleMeetupTxt;
    @BindView(R.id.meetup_month)
    TextView mTextViewMeetupMonth;
    @BindView(R.id.meetup_day)
    TextView mTextViewMeetupDay;
    @BindView(R.id.meetup_time)
    TextView mTextViewMeetupTime;
    @BindView(R.id.meetup_place)
    TextView mTextViewMeetupPlace;

    /**
     * Created in onAttach, attached in onViewCreated and detached in onDestroyView.
     */
    private ReserveItemPresenter presenter;

    public ReserveItemFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reserve_item, container, false);
    }

    @Override
    public void onViewBound(View root, Bundle savedInstanceState) {
        super.onViewBound(root, savedInstanceState);
    }

    /**
     * Opens the buyer picker only when changing the buyer is allowed and the item has a community;
     * otherwise the tap does nothing. The result arrives in onActivityResult under
     * REQUEST_CHOOSE_BUYER.
     */
    @OnClick(R.id.reserve_item_buyer)
    void chooseBuyer() {
        if (changeBuyer && item.getCommunityId() != null) {
            startActivityForResult(ChooseBuyerActivity.createIntent(requireActivity(), item.getCommunityId(), item.getIdentifier()), REQUEST_CHOOSE_BUYER);
        }
    }

    @Override
    public void showBuyerMessage(String name) {
        callback.onBuyerSelected(name);
    }

    @Override
    public void showPriceError(boolean show) {
        if (show) {
            mPriceView.setErrorEnabled(true);
            mPriceView.setError(getString(R.string.add_item_error_missing_price));
        } else {
            mPriceView.setErrorEnabled(false);
            mPriceView.setError(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves every field as it was.
        switch (requestCode) {
            case REQUEST_CHOOSE_BUYER:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the buyer as three string extras. A missing user_id
                    // counts as no selection: it clears the local buyer but leaves the field text
                    // and the presenter untouched.
                    final String userId = data.getStringExtra("user_id");
                    final String name = data.getStringExtra("user_name");
                    final String thumbnail = data.getStringExtra("user_thumbnail");

                    if (userId != null) {
                        buyer = new User(userId, name, thumbnail);
                        showBuyer(name, thumbnail);
                        // Keeps the presenter's buyer in step with the one shown.
                        presenter.setBuyerId(userId);
                    } else {
                        buyer = null;
                        Timber.w("No buyer selected from ChooseBuyerActivity");
                    }
                }
                break;
            case REQUEST_SCHEDULE_MEETUP:
                if (resultCode == Activity.RESULT_OK) {
                    // The time arrives as a serialized Date. The stored reminder is passed back
                    // because this result carries none.
                    meetupTime = (Date) data.getSerializableExtra("meetupTime");
                    meetupPlace = data.getStringExtra("meetupPlace");
                    updateMeetup(meetupTime, meetupPlace, meetupReminder);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReserveItemFragmentCallBack) {
            callback = (ReserveItemFragmentCallBack) context;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            item = bundle.getParcelable(RESERVE_ITEM);
            changeBuyer = bundle.getBoolean(CHANGE_BUYER);
            markAsSoldOrReserve = bundle.getBoolean(MARKASSOLD_OR_RESERVE);
            // An explicit buyer argument wins. Otherwise a buyer is inferred only when the current
            // user is the seller: first from the transaction, else from the interested users if
            // there is exactly one. Example: no transaction and two interested users leave buyer
            // null.
            if (bundle.containsKey(BUYER)) {
                buyer = (User) bundle.getSerializable(BUYER);
            } else {
                User currentUser = UserStore.getInstance().getUser();
                if (item.getUser().equals(currentUser)) {
                    // If we are the seller we might know the buyer
                    Transaction transaction = item.getTransaction();
                    if (transaction != null) {
                        // We have a transaction, use the buyer from it if available
                        buyer = transaction.buyer;
                    } else if (item.getInterestedUsers().size() == 1){
                        // No transaction, but only one possible buyer so use that
                        buyer = item.getInterestedUsers().get(0);
                    }
                }
            }
        }
        // The presenter takes the resolved buyer at construction. Its dependencies are then
        // injected from the application component, before any other call reaches it.
        presenter = new ReserveItemPresenter(item, buyer, markAsSoldOrReserve);
        HipYardApplication.getInstance().getApplicationComponent().injectReserveItemPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(savedInstanceState, this);
        presenter.updateTitle();
        setupClickListeners();
        setupTextWatchers();
        if (buyer != null) {
            // Populate view with buyer data if it exists
            showBuyer(buyer.fullName, buyer.getAvatarUrl(getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size_small)));
        } else {
            buyerClearButton.setVisibility(View.GONE);
            mBuyerAvatar.setImageResource(R.drawable.ic_person_grey600_18dp);
        }
        // The price shown is the transaction price, else the item's asking price, else empty.
        // Example: an item priced 10 with a transaction priced 8 shows 8.
        String price = "";
        if (item.getTransaction() != null) {
            price = item.getTransaction().price;
        } else if (item.getPrice() != null) {
            price = item.getPrice();
        }
        if (mPriceView.getEditText() != null) {
            mPriceView.getEditText().setText(price);
        }
        mReserveItemTitle.setText(item.getTitle());
        // The same pixel size serves as both width and height, so the image group picks an image
        // for the square icon.
        int reservePlaceSize = (int) getResources().getDimension(R.dimen.meetup_icon_side);

        ImageGroup imageGroup = item.getImageGroup();
        String findOptimalImageUrl = null;
        if (imageGroup != null) {
            findOptimalImageUrl = imageGroup.findOptimalImageUrl(reservePlaceSize, reservePlaceSize);
        }
        // A missing or empty URL loads null, which leaves the placeholder showing.
        GlideApp.with(this).load(!TextUtils.isEmpty(findOptimalImageUrl) ? Uri.parse(findOptimalImageUrl) : null)
                .placeholder(R.drawable.ic_image_placeholder_big).into(mReserveItemIcon);
        // In mark-as-sold mode that label always wins. Otherwise a transaction with status 1 gets
        // the update label, and in any other case the layout's default text stays.
        if(markAsSoldOrReserve){
            mSaveButton.setText(R.string.reserve_item_view_title_mark_as_sold);
        } else {
            //if transaction exist set as UPDATE button text.
            if (item != null && item.getTransaction() != null && item.getTransaction().status == 1) {
                mSaveButton.setText(R.string.title_reserve_screen_update_status);
            }
        }
        presenter.updateMarkAsSoldVisibility();
    }

    @OnClick(R.id.schedule_meetup_area)
    public void scheduleMeetup() {
        if (mBuyerView != null && mBuyerView.getEditText() != null && TextUtils.isEmpty(mBuyerView.getEditText().getText())) {
            BaseActivity.showSnackbar(getView(), getString(R.string.choose_buyer_for_meetup_warning), 0);
        } else {
            TransactionGroup.Meetup meetup = null;
            if (meetupTime != null) {
                meetup = new TransactionGroup.Meetup(meetupTime, meetupPlace);
            }
            startActivityForResult(ScheduleMeetupActivity.createIntent(getContext(), meetup), REQUEST_SCHEDULE_MEETUP);
        }
    }

    @Override
    public void setTitle(int stringId) {
        Activity activity = getActivity();

        if (activity == null) {
            Timber.w("Activity is null, cannot set title (resId=%d)", stringId);
            return;
        }
        activity.setTitle(getString(stringId));
    }

    /**
     * Making the buyer field non-focusable means a tap triggers its click listener and opens the
     * picker instead of editing text. The price field accepts decimal numbers.
     */
    private void setupClickListeners() {
        if (mBuyerView != null && mBuyerView.getEditText() != null) {
            mBuyerView.getEditText().setOnClickListener(this::onBuyerFieldClicked);
        }
        if (mPriceView != null && mPriceView.getEditText() != null) {
            mPriceView.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        mSaveButton.setOnClickListener(this::onSaveClicked);
        mUnreserveButton.setOnClickListener(this::onUnreserveClicked);
        if (mBuyerView != null && mBuyerView.getEditText() != null) {
            mBuyerView.getEditText().setFocusable(false);
        }
    }

    @Override
    public void showError(String errorMessage) {
        callback.displayMessage(errorMessage);
    }


    @Override
    public void showSaveResult(int resId, boolean popBackStack) {
        mSaveButton.setEnabled(true);
        callback.showSaveMessage(getString(resId), popBackStack);
    }

    @Override
    public void updateMeetup(Date meetupTime, String meetupPlace, Integer meetupReminder) {
        this.meetupTime = meetupTime;
        this.meetupPlace = meetupPlace;
        this.meetupReminder = meetupReminder;
        String month = "";
        String day = "";
        String time = "";
        if (meetupTime != null) {
            month = new SimpleDateFormat("MMM", Locale.getDefault()).format(meetupTime);
            day = new SimpleDateFormat("d", Locale.getDefault()).format(meetupTime);
            time = new SimpleDateFormat("EEEE 'at' h:mm a", Locale.getDefault()).format(meetupTime);
            mScheduleMeetupTxt.setVisibility(View.GONE);
            mTransactionMeetup.setVisibility(View.VISIBLE);
        } else {
            mScheduleMeetupTxt.setVisibility(View.VISIBLE);
            mTransactionMeetup.setVisibility(View.GONE);
        }
        mTextViewMeetupMonth.setText(month);
        mTextViewMeetupDay.setText(day);
        mTextViewMeetupTime.setText(time);
        // An empty place hides the place row; each branch sets its own text colour.
        if (!TextUtils.isEmpty(meetupPlace)) {
            mTextViewMeetupPlace.setText(meetupPlace);
            mTextViewMeetupPlace.setTextColor(ContextCompat.getColor(getContext(), R.color.secondaryText));
            mTextViewMeetupPlace.setVisibility(View.VISIBLE);
        } else {
            mTextViewMeetupPlace.setVisibility(View.GONE);
            mTextViewMeetupPlace.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_primary));
        }
    }

    @Override
    public void onTransactionUpdated(Transaction transaction, boolean itemCreation) {
        callback.notifyTransactionUpdated(transaction, itemCreation);
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        HipyardProgressDialogFragment progressDialogFragment = (HipyardProgressDialogFragment) getChildFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (isShow && progressDialogFragment == null) {
            HipyardProgressDialogFragment.newInstance(R.string.inprocessing).show(getChildFragmentManager(), PROGRESS_DIALOG_TAG);
        } else if (!isShow && progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void setupTextWatchers() {
        if (mPriceView != null && mPriceView.getEditText() != null) {
            // Each change sends the whole current price text to the presenter.
            mPriceView.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    presenter.onPriceChanged(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // When the buyer may be changed, the clear button shows only while the buyer field has
        // text. Otherwise the button stays hidden and the field's background is set to colour 0,
        // which is fully transparent.
        if (isChangeBuyerAllowed()) {
            buyerClearButton.setVisibility(View.VISIBLE);
            buyerClearButton.setOnClickListener(this::onClearBuyerClicked);
            if (mBuyerView != null && mBuyerView.getEditText() != null) {
                mBuyerView.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        buyerClearButton.setVisibility(
                                isChangeBuyerAllowed() && !TextUtils.isEmpty(mBuyerView.getEditText().getText())
                                        ? View.VISIBLE
                                        : View.GONE);
                    }
                });
            } else {
                Timber.w("Buyer EditText should not be null when setting up text change listener for clearing buyer");
            }
        } else {
            buyerClearButton.setVisibility(View.GONE);
            if (mBuyerView != null && mBuyerView.getEditText() != null) {
                mBuyerView.getEditText().setBackgroundColor(0);
                mBuyerView.getEditText().clearFocus();
            } else {
                Timber.w("Buyer EditText should not be null when disabling clear buyer option");
            }
        }
    }

    private void onBuyerFieldClicked(View v) {
        chooseBuyer();
    }

    /**
     * Hides the keyboard and reads the price text. The save button is disabled only when the
     * presenter accepts the submission by returning true, and showSaveResult enables it again.
     * With no activity the tap does nothing.
     */
    private void onSaveClicked(View v) {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity
                .INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            String price = mPriceView.getEditText() != null ? mPriceView.getEditText().getText().toString() : null;
            if (presenter.submitReservation(item, buyer, price, markAsSoldOrReserve, meetupTime, meetupPlace, meetupReminder)) {
                mSaveButton.setEnabled(false);
            }
        }
    }

    /**
     * Resets the reason so the list opens with nothing picked next time.
     */
    private void onCancelUnreserveClicked(DialogInterface dialog, int which) {
        selectedReason = -1;
        dialog.dismiss();
    }

    /**
     * The three reasons are listed in the order shown, and selectedReason holds an index into
     * them. Each time the dialog is shown, OK starts disabled, and onReasonSelected enables it
     * once a reason is tapped.
     */
    private void onUnreserveClicked(View v) {
        if (getContext() == null) {
            return;
        }
        final String[] reasons = {getContext().getString(R.string
            .unreserve_item_no_interest), getContext().getString(R
            .string.unreserve_item_no_show), getContext().getString(R.string
            .item_delete_reason_other)};
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Dismiss an opened keyboard to see the dialog
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        final Dialog dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.unreserve_item_dialog_title)
            .setSingleChoiceItems(reasons, selectedReason, this::onReasonSelected)
            .setNegativeButton(R.string.button_cancel, this::onCancelUnreserveClicked)
            .setPositiveButton(R.string.button_ok, (d, w) -> onUnreserveConfirmed(reasons, d, w))
            .create();

        dialog.setOnShowListener((d) -> ((AlertDialog) d).getButton(DialogInterface
            .BUTTON_POSITIVE).setEnabled(false));

        dialog.show();
    }

    /**
     * Disables the unreserve button so the request is not sent twice, and sends the reason's text
     * rather than its index.
     */
    private void onUnreserveConfirmed(String[] reasons, DialogInterface d, int w) {
        mUnreserveButton.setEnabled(false);
        presenter.cancelReservation(item, reasons[selectedReason]);
    }

    /**
     * Clears the field text, the local buyer and the avatar. It also empties the meetup through
     * updateMeetup, which hides the card so no meetup is submitted.
     */
    private void onClearBuyerClicked(View v) {
        if (mBuyerView != null && mBuyerView.getEditText() != null) {
            mBuyerView.getEditText().setText(null);
            buyer = null;
            mBuyerAvatar.setImageResource(R.drawable.ic_person_grey600_18dp);
            mBuyerAvatar.invalidate();
            updateMeetup(null, null, null);
        } else {
            Timber.w("Buyer EditText should not be null when clearing buyer");
        }
    }

    /**
     * The avatar is reloaded only for a non-empty URL; otherwise the previous image stays.
     */
    private void showBuyer(String name, String thumbnailUrl) {
        mBuyerView.setHint(getString(R.string.item_status_label_choose_buyer));
        mBuyerView.getEditText().setText(name);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Uri uri = Uri.parse(thumbnailUrl);
            GlideApp.with(this).load(uri).optionalCircleCrop().into(mBuyerAvatar);
        }
        buyerClearButton.setVisibility(isChangeBuyerAllowed() ? View.VISIBLE : View.GONE);
    }

    private boolean isChangeBuyerAllowed() {
        return changeBuyer;
    }

    @Override
    public void setUnreserveVisible(boolean isVisible) {
        mUnreserveButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes no buyer, so onAttach tries to infer one from the item.
     */
    public static ReserveItemFragment newInstanceForItem(Item item, boolean changeBuyer, boolean isItemSold) {
        return newInstance(item, null, changeBuyer, isItemSold);
    }

    /**
     * The BUYER key is left out when buyer is null; its absence is what makes onAttach infer the
     * buyer.
     */
    public static ReserveItemFragment newInstance(Item item, User buyer, boolean changeBuyer, boolean isItemSold) {
        ReserveItemFragment fragment = new ReserveItemFragment();

        Bundle args = new Bundle();
        args.putParcelable(RESERVE_ITEM, item);
        args.putBoolean(CHANGE_BUYER, changeBuyer);
        args.putBoolean(MARKASSOLD_OR_RESERVE, isItemSold);
        if (buyer != null) {
            args.putSerializable(BUYER, buyer);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * which is the index of the tapped reason; OK is enabled only for an index of 0 or more.
     */
    private void onReasonSelected(DialogInterface dialog, int which) {
        selectedReason = which;
        AlertDialog alertDialog = ((AlertDialog) dialog);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(which >= 0);
    }

    /**
     * Implemented by the host activity to receive save and error messages, the chosen buyer's name
     * and transaction updates.
     */
    public interface ReserveItemFragmentCallBack {
        void showSaveMessage(String message, boolean popBackStack);

        void displayMessage(String message);

        void onBuyerSelected(String name);

        void notifyTransactionUpdated(Transaction transaction, boolean itemCreation);
    }
}
