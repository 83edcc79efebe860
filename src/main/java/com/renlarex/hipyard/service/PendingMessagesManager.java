package com.renlarex.hipyard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallarex.conversation.MessagePostingService;
import com.gallarex.model.Message;
import com.gallarex.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps the messages that could not be sent because the device was offline, in a file so they
 * survive a restart, and sends them again through MessagePostingService when the network
 * returns. A conversation shows the ones written to its other party until they are sent or
 * removed.
 */
public class PendingMessagesManager {

    static final String FILE_NAME = "pending_messages";

    private static PendingMessagesManager instance;

    private final Context context;
    private final File file;
    private final ArrayList<Message> messages = new ArrayList<>();

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                sendPendingMessages();
            }
        }
    };

    PendingMessagesManager(Context context) {
        this.context = context.getApplicationContext();
        this.file = new File(this.context.getFilesDir(), FILE_NAME);
        load();
    }

    /**
     * Loads the kept messages and starts listening for the network coming back. Called once, by
     * the application.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            return;
        }
        instance = new PendingMessagesManager(context);
        instance.context.registerReceiver(instance.networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static PendingMessagesManager getInstance() {
        return instance;
    }

    /**
     * Keeps a message that could not be sent; a message already kept (same id) is replaced.
     */
    public synchronized void add(Message message) {
        removeById(message.getId());
        message.setStatus(Message.STATUS_FAILED);
        messages.add(message);
        save();
    }

    public synchronized void remove(Message message) {
        if (message != null && removeById(message.getId())) {
            save();
        }
    }

    /**
     * The kept messages from me to other, oldest first.
     */
    public synchronized ArrayList<Message> getPendingMessages(User me, User other) {
        final ArrayList<Message> result = new ArrayList<>();
        if (me == null || other == null) {
            return result;
        }
        for (Message message : messages) {
            if (me.equals(message.getSender()) && other.equals(message.getRecipient())) {
                result.add(message);
            }
        }
        return result;
    }

    public synchronized int getPendingCount() {
        return messages.size();
    }

    /**
     * Hands every kept message to the posting service again. Each one leaves the list; one that
     * fails again for want of a network comes back through {@link #add(Message)}.
     */
    public void sendPendingMessages() {
        final List<Message> toSend;
        synchronized (this) {
            if (messages.isEmpty()) {
                return;
            }
            toSend = new ArrayList<>(messages);
            messages.clear();
            save();
        }
        for (Message message : toSend) {
            message.setStatus(Message.STATUS_SENDING);
            MessagePostingService.start(context, message);
        }
    }

    private boolean removeById(int id) {
        final Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == id) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            messages.addAll((ArrayList<Message>) in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Timber.w(e, "Kept messages unreadable, dropped");
            file.delete();
        }
    }

    private void save() {
        if (messages.isEmpty()) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(messages);
        } catch (IOException e) {
            Timber.e(e, "Could not keep the pending messages");
        }
    }
}
