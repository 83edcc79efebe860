/*
 * Builds and posts Android system notifications for one received push, choosing a layout from the
 * push's type and from the batch of pending pushes in the shared map that CloudNotificationHandler
 * returns. run calls displayNotification, which skips anonymous users, stores the
 * NotificationManager in a field that every show method relies on, and then dispatches to exactly
 * one show method. Each show method starts from createBuilder, adds text, an optional large icon
 * and PendingIntents made mostly by buildPendingIntent, then posts under a fixed or record-based
 * id. When a show method returns an id, an OnNotificationDisplayedEvent is posted on the EventBus.
 */
package com.renlarex.hipyard.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.renlarex.hipyard.HipYardApplication;
import com.renlarex.hipyard.R;
import com.renlarex.hipyard.common.SingleFragmentActivity;
import com.renlarex.hipyard.conversation.MessagesActivity;
import com.renlarex.hipyard.conversation.quickreply.ConversationQuickReplyActivity;
import com.renlarex.hipyard.item.ItemActivity;
import com.renlarex.hipyard.member.UserStore;
import com.renlarex.hipyard.messaging.CloudNotificationHandler;
import com.renlarex.hipyard.notification.util.PostedCommentReport;
import com.gallarex.api.GallaRexApi;
import com.gallarex.image.GlideApp;
import com.gallarex.main.view.MainActivity;
import com.gallarex.member.admin.view.AdminActivity;
import com.gallarex.model.User;
import com.gallarex.model.internal.FCMSinglePushNotification;
import com.gallarex.model.internal.FCMSinglePushNotification.SerializablePushNotification;
import com.gallarex.model.internal.NotificationTypes;
import com.gallarex.notification.items.view.NotificationItemsActivity;
import com.gallarex.praise.create.view.CreatePraiseFragment;
import com.gallarex.praise.praiselist.view.PraiseListActivity;
import com.gallarex.topmember.view.TopMemberProgressActivity;
import com.gallarex.transaction.groupdetail.view.TransactionGroupActivity;
import com.gallarex.transaction.receiptdetail.view.TransactionReceiptActivity;
import com.gallarex.util.SharedPrefsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Each instance renders one push. loadLargeIcon and the user lookup in showTransactionChange block
 * the thread that calls run until they finish or time out.
 */
public class DisplayNotificationJob implements Runnable {
	/**
	 * Source of resources, builders, intents and the Glide request in loadLargeIcon.
	 */
	private Context context;
	/**
	 * Stays null until displayNotification assigns it. Every show method and showFallback
	 * dereference it, so they may only be called after that assignment.
	 */
	private NotificationManager notificationManager;
	/**
	 * The push being displayed. Its type picks the channel and layout, and its record, user,
	 * community and trigger data fill the layouts that describe a single entry.
	 */
	private final FCMSinglePushNotification pushNotification;
	/**
	 * Read only in createBuilder, for the sound preference on versions before Android O.
	 */
	private SharedPrefsUtil prefsUtil;
	/**
	 * Receives an OnNotificationDisplayedEvent after a show method returns an id.
	 */
	private EventBus eventBus;

	/**
	 * Only stores the collaborators. No notification work happens until run.
	 */
	public DisplayNotificationJob(Context context, FCMSinglePushNotification pushNotification, SharedPrefsUtil prefsUtil, EventBus eventBus) {
		super();
		this.context = context;
		this.pushNotification = pushNotification;
		this.prefsUtil = prefsUtil;
		this.eventBus = eventBus;
	}

	/**
	 * Reports updates to followed items under id 1. It counts distinct records, so two updates to
	 * record 5 count as one item. With one distinct item it details the first update in the list
	 * and opens that item. With several it shows only the count and opens the main notifications
	 * screen.
	 */
	private int showFollowItemUpdate(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		List<FCMSinglePushNotification.SerializablePushNotification> updateList = (List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.FOLLOW_ITEM_UPDATE.getValue());
		int updatedItemCount = countDistinctRecords(updateList);

		// The badge number is the distinct-record count, not the number of updates received.
		builder.setContentText(itemUpdateText(updatedItemCount))
                .setNumber(updatedItemCount);

		if (updatedItemCount == 1) {

			// The icon comes from the triggering push's record. The text below comes from the
			// first map entry.
			loadLargeIcon(pushNotification.getRecord().getImageUrl(), builder);

			FCMSinglePushNotification.SerializablePushNotification updateItem = updateList.get(0);
			String changed = updateItem.changed;
			String changedFrom = updateItem.changedFrom;
			String changedTo = updateItem.changedTo;
			// Every attribute other than price, compared without regard to case, has both values
			// wrapped in single quotes, so a text value reads 'Lamp' and 'Desk lamp' while a price
			// stays bare.
			if (!"price".equalsIgnoreCase(changed)) {
				changedFrom = "'" + changedFrom + "'";
				changedTo = "'" + changedTo + "'";
			}
			String bigText = context.getString(R.string.push_message_item_update_big_text, updateItem.changed, changedFrom, changedTo);
			// Uppercases the first character of the formatted text, so the shown sentence starts
			// with a capital letter whatever attribute name was inserted.
			bigText = Character.toUpperCase(bigText.charAt(0)) + bigText.substring(1);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

			// The link uses the first update's community and record ids. buildPendingIntent places
			// MainActivity beneath the item in the back stack.
			Intent intent = ItemActivity.createIntentForItemId(context, String.valueOf(updateItem.communityID), String.valueOf(updateItem.recordID), -3, false);
			PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
			builder.setContentIntent(pendingIntent);
		} else {
			builder.setContentIntent(mainPendingIntent());
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows the push's alert text under id 1 and opens the transaction group screen for the push's
	 * user.
	 */
	private int showMeetupReminder() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));

		final String userId = String.valueOf(pushNotification.getUser().getID());
		final String mode = pushNotification.getMode();

		// Any mode other than exactly "buyer" (case-sensitive) opens the seller view.
		final String groupMode = !mode.equals("buyer") ? "seller" : "buyer";

		Intent intent = TransactionGroupActivity.createGroupIntent(context, groupMode, userId);

