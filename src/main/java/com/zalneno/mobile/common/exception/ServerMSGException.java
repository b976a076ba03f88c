/*
 * Checked exception that carries a server message and a code string, and logs both at error level
 * when it is created. The message also goes to Exception, so getMessage and getMSG return the same
 * text.
 */
package com.zalneno.mobile.common.exception;

import android.util.Log;

//自定义 ServerMSGException 
    public class ServerMSGException extends Exception
    {
		private static final long serialVersionUID = 3453463453L;
        /**
         * The empty defaults never survive construction, because the only constructor overwrites
         * both fields, so a null argument is stored as null.
         */
        private String msg = "";
        private String code = "";
        public ServerMSGException(String msg,String code){
            super(msg); 
            this.msg = msg;
            this.code = code;
            Log.e("ServerMSGException code",code);
        	Log.e("ServerMSGException msg ",msg);
        }
        /**
         * @return String msg
         */
        public String getMSG()
        {
            return msg;
        }
        public String getCode()
        {
        	return code;
        }
    }
