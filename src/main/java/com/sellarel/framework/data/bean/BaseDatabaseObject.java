/*
 * Base state for persisted objects: a free-form tag and an invalidation flag that starts false and
 * is set by invalidate() or cloneFrom(). Subclasses overriding cloneFrom must call super to keep
 * that effect.
 */
package com.sellarel.framework.data.bean;

/**
 * 所有数据库对象基类。
 */
public abstract class BaseDatabaseObject {

	public static final int INVALID_ID = -1;

	protected String tag;

	/**
	 * 对象是否无效了，默认为没有
	 */
	protected boolean isInvalidate = false;

	/**
	 * 克隆数据到当前的对象。请确保本方法在被子类继承时保留父类的行为
	 */
	public void cloneFrom(Object item) {
		// modify the status of this instance when cloning.
		invalidate();
	}

	public abstract boolean isSameRecord(Object item);

	public String getTag() {
		return tag;
	}

	public boolean isInvalidate() {
		return isInvalidate;
	}

	/**
	 * 将对象置为注销状态
	 */
	public void invalidate() {
		// This class offers no way to set the flag back to false, so once set it stays set.
		isInvalidate = true;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
