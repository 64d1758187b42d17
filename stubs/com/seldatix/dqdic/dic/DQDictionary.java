/*
 * Stand-in for the maker's dqdic DQDictionary (com.seldatix.dqdic, not available): marks a
 * compiled dictionary that DicRepo loads.
 */
package com.seldatix.dqdic.dic;

public interface DQDictionary {
}
