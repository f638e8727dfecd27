package com.meldemex.mumbuy.widget.crouton;

/**
 * How long a crouton stays on screen.
 */
public class Configuration {
	public static final Configuration DEFAULT = new Configuration(3000);
	/** First-load and subscription messages stay longer. */
	public static final Configuration FIRSTPAGE = new Configuration(5000);

	final int durationInMilliseconds;

	private Configuration(int durationInMilliseconds) {
		this.durationInMilliseconds = durationInMilliseconds;
	}
}
