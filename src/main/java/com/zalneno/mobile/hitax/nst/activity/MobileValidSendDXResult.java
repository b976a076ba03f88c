/*
 * Reply of the code-sending request; besides BaseInfo's return fields it carries the sent code.
 */
package com.zalneno.mobile.hitax.nst.activity;

import com.zalneno.mobile.hitax.nst.model.BaseInfo;

public class MobileValidSendDXResult extends BaseInfo {

	//短信验证码
	private String YZM;
	
	public String getYZM() {
		return YZM;
	}
}
