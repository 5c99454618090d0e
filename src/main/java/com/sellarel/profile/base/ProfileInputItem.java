package com.sellarel.profile.base;

/**
 * 文字或数字输入项，可以不填。
 */
public class ProfileInputItem extends FormItem {
}
