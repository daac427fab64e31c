/*
 * Stand-in for the cocos2d-x Lua bridge; not the engine. It stands in for the Lua side: it prints
 * each call and keeps the last string that each Lua function id was called with.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

	private static final Map<Integer, String> lastStrings = new HashMap<Integer, String>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua stand-in: function " + luaFunctionId + "(\"" + value + "\")");
		lastStrings.put(luaFunctionId, value);
		return 0;
	}

	/**
	 * This stub only prints, unlike the engine's bridge, which frees the Lua function behind the
	 * id; nothing is freed, and lastString still answers for the id.
	 */
	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("Lua stand-in: release function " + luaFunctionId);
		return 0;
	}

	public static synchronized String lastString(int luaFunctionId) {
		return lastStrings.get(luaFunctionId);
	}
}
