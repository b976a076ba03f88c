/*
 * Response bean with a nested OperationIdentifier type that declares no fields.
 */
package com.zalneno.mobile.hitax.nst.model;

public class OperationIdentifierResult extends BaseInfo {

	/**
	 * 可记录的操作标识
	 */
	public static class OperationIdentifier {
	}
}
