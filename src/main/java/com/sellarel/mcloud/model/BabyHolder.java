/*
 * Mutable holder for one Baby; setBaby returns this so calls can chain.
 */
package com.sellarel.mcloud.model;

import com.sellarel.mcloud.data.bean.dbtable.Baby;

public class BabyHolder {

    private Baby baby;


    public BabyHolder setBaby(Baby baby) {
        this.baby = baby;
        return this;
    }

    public Baby getBaby() {
        return baby;
    }
}
