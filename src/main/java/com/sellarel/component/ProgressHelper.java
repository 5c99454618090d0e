package com.sellarel.component;

/**
 * Held by MyHorizontalProgressBar; it keeps no state of its own yet.
 */
class ProgressHelper {
}
