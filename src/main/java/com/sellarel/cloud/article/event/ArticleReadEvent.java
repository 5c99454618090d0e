package com.sellarel.cloud.article.event;

/**
 * Posted on the EventBus once an article has been read, so lists that show read state reload.
 */
public class ArticleReadEvent {
}
