/*
 * Abstract marker type that adds nothing to BaseDatabaseObject, so subclasses must still implement
 * isSameRecord.
 */
package com.sellarel.mcloud.base.data.bean;

public abstract class BaseEntity extends BaseDatabaseObject {

}
