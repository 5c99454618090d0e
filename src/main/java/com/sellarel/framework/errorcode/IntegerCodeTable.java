/*
 * Fixes values to Integer resource ids; the empty populateCodes ends every super.populateCodes
 * chain.
 */
package com.sellarel.framework.errorcode;

public abstract class IntegerCodeTable extends AbstractCodeLookup<Integer> {
	@Override
	protected void populateCodes(){}
}
