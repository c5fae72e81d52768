/*
 * Checked throwable carrying an int id and a message; because it extends Throwable directly,
 * callers must catch or declare it.
 */
package com.quavilia.trainingacademy.utility;

public class NoSyncDataExistException extends Throwable{
	int errorId;
	String message;
	
	public NoSyncDataExistException(int errorId,String message)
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
	  * Returns the id as given at construction.
	  */
	 public int getId()
     {	
		 return errorId;	
     }
}
