package com.zalneno.mobile.hitax.nst.model;

/**
 * 零申报提交结果，成功码为"00"。
 */
public class LsbRtnMsg extends BaseInfo {
}
