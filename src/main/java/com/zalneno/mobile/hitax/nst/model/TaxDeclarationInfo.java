package com.zalneno.mobile.hitax.nst.model;

/**
 * 申报记录，同TaxDeclareInfo。
 */
public class TaxDeclarationInfo extends TaxDeclareInfo {
}
