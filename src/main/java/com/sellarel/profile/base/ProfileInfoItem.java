package com.sellarel.profile.base;

/**
 * 只作展示的说明项，可以不填。
 */
public class ProfileInfoItem extends FormItem {
}
