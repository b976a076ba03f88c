package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;

import com.zalneno.mobile.hitax.nst.model.PublicGrsdsInfo;

import java.util.List;

/**
 * 个人所得税申报记录：PublicGrsdsInfo 是 TaxDeclareInfo，行与 TaxDeclareAdapter 相同。
 */
public class PublicGrsdsAdapter extends TaxDeclareAdapter {
	
	/**
	 * Only forwards the context and list to TaxDeclareAdapter, so rows draw exactly as they do
	 * there.
	 */
	public PublicGrsdsAdapter(Context context,List<PublicGrsdsInfo> list){
		super(context, list);
	}
}
