/*
 * Runnable that adds the topic from a TopicAnswerResult to the chat as a topic message when it is
 * run.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;

class TopicMessageRunnable implements Runnable {

    final ChatManager manager;
    final TopicAnswerResult result;

    TopicMessageRunnable(ChatManager manager, TopicAnswerResult result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        manager.addTopicMessage(result.getTopic());
    }
}
