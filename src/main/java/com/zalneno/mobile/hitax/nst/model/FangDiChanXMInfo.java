/*
 * Real-estate project record whose four money fields are kept as text; convertThousandSeperate
 * builds a display copy through thousandSeperate and copies code, name and date unchanged.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 房地产项目。详情页由UIUtil.setObject2UI按字段显示。
 */
public class FangDiChanXMInfo extends BaseInfo {

	//项目编码
	private String XMBM;
	//项目名称
	private String XMMC;
	//申报日期
	private String SBRQ;
	//收入总额
	private String ZSR;
	//扣除项目金额
	private String KCXMJE;
	//增值额
	private String ZZE;
	//应纳税额
	private String YNSE;
	
	public String getXMBM() {
		return XMBM;
	}
	public String getXMMC() {
		return XMMC;
	}
	public String getSBRQ() {
		return SBRQ;
	}
	
	/**
	 * Returns a copy whose money fields carry thousands separators and two decimals, e.g.
	 * "1234567.5" becomes "1,234,567.50". A value that is not a number is copied unchanged.
	 */
	public FangDiChanXMInfo convertThousandSeperate() {
		// The copy starts fresh, so its inherited return code and message stay null.
		FangDiChanXMInfo info = new FangDiChanXMInfo();
		info.XMBM = XMBM;
		info.XMMC = XMMC;
		info.SBRQ = SBRQ;
		info.ZSR = thousandSeperate(ZSR);
		info.KCXMJE = thousandSeperate(KCXMJE);
		info.ZZE = thousandSeperate(ZZE);
		info.YNSE = thousandSeperate(YNSE);
		return info;
	}
	
	private static String thousandSeperate(String money) {
		try {
			// BigDecimal keeps the exact decimal and DecimalFormat rounds half-even: "1.005" gives
			// "1.00", "-1234.5" gives "-1,234.50".
			return new DecimalFormat("#,##0.00").format(new BigDecimal(money.trim()));
		} catch (RuntimeException e) {
			return money;
		}
	}
}
