/*
 * Integer-coded price point categories, ids 0 to 3, with lookup by id.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum PricePointType
{

	NORMAL(0), BONUS (1), OFFER (2), CRAZY_OFFER(3);

	private final int id;

	PricePointType (int id) {
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public static PricePointType[] getAll()
	{
		return new PricePointType[]{NORMAL, BONUS, OFFER, CRAZY_OFFER};
	}

	/**
	 * Unknown ids, such as 4 or -1, fall back to NORMAL instead of null.
	 */
	public static PricePointType fromId(int id)
	{
		for (PricePointType t : PricePointType.values())
		{
			if (id == t.getId())
			{
				return t;
			}
		}
		return NORMAL;
	}
}
