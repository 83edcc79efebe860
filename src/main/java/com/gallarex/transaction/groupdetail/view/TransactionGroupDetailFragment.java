/*
 * Shows one transaction group as a list of item rows with a total price and a mark-sold button,
 * and acts as the passive view for TransactionGroupPresenter. onCreate builds the presenter from
 * the fragment arguments and injects it, onViewCreated hands it this view, onResume refreshes it,
 * and onDestroyView detaches it before the bound views are released. User actions (toolbar menu,
 * popup entries, swipes, dialog buttons, the mark-sold button) are forwarded to the presenter,
 * which calls back through the TransactionGroupView methods to update the adapter, dialogs and
 * navigation. An action mode switches the adapter into editing, hides the payment details and
 * blocks swipe-to-delete while it is open.
 */
package com.gallarex.transaction.groupdetail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.dialogfragment.HipyardProgressDialogFragment;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.gallarex.meetup.view.ScheduleMeetupActivity;
import com.gallarex.model.Item;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.TransactionReceipt;
import com.gallarex.model.User;
import com.gallarex.profile.view.UserProfileActivity;
import com.gallarex.transaction.groupdetail.presenter.TransactionGroupPresenter;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.gallarex.util.DeviceUtil;
import com.gallarex.view.BaseActivity;

import java.util.Date;
import java.util.List;

/**
 * The same instance serves as the adapter's header and item listener, as the ActionMode.Callback
 * passed to startActionMode and as the toolbar menu listener, so all of these callbacks share the
 * fields below.
 */
