// Stand-in for Crouton's Configuration: how long a Crouton stays up (Builder().setDuration(ms).build()).
package de.keyboardsurfer.android.widget.crouton;

public class Configuration {

	final int durationInMilliseconds;

	private Configuration(Builder builder) {
		durationInMilliseconds = builder.duration;
	}

	public static class Builder {

		private int duration = 3000;

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
