/*
 * Holds this package's GetuiService permission name as a constant.
 */
package com.belberio.stormfantasy;

public final class Manifest {

	public static final class permission {
		public static final String stormfantasy = "getui.permission.GetuiService.com.belberio.stormfantasy";
	}
}
