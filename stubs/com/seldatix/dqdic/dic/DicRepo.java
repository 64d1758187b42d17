/*
 * Stand-in for the maker's dqdic DicRepo (com.seldatix.dqdic, not available): a repository of
 * compiled dictionaries (.dcd files written by Transmitable.writeTo), cached by path, with the
 * DicUsers of each path, which are told to take a dictionary again when it is reloaded.
 */
package com.seldatix.dqdic.dic;

import com.seldatix.dqdic.transmitable.Transmitable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DicRepo {
	private static final Map<String, Transmitable> dics = new LinkedHashMap<String, Transmitable>();
	private static final Map<String, List<DicUser>> users = new LinkedHashMap<String, List<DicUser>>();

	private static String key(String path) {
		return new File(path).getAbsoluteFile().toPath().normalize().toString();
	}

	/**
	 * Reads a compiled dictionary without caching it; null when it cannot be read.
	 */
	public static Transmitable getDicOnly(String path) {
		try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
			return Transmitable.readFrom(in);
		} catch (IOException e) {
			System.err.println("[DicRepo] cannot read " + path + ": " + e.getMessage());
			return null;
		}
	}

	public static synchronized Transmitable getDic(String path) {
		String key = key(path);
		Transmitable dic = dics.get(key);
		if (dic == null) {
			dic = getDicOnly(key);
			if (dic != null) dics.put(key, dic);
		}
		return dic;
	}

	public static synchronized void recordDic(String path, DicUser user) {
		List<DicUser> list = users.computeIfAbsent(key(path), k -> new ArrayList<DicUser>());
		if (!list.contains(user)) list.add(user);
	}

	public static synchronized void freeDic(String path, DicUser user) {
		String key = key(path);
		List<DicUser> list = users.get(key);
		if (list == null) return;
		list.remove(user);
		if (list.isEmpty()) {
			users.remove(key);
			dics.remove(key);
		}
	}

	/**
	 * Reads the file again and tells its users; false, keeping the loaded one, when it cannot be read.
	 */
	public static boolean changeDic(String path) {
		String key = key(path);
		Transmitable dic = getDicOnly(key);
		if (dic == null) return false;
		List<DicUser> toTell;
		synchronized (DicRepo.class) {
			dics.put(key, dic);
			List<DicUser> list = users.get(key);
			toTell = list == null ? new ArrayList<DicUser>() : new ArrayList<DicUser>(list);
		}
		for (DicUser user : toTell) user.reloadDics();
		return true;
	}

	public static boolean changeAllDic() {
		boolean all = true;
		for (String key : new ArrayList<String>(dics.keySet())) {
			all &= changeDic(key);
		}
		return all;
	}

	public static synchronized String printStatus() {
		StringBuilder sb = new StringBuilder("[DicRepo] ").append(dics.size()).append(" dictionaries loaded\n");
		for (Map.Entry<String, Transmitable> e : dics.entrySet()) {
			List<DicUser> list = users.get(e.getKey());
			sb.append(e.getKey()).append('\t').append(e.getValue().getClass().getSimpleName())
					.append('\t').append(list == null ? 0 : list.size()).append(" users\n");
		}
		return sb.toString();
	}
}
