package com.sellarel.component;

/**
 * A questionnaire page that answers with NumberPickerViews and follows their changes.
 */
public interface QuestionnairePage extends OnValueChangeListener {
}