		PendingIntent pendingIntent = buildPendingIntent(intent, id, true);

		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Collects the communities from pending approvals into one inbox-style notification under id
	 * 1. If the map has no approval list, the notification shows zero lines and still opens the
	 * main notifications screen.
	 */
	private int showApproval(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		List<String> communities = new ArrayList<String>();
		ArrayList<FCMSinglePushNotification.SerializablePushNotification> approvals = (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.APPROVAL.getValue());
		if (approvals != null) {
			// Iterates backwards so the most recently added approval is listed first: approvals A,
			// B, C become lines C, B, A.
			for (int i = approvals.size() - 1; i >= 0; i--) {
				communities.add(approvals.get(i).communityName);
			}
		}

		builder.setContentTitle(context.getString(R.string.push_message_membership_approval_content_title));
		// The badge number is the number of communities collected, one per approval entry,
		// duplicates included.
		builder.setContentText(approvalText(communities)).setNumber(communities.size());

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// Passes an empty string as the community argument, so the single-approval line template
		// also serves as the expanded heading.
		inboxStyle.setBigContentTitle(context.getString(R.string.push_message_membership_approval_line, ""));
		for (String s : communities) {
			inboxStyle.addLine(s);
		}
		builder.setStyle(inboxStyle);

		// Only a single approval links straight to its community. Several approvals, or none, fall
		// back to the main notifications screen.
		if (approvals != null && approvals.size() == 1) {
			Intent intent = MainActivity.createCommunityIntent(context, String.valueOf(approvals.get(0).communityID));
			PendingIntent pendingIntent = buildPendingIntent(intent, id, false);
			builder.setContentIntent(pendingIntent);
		} else {
			builder.setContentIntent(mainPendingIntent());
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Summarises pending membership requests under id 1 and picks one of three texts: a single
	 * request, several requests in one community, or requests spread over several communities.
	 */
	private int showMembershipRequest(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		String contentText;
		String bigText;
		boolean oneRequest = false;
		List<FCMSinglePushNotification.SerializablePushNotification> requestItems = (List<SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.MEMBERSHIP_REQUEST.getValue());
		contentText = membershipRequestText(requestItems);
		// A single request names the requester and the community and uses the push user's image as
		// the large icon.
		if (requestItems.size() == 1) {
			FCMSinglePushNotification.SerializablePushNotification requestItem = requestItems.get(0);
			loadLargeIcon(pushNotification.getUser().getImageUrl(), builder);
			bigText = context.getString(R.string.push_message_membership_request_big_text_single, requestItem.userName, requestItem.communityName);

			oneRequest = true;
		} else if (!allInSameCommunity(requestItems)) {
			bigText = context.getString(R.string.push_message_membership_request_big_text_multi_community, requestItems.size());
		} else {
			bigText = context.getString(R.string.push_message_membership_request_big_text_single_community, requestItems.size(),
					requestItems.get(0).communityName);

			// The flag is also set here, because every request shares the community whose
			// pending-members admin section will open. It means one target community, not one
			// request.
			oneRequest = true;
		}
		builder.setNumber(requestItems.size()).setContentText(contentText);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

		if (oneRequest) {
			// The community id comes from the first request. In both flagged cases that is the
			// community shared by all requests.
			Intent intent = AdminActivity.createSectionIntent(context, String.valueOf(requestItems.get(0).communityID),
					AdminActivity.MemberAdminSection.PENDING);
			PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
			builder.setContentIntent(pendingIntent);
		} else {
			builder.setContentIntent(mainPendingIntent());
		}
		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows mentions under id 1. A single mention gets a detailed big text and opens the mentioned
	 * record. Several mentions get a count text and open the main notifications screen.
	 */
	private int showMention(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		String contentText;
		String bigText;
		List<FCMSinglePushNotification.SerializablePushNotification> mentions = (List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.MENTION.getValue());
		if (mentions.size() == 1) {
			FCMSinglePushNotification.SerializablePushNotification mention = mentions.get(0);
			loadLargeIcon(pushNotification.getUser().getImageUrl(), builder);
			contentText = context.getString(R.string.push_message_mention_content_text_single, mention.userName);
			// Item or discussion wording depends on whether the triggering push's record type
			// equals "Item", ignoring case. The title comes from the mention's record name.
			bigText = mentionBigText(mention.recordName, pushNotification.getRecord().getType().equalsIgnoreCase("Item"), mention.userName);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
		} else {
			contentText = mentionMultiText(mentions);
		}
		builder.setContentText(contentText).setNumber(mentions.size());

		// The first mention supplies the community and record ids that the single-mention link
		// uses.
		FCMSinglePushNotification.SerializablePushNotification message = mentions.get(0);

		if (mentions.size() == 1) {
			Intent intent = ItemActivity.createIntentForItemId(context, String.valueOf(message.communityID), String.valueOf(message.recordID), -1, false);
			PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
			builder.setContentIntent(pendingIntent);
		} else {
			builder.setContentIntent(mainPendingIntent());
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Uses the conversation's record id as the notification id. Each conversation therefore keeps
	 * its own notification, and a newer message in the same conversation replaces it rather than
	 * the shared id 1 slot.
	 */
	private int showMessage(HashMap multipleMessageHashMap) {
		int id = pushNotification.getRecord().getID();
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());

		ArrayList<FCMSinglePushNotification.SerializablePushNotification> messages = new ArrayList<FCMSinglePushNotification.SerializablePushNotification>();
		ArrayList<FCMSinglePushNotification.SerializablePushNotification> messageItems = (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.MESSAGE.getValue());

		// Keeps only the map entries belonging to this conversation, in list order. If the map
		// holds no message list, the inbox has no lines and the badge number is 0.
		if (messageItems != null) {
			for (int i = 0; i < messageItems.size(); i++) {
				FCMSinglePushNotification.SerializablePushNotification message = messageItems.get(i);

				if (message.recordID == pushNotification.getRecord().getID())
					messages.add(message);
			}
		}

		builder.setContentTitle(pushNotification.getUser().getName()).setContentText(context.getString(R.string.push_message_title)).setNumber(messages.size());
				
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		for (SerializablePushNotification s : messages) {
			// An entry with a non-empty triggerURL is shown through the image template, which
			// wraps its text content.
			String messageContent = !TextUtils.isEmpty(s.triggerURL) ? context.getString(R.string.push_message_content_with_image, s.triggerContent) : s.triggerContent;
			inboxStyle.addLine(messageContent);
		}

		inboxStyle.setBigContentTitle(pushNotification.getUser().getName());

		loadLargeIcon(pushNotification.getUser().getImageUrl(), builder);
		builder.setStyle(inboxStyle);
		// Marks the notification as the summary of a fixed conversation group key.
		builder.setGroup("conversationGroupKey");
		builder.setGroupSummary(true);

		// The quick-reply screen receives the filtered messages together with the sender's id,
		// name and image and the conversation id.
		Intent answerIntent = ConversationQuickReplyActivity.createQuickReplyIntent(String.valueOf(pushNotification.getUser().getID()), pushNotification.getRecord().getID(),
				pushNotification.getUser().getName(), pushNotification.getUser().getImageUrl(), messages, context);
		// The reply action's stack has no MainActivity. Its request code is the conversation id,
		// like the content intent below.
		builder.addAction(R.drawable.ic_action_reply, context.getString(R.string.push_message_reply_button_text), buildPendingIntent(answerIntent, id, false));

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// addNextIntentWithParentStack builds the back stack from the parents declared for the
		// activity, instead of placing MainActivity first as buildPendingIntent does.
		stackBuilder.addNextIntentWithParentStack(MessagesActivity.createConversationIntent(context, pushNotification.getRecord().getID(), false));
		// Unlike buildPendingIntent, FLAG_UPDATE_CURRENT is absent. An existing matching
		// PendingIntent is returned with its earlier extras.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);
				
		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shown under id 1 when more than one non-message type is pending. It adds one inbox line per
	 * type present, in the fixed order of the checks below, and always opens the main
	 * notifications screen.
	 */
	private int showMixed(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		int count = 0;
		List<String> items = new ArrayList<String>();

		// Count up a total number of items. Messages do not count towards this
		// number.
		for (Map.Entry<Integer, ArrayList<SerializablePushNotification>> entry : ((Set<Map.Entry<Integer, ArrayList<SerializablePushNotification>>>) multipleMessageHashMap
				.entrySet())) {
			// Messages are skipped in the total. For example, 2 praises, 3 mentions and 4 messages
			// give a count of 5.
			if (entry.getKey().equals(NotificationTypes.MESSAGE.getValue()))
				continue;
			count += entry.getValue().size();
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.APPROVAL.getValue())) {
			ArrayList<FCMSinglePushNotification.SerializablePushNotification> approvals = (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
					.get(NotificationTypes.APPROVAL.getValue());

			if (approvals != null) {
				List<String> names = new ArrayList<String>();
				// Reversed so the newest approval is named first, as in showApproval.
				for (int i = approvals.size() - 1; i >= 0; i--) {
					names.add(approvals.get(i).communityName);
				}
				items.add(approvalText(names));
			}
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.FOLLOW_ITEM_COMMENT_CREATE.getValue())) {
			items.add(commentPostedText(((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.FOLLOW_ITEM_COMMENT_CREATE
					.getValue()))));
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.FOLLOW_ITEM_UPDATE.getValue())) {
			ArrayList<FCMSinglePushNotification.SerializablePushNotification> itemUpdates = (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
					.get(NotificationTypes.FOLLOW_ITEM_UPDATE.getValue());
			// One update shows its own alert string. Several updates show a count of distinct
			// records, so two updates to one item read as one.
			if (itemUpdates.size() == 1) {
				items.add(itemUpdates.get(0).alertString);
			} else {
				items.add(itemUpdateText(countDistinctRecords(itemUpdates)));
			}
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.MEMBERSHIP_REQUEST.getValue())) {
			items.add(membershipRequestText((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.MEMBERSHIP_REQUEST
					.getValue())));
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.MENTION.getValue())) {
			items.add(mentionMultiText((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.MENTION.getValue())));
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.PRAISE.getValue())) {
			items.add(praiseText((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.PRAISE.getValue())));
		}

		if (multipleMessageHashMap.containsKey(NotificationTypes.FOLLOW_CATEGORY.getValue()) || multipleMessageHashMap.containsKey(NotificationTypes.FOLLOW_USER.getValue())) {
			// Follow-category and follow-user entries share one line. get returns null for
			// whichever type is absent, and newPostingTitle skips a null list.
			String title = newPostingTitle((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.FOLLOW_CATEGORY.getValue()),
					(List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.FOLLOW_USER.getValue()));
			items.add(title);
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.INTERESTED.getValue())) {
			items.add(interestedText((ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.INTERESTED.getValue())));
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.TRANSACTION_CHANGE.getValue())) {
			items.add(transactionText((ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.TRANSACTION_CHANGE.getValue())));
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.TOP_MEMBER.getValue())) {
			// Top member, receipt and reservation entries each add their own alert string as a
			// separate line instead of a count.
			for (SerializablePushNotification s : (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.TOP_MEMBER.getValue())) {
				items.add(s.alertString);
			}
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.TRANSACTION_RECEIPT.getValue())) {
			for (SerializablePushNotification s : (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.TRANSACTION_RECEIPT
					.getValue())) {
				items.add(s.alertString);
			}
		}
		if (multipleMessageHashMap.containsKey(NotificationTypes.RESERVE_ITEM.getValue())) {
			for (SerializablePushNotification s : (ArrayList<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap.get(NotificationTypes.RESERVE_ITEM.getValue())) {
				items.add(s.alertString);
			}
		}

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		for (String s : items) {
			inboxStyle.addLine(s);
		}

		builder.setContentTitle(context.getString(R.string.push_message_notification_title));
		// The same count text is used as the collapsed content and as the expanded summary.
		builder.setContentText(context.getString(R.string.push_message_mixed_big_text, count));
		inboxStyle.setSummaryText(context.getString(R.string.push_message_mixed_big_text, count));
		builder.setStyle(inboxStyle);
		builder.setNumber(count);

		PendingIntent pendingIntent = mainPendingIntent();
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Summarises new postings in followed categories under id 1. It keeps one entry per record,
	 * sums their posted counts for the title, and lists one line per record.
	 */
	private int showFollowCategory(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		// latestByRecord also adds the triggering push, so the list is never empty even if the map
		// list is empty.
		List<FCMSinglePushNotification.SerializablePushNotification> latestRecords = latestByRecord(((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.FOLLOW_CATEGORY.getValue())));
		int itemsFromCategory = 0;
		for (int i = 0; i < latestRecords.size(); i++) {
			// Example: record 10 with counts 2 and 5 and record 11 with count 1 keep 5 and 1,
			// giving a total of 6 over 2 records.
			itemsFromCategory += (latestRecords.get(i).postedItemCount);
		}
		String newPostingsTitle = context.getResources().getQuantityString(R.plurals.push_message_item_posted, itemsFromCategory, itemsFromCategory);
		builder.setContentTitle(newPostingsTitle);

		if (latestRecords.size() == 1) {
			builder.setContentText(postedInCategoryText(latestRecords.get(0)));
		} else {
			// Several records show the summed item count and the number of records.
			builder.setContentText(context.getString(R.string.push_message_new_items_by_category, itemsFromCategory, latestRecords.size()));
		}

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		for (int i = 0; i < latestRecords.size(); i++) {
			inboxStyle.addLine(postedInCategoryText(latestRecords.get(i)));
		}
		inboxStyle.setBigContentTitle(newPostingsTitle);
		builder.setStyle(inboxStyle);

		// The large icon is the trigger's image, not the record's.
		loadLargeIcon(pushNotification.getTrigger().getImageUrl(), builder);

		if (latestRecords.size() == 1) {
			// A single record opens the notification items screen for the push's group
			// notification id. Otherwise the main notifications screen opens.
			PendingIntent pendingIntent = buildPendingIntent(NotificationItemsActivity.createNotificationItemsIntent(context, pushNotification.getGroupNotificationId()), id, true);
			builder.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = mainPendingIntent();
			builder.setContentIntent(pendingIntent);
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Same layout as showFollowCategory, but entries are grouped per posting user through
	 * latestByUser and lines name the user.
	 */
	private int showFollowUser(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		List<FCMSinglePushNotification.SerializablePushNotification> latestRecords = latestByUser(((List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.FOLLOW_USER.getValue())));
		int itemsFromUsers = 0;
		for (int i = 0; i < latestRecords.size(); i++) {
			itemsFromUsers += (latestRecords.get(i).postedItemCount);
		}

		String newPostingsTitle = context.getResources().getQuantityString(R.plurals.push_message_new_posting_title, itemsFromUsers, itemsFromUsers);
		builder.setContentTitle(newPostingsTitle);
		if (latestRecords.size() == 1) {
			builder.setContentText(postedByUserText(latestRecords.get(0)));
		} else {
			// The arguments here are the user count followed by the item count, the reverse of the
			// category text. Each resource's placeholders must keep to its own order.
			builder.setContentText(context.getResources().getString(R.string.push_message_new_postings_by_user, latestRecords.size(), itemsFromUsers));
		}
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		for (int i = 0; i < latestRecords.size(); i++) {
			inboxStyle.addLine(postedByUserText(latestRecords.get(i)));
		}
		inboxStyle.setBigContentTitle(newPostingsTitle);
		builder.setStyle(inboxStyle);

		loadLargeIcon(pushNotification.getTrigger().getImageUrl(), builder);

		if (latestRecords.size() == 1) {
			PendingIntent pendingIntent = buildPendingIntent(NotificationItemsActivity.createNotificationItemsIntent(context, pushNotification.getGroupNotificationId()), id, true);
			builder.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = mainPendingIntent();
			builder.setContentIntent(pendingIntent);
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows an interest alert under id 1 with three targets: tapping opens the item, one action
	 * opens it with another mode value, and another action starts a message to the interested
	 * user.
	 */
	private int showInterested() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));

		Intent intent = ItemActivity.createIntentForItemId(context, String.valueOf(pushNotification.getCommunity().getID()), String.valueOf(pushNotification.getRecord().getID()),
				-3, false);
		PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
		builder.setContentIntent(pendingIntent);

		intent = ItemActivity.createIntentForItemId(context, String.valueOf(pushNotification.getCommunity().getID()), String.valueOf(pushNotification.getRecord().getID()),
				-2, false);
		// The notification id is passed as an extra to the activity opened by the action.
		intent.putExtra("notification_id", id);
		PendingIntent commentIntent = buildPendingIntent(intent, id, true);
		builder.addAction(0, context.getString(R.string.notifications_view_comment), commentIntent);

		// Splits the name at the first space only: "Ann Lee Smith" gives first name "Ann" and last
		// name "Lee Smith", and "Ann" alone gives an empty last name.
		final String[] splitName = pushNotification.getUser().getName().split(" ", 2);
		User messageUser = new User(String.valueOf(pushNotification.getUser().getID()), splitName[0], splitName.length > 1 ? splitName[1] : "", null, null,
				null, null, null, null, null, null);
		intent = MessagesActivity.createUserIntent(context, messageUser, false, null);
		intent.putExtra("notification_id", id);
		// The message action has no MainActivity beneath it in the back stack.
		PendingIntent sendMessageIntent = buildPendingIntent(intent, id, false);
		builder.addAction(0, context.getString(R.string.notifications_send_message), sendMessageIntent);

		loadLargeIcon(pushNotification.getRecord().getImageUrl(), builder);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows a transaction change under id 1. The tap target depends on the new status, and the
	 * status also decides whether a praise action is offered.
	 */
	private int showTransactionChange() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));
		Intent intent;
		// The buyer group view is used only for a transaction trigger whose status changed to 1.
		// Thanks to short-circuiting, the value is parsed only in that case. A non-numeric value
		// then throws NumberFormatException, which run catches and logs, and nothing is posted.
		if ("transaction".equalsIgnoreCase(pushNotification.getTrigger().getType()) &&
				"status".equalsIgnoreCase(pushNotification.getTrigger().getUpdateInfo().getUpdatedAttribute()) &&
				Integer.parseInt(pushNotification.getTrigger().getUpdateInfo().getToValue()) == 1) {
			intent = TransactionGroupActivity.createGroupIntent(context, "buyer", String.valueOf(pushNotification.getUser().getID()));
		} else {
			intent = null;
		}

		// Every other trigger falls back to the item screen in the push's community.
		PendingIntent pendingIntent = buildPendingIntent(intent != null ? intent :
				ItemActivity.createIntentForItemId(context, String.valueOf(pushNotification.getCommunity().getID()),
						String.valueOf(pushNotification.getRecord().getID()), -3, false), id, true);

		builder.setContentIntent(pendingIntent);

		Intent sendMessageIntent;
		// The message action targets the push's user and carries the notification id.
		sendMessageIntent = MessagesActivity.createUserIdIntent(context, String.valueOf(pushNotification.getUser().getID()), false);
		sendMessageIntent.putExtra("notification_id", id);
		PendingIntent sendMessagePendingIntent = buildPendingIntent(sendMessageIntent, id, true);
		builder.addAction(0, context.getString(R.string.notifications_send_message), sendMessagePendingIntent);

		try {
			// Only a new value of 2 triggers a blocking user fetch, limited to 3 seconds. A
			// timeout, network error, parse error or null user is caught and logged, and the
			// notification is then posted without the praise action.
			if (Integer.valueOf(pushNotification.getTrigger().getUpdateInfo().getToValue()) == 2) {
				User member = GallaRexApi.getInstance().fetchUser(Integer.toString(pushNotification.getUser().getID()), false)
						.timeout(3L, TimeUnit.SECONDS)
						.blockingGet().getUser();
				if (member != null && member.canReceivePraise()) {
					intent = SingleFragmentActivity.createFragmentIntent(context, CreatePraiseFragment.class);
					intent.putExtra("EXTRA_USER_ITEM", (Serializable) member);

					// Reuses the variable for the praise action. The message action added earlier
					// keeps its own PendingIntent.
					sendMessagePendingIntent = buildPendingIntent(intent, id, true);
					// String.format places the member's first name into the action label.
					builder.addAction(0, String.format(context.getString(R.string.actionbar_compose_praise), member.getFirstName()), sendMessagePendingIntent);
				}
			}
		} catch (Exception e) {
			Timber.e(e, "Error getting can praise for user");
		}

		FCMSinglePushNotification.NotificationData record = pushNotification.getRecord();
		// The large icon is requested only when the record has a non-empty image URL.
		if (!TextUtils.isEmpty(record.getImageUrl())) {
			loadLargeIcon(record.getImageUrl(), builder);
		}

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows received praise under id 1 and always opens the praise list of the logged-in user.
	 */
	private int showPraise(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		String contentText;
		String bigText;
		List<FCMSinglePushNotification.SerializablePushNotification> praiseItems = (List<FCMSinglePushNotification.SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.PRAISE.getValue());
		contentText = praiseText(praiseItems);

		if (praiseItems.size() == 1) {
			// With a single praise, the text is the sender's name, the zero-case string, a colon
			// and the praise text. The sender's image becomes the large icon.
			bigText = praiseItems.get(0).userName + context.getString(R.string.push_message_praise_big_text_zero_case) + ": " + praiseItems.get(0).triggerContent;
			loadLargeIcon(pushNotification.getUser().getImageUrl(), builder);
		} else {
			// With several, the first sender's name is followed by a plural phrase for the
			// remaining count. For example, 3 praises use quantity 2.
			bigText = praiseItems.get(0).userName
					+ context.getResources().getQuantityString(R.plurals.push_message_praise_big_text, praiseItems.size() - 1, praiseItems.size() - 1);
		}

		builder.setContentText(contentText).setNumber(praiseItems.size());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

		Intent intent = PraiseListActivity.createPraiseListIntent(context, UserStore.getInstance().getUser());
		PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows a reservation alert under id 1 that opens the reserved item, with the notification id
	 * as an extra.
	 */
	private int showReserveItem() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));

		Intent intent = ItemActivity.createIntentForItemId(context, String.valueOf(pushNotification.getCommunity().getID()),
				String.valueOf(pushNotification.getRecord().getID()), -3, false);
		intent.putExtra("notification_id", id);
		PendingIntent pendingIntent = buildPendingIntent(intent, id, true);
		builder.setContentIntent(pendingIntent);

		loadLargeIcon(pushNotification.getRecord().getImageUrl(), builder);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Shows a top-member alert under id 1 that opens the progress screen. The large icon comes
	 * from the record image.
	 */
	private int showTopMember() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));

		PendingIntent pendingIntent = buildPendingIntent(TopMemberProgressActivity.createProgressIntent(context), id, true);
		builder.setContentIntent(pendingIntent);

		loadLargeIcon(pushNotification.getRecord().getImageUrl(), builder);

		notificationManager.notify(id, builder.build());

		return id;
	}

	/**
	 * Shows a receipt alert under id 1 with no expanded style. Tapping opens the receipt whose id
	 * is the trigger's id.
	 */
	private int showTransactionReceipt() {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());

		PendingIntent pendingIntent = buildPendingIntent(TransactionReceiptActivity.createReceiptIntent(context, String.valueOf(pushNotification.getTrigger().getID())), id, true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());

		return id;
	}

	/**
	 * Reduces the list to one entry per recordID, keeping the largest postedItemCount. A tie goes
	 * to the later entry because of the <= comparison. For example, record 10 with counts 2 then 5
	 * and record 11 with count 1 yield 10 with 5 and 11 with 1. The result follows ascending
	 * record id, since SparseArray keeps its keys sorted.
	 */
	private List<SerializablePushNotification> latestByRecord(List<SerializablePushNotification> messages) {
		SparseArray<SerializablePushNotification> latest = new SparseArray<SerializablePushNotification>();
		for (SerializablePushNotification candidate : messages) {
			SerializablePushNotification current = latest.get(candidate.recordID);
			if (current != null) {
				if (current.postedItemCount <= candidate.postedItemCount) {
					current = candidate;
				}
				// Stores the winner, which is either the candidate or the entry already held.
				latest.put(candidate.recordID, current);
			} else {
				latest.put(candidate.recordID, candidate);
			}
		}

		SerializablePushNotification triggeringNotification = pushNotification.getSerializablePushNotification();
		// The triggering push then overwrites its record's entry whatever its count, so it is
		// always present, even if the list did not contain it.
		latest.put(triggeringNotification.recordID, triggeringNotification);

		List<SerializablePushNotification> result = new ArrayList<SerializablePushNotification>(latest.size());
		for (int i = 0; i < latest.size(); i++) {
			result.add(latest.valueAt(i));
		}
		return result;
	}

	/**
	 * Same reduction as latestByRecord, keyed by userId. The triggering push again overwrites its
	 * user's entry, and results come out in ascending user id.
	 */
	private List<SerializablePushNotification> latestByUser(List<SerializablePushNotification> users) {
		SparseArray<SerializablePushNotification> latest = new SparseArray<SerializablePushNotification>();
		for (SerializablePushNotification candidate : users) {
			SerializablePushNotification current = latest.get(candidate.userId);
			if (current != null) {
				if (current.postedItemCount <= candidate.postedItemCount) {
					current = candidate;
				}
				latest.put(candidate.userId, current);
			} else {
				latest.put(candidate.userId, candidate);
			}
		}

		SerializablePushNotification triggeringNotification = pushNotification.getSerializablePushNotification();
		latest.put(triggeringNotification.userId, triggeringNotification);

		List<SerializablePushNotification> result = new ArrayList<SerializablePushNotification>(latest.size());
		for (int i = 0; i < latest.size(); i++) {
			result.add(latest.valueAt(i));
		}
		return result;
	}

	/**
	 * The channel comes from the notification type. The id only feeds the delete intent, so
	 * dismissing the notification reports the same id that it was posted under.
	 */
	private NotificationCompat.Builder createBuilder(int id, NotificationTypes type) {

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, type.getChannelId());

		// Before Android O the alert defaults depend on the sound preference
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// On Android O and later the channel controls alerts, so this call is skipped there.
			builder.setDefaults(prefsUtil.isNotificationSoundEnabled() ? 3 : 2);
		}

		// Auto-cancel removes the notification when it is tapped. Each show method then overrides
		// the default app-name title or keeps it.
		return builder
				.setAutoCancel(true)
				.setOngoing(false)
				.setContentTitle(context.getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_stat_notify)
				.setBadgeIconType(1)
				.setDeleteIntent(deletePendingIntent(id));
	}

	/**
	 * The quantity and the number shown are the number of list entries, not distinct records.
	 */
	private String commentPostedText(List<FCMSinglePushNotification.SerializablePushNotification> updateItems) {
		return context.getResources().getQuantityString(R.plurals.push_message_comment_posted_content_text, updateItems.size(), updateItems.size());
	}

	/**
	 * Opens the main notifications screen with request code 1, the same id that most show methods
	 * post under.
	 */
	private PendingIntent mainPendingIntent() {
		Intent intent = MainActivity.createNotificationsIntent(context);
		return buildPendingIntent(intent, 1, true);
	}

	/**
	 * Uses request code 0 and FLAG_CANCEL_CURRENT. When the new Intent matches an earlier one
	 * (extras are not compared), the earlier PendingIntent is cancelled and replaced, so the
	 * broadcast carries the latest id.
	 */
	private PendingIntent deletePendingIntent(int notificationId) {
		Intent intent = DeleteNotificationReceiver.createDeleteIntent(context, notificationId);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Counts distinct recordIDs by linear search. For example, ids 5, 5, 7 give 2, and an empty
	 * list gives 0.
	 */
	private int countDistinctRecords(List<FCMSinglePushNotification.SerializablePushNotification> list) {
		int updatedItemCount = 0;
		List<Long> itemIds = new ArrayList<Long>();
		for (FCMSinglePushNotification.SerializablePushNotification pushNotification : list) {
			// The id is widened to long and boxed, so contains compares values rather than
			// references.
			if (!itemIds.contains((long) pushNotification.recordID)) {
				itemIds.add((long) pushNotification.recordID);
				updatedItemCount++;
			}
		}
		return updatedItemCount;
	}

	/**
	 * The quantity is the number of interested entries in the list.
	 */
	private String interestedText(ArrayList<FCMSinglePushNotification.SerializablePushNotification> updateItems) {
		return context.getResources().getQuantityString(R.plurals.push_message_interested_content_text, updateItems.size(), updateItems.size());
	}

	/**
	 * The quantity and the inserted number are both the distinct-item count supplied by the
	 * caller.
	 */
	private String itemUpdateText(int numberOfUpdatedItems) {
		return context.getResources().getQuantityString(R.plurals.push_message_item_update_content_text, numberOfUpdatedItems, numberOfUpdatedItems);
	}

	/**
	 * One community is named directly. Any other size, including an empty list, uses the multiple
	 * template with the size.
	 */
	private String approvalText(List<String> communities) {
		if (communities.size() == 1) {
			return context.getResources().getString(R.string.push_message_membership_approval_line, communities.get(0));
		} else {
			return context.getResources().getString(R.string.push_message_membership_approval_line_multiple, communities.size());
		}
	}

	/**
	 * The quantity is the number of requests, whichever communities they belong to.
	 */
	private String membershipRequestText(List<SerializablePushNotification> requestItems) {
		return context.getResources().getQuantityString(R.plurals.push_message_membership_request_content_text, requestItems.size(), requestItems.size());
	}

	/**
	 * The quantity is the number of mentions in the list.
	 */
	private String mentionMultiText(List<SerializablePushNotification> mentions) {
		return context.getResources().getQuantityString(R.plurals.push_message_mention_content_text_multi, mentions.size(), mentions.size());
	}

	/**
	 * The posted count selects the plural form and fills the count, after the user's name.
	 */
	private String postedByUserText(FCMSinglePushNotification.SerializablePushNotification followUserItem) {
		return context.getResources().getQuantityString(R.plurals.push_message_item_posted_by_followed_user, followUserItem.postedItemCount, followUserItem.userName,
				followUserItem.postedItemCount);
	}

	/**
	 * Puts the plural count text and a space before the record name. For example, a count of 3 for
	 * a record named Bikes gives the plural text for 3 followed by " Bikes".
	 */
	private String postedInCategoryText(FCMSinglePushNotification.SerializablePushNotification followCategoryItem) {
		String messagePrefix = followCategoryItem.recordName;
		String newItemsText = context.getResources().getQuantityString(R.plurals.push_message_item_posted_in_followed_category, followCategoryItem.postedItemCount,
				followCategoryItem.postedItemCount)
				+ " ";
		return newItemsText + messagePrefix;
	}

	/**
	 * Reduces each non-null list separately, then sums both totals. For example, user entries
	 * totalling 3 and category entries totalling 4 give a title for 7. Each reduction also adds
	 * the triggering push.
	 */
	private String newPostingTitle(List<SerializablePushNotification> followCategoryItems, List<SerializablePushNotification> followUserItems) {
		int itemsFromCategory = 0;
		int itemsFromUsers = 0;

		if (followUserItems != null) {
			List<FCMSinglePushNotification.SerializablePushNotification> latestRecords = latestByUser(followUserItems);
			for (int i = 0; i < latestRecords.size(); i++) {
				itemsFromUsers += (latestRecords.get(i).postedItemCount);
			}
		}

		if (followCategoryItems != null) {
			List<FCMSinglePushNotification.SerializablePushNotification> latestRecords = latestByRecord(followCategoryItems);
			for (int i = 0; i < latestRecords.size(); i++) {
				itemsFromCategory += (latestRecords.get(i).postedItemCount);
			}
		}

		int totalItems = itemsFromCategory + itemsFromUsers;
		String followCategoryTitle = context.getResources().getQuantityString(R.plurals.push_message_new_posting_title_with_count, totalItems, totalItems);

		return followCategoryTitle;
	}

	/**
	 * Wraps the target in a task stack. When includeMain is true, MainActivity sits beneath it, so
	 * back navigation returns to the main screen.
	 */
	private PendingIntent buildPendingIntent(Intent target, int notificationId, boolean includeMain) {
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		if (includeMain) {
			stackBuilder.addNextIntent(MainActivity.createMainIntent(context));
		}
		stackBuilder.addNextIntent(target);
		// The request code is the notification id. FLAG_ONE_SHOT lets the PendingIntent fire once,
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing one, and FLAG_IMMUTABLE
		// is required for PendingIntents on Android 12 and later.
		return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The quantity is the number of praise entries in the list.
	 */
	private String praiseText(List<SerializablePushNotification> praiseItems) {
		String contentText = context.getResources().getQuantityString(R.plurals.push_message_praise_content_text, praiseItems.size(), praiseItems.size());
		return contentText;
	}

	/**
	 * Chooses among four templates by record type and title. A null or empty record name selects a
	 * variant without a title.
	 */
	private String mentionBigText(String recordName, boolean isItemType, String userName) {
		String bigText;
		if (isItemType) {
			if (recordName != null && recordName.length() > 0) {
				bigText = context.getResources().getString(R.string.push_message_mention_big_text_item_with_title, userName, recordName);
			} else {
				bigText = context.getResources().getString(R.string.push_message_mention_big_text_item_without_title, userName);
			}
		} else {
			if (recordName != null && recordName.length() > 0) {
				bigText = context.getResources().getString(R.string.push_message_mention_big_text_discussion_with_title, userName, recordName);
			} else {
				bigText = context.getResources().getString(R.string.push_message_mention_big_text_discussion_without_title, userName);
			}
		}
		return bigText;
	}

	/**
	 * A single transaction shows its own alert string. Several show a plural count.
	 */
	private String transactionText(ArrayList<SerializablePushNotification> transactions) {
		String contentText;
		if (transactions.size() == 1) {
			contentText = transactions.get(0).alertString;
		} else {
			contentText = context.getResources().getQuantityString(R.plurals.push_message_transaction_content_text, transactions.size(), transactions.size());
		}
		return contentText;
	}

	/**
	 * Compares every entry with the first entry's communityID. A single entry returns true. The
	 * list must hold at least one entry, because get(0) runs first.
	 */
	private boolean allInSameCommunity(List<FCMSinglePushNotification.SerializablePushNotification> requestItems) {
		int firstCommunity = requestItems.get(0).communityID;
		for (int i = 1; i < requestItems.size(); i++) {
			if (firstCommunity != requestItems.get(i).communityID)
				return false;
		}
		return true;
	}

	/**
	 * Catches every Exception from displayNotification and only logs it, so a failure leaves no
	 * notification and no event, and nothing is thrown to the caller.
	 */
	@Override
	public void run() {
		try {
			displayNotification();
		} catch (Exception e) {
			Timber.e(e, "Failed to display notification.");
		}
	}

	/**
	 * Displays the notification for the received push message.
	 */
	private void displayNotification() {

		// Compares the stored user with the anonymous user by equals.
		if(User.anonymousUser().equals(UserStore.getInstance().getUser())) {
			// User not logged in, don't display notification
			return;
		}

		// The manager comes from the application instance, not from the stored context.
		this.notificationManager = ((NotificationManager) HipYardApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		if (notificationManager == null) {
			return;
		}

		// The shared map is keyed by each type's value and holds the pending entries for that
		// type. It is only read here.
		HashMap multipleMessageHashMap = CloudNotificationHandler.getInstance().getNotificationMap();
		// A value of -1 means no event. showFallback returns nothing, so the fallback paths never
		// post an event.
		int notificationId = -1;
		// Alert-only pushes, messages and deactivation pushes are handled before the mixed check,
		// so they keep their own layout and id even when other types are pending.
		if (pushNotification.isAlertOnly()) {
			showFallback();
		} else if (pushNotification.getNotificationType() == NotificationTypes.MESSAGE) {
			notificationId = showMessage(multipleMessageHashMap);
		} else if (pushNotification.getNotificationType() == NotificationTypes.WARNING_DEACTIVATION_ITEMS
				|| pushNotification.getNotificationType() == NotificationTypes.DEACTIVATION_ITEMS) {
			notificationId = showDeactivationItems();
		} else if (hasMultipleTypes(multipleMessageHashMap)) {
			notificationId = showMixed(multipleMessageHashMap);
		} else {
			switch (pushNotification.getNotificationType()) {
			case FOLLOW_ITEM_UPDATE:
				notificationId = showFollowItemUpdate(multipleMessageHashMap);
				break;

			case PRAISE:
				notificationId = showPraise(multipleMessageHashMap);
				break;

			case FOLLOW_CATEGORY:
				notificationId = showFollowCategory(multipleMessageHashMap);
				break;

			case FOLLOW_USER:
				notificationId = showFollowUser(multipleMessageHashMap);
				break;

			case FOLLOW_ITEM_COMMENT_CREATE:
				notificationId = showCommentPosted(multipleMessageHashMap);
				break;

			case MENTION:
				notificationId = showMention(multipleMessageHashMap);
				break;

			case MEMBERSHIP_REQUEST:
				notificationId = showMembershipRequest(multipleMessageHashMap);
				break;

			case APPROVAL:
				notificationId = showApproval(multipleMessageHashMap);
				break;

			case INTERESTED:
				notificationId = showInterested();
				break;

			case TRANSACTION_CHANGE:
				notificationId = showTransactionChange();
				break;

			case TOP_MEMBER:
				notificationId = showTopMember();
				break;

			case TRANSACTION_RECEIPT:
				notificationId = showTransactionReceipt();
				break;

			case RESERVE_ITEM:
				notificationId = showReserveItem();
				break;

			case MEETUP_REMINDER:
				notificationId = showMeetupReminder();
				break;

			case MESSAGE:
			case WARNING_DEACTIVATION_ITEMS:
			case DEACTIVATION_ITEMS:
			default:
				showFallback();
				break;
			}
		}

		if (notificationId > -1) {
			// The event carries the posted id and whether the push was a message.
			eventBus.post(new OnNotificationDisplayedEvent(notificationId,
					pushNotification.getNotificationType() == NotificationTypes.MESSAGE));
		}
	}

	/**
	 * Counts the map's types with messages left out. For example, MESSAGE with PRAISE gives 1 and
	 * is not mixed, while PRAISE with MENTION gives 2 and is mixed.
	 */
	private boolean hasMultipleTypes(HashMap multipleMessageHashMap) {
		int numEntries = multipleMessageHashMap.size();
		boolean hasMessage = multipleMessageHashMap.containsKey(NotificationTypes.MESSAGE.getValue());
		if (hasMessage) {
			// don't include messages when counting, since they don't add to
			// count in the mixed case
			numEntries--;
		}
		return numEntries > 1;
	}

	/**
	 * Posts the plain alert text under id 0, separate from the id 1 slot that most layouts share.
	 * Tapping opens the main screen with request code 0.
	 */
	private void showFallback() {
		NotificationCompat.Builder builder = createBuilder(0, pushNotification.getNotificationType());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(pushNotification.getAlertString());
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()));

		PendingIntent pendingIntent = buildPendingIntent(MainActivity.createMainIntent(context), 0, true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(0, builder.build());
	}

	/**
	 * Summarises comments on followed items and discussions under id 1. The report's counts of
	 * items, discussions, users and comments select one of three layouts.
	 */
	private int showCommentPosted(HashMap multipleMessageHashMap) {
		int id = 1;
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());

		PostedCommentReport commentReport = new PostedCommentReport();
		commentReport.analyze(multipleMessageHashMap);
		List<FCMSinglePushNotification.SerializablePushNotification> commentItems = (List<SerializablePushNotification>) multipleMessageHashMap
				.get(NotificationTypes.FOLLOW_ITEM_COMMENT_CREATE.getValue());

		// The content text counts the list entries, while the badge number uses the report's
		// comment count.
		builder.setContentText(commentPostedText(commentItems))
                .setNumber(commentReport.getCommentCount());

		// With exactly one item and no discussion, the item's image is shown and the text names
		// the commenter or gives the user count.
		if (commentReport.getItemCount() == 1 && commentReport.getDiscussionCount() == 0) {
			loadLargeIcon(pushNotification.getRecord().getImageUrl(), builder);
			String bigText = "";
			// Whether the title variants are used depends on the first entry's record name being
			// non-null and non-empty.
			if (commentItems.get(0).recordName != null && commentItems.get(0).recordName.length() > 0) {
				if (commentReport.getUserCount() == 1) {
					bigText = context.getString(R.string.push_message_comment_posted_big_text, commentItems.get(0).userName, (commentItems.get(0).recordName));
				} else {
					bigText = context.getString(R.string.push_message_comment_posted_big_text_many_user, commentReport.getUserCount(), commentItems.get(0).recordName);
				}
			} else {
				if (commentReport.getUserCount() == 1) {
					bigText = context.getString(R.string.push_message_comment_posted_big_text_no_title, commentItems.get(0).userName);
				} else {
					bigText = context.getString(R.string.push_message_comment_posted_big_text_many_user_no_title, commentReport.getUserCount());
				}
			}

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

			String itemId = String.valueOf(pushNotification.getRecord().getID());
			String communityId = String.valueOf(pushNotification.getCommunity().getID());

			// Both single-target branches open the triggering push's record in its community, not
			// the first entry's.
			Intent intent = ItemActivity.createIntentForItemId(context, communityId, itemId, -1, false);

			builder.setContentIntent(buildPendingIntent(intent, id, true));
		} else if (commentReport.getItemCount() == 0 && commentReport.getDiscussionCount() == 1) {

			String bigText = "";

			if (commentReport.getUserCount() == 1) {
				bigText = context.getString(R.string.push_message_comment_posted_big_text_for_discussion, commentItems.get(0).userName,
						(commentItems.get(0).recordName));
			} else {
				bigText = context.getString(R.string.push_message_comment_posted_big_text_many_user_for_discussion, commentReport.getUserCount(), commentItems.get(0).recordName);
			}

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

			String itemId = String.valueOf(pushNotification.getRecord().getID());
			String communityId = String.valueOf(pushNotification.getCommunity().getID());

			Intent intent = ItemActivity.createIntentForItemId(context, communityId, itemId, -1, false);

			PendingIntent pendingIntent = buildPendingIntent(intent, id, true);

			builder.setContentIntent(pendingIntent);
		} else {
			// programmatically construct the output in different number
			// categories, to address "i18n"
			StringBuilder builderBigText = new StringBuilder();

			// number of people who commented
			builderBigText.append(context.getResources().getQuantityString(R.plurals.push_message_comment_posted_big_text_part1, commentReport.getUserCount(), commentReport.getUserCount()));

			// number of comments
			builderBigText.append(context.getResources().getQuantityString(R.plurals.push_message_comment_posted_big_text_part2, commentReport.getCommentCount(), commentReport.getCommentCount()));

			// The item segment is added only when at least one item was commented on.
			if (commentReport.getItemCount() > 0) {
				builderBigText.append(context.getResources().getQuantityString(R.plurals.push_message_comment_posted_big_text_part3_item, commentReport.getItemCount(), commentReport.getItemCount()));
			}

			if (commentReport.getDiscussionCount() > 0) {
				if (commentReport.getItemCount() > 0) {
					// Joins the segments by overwriting the last character built so far with a
					// comma and adding a space. The item segment must therefore end in a character
					// that can be replaced.
					builderBigText.setCharAt(builderBigText.length() - 1, ',');
					builderBigText.append(" ");
				}

				builderBigText.append(context.getResources().getQuantityString(R.plurals.push_message_comment_posted_big_text_part3_discussion, commentReport.getDiscussionCount(), commentReport
						.getDiscussionCount()));

			}

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(builderBigText.toString()));
			// Any mixed or empty combination opens the main notifications screen.
			builder.setContentIntent(mainPendingIntent());
		}
		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Posts the deactivation alert under the record's id as the summary of its own group, titled
	 * with the user's name. Tapping opens the conversation for that record id.
	 */
	private int showDeactivationItems() {
		int id = pushNotification.getRecord().getID();
		NotificationCompat.Builder builder = createBuilder(id, pushNotification.getNotificationType());

		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getAlertString()).setBigContentTitle(pushNotification.getUser().getName())).setContentText(pushNotification.getAlertString());

		loadLargeIcon(pushNotification.getUser().getImageUrl(), builder);
		builder.setGroup("deactivationItemsGroupKey");
		builder.setGroupSummary(true);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(MessagesActivity.createConversationIntent(context, pushNotification.getRecord().getID(), false));
		// As in showMessage, the back stack comes from the declared parent activities and the
		// extras are not updated.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(id, builder.build());
		return id;
	}

	/**
	 * Blocks until Glide delivers a square bitmap at the notification icon size.
	 */
	private void loadLargeIcon(String imageUrl, NotificationCompat.Builder builder) {
		// Use Glide to download image synchronously
		int largeIconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_icon_size);
		try {
			Bitmap bitmap = GlideApp
					.with(context)
					.asBitmap()
					.load(imageUrl)
					.submit(largeIconSize, largeIconSize)
					.get();
			builder.setLargeIcon(bitmap);
		} catch (InterruptedException | ExecutionException e) {
			Timber.e(e, "Error getting notification bitmap");
		}
	}
}
