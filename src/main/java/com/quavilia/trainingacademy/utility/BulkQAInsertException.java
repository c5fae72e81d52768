/*
 * Checked throwable holding a numeric error id and a message, which callers read back through
 * getId and getMessage.
 */
package com.quavilia.trainingacademy.utility;

public class BulkQAInsertException extends Throwable{
		int errorId;
		String message;
		
		public BulkQAInsertException(int errorId,String message)
		{
		this.errorId = errorId;
		this.message = message;	
		}
			
		 /**
		  * Replaces the id and the message together.
		  */
		 public void setMessage(int id,String errString)
	     {
			 this.errorId = id;
			 message = errString;
	     }
	     
		 public String getMessage()
	     {		
			return message;		
	     }
		 
		 public int getId()
	     {	
			 return errorId;	
	     }
}
