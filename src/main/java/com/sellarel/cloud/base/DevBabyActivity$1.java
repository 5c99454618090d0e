package com.sellarel.cloud.base;

import b.r;

class DevBabyActivity$1 extends r {
    private DevBabyActivity activity;

    DevBabyActivity$1(DevBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a_(Object o) {
        appendText((String) o);
    }

    @Override
    public void k_() {

    }

    @Override
    public void a(Throwable e) {

    }

    /**
     * Each emitted string goes on a new line, and nothing here clears the title view.
     */
    public void appendText(String s) {
        activity.binding.titleView.append("\n" + s);
    }
}
