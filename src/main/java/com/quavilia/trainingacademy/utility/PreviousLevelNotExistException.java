/*
 * Checked throwable holding an int error id and a message, read back unchanged through getId and
 * getMessage.
 */
package com.quavilia.trainingacademy.utility;

public class PreviousLevelNotExistException extends Throwable{
	int errorId;
	String message;
	
	public PreviousLevelNotExistException(int errorId,String message)
	{
	this.errorId = errorId;
	this.message = message;	
	}
		
	 /**
	  * Sets both fields, replacing the constructor's values.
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
