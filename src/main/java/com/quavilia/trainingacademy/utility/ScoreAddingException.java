/*
 * Checked error object pairing an int id with a message that setMessage can later replace.
 */
package com.quavilia.trainingacademy.utility;

public class ScoreAddingException extends Throwable{
	int errorId;
	String message;
	
	public ScoreAddingException(int errorId,String message)
	{
	this.errorId = errorId;
	this.message = message;	
	}
		
	 public void setMessage(int id,String errString)
     {
		 this.errorId = id;
		 message = errString;
     }
     
	 public String getMessage()
     {		
		return message;		
     }
	 
	 /**
	  * Returns the int id unchanged.
	  */
	 public int getId()
     {	
		 return errorId;	
     }
}
