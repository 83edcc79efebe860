/*
 * Feeds a RecyclerView with an optional profile header at position 0 followed by one row per
 * transaction item. The editable flag drives the layout: while it is false the header holds
 * position 0 and every item is shifted down by one, while it is true the header is dropped and
 * rows start at 0. Typing in a row's price field records the text in editedPrices by item id,
 * bindItem shows those values over stored prices, and getChangedItems writes back those whose
 * parsed value differs. The header holder is created once and cached so bindMeetup and
 * updateHeaderCount can update it outside a bind pass.
 */
package com.gallarex.transaction.groupdetail.view;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.ViewCollections;

import com.renlarex.hipyard.R;
import com.renlarex.hipyard.item.PriceFormatter;
import com.gallarex.image.GlideApp;
import com.gallarex.model.Item;
import com.gallarex.model.Transaction;
import com.gallarex.model.TransactionGroup;
import com.gallarex.model.User;
import com.gallarex.util.UserBadgeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TransactionGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * getItemViewType returns these codes, and only position 0 can get the profile code.
   */
  private final static int PROFILE_ITEM_VIEW_TYPE = 0;
  private final static int TRANSACTION_ITEM_VIEW_TYPE = 1;

  private Context context;
  /**
   * Compared against "seller" and "buyer" to pick the header label and to decide who may schedule
   * a meetup.
   */
  private final String role;
  private final OnHeaderClickListener headerListener;
  private final OnItemClickListener itemListener;

  private User user;
  /**
   * Holds Item objects and is cast back to Item on every read.
   */
  private final List items = new ArrayList();
  /**
   * Values are the raw text of the price field, with "0" stored for an emptied field; the whole
   * map is cleared when editing is turned off.
   */
  private final Map editedPrices = new ArrayMap(); // key is itemId, value is price
  /**
   * Starts false, so the header row is shown first.
   */
  private boolean editable = false;
  private String currencyCode;
  /**
   * Stays null until the first header row is created; until then bindMeetup and updateHeaderCount
   * do nothing.
   */
  private TransactionProfileViewHolder headerHolder;

  TransactionGroupAdapter(
    Context context,
    String role,
    User user,
    OnHeaderClickListener headerListener,
    OnItemClickListener itemListener,
    String currencyCode
  ) {
    this.context = context;
    this.role = role;
    this.user = user;
    this.headerListener = headerListener;
    this.itemListener = itemListener;
    this.currencyCode = currencyCode;
  }

  private TransactionViewHolder createTransactionViewHolder(ViewGroup parent) {
    // The watcher below captures this holder, so each edit is recorded under whatever itemId the
    // holder is bound to at that moment.
    final TransactionViewHolder viewHolder = new TransactionViewHolder(new TransactionItemView(parent.getContext(), role));
    final EditText priceEdit = viewHolder.priceEdit;
    priceEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Changes made while editable is false are ignored, so nothing is recorded outside edit
        // mode.
        if (editable) {
          // An emptied field counts as "0": deleting "12" from a row records "0" for its item
          // instead of removing the entry.
          viewHolder.price = TextUtils.isEmpty(priceEdit.getText().toString()) ?  "0" : priceEdit.getText().toString();
          editedPrices.put(viewHolder.itemId, viewHolder.price);
        }
      }
    });

    // Returning true consumes Done and Next, so the keyboard's default handling of those actions
    // does not run; other actions are passed on.
    priceEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) ->
      actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT);

    return viewHolder;
  }

  /**
   * The profile header is hidden while the items are editable.
   */
  private int getHeaderOffset() {
    // Subtracted from adapter positions to get list indices, and added back to list indices before
    // notifying.
    return editable ? 0 : 1;
  }

  private Item getItem(int position) {
    // For example, while the header is shown position 3 maps to index 2; while editing it maps to
    // index 3.
    final int itemIndex = position - getHeaderOffset();
    // Only transaction rows reach this, so itemIndex is never below zero in use; an index at or
    // past the end yields null.
    if (items.size() > 0 && itemIndex < items.size()) {
      return (Item) items.get(itemIndex);
    }
    return null;
  }

  private void onItemClick(Item item, TransactionViewHolder viewHolder, View view) {
    // Items without an identifier are skipped; otherwise the holder's shown or edited price is
    // copied onto the transaction before the listener is told.
    if (itemListener != null && item.getIdentifier() != null) {
      item.getTransaction().price = viewHolder.price;
      itemListener.onItemPriceChanged(item);
    }
  }

  private boolean onItemLongClick(View view) {
    if (itemListener != null) {
      itemListener.onItemLongClicked();
      // The long press is consumed only when a listener is present.
      return true;
    }
    return false;
  }

  private void onItemDelete(Item item) {
    if (itemListener != null) {
      // Only reports the request; the item stays in the list until removeItem or updateItem is
      // called.
      itemListener.onItemDeleteRequested(item, false);
    }
  }

  private void onProfileClick(View view) {
    if (headerListener != null) {
      headerListener.onProfileClicked();
    }
  }

  /**
   * Its shape matches the per-view action of ViewCollections.run, so bindHeader can apply it to
   * each profile view.
   */
  private void bindProfileClickListener(View view, int index) {
    view.setOnClickListener(view1 -> onProfileClick(view1));
  }

  private void onMessageClick(View view) {
    if (headerListener != null) {
      headerListener.onMessageClicked();
    }
  }

  private void onMeetupClick(View view) {
    // only the seller can schedule the meetup
    if (role.equals("seller")) {
      headerListener.onMeetupClicked();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (getItemViewType(viewType)) {
      case PROFILE_ITEM_VIEW_TYPE :
        // The header holder is built at most once and returned again for every later header
        // request.
        if (headerHolder == null) {
          final View view = LayoutInflater.from(context).inflate(R.layout.list_item_transaction_group_header, parent, false);
          headerHolder = new TransactionProfileViewHolder(view);
        }
        return headerHolder;
      case TRANSACTION_ITEM_VIEW_TYPE :
        return createTransactionViewHolder(parent);
      default :
        throw new IllegalArgumentException("Unknown view type:" + getItemViewType(viewType));
    }
  }

  private void bindItem(TransactionViewHolder transactionViewHolder, int position) {
    final Context context = transactionViewHolder.itemView.getContext();
    final Item item = getItem(position);
    if (item != null) {
      final Transaction transaction = item.getTransaction();
      final TransactionItemView itemView = ((TransactionItemView) transactionViewHolder.itemView);

      itemView.setEditable(this.editable);
      itemView.setTitle(item.getTitle());
      // itemId is set before the price is shown, so an edit made after binding is keyed to this
      // row's item and not to one the holder showed earlier.
      transactionViewHolder.itemId = item.getIdentifier();

      // prefer the edited price of the item, if there is one
      if (editedPrices.containsKey(item.getIdentifier())) {
        transactionViewHolder.price = (String) editedPrices.get(item.getIdentifier());
      } else {
        transactionViewHolder.price = transaction.price;
      }

      // The same dimension is passed as width and height when choosing an image URL.
      final int size = context.getResources().getDimensionPixelSize(R.dimen.image_item_thumbnail_size);
      if (item.getImageGroup() != null) {
        itemView.setImageURI(Uri.parse(item.getImageGroup().findOptimalImageUrl(size, size)));
      }

      // An empty or unparsable price is shown as 0, for example "abc" shows 0 while "12.5" shows
      // 12.5.
      if (!TextUtils.isEmpty(transactionViewHolder.price)) {
        try {
          final double price = Double.parseDouble(transactionViewHolder.price);
          itemView.setPrice(currencyCode, price);
        } catch (NumberFormatException e) {
          itemView.setPrice(currencyCode, 0d);
        }
      } else {
        itemView.setPrice(currencyCode, 0d);
      }

      // The listeners are set again on every bind so that each one captures the item now shown in
      // this row.
      itemView.setOnClickListener(view -> onItemClick(item, transactionViewHolder, view));
      itemView.setOnLongClickListener(view -> onItemLongClick(view));
      itemView.setOnItemDeleteListener(() -> onItemDelete(item));
    }
  }

  private void bindHeader(TransactionProfileViewHolder profileViewHolder) {
    // the profile header cannot be shown until a user is set
    if (user == null) {
      return;
    }

    profileViewHolder.profileCardView.setClipToOutline(false);

    // display seller vs buyer label
    int roleLabelId;
    // The label names the other party: a buyer sees the seller label, and any other role,
    // including null, sees the buyer label.
    if ("buyer".equals(role)) {
      roleLabelId = R.string.label_seller;
    } else {
      roleLabelId = R.string.label_buyer;
    }
    profileViewHolder.buyerSellerLabel.setText(roleLabelId);

    // set the details of the user
    profileViewHolder.name.setText(UserBadgeUtil.formatUserName(user));
    final int avatarSize = profileViewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.image_user_avatar_size);
    // The avatar URI is requested at the avatar dimension and drawn with a circular crop.
    GlideApp
      .with(profileViewHolder.avatar.getContext())
      .load(user.getAvatarUri(avatarSize))
      .circleCrop()
      .into(profileViewHolder.avatar);

    // set the user actions
    ViewCollections.run(profileViewHolder.profileViews, (view, index) -> bindProfileClickListener(view, index));
    profileViewHolder.messageButton.setOnClickListener(view -> onMessageClick(view));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case PROFILE_ITEM_VIEW_TYPE :
        // we may need to eliminate or show the header
        if (getHeaderOffset() > 0) {
          bindHeader((TransactionProfileViewHolder) holder);
          // The item count is not set in bindHeader, so it is refreshed here after each header
          // bind.
          updateHeaderCount();
        }
        break;
      case TRANSACTION_ITEM_VIEW_TYPE :
        bindItem((TransactionViewHolder) holder, position);
        break;
    }
  }

  private void updateHeaderCount() {
    if (headerHolder != null) {
      final int size = items.size();
      // The list size is both the plural quantity and the format argument, so 1 item picks the
      // singular form and 3 items the plural form.
      final String itemsLabel = context.getResources().getQuantityString(R.plurals.label_transaction_group_heading, size, size);
      headerHolder.numItems.setText(itemsLabel);
    }
  }

  public void setItems(List items) {
    // The caller's list is copied into the adapter's own list, so later changes to that list are
    // not seen.
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
    // The cached header's count is updated right away, without waiting for the header to rebind.
    updateHeaderCount();
  }

  public Item findItemById(String id) {
    for (int i = 0; i < items.size(); i++) {
      Item item = (Item) items.get(i);
      // Every stored item must have a non-null identifier, since equals is called on it.
      if (item.getIdentifier().equals(id)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns a new list of the items whose edited price differs from their current price.
   * The edited price is applied to each returned item.
   * @return a list of items
   */
  public List getChangedItems() {
    final List changedItems = new ArrayList();
    // Ids whose item is no longer in the list are skipped, and any id that stays is looked up with
    // a linear scan.
    for (String itemId : (Set<String>) editedPrices.keySet()) {
      Item item = null;
      for (Object it : items) {
        if (((Item) it).getIdentifier().equals(itemId)) {
          item = (Item) it;
          break;
        }
      }
      if (item != null) {
        // Values are compared after PriceFormatter.parsePrice, so two price strings that parse to
        // the same int count as unchanged.
        final int currentValue = PriceFormatter.parsePrice(item.getTransaction().price);
        final int editedValue = PriceFormatter.parsePrice((String) editedPrices.get(itemId));
        if (!changedItems.contains(item) && currentValue != editedValue) {
          // Writing the edited text onto the transaction has an effect beyond this method;
          // editedPrices is left as it is.
          item.getTransaction().price = (String) editedPrices.get(itemId);
          changedItems.add(item);
        }
      }
    }
    return changedItems;
  }

  @Override
  public int getItemCount() {
    // For example, 3 items give 4 rows while the header is shown and 3 while editing.
    return items.size() + getHeaderOffset();
  }

  public void removeItem(Item item) {
    // The position is taken before removal, because indexOf gives -1 once the item is gone.
    int itemIndex = items.indexOf(item);
    itemIndex += getHeaderOffset();

    // When the item is not in the list, remove returns false and nothing is notified.
    if (items.remove(item)) {
      updateHeaderCount();
      notifyItemRemoved(itemIndex);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (getHeaderOffset() > 0 && position == 0) {
      return PROFILE_ITEM_VIEW_TYPE;
    }
    return TRANSACTION_ITEM_VIEW_TYPE;
  }

  public void setCurrencyCode(String currencyCode) {
    // Nothing is notified here; the new code appears as rows are bound again.
    this.currencyCode = currencyCode;
  }

  public void bindMeetup(TransactionGroup.Meetup meetup) {
    // Does nothing until the header row has been created, so it must be called after the header
    // exists.
    if (headerHolder == null) {
      return;
    }

    if (meetup != null) {
      // hide the schedule meetup button, show the calendar layout, place and time layouts
      headerHolder.scheduleMeetup.setVisibility(View.GONE);
      headerHolder.meetupCalendar.setVisibility(View.VISIBLE);
      headerHolder.meetupTimeplace.setVisibility(View.VISIBLE);

      Date date = meetup.getScheduledAt();
      // In the default locale these give the short month name, the day of the month without
      // padding, and for example "Friday at 3:05 PM".
      SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
      SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());
      SimpleDateFormat timeFormat = new SimpleDateFormat("EEEE 'at' h:mm a", Locale.getDefault());

      String monthValue = monthFormat.format(date);
      String dateValue = dateFormat.format(date);
      String timeValue = timeFormat.format(date);

      headerHolder.meetupMonth.setText(monthValue);
      headerHolder.meetupDay.setText(dateValue);

      // The place line is hidden when the location is null or empty.
      if (!TextUtils.isEmpty(meetup.location)) {
        headerHolder.meetupPlace.setText(meetup.location);
        headerHolder.meetupPlace.setVisibility(View.VISIBLE);
      } else {
        headerHolder.meetupPlace.setVisibility(View.GONE);
      }

      headerHolder.meetupTime.setText(timeValue);
    } else {
      // show the schedule meetup button only
      headerHolder.scheduleMeetup.setVisibility(View.VISIBLE);
      // hide the calendar layout, place and time layouts
      headerHolder.meetupCalendar.setVisibility(View.GONE);
      headerHolder.meetupTimeplace.setVisibility(View.GONE);
      // only the seller can schedule the meetup
      if ("seller".equals(role)) {
        headerHolder.scheduleMeetup.setText(R.string.title_schedule_meetup);
        if (context != null) {
          headerHolder.scheduleMeetup.setText(R.string.title_schedule_meetup);
          headerHolder.scheduleMeetup.setTextColor(ContextCompat.getColor(context, R.color.blue_primary));
        }
      } else {
        headerHolder.scheduleMeetup.setText(R.string.meetup_not_set);
        headerHolder.scheduleMeetup.setTextColor(ContextCompat.getColor(context, R.color.secondaryText));
      }
    }

    // handle clicks on the meetup section
    headerHolder.meetupLayout.setOnClickListener(view -> onMeetupClick(view));
  }

  public void setUser(User user) {
    this.user = user;
    // Position 0 is the header only while not editing; while editing the header is not shown at
    // all.
    notifyItemChanged(0);
  }

  public void toggleEditable() {
    this.editable = !this.editable;
    // Every row is rebound so that the header appears or disappears and each row picks up the new
    // editable state.
    this.notifyDataSetChanged();
    if (!this.editable) {
      // Leaving edit mode drops all recorded edits, so getChangedItems must be called before
      // editing is turned off.
      editedPrices.clear();
    }
  }

  static boolean isEditable(TransactionGroupAdapter adapter) {
    return adapter.editable;
  }

  static Map getEditedPrices(TransactionGroupAdapter adapter) {
    // The adapter's own map is returned, so changes made by the caller affect this adapter's
    // state.
    return adapter.editedPrices;
  }

  /**
   * Shows an item's new state: one that has left the cart leaves the list.
   */
  public void updateItem(Item item) {
    // A null transaction counts as out of the cart, so the item is removed.
    if (item.getTransaction() != null && item.getTransaction().isInCart) {
      refreshItem(item);
    } else {
      removeItem(item);
    }
  }

  public void refreshItem(Item item) {
    int itemIndex = items.indexOf(item);
    // For example, list index 2 becomes position 3 while the header is shown.
    itemIndex += getHeaderOffset();
    notifyItemChanged(itemIndex);
  }

  /**
   * Listener for clicks in the profile header of a transaction group.
   */
  public interface OnHeaderClickListener {
    void onProfileClicked();
    void onMessageClicked();
    void onMeetupClicked();
  }

  /**
   * Receives item row events: a click reports the item with its current price, a long press has no
   * arguments, and deletion requests pass the item.
   */
  public interface OnItemClickListener {
    void onItemPriceChanged(Item item);
    void onItemLongClicked();
    void onItemDeleteRequested(Item item, boolean isDeleted);
  }

  public interface OnItemDeleteListener {
    void onDeleteClicked();
  }

  static class TransactionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.edit_price) EditText priceEdit;

    /**
     * Set by bindItem and read by the text watcher and the click handler; price holds the text
     * shown or last typed for that item.
     */
    String itemId;
    String price;

    TransactionViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  static class TransactionProfileViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.profile_cardview) CardView profileCardView;
    @BindView(R.id.buyer_seller_label) TextView buyerSellerLabel;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.button_message) Button messageButton;
    @BindView(R.id.transaction_group_meetup) View meetupLayout;
    @BindView(R.id.meetup_calendar_layout) View meetupCalendar;
    @BindView(R.id.meetup_timeplace) View meetupTimeplace;
    @BindView(R.id.schedule_meetup) TextView scheduleMeetup;
    @BindView(R.id.meetup_month) TextView meetupMonth;
    @BindView(R.id.meetup_day) TextView meetupDay;
    @BindView(R.id.meetup_time) TextView meetupTime;
    @BindView(R.id.meetup_place) TextView meetupPlace;
    @BindView(R.id.num_items) TextView numItems;
    /**
     * Fills the same name and avatar views as the single fields, as a list that bindHeader walks.
     */
    @BindViews({R.id.name, R.id.avatar}) List<View> profileViews;

    TransactionProfileViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
