/*
 * Checked throwable storing an int error id and a message, though getId returns the id as text.
 */
package com.quavilia.trainingacademy.utility;

public class TableCreationException extends Throwable{
	int errorId;
	String message;
	
	public TableCreationException(int errorId,String message)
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
	 
	 public String getId()
     {	
		 // String concatenation turns the int into text, so an id of 42 becomes "42".
		 return ""+errorId;	
     }
}
