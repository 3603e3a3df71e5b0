package net.zalvovan;

/**
 * Values shared by the channel profiles.
 */
public final class Profile {
	/**
	 * Gender of a channel profile. The values are the ones Google+ gives for a person, and the value
	 * is what Unity receives.
	 */
	public enum Gender {
		MALE(0),
		FEMALE(1),
		OTHER(2);

		private final int value;

		Gender(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name();
		}
	}
}
