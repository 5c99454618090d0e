/*
 * Singleton registry that turns table ids 10 to 19 into domain tables on demand. ensureTable puts
 * a new table even if one exists, but lookupCode calls it only for a missing id. Each table is
 * therefore built and populated once and then reused.
 */
package com.sellarel.framework.errorcode;

/**
 * 此类为中央错误代码库，内部类引用新增的错误代码表
 */
public class CodeRegistry extends BaseCodeRegistry {
	private static BaseCodeRegistry instance;
	
	public static BaseCodeRegistry getInstance() {
		if (instance == null) {
			instance = new CodeRegistry();
		}
		return instance;
	}
	/**
	 * To add a table, add a case here. Any other id reaches BaseCodeRegistry.ensureTable, which
	 * registers nothing and returns false.
	 */
	protected boolean ensureTable(int codeTableId) {
		switch (codeTableId) 
		{
			case 10:
				// Constructing the table runs its populateCodes, so the map holds a filled table
				// by the time put returns.
				getCodeTable().put(codeTableId, new LogCodeTable());
				break;
			case 11:
				getCodeTable().put(codeTableId, new PetNameCodeTable());
				break;
			case 12:
				getCodeTable().put(codeTableId, new GroupCodeTable());
				break;
			case 13:
				getCodeTable().put(codeTableId, new MeasureCodeTable());
				break;
			case 14:
				getCodeTable().put(codeTableId, new ServiceCodeTable());
				break;
			case 15:
				getCodeTable().put(codeTableId, new SetCodeTable());
				break;
			case 16:
				getCodeTable().put(codeTableId, new ContactCodeTable());
				break;
			case 17:
				getCodeTable().put(codeTableId, new BabyCodeTable());
				break;
			case 18:
				getCodeTable().put(codeTableId, new TradeCodeTable());
				break;
			case 19:
				getCodeTable().put(codeTableId, new NumberCodeTable());
				break;
			default:
				return super.ensureTable(codeTableId);
		}
		return true;
	}
}
