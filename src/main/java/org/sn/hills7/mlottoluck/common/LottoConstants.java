package org.sn.hills7.mlottoluck.common;

import java.util.TreeMap;

public class LottoConstants {
	public static UserInfo userInfo = new UserInfo();
	public static TreeMap<String, String> STATES_LIST;
}
