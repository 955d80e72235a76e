/*
 * Holds the level name and description decoded from the level reply.
 */
package com.miletra.citybaobase.loginandregister.ui;

class LV{
	/*等级名称*/
	public String levelName;
	/*等级描述*/
	public String detailName;
}
