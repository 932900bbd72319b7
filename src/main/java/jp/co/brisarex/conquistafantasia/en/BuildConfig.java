package jp.co.brisarex.conquistafantasia.en;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
