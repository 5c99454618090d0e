package com.sellarel.cloud.home.questionnaire;

/**
 * EventBus event: the stage questionnaire was submitted, so screens that led to it can close.
 */
public class QuestionnaireSubmittedEvent {
}
