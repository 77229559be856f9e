/*
 * Describes one sound, either by a file path name or by an Android resource ID. The constructor
 * chooses STRING whenever a name is given, even if an ID is also passed. Passing both as null is
 * rejected, and the int constructor always yields an ID resource with a null name.
 */
package com.brisaro.common.sounds;

public class CommonSoundResource {
	public static enum CommonSoundResourceType {ID, STRING};
	
	public final String name;
	public final int resourceId;
	public final CommonSoundResourceType type;
	
	public CommonSoundResource(String value, Integer valueId) {
		if ((value == null) && (valueId == null)) throw new IllegalArgumentException();
		this.name = value;
		if (valueId != null) {
			this.resourceId = valueId.intValue();
		} else { 
			this.resourceId = 0;
		}
		
		if ((value != null)) {
			this.type = CommonSoundResourceType.STRING;
		} else {
			this.type = CommonSoundResourceType.ID;
		}
	}
	
	public CommonSoundResource(int valueId) {
		this(null, new Integer(valueId));
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getName() {
		return name;
	}

	public CommonSoundResourceType getType() {
		return type;
	}
	
 
}
