/*
 * Stand-in for the maker's dqdic DicUser (com.seldatix.dqdic, not available): something that
 * holds dictionaries from DicRepo and takes them again when DicRepo reloads them.
 */
package com.seldatix.dqdic.dic;

public abstract class DicUser {

	protected abstract void registDics();

	protected abstract void reloadDics();
}
