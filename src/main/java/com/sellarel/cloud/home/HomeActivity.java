package com.sellarel.cloud.home;

/**
 * The home screen as the screen-off / home-key receiver sees it: whether it is in the foreground.
 */
public interface HomeActivity {

	boolean isResumed();
}
