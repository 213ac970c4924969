/*
 * A plain holder pairing a topic id with its title; its fields are set directly.
 */
package com.rentenia.bmhshuihulu.aiba;

/**
 * One row of a topic list as TopicListCache keeps it: the topic's id and title.
 */
final class TopicListItemData {
	int topicId;
	String title;
}
