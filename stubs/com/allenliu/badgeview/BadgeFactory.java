/*
 * Stand-in for the badgeview library (com.allenliu.badgeview; not served by Maven Central).
 */
package com.allenliu.badgeview;

import android.content.Context;

public final class BadgeFactory {

    private BadgeFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
