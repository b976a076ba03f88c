package com.zalneno.mobile.hitax.nst.model;

/**
 * 个人所得税申报记录，同申报记录。
 */
public class PublicGrsdsInfo extends TaxDeclareInfo {
}
