/*
 * Stand-in for the cocos2d-x engine's activity; not the engine. It runs no GL view and no Lua
 * state: it only keeps the context that the game's Java side reaches through getContext().
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
