package com.sellarel.component;

/**
 * Told which letter of a LetterSeekBar is under the finger, and when the finger lifts.
 */
public interface SeekBarListener {

	void onLetterSelected(String letter);

	void onTouchReleased();
}
