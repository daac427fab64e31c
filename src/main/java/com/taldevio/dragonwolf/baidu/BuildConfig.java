package com.taldevio.dragonwolf.baidu;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
