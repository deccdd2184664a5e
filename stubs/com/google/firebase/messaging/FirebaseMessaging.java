// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: no push server here, so it only remembers the topics asked for.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    // For tests only: the topics subscribed so far.
    public synchronized Set<String> getSubscribedTopics() {
        return new HashSet<>(topics);
    }
}
