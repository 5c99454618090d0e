package com.sellarel.mcloud.base.data.bean;

public abstract class BaseDatabaseObject {

	/**
	 * 构造指示失效记录的id.
	 */
	public static final int INVALID_ID = -1;

	/**
	 * @Fields isInvalidate : 标记该条记录是否失效.
	 */
	protected boolean isInvalidate = false;

	protected String tag;

	/**
	 * 指明该条记录是否已经失效.
	 * 
	 * @return true 表示已经失效; false 表示有效.
	 */
	public boolean isInvalidate() {
		return isInvalidate;
	}

	/**
	 * 标记该条记录失效.
	 */
	public void invalidate() {
		this.isInvalidate = true;
	}
	
	public void setTag(String tag){
		this.tag=tag;
	}
	
	public String getTag(){
		return tag;
	}

	/**
	 * 克隆,当{@link BaseDatabaseObject}的继承类需要被克隆的时候调用.
	 * <p>
	 * 默认实现为使当前实例处于无效状态,如果某类需要克隆必须重写该方法.
	 * 
	 * @param ssor
	 *            需要被克隆的实例
	 */
	public void cloneFrom(Object ssor) {
		// The default ignores ssor and only flags this instance invalid, so a subclass that
		// supports cloning must override it without calling super, or the copy reports
		// isInvalidate() true.
		this.invalidate();
	}

	/**
	 * 比较两个实例是否是同一个数据记录,子类需要实现该方法.
	 *
	 * @param another
	 *            比较的对象
	 * @return true 是同一条记录; false不是同一条记录;
	 */
	public abstract boolean isSameRecord(Object another);

}
