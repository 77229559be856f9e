/*
 * Integer-coded account origins, ids 0 to 4, with lookup by id and a name-string helper.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum UserType
{
        IS_ABZORBA(0),
        IS_FACEBOOK(1),
        IS_GUEST(2),
        IS_PAPAYA(3),
        IS_TANGO(4);

		private final int id;

    UserType (int id) {
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public static UserType[] getAll()
		{
			return new UserType[]{IS_ABZORBA, IS_FACEBOOK, IS_GUEST, IS_PAPAYA, IS_TANGO};
		}

		/**
		 * Unknown ids fall back to IS_ABZORBA rather than null.
		 */
		public static UserType fromId(int id)
		{
			for (UserType t : UserType.values())
			{
				if (id == t.getId())
				{
					return t;
				}
			}
			return IS_ABZORBA;
		}

		/**
		 * Returns the matched constant's name, so 2 gives "IS_GUEST" and any unmatched id gives
		 * "IS_ABZORBA".
		 */
		public static String stringValueOf(int id)
		{
			return UserType.fromId(id).toString();
		}
}
