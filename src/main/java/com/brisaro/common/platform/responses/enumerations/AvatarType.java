/*
 * Maps integer ids 0 to 4 to avatar kinds and back, with a default for unknown ids.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum AvatarType
{

        ABZORBA_AVATAR(0),
        FACEBOOK_AVATAR(1),
        PAPAYA_AVATAR(2),
        ABZORBA_PERSONALIZED_AVATAR(3),
		TANGO_AVATAR(4);

		private final int id;

		AvatarType (int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public static AvatarType[] getAll()
		{
			return new AvatarType[]{ABZORBA_AVATAR, FACEBOOK_AVATAR, PAPAYA_AVATAR,ABZORBA_PERSONALIZED_AVATAR,TANGO_AVATAR};
		}

		/**
		 * Scans values() for a matching id; any unmatched id, such as 7 or -1, yields
		 * ABZORBA_AVATAR, the same result as id 0.
		 */
		public static AvatarType fromId(int id)
		{
			for (AvatarType lang : values())
			{
				if (id == lang.getId())
				{
					return lang;
				}
			}
			return ABZORBA_AVATAR;
		}
}