public class TransactionGroupDetailFragment extends Fragment implements TransactionGroupView, TransactionGroupAdapter.OnHeaderClickListener, TransactionGroupAdapter.OnItemClickListener, ActionMode.Callback, Toolbar.OnMenuItemClickListener {
    /**
     * The popup ids also serve as the order values, so the entries appear as meetup (0), edit
     * items (1), cancel (2); ACTION_MODE_SAVE is the id onActionItemClicked checks to save cart
     * changes.
     */
    private static final int POPUP_MENU_ITEM_MEETUP = 0;
    private static final int POPUP_MENU_ITEM_EDIT_ITEMS = 1;
    private static final int POPUP_MENU_ITEM_CANCEL_TRANSACTION = 2;
    private static final int ACTION_MODE_SAVE = 9;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.payment_details_total_price)
    TextView paymentDetailsTotalPrice;
    @BindView(R.id.payment_details)
    View paymentDetails;
    @BindView(R.id.mark_items_cart_sold)
    Button markItemsCartSold;
    /**
     * Returned by ButterKnife.bind in onCreateView; unbind in onDestroyView nulls the bound view
     * fields, so no view field may be used after that.
     */
    private Unbinder unbinder;

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode, and used as the edit-mode
     * flag by the swipe callback, long clicks and back presses.
     */
    private ActionMode actionMode;
    private TransactionGroupAdapter adapter;
    private TransactionGroupPresenter presenter;

    /**
     * Taken from the group in setupTransactionList or set by setUser, which also pushes it to the
     * adapter.
     */
    private User user;
    /**
     * -1 means no reason chosen; the value survives between dialog openings and is used as the
     * preselected choice, and only cancelling the seller dialog resets it to -1.
     */
    private int selectedReasonIndex = -1;

    /**
     * Packs the arguments under the keys onCreate reads back; the mode is normalised there, not
     * here.
     */
    public static TransactionGroupDetailFragment newInstance(String mode, String transactionGroupId, TransactionGroup transactionGroup) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("transaction_group_id", transactionGroupId);
        bundle.putParcelable("transaction_group", transactionGroup);

        TransactionGroupDetailFragment fragment = new TransactionGroupDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupToolbar(String title) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable upArrow = AppCompatResources.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
        upArrow.mutate().setTint(
                ContextCompat.getColor(getContext(), R.color.primaryText));

        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(view -> onNavigateBack(view));
        // The edit action inflated here is also the anchor that showPopupMenu looks up by id.
        toolbar.inflateMenu(R.menu.menu_transaction_group);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(R.string.title_group_transaction);
        toolbar.setTitleTextAppearance(getContext(), R.style.TextAppearance_Toolbar);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Adds the Save entry whose id onActionItemClicked matches.
        menu.add(Menu.NONE, ACTION_MODE_SAVE, Menu.NONE, R.string.global_save);
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            presenter.onEditClicked();
            return true;
        }
        // Any other id goes to the fragment's default options handling, which this class does not
        // override.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached while the bound views still exist; unbind then clears them.
        presenter.detachView();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showLoadingDialog(boolean show) {
        // An existing loading dialog under the same tag is dismissed first so repeated calls do
        // not stack dialogs; dismissAllowingStateLoss avoids an exception when state has already
        // been saved.
        HipyardProgressDialogFragment fragment =
                (HipyardProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog_loading");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        if (show) {
            HipyardProgressDialogFragment
                    .newInstance(R.string.loading)
                    .show(getActivity().getSupportFragmentManager(), "dialog_loading");
        }
    }

    @Override
    public void setMarkSoldText(String text) {
        markItemsCartSold.setText(text);
    }

    @Override
    public void onItemUpdated(Item item) {
        adapter.updateItem(item);
    }

    @Override
    public void showPopupMenu(boolean cancelTransactionEnabled, int label) {
        // Anchors the popup to the toolbar's edit action view, found in the activity's view
        // hierarchy.
        View view = getActivity().findViewById(R.id.action_edit);
        PopupMenu popup = new PopupMenu(getActivity(), view);

        // The first entry, titled with the label resource id from the presenter, is added only
        // when cancelTransactionEnabled is true; the other two are always added.
        if (cancelTransactionEnabled) {
            popup.getMenu().add(Menu.NONE, POPUP_MENU_ITEM_MEETUP, POPUP_MENU_ITEM_MEETUP, label);
        }

        popup.getMenu().add(Menu.NONE, POPUP_MENU_ITEM_EDIT_ITEMS, POPUP_MENU_ITEM_EDIT_ITEMS, R.string.transactions_menu_edit_items);
        // Added with a null title and then titled below with a span, so the cancel entry is drawn
        // in red.
        popup.getMenu().add(Menu.NONE, POPUP_MENU_ITEM_CANCEL_TRANSACTION, POPUP_MENU_ITEM_CANCEL_TRANSACTION, null);

        MenuItem cancelItem = popup.getMenu().findItem(POPUP_MENU_ITEM_CANCEL_TRANSACTION);
        SpannableString spannableString = new SpannableString(getString(R.string.transactions_menu_cancel_transaction));
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red_primary)),
                0,
                spannableString.length(),
                0);
        cancelItem.setTitle(spannableString);

        popup.setOnMenuItemClickListener(menuItem -> onPopupMenuItemClick(menuItem));
        popup.show();
    }

    /**
     * Maps popup ids back to actions; edit items opens the action mode on the toolbar, which turns
     * on editing in onCreateActionMode.
     */
    private boolean onPopupMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case POPUP_MENU_ITEM_MEETUP:
                presenter.onMeetupClicked();
                return true;
            case POPUP_MENU_ITEM_EDIT_ITEMS:
                toolbar.startActionMode(this);
                return true;
            case POPUP_MENU_ITEM_CANCEL_TRANSACTION:
                presenter.onCancelTransactionClicked();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setMarkSoldEnabled(boolean enabled) {
        markItemsCartSold.setEnabled(enabled);
    }

    @Override
    public void showCancelTransactionDialog(String role, Item item) {
        // Buyers get a plain yes/no confirmation and cancel with an empty reason; any other role
        // must pick one of three reasons.
        if (role.equals("buyer")) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.label_cancel_transaction)
                    .setPositiveButton(R.string.button_yes,
                            (dialogInterface, i) -> onEmptyReasonConfirmed(dialogInterface, i))
                    .setNegativeButton(R.string.button_no,
                            (dialogInterface, i) -> onCancelTransactionNo(item, dialogInterface, i))
                    .show();
        } else {
            // Order matters: onReasonConfirmed indexes this array with selectedReasonIndex.
            final String[] reasons = {
                    getContext().getString(R.string.unreserve_item_no_interest),
                    getContext().getString(R.string.unreserve_item_no_show),
                    getContext().getString(R.string.item_delete_reason_other)
            };
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getContext().getString(R.string.cancel_transaction_dialog_title))
                    .setSingleChoiceItems(reasons,
                            selectedReasonIndex,
                            (dialogInterface, i) -> onReasonSelected(dialogInterface, i))
                    .setNegativeButton(R.string.button_cancel,
                            (dialogInterface, i) -> onReasonCancelled(item, dialogInterface, i))
                    .setPositiveButton(R.string.button_ok,
                            (dialogInterface, i) -> onReasonConfirmed(reasons, dialogInterface, i))
                    .create();
            // OK starts disabled so it cannot be pressed before a reason is clicked;
            // onReasonSelected enables it.
            dialog.setOnShowListener((shownDialog) ->
                    ((AlertDialog) shownDialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false));
            dialog.show();
        }
    }

    /**
     * Stores the choice and enables OK for any valid position, e.g. clicking the second reason
     * stores 1.
     */
    private void onReasonSelected(DialogInterface dialogInterface, int position) {
        selectedReasonIndex = position;
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(position >= 0);
    }

    /**
     * Answering no leaves the transaction as is and, when an item was passed, hands it back to
     * restoreItem.
     */
    private void onCancelTransactionNo(Item item, DialogInterface dialogInterface, int i) {
        if (item != null) {
            restoreItem(item);
        }
    }

    /**
     * Buyer path: cancels with an empty reason string.
     */
    private void onEmptyReasonConfirmed(DialogInterface dialogInterface, int i) {
        presenter.cancelTransaction("");
    }

    /**
     * Resets the choice so the next seller dialog opens with nothing preselected.
     */
    private void onReasonCancelled(Item item, DialogInterface dialogInterface, int i) {
        selectedReasonIndex = -1;
        dialogInterface.dismiss();
        if (item != null) {
            restoreItem(item);
        }
    }

    /**
     * Sends the reason text, not its index, e.g. index 2 sends the "other" string.
     */
    private void onReasonConfirmed(String[] reasons, DialogInterface dialogInterface, int i) {
        presenter.cancelTransaction(reasons[selectedReasonIndex]);
    }

    @Override
    public void setHeaderText(String itemsSubtotal) {
        // Posted to the main thread; the text is passed to the adapter as its currency code.
        runOnUiThread(() -> setAdapterTitle(itemsSubtotal));
    }

    @Override
    public void setUser(User user, String role) {
        this.user = user;
        adapter.setUser(user);
    }

    @Override
    public void setTransactions(List items, String headerText) {
        adapter.setItems(items);
    }

    @Override
    public void updateTotalPrice(String totalPrice) {
        // Posted to the main thread so the presenter may call it from another thread.
        runOnUiThread(() -> setTotalPriceText(totalPrice));
    }

    @Override
    public void showGenericError() {
        // getView() is the snackbar's parent, so this needs the fragment's view to exist.
        BaseActivity.showSnackbar(getView(), getString(R.string.error_generic_unknown), 0);
    }

    @Override
    public void setupTransactionList(String role, TransactionGroup transactionGroup, String currencyCode) {
        // The user comes from the group and is null when no group is given.
        user = transactionGroup != null ? transactionGroup.user : null;

        // The adapter is created once and reused, so the role, user and currency code from the
        // first call stay in it.
        if (adapter == null) {
            adapter = new TransactionGroupAdapter(getContext(), role, user, this, this, currencyCode);
        }
        // A meetup is bound only when the group has one.
        if (transactionGroup != null && transactionGroup.meetup != null) {
            adapter.bindMeetup(transactionGroup.meetup);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Swipe-left-to-delete: no drag directions, left swipe only.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT) {
            // Paint and icon are created once per callback and reused on every frame in
            // onChildDraw.
            private Paint paint = new Paint();
            private Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_action_delete);

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // Drag flags are always 0, matching onMove returning false.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                /**
                 * This swipe event has to be disabled for {@link ActionMode}.
                 */
                return ItemTouchHelper.Callback.makeMovementFlags(0, actionMode == null ? ItemTouchHelper.LEFT : 0);
            }

            @Override
            public void onChildDraw(
                    Canvas canvas,
                    RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder,
                    float dX,
                    float dY,
                    int actionState,
                    boolean isCurrentlyActive) {
                super.onChildDraw(
                        canvas,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive);

                // Draw the delete background and icon while a row is being swiped
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder.getAdapterPosition() != -1) {
                    View itemView = viewHolder.itemView;

                    paint.setColor(ContextCompat.getColor(getActivity(), R.color.red_primary));
                    // dX is negative during a left swipe, so the red area runs from the right edge
                    // plus dX to the right edge and grows as the row slides, e.g. dX = -120 on a
                    // row ending at x = 1080 fills 960 to 1080.
                    canvas.drawRect(
                            itemView.getRight() + dX,
                            itemView.getTop(),
                            itemView.getRight(),
                            itemView.getBottom(),
                            paint);

                    // The icon sits 16dp in from the right edge and is centred vertically as top +
                    // (height - iconHeight) / 2, e.g. a 200px row at top 400 with a 48px icon is
                    // drawn at y = 476.
                    canvas.drawBitmap(
                            icon,
                            itemView.getRight() - DeviceUtil.dpToPx(16F) - icon.getWidth(),
                            itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2F,
                            paint);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Only transaction rows react; the item is found by the holder's id rather than by
                // position, and if no item matches the swipe is not passed on.
                if (viewHolder instanceof TransactionGroupAdapter.TransactionViewHolder) {
                    TransactionGroupAdapter.TransactionViewHolder holder = (TransactionGroupAdapter.TransactionViewHolder) viewHolder;
                    Item item = adapter.findItemById(holder.itemId);
                    if (item != null) {
                        presenter.requestItemDelete(item);
                    }
                }
            }
        };
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onTransactionsLoaded(List items, String currencyCode, TransactionGroup.Meetup meetup) {
        // A null list is ignored; otherwise the update runs on the main thread.
        if (items == null) {
            return;
        }
        runOnUiThread(() -> updateTransactions(items, meetup, currencyCode));
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so the fragment's view must exist.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void showDeleteItemDialog(Item item) {
        // Yes deletes through the presenter; No hands the item to restoreItem.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.transaction_confirm_delete_title)
                .setMessage(R.string.transaction_confirm_delete_message)
                .setPositiveButton(R.string.global_yes, (dialog, which) -> onDeleteYesClicked(item, dialog, which))
                .setNegativeButton(R.string.global_no, (dialog, which) -> onDeleteNoClicked(item, dialog, which))
                .show();
    }

    @Override
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onItemDeleteRequested(Item item, boolean toDelete) {
        // toDelete chooses between a full delete request and only removing the item from the cart.
        if (toDelete) {
            presenter.requestItemDelete(item);
        } else {
            presenter.removeItemFromCart(item);
        }
    }

    @Override
    public void showErrorToast(String message) {
        runOnUiThread(() -> showToast(message));
    }

    @Override
    public void restoreItem(Item item) {
        // Hands the item to the adapter's refreshItem; every "no" or cancel branch of the dialogs
        // in this class goes through here.
        adapter.refreshItem(item);
    }

    @Override
    public void openReceipt(TransactionReceipt transactionReceipt) {
        // Opens the receipt with a slide-up transition and then finishes the hosting activity, so
        // back from the receipt does not come here.
        startActivity(TransactionReceiptActivity.createIntent(getContext(), transactionReceipt));

        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        finishActivity();
    }

    @Override
    public void openScheduleMeetup(TransactionGroup.Meetup meetup, User user) {
        // Request code 4 is the one onActivityResult checks before reading the new meetup time and
        // place.
        startActivityForResult(ScheduleMeetupActivity.createIntentForBuyer(
                getContext(),
                meetup,
                user != null ? user.getId() : null), 4);
    }

    @Override
    public void onItemLongClicked() {
        // A long click toggles edit mode: starts the action mode when none is open, otherwise
        // finishes it.
        if (actionMode == null) {
            toolbar.startActionMode(this);
        } else {
            actionMode.finish();
        }
    }

    /**
     * The header callbacks only forward to the presenter.
     */
    @Override
    public void onMeetupClicked() {
        presenter.onMeetupClicked();
    }

    @Override
    public void onProfileClicked() {
        presenter.onProfileClicked();
    }

    @Override
    public void onMessageClicked() {
        presenter.onMessageClicked();
    }

    @Override
    public void showConfirmDialog(String message) {
        // Not cancelable by back or an outside touch, so the user must pick OK or Cancel; only OK
        // reaches the presenter.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.button_ok,
                        (dialogInterface, i) -> onOkClicked(dialogInterface, i))
                .setNegativeButton(R.string.button_cancel,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .show();
    }

    private void onOkClicked(DialogInterface dialogInterface, int i) {
        presenter.onConfirmDialogAccepted();
        dialogInterface.dismiss();
    }

    @Override
    public void openMessages(User user) {
        // Reads user.id directly, so the user must not be null.
        startActivity(MessagesActivity.createIntent(getContext(), user.id, true));
    }

    @Override
    public void openUserProfile(User user) {
        startActivity(UserProfileActivity.createIntent(getContext(), user.id));
    }

    @Override
    public void onItemPriceChanged(Item item) {
        // A price change is handled by opening the item screen for that item's community and
        // identifier.
        startActivity(ItemActivity.createIntentForItemId(
                getContext(),
                item.getCommunityId(),
                item.getIdentifier(),
                -3,
                true));
    }

    /**
     * Sets the currency symbol the rows show their prices in
     */
    private void setAdapterTitle(String subtotalTitle) {
        adapter.setCurrencyCode(subtotalTitle);
    }

    /**
     * Sets the total price text
     */
    private void setTotalPriceText(String totalText) {
        paymentDetailsTotalPrice.setText(totalText);
    }

    /**
     * Show Toast message based on the text
     */
    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the runnable to the main thread
     */
    private void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs after the current message
        // instead of at once.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    private void onNavigateBack(View v) {
        getActivity().onBackPressed();
    }

    /**
     * Runs on the main thread via onTransactionsLoaded; the meetup is bound here even when null,
     * unlike updateMeetup.
     */
    private void updateTransactions(List items, TransactionGroup.Meetup meetup, String currencyCode) {
        adapter.setItems(items);
        adapter.bindMeetup(meetup);
        setTransactions(items, currencyCode);
    }

    private void updateMeetup(TransactionGroup.Meetup meetup) {
        // Only a non-null meetup is bound.
        if (meetup != null) {
            adapter.bindMeetup(meetup);
        }
    }

    private void onDeleteNoClicked(final Item item, DialogInterface dialog, int which) {
        restoreItem(item);
    }

    private void onDeleteYesClicked(final Item item, DialogInterface dialog, int which) {
        presenter.deleteItem(item);
    }

    /**
     * Bound by ButterKnife to the mark-sold button; the click is passed to the presenter.
     */
    @OnClick(R.id.mark_items_cart_sold)
    public void markItemsAsSold() {
        presenter.showMarkAsSoldDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_group, container, false);
        // Binds the @BindView fields and the @OnClick handler to this layout; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the saved state and this view to the presenter once the bound views exist.
        presenter.onViewCreated(savedInstanceState, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        String groupId = bundle.getString("transaction_group_id");
        TransactionGroup transactionGroup = bundle.getParcelable("transaction_group");
        // A missing mode defaults to "buyer"; any other value becomes "seller", e.g. "Buyer" with
        // a capital B, since equals is case-sensitive.
        String mode = bundle.getString("mode", "buyer").equals("buyer") ? "buyer" : "seller";

        // The group id and the parcelled group are passed as read and may be null.
        presenter = new TransactionGroupPresenter(
                mode,
                groupId,
                transactionGroup);

        // Dependencies are injected right after construction, before any view callback reaches the
        // presenter.
        HipYardApplication.getInstance()
                .getApplicationComponent()
                .injectTransactionGroupPresenter(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including returns from the screens started here.
        presenter.refresh();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Recording the mode blocks swipes and lets back or a long click finish it; the adapter
        // switches to editing and the payment details are hidden.
        mode.setTitle(R.string.title_transaction_group);
        actionMode = mode;
        adapter.toggleEditable();
        paymentDetails.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Save passes the adapter's changed items to the presenter and does not finish the mode
        // itself; finishActionMode is how the presenter can close it.
        if (item.getItemId() == ACTION_MODE_SAVE) {
            presenter.saveCartChanges(adapter.getChangedItems());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Undoes onCreateActionMode: since toggleEditable flips state, it must be called exactly
        // once here and once there to stay paired; the presenter then selects all items.
        actionMode = null;
        adapter.toggleEditable();
        paymentDetails.setVisibility(View.VISIBLE);
        presenter.selectAllItems();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle that onViewCreated later hands back to it.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 4 is used; the meetupTime and meetupPlace extras
        // build a new meetup that is bound to the adapter.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Date date = (Date) data.getSerializableExtra("meetupTime");
            String location = data.getStringExtra("meetupPlace");
            updateMeetup(new TransactionGroup.Meetup(date, location));
        }
    }

    /**
     * Back first leaves edit mode when it is open, otherwise closes the activity; returning true
     * means the press is always consumed.
     */
    public boolean handleBackPressed() {
        if (actionMode != null) {
            actionMode.finish();
        } else {
            finishActivity();
        }

        return true;
    }
}
