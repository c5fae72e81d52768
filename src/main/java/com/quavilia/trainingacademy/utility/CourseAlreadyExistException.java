/*
 * Checked error type pairing an int id with a message; both are fixed at construction unless
 * setMessage later replaces them.
 */
package com.quavilia.trainingacademy.utility;

public class CourseAlreadyExistException extends Throwable{
	int errorId;
	String message;
	
	public CourseAlreadyExistException(int errorId,String message)
	{
	this.errorId = errorId;
	this.message = message;	
	}
		
	 public void setMessage(int id,String errString)
     {
		 this.errorId = id;
		 message = errString;
     }
     
	 /**
	  * Shadows Throwable's message, so toString shows this text.
	  */
	 public String getMessage()
     {		
		return message;		
     }
	 
	 public int getId()
     {	
		 return errorId;	
     }
}
