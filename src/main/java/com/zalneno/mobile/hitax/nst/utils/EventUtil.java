/*
 * Two static passthroughs to MaasAgent.onEvent, one with only the event id and one adding an
 * EventInfo; nothing is checked or queued here.
 */
package com.zalneno.mobile.hitax.nst.utils;

import android.content.Context;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.objects.EventInfo;

/**
 * Records a business event (5-digit id, e.g. "31100" login) with the analytics agent.
 */
public class EventUtil {

	public static void postEvent(Context context, String eventId) {
		MaasAgent.onEvent(context, eventId);
	}

	/**
	 * @param eventInfo request, response, times and outcome of the event
	 */
	public static void postEvent(Context context, String eventId, EventInfo eventInfo) {
		MaasAgent.onEvent(context, eventId, eventInfo);
	}
}
